/*
 * Runs the launcher as Android would and follows the splash to home on a 411 by 891 dp screen. It
 * then draws the home window into target/home.png and prints the banners, offers, brands and
 * categories that home loaded. NATIVE graphics mode is what makes the drawing produce real pixels.
 */
package com.business.punjabstore;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.business.punjabstore.Adapters.OffersAdap;
import com.business.punjabstore.ModelClasses.BrandM;
import com.business.punjabstore.ModelClasses.OfferM;
import com.business.punjabstore.ModelClasses.PSHomeM;
import com.business.punjabstore.ModelClasses.ProductM;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.SplashActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start, as Android would run it: the launcher SplashActivity under Robolectric against the
 * stand-in store server, followed to the home screen. Saves target/home.png and prints the home.
 * Run with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2.5 s covers the splash delay, so the start of home is queued by the time it is read.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window, so the decor view has a measured size for the bitmap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        waitUntil(AppTest::homeLoaded);
        // One more second lets work posted after the load run before drawing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View root = main.getWindow().getDecorView().getRootView();
        // The bitmap takes the root view's size, and the view is drawn into it through a Canvas.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // homeM is read from the fragment by reflection, not through an accessor.
        PSHomeM homeM = ReflectionHelpers.getField(MainActivity.psHomeFragment, "homeM");
        System.out.println("Home of " + server.url());
        System.out.println("Banners: " + homeM.bannerImages);
        System.out.print("Best offers:");
        for (ProductM p : homeM.bestOffers) System.out.print(" [" + p.name + "]");
        System.out.print("\nNew offers:");
        View home = MainActivity.psHomeFragment.getView();
        // The new offers are taken from the RecyclerView's adapter rather than from homeM.
        for (OfferM o : ((OffersAdap) ((RecyclerView) home.findViewById(R.id.rvNewOffers)).getAdapter()).offers)
            System.out.print(" [" + o.offerTitle + "]");
        System.out.print("\nBrands:");
        for (BrandM b : homeM.brandMS) System.out.print(" [" + b.label + "]");
        System.out.print("\nCategories:");
        for (PSHomeM.Category c : homeM.categories) System.out.print(" [" + c.cat_name + "]");
        System.out.println("\nScreenshot: target/home.png");
    }
}
