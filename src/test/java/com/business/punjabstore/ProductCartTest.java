/*
 * Robolectric tests of product screens, both simple and configurable, and of the cart, run on a
 * phone-sized screen against the test server. Each test first calls openHome, which stores the
 * home controller in `home`; backHome, openKurta and openCart all depend on that field. Products
 * are opened by tapping home or list tiles, and the intent is passed through a Parcel so its
 * extras reach the product screen as copies. Results are checked both on screen and in the
 * server's cart data through lines(), whose text is compared whole, line by line.
 */
package com.business.punjabstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.HelperClass.ZoomActivity;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.ModelClasses.ProductM;
import com.business.punjabstore.activities.ActivityOrderReviewPS;
import com.business.punjabstore.activities.CartActivity;
import com.business.punjabstore.activities.ConfigurableProductActivity;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.SimpleProductActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J8 simple product, J9 configurable product, J10 cart, on a phone-sized screen. */
@Config(qualifiers = "w360dp-h740dp")
public class ProductCartTest extends AppTest {
    /**
     * Set by openHome and shared by the helpers below; calling any of them before openHome leaves
     * it null.
     */
    private ActivityController<MainActivity> home;

    private MainActivity openHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // Adds need the guest cart, so home counts as ready only once the cart id is also stored.
        waitUntil(() -> homeLoaded() && !new Defaults().getGuestcartId().isEmpty());
        return home.get();
    }

    /** Home shown again (a product screen closed): the badge shows count once the cart reloads. */
    private void backHome(String count) {
        // Resuming home makes it reload the cart, and the badge text is polled until it matches
        // count, such as "5" after adds of 1 and 4.
        home.pause().resume();
        waitUntil(() -> text(home.get(), R.id.tv_badge).equals(count));
    }

    private static void tap(View view) {
        // tap sends real down and up touch events at (5, 5), 50 ms apart, for views whose handlers
        // read touches rather than click listeners, such as the picture pager.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Touches the product tile named name; answers the intent it starts, parcelled as on a phone. */
    private static Intent tapTile(Activity host, int listId, String name) {
        RecyclerView list = host.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and idling lays its tile out;
            // findViewHolderForAdapterPosition returns null for a position that is not attached.
            list.scrollToPosition(i);
            idleFor(50);
            View tile = list.findViewHolderForAdapterPosition(i).itemView;
            if (text(tile, R.id.product_name).equals(name)) {
                tap(tile.findViewById(R.id.card_view));
                ShadowLooper.idleMainLooper();
                // Writing the intent to a Parcel and reading it back serialises its extras, so the
                // product screen gets copies, not the objects home holds.
                Parcel parcel = Parcel.obtain();
                shadowOf(host).getNextStartedActivity().writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                return Intent.CREATOR.createFromParcel(parcel);
            }
        }
        // The loop returns as soon as a tile's name matches, so getting here means no tile carries
        // that name.
        throw new AssertionError("no tile " + name);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** The kurta's swatch k of option row (Color: Red, Blue; Available in: S, M). */
    private static View swatch(ConfigurableProductActivity kurta, int row, int k) {
        // Each child of extension_list is one option row, row 0 colour and row 1 size, and each
        // row holds its swatches in a nested RecyclerView.
        RecyclerView swatches = ((ViewGroup) kurta.findViewById(R.id.extension_list)).getChildAt(row).findViewById(R.id.recycler_view);
        return swatches.getChildAt(k).findViewById(R.id.tv_swatcher);
    }

    private ConfigurableProductActivity openKurta() {
        ConfigurableProductActivity kurta = open(ConfigurableProductActivity.class, tapTile(home.get(), R.id.rvBestOffers, "Cotton Kurta"));
        ViewGroup options = kurta.findViewById(R.id.extension_list);
        // Swatches are built after the options load, so the test waits for both rows and for the
        // second row's two swatches.
        waitUntil(() -> options.getChildCount() == 2 && ((ViewGroup) options.getChildAt(1).findViewById(R.id.recycler_view)).getChildCount() == 2);
        return kurta;
    }

    /** The server's lines of cart id: "sku xqty" and a configurable's option_id=option_value. */
    private String lines(String cartId) throws Exception {
        // Builds, for example, "cotton-kurta x1 93=12 94=22; " per line. All carts are scanned but
        // only those whose id matches contribute, so an unknown id or an empty cart gives "".
        // Every line needs an "options" array, even an empty one, or getJSONArray throws.
        String out = "";
        for (int c = 0; c < server.db.getJSONArray("carts").length(); c++) {
            JSONObject cart = server.db.getJSONArray("carts").getJSONObject(c);
            for (int i = 0; cart.getString("id").equals(cartId) && i < cart.getJSONArray("lines").length(); i++) {
                JSONObject line = cart.getJSONArray("lines").getJSONObject(i);
                out += line.getString("sku") + " x" + line.getInt("qty");
                for (int k = 0; k < line.getJSONArray("options").length(); k++) {
                    JSONObject option = line.getJSONArray("options").getJSONObject(k);
                    out += " " + option.getString("option_id") + "=" + option.getInt("option_value");
                }
                out += "; ";
            }
        }
        return out;
    }

    private CartActivity openCart() {
        // The cart icon's intent is taken from home's shadow and started by hand, and a non-empty
        // subtotal marks the cart as answered.
        home.get().findViewById(R.id.im_cart).performClick();
        CartActivity cart = open(CartActivity.class, shadowOf(home.get()).getNextStartedActivity());
        waitUntil(() -> text(cart, R.id.tv_cart_subtotal).length() > 0);
        return cart;
    }

    private static View row(CartActivity cart, int i) {
        // getChildAt only sees rows that are laid out, so the index counts visible rows, not
        // adapter positions.
        return ((RecyclerView) cart.findViewById(R.id.cartRecyclerView)).getChildAt(i);
    }

    @Test
    public void guestAddsSimpleProductsAndTheBadgeCountsThem() throws Exception {
        SimpleProductActivity atta = open(SimpleProductActivity.class, tapTile(openHome(), R.id.rvBestOffers, "Aashirvaad Whole Wheat Atta 5 kg"));
        RecyclerView similar = atta.findViewById(R.id.rvSimilarItems);
        ViewPager images = atta.findViewById(R.id.viewPager);
        waitUntil(() -> similar.getAdapter() != null && images.getAdapter() != null);
        assertEquals("IN STOCK", text(atta, R.id.tv_pro_stock));
        assertEquals("MRP: \u20B9260.00", text(atta, R.id.tv_pro_price));
        assertEquals("Our Price: \u20B9245.00", text(atta, R.id.tv_sp_price));
        assertEquals("Whole wheat atta, stone ground for soft rotis.", text(atta, R.id.tv_discription).trim());
        assertEquals(1, images.getAdapter().getCount());
        assertEquals(3, similar.getAdapter().getItemCount());

        tap(images);
        Intent zoom = shadowOf(atta).getNextStartedActivity();
        assertEquals(server.url() + "pub/media/catalog/product/g/atta.png", zoom.getStringExtra("imageUrl"));
        open(ZoomActivity.class, zoom);

        ViewGroup stepper = atta.findViewById(R.id.ln_inc_dec_layout);
        // Child 0 of the stepper is minus and child 2 is plus. Minus at the start leaves "1", so
        // the count stops at 1. Four of the five plus taps reach the limit of 5, and the fifth
        // only shows the max_qty toast. The minus at 455 leaves 4, the atta quantity expected at
        // 463.
        stepper.getChildAt(0).performClick();
        assertEquals("1", text(atta, R.id.ed_qty_s));
        for (int i = 0; i < 5; i++) stepper.getChildAt(2).performClick();
        assertEquals("5", text(atta, R.id.ed_qty_s));
        assertEquals(atta.getString(R.string.max_qty), ShadowToast.getTextOfLatestToast());
        stepper.getChildAt(0).performClick();

        // The second product is opened from the first one's similar items, so both screens are
        // open at once.
        SimpleProductActivity besan = open(SimpleProductActivity.class, tapTile(atta, R.id.rvSimilarItems, "Rajdhani Besan 1 kg"));
        waitUntil(() -> text(besan, R.id.tv_pro_stock).equals("IN STOCK"));
        besan.findViewById(R.id.but_addcart).performClick();
        // A successful add finishes the product screen, so isFinishing marks the add as done.
        waitUntil(besan::isFinishing);
        atta.findViewById(R.id.but_addcart).performClick();
        waitUntil(atta::isFinishing);
        // Lines appear in the order they were added: besan x1 first, then atta x4, 5 units in all
        // for the badge.
        assertEquals("rajdhani-besan-1kg x1; aashirvaad-atta-5kg x4; ", lines(new Defaults().getGuestcartId()));
        backHome("5");
    }

    @Test
    public void outOfStockOrRefusedProductsAddNothing() throws Exception {
        MainActivity main = openHome();
        GridView categories = main.findViewById(R.id.gvCategory);
        // The category card view is built from the grid adapter and clicked, which opens the
        // category fragment whose grid the test taps next.
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.cardView).performClick();
        waitUntil(() -> MainActivity.categoryFragment.recyclerView.getAdapter() != null);
        SimpleProductActivity dal = open(SimpleProductActivity.class, tapTile(main, R.id.gridView, "Moong Dal 500 g"));
        waitUntil(() -> text(dal, R.id.tv_pro_stock).equals("OUT OF STOCK"));
        ShadowToast.reset();
        dal.findViewById(R.id.but_addcart).performClick();
        assertEquals(dal.getString(R.string.out_of_stock), ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        ConfigurableProductActivity kurta = openKurta();
        // Only the second size is picked and the quantity is raised to 3, a request the server
        // refuses with its quantity message.
        swatch(kurta, 1, 0).performClick();
        View plus = ((ViewGroup) kurta.findViewById(R.id.ln_inc_dec_layout)).getChildAt(2);
        plus.performClick();
        plus.performClick();
        kurta.findViewById(R.id.but_addcart).performClick();
        waitUntil(() -> "The requested qty is not available".equals(ShadowToast.getTextOfLatestToast()));
        // A refused or out-of-stock add leaves both screens open, and "" shows the guest cart
        // holds no lines.
        assertFalse(dal.isFinishing() || kurta.isFinishing());
        assertEquals("", lines(new Defaults().getGuestcartId()));
    }

    /** The image that page pos of a product's picture pager asked Glide for. */
    private static String pageImage(ConfigurableProductActivity product, int pos) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
        // fragments, so this finds the fragment made for page pos.
        View page = product.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pos).getView();
        // Glide keeps its request on the view under its custom target tag; its private "model"
        // field, read by reflection, is the URL it was asked to load.
        Object request = page.findViewById(R.id.img_prd_big).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return ReflectionHelpers.getField(request, "model");
    }

    /** Swipes the picture pager of product page by page to pos. */
    private static void swipeTo(ConfigurableProductActivity product, int pos) {
        ViewPager pictures = product.findViewById(R.id.viewPager);
        while (pictures.getCurrentItem() != pos) {
            // The pager moves one page at a time toward pos by the sign of the gap, for example 0
            // → 1 → 2 → 3, so pages are made and dropped as in real swipes.
            pictures.setCurrentItem(pictures.getCurrentItem() + Integer.signum(pos - pictures.getCurrentItem()));
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void picturePagesKeepTheirOwnImages() throws Exception {
        // Gallery paths are appended to the server's media path, so "/c/kurta-red.png" becomes
        // server.url() + "pub/media/catalog/product/c/kurta-red.png". Setting "related" gives the
        // kurta a similar item to open.
        JSONObject atta = server.db.getJSONArray("products").getJSONObject(0), kurta = server.db.getJSONArray("products").getJSONObject(12);
        atta.put("gallery", new JSONArray().put("/g/atta.png").put("/g/besan.png"));
        kurta.put("gallery", new JSONArray().put("/c/kurta-red.png").put("/c/kurta-blue.png").put("/g/gift-box.png").put("/g/masala.png"));
        kurta.put("related", new JSONArray().put(1));
        openHome();
        ConfigurableProductActivity product = openKurta();
        waitUntil(() -> ((ViewPager) product.findViewById(R.id.viewPager)).getAdapter() != null);
        // Going to the last of the four pages moves far enough that the first pages must be made
        // again when the test swipes back.
        swipeTo(product, 3);
        // Atta, from the similar items, makes its own picture pages; then back to the kurta's first.
        SimpleProductActivity similar = open(SimpleProductActivity.class, tapTile(product, R.id.rvSimilarItems, "Aashirvaad Whole Wheat Atta 5 kg"));
        waitUntil(() -> ((ViewPager) similar.findViewById(R.id.viewPager)).getAdapter() != null);
        similar.finish();
        swipeTo(product, 0);
        // After another product's pager has been created and closed, the kurta's remade pages must
        // still ask for the kurta's own images.
        assertEquals(server.url() + "pub/media/catalog/product/c/kurta-red.png", pageImage(product, 0));
        assertEquals(server.url() + "pub/media/catalog/product/c/kurta-blue.png", pageImage(product, 1));
    }

    @Test
    public void anAddWhoseCartReloadFailsShowsTheServersMessage() throws Exception {
        SimpleProductActivity atta = open(SimpleProductActivity.class, tapTile(openHome(), R.id.rvBestOffers, "Aashirvaad Whole Wheat Atta 5 kg"));
        waitUntil(() -> text(atta, R.id.tv_pro_stock).equals("IN STOCK"));
        // With the setting removed, the add goes through but the cart reload that follows fails,
        // and the server's error text reaches the toast.
        server.db.getJSONObject("settings").remove("minimum_order_amount");
        atta.findViewById(R.id.but_addcart).performClick();
        waitUntil(() -> "Bad request: No value for minimum_order_amount".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the progress bar is hidden again and the screen stays open, so the user can
        // retry.
        assertEquals(View.INVISIBLE, shown(atta, R.id.progressBar));
        assertFalse(atta.isFinishing());
    }

    @Test
    public void customerAddsChosenOptionsAndTheCartShowsThem() throws Exception {
        logIn(openHome(), "asha@example.com", "Asha1234");

        ConfigurableProductActivity kurta = openKurta();
        // Each child's colour has its image in the gallery already, so the children add none.
        ProductM kurtaM = ReflectionHelpers.getField(kurta, "productM1");
        assertEquals(2, kurtaM.mediaGalleryEntriesAll.size());
        assertEquals("Blue", ((TextView) swatch(kurta, 0, 1)).getText().toString());
        assertEquals("MRP: \u20B9799.00", text(kurta, R.id.tv_pro_price));
        assertEquals("Our Price: \u20B9699.00", text(kurta, R.id.tv_sp_price));
        swatch(kurta, 0, 1).performClick();
        swatch(kurta, 1, 1).performClick();
        // Blue with the second size has its own price of 849.00 and no special price, so the "Our
        // Price" line is hidden.
        assertEquals("MRP: \u20B9849.00", text(kurta, R.id.tv_pro_price));
        assertEquals(View.GONE, shown(kurta, R.id.tv_sp_price));
        kurta.findViewById(R.id.but_addcart).performClick();
        waitUntil(kurta::isFinishing);
        ConfigurableProductActivity redSmall = openKurta();
        swatch(redSmall, 1, 0).performClick();
        redSmall.findViewById(R.id.but_addcart).performClick();
        waitUntil(redSmall::isFinishing);
        String cartId = new Defaults().getCartId();
        // Each configurable add makes its own line with its two option pairs; the first line is
        // the first add.
        assertEquals("cotton-kurta x1 93=12 94=22; cotton-kurta x1 93=11 94=21; ", lines(cartId));

        backHome("2");
        CartActivity cart = openCart();
        // Cart row 0 is the first line at 849.00 and row 1 the second at 699.00.
        assertEquals("M \u20B9849.00", text(row(cart, 0), R.id.tvAvailableIn) + " " + text(row(cart, 0), R.id.tvAmount));
        assertEquals("S \u20B9699.00", text(row(cart, 1), R.id.tvAvailableIn) + " " + text(row(cart, 1), R.id.tvAmount));
        row(cart, 1).findViewById(R.id.addition).performClick();
        // Raising row 1 to 2 gives 849 + 2 × 699 = 2247.00, and the server line follows to x2.
        waitUntil(() -> text(cart, R.id.tv_cart_subtotal).equals("\u20B92247.00"));
        assertEquals("cotton-kurta x1 93=12 94=22; cotton-kurta x2 93=11 94=21; ", lines(cartId));
    }

    @Test
    public void aCartLineOpensOnTheProductScreenAndUpdatesItsQuantity() throws Exception {
        Intent tea = tapTile(openHome(), R.id.rvBestOffers, "Tata Tea Gold 500 g");
        addToGuestCart(new Defaults().getGuestcartId(), "tata-tea-gold-500g", 1);
        backHome("1");
        // The intent is built as the cart would build it: "productM" is the loaded cart line from
        // CartM, and "productM1" is the product the home tile sent. With an existing line, the
        // button reads Update.
        Intent line = new Intent().putExtra("productM", CartM.getInstance().products.get(0)).putExtra("productM1", tea.getSerializableExtra("productM"));
        SimpleProductActivity screen = open(SimpleProductActivity.class, line);
        assertEquals("Tata Tea Gold 500 g IN STOCK Update", text(screen, R.id.tv_pro_title) + " " + text(screen, R.id.tv_pro_stock) + " " + text(screen, R.id.but_addcart));
        ((ViewGroup) screen.findViewById(R.id.ln_inc_dec_layout)).getChildAt(2).performClick();
        screen.findViewById(R.id.but_addcart).performClick();
        waitUntil(() -> shown(screen, R.id.progressBar) == View.INVISIBLE);
        assertEquals("tata-tea-gold-500g x2; ", lines(new Defaults().getGuestcartId()));
    }

    /** A guest's cart screen with one Tata Tea Gold and one Red Label. */
    private CartActivity guestCartOfTwoTeas() throws Exception {
        openHome();
        addToGuestCart(new Defaults().getGuestcartId(), "tata-tea-gold-500g", 1);
        addToGuestCart(new Defaults().getGuestcartId(), "red-label-tea-250g", 1);
        backHome("2");
        return openCart();
    }

    @Test
    public void guestCartChangesAndRemovesLinesAndFollowsTheServersFigures() throws Exception {
        // A 300 minimum order lets the last step of the test drop the cart below it.
        server.db.getJSONObject("settings").put("minimum_order_amount", "300");
        CartActivity cart = guestCartOfTwoTeas();
        assertEquals("Tata Tea Gold 500 g \u20B9265.00 \u20B9290.00", text(row(cart, 0), R.id.product_name) + " "
                + text(row(cart, 0), R.id.tvAmount) + " " + text(row(cart, 0), R.id.product_price));
        // Subtotal 385.00 = 265 + 120 for the two teas. 115.00 left for free shipping puts that
        // threshold at 500, and below it a 40 delivery charge is shown.
        assertEquals("\u20B9385.00", text(cart, R.id.tv_cart_subtotal));
        waitUntil(() -> text(cart, R.id.tv_delvery_cahrges_amount).equals("\u20B940"));
        assertEquals("Only \u20B9115.00 Left For Free Shipping", text(cart, R.id.tv_left_info));

        row(cart, 0).findViewById(R.id.addition).performClick();
        // Two of the first tea make 2 × 265 + 120 = 650, which is over 500, so the delivery charge
        // and the free-shipping hint are hidden.
        waitUntil(() -> text(cart, R.id.tv_cart_subtotal).equals("\u20B9650.00") && shown(cart, R.id.tv_delvery_cahrges_amount) == View.GONE);
        assertEquals("2", text(row(cart, 0), R.id.tvQty));
        assertEquals(View.GONE, shown(cart, R.id.tv_left_info));

        // Minus on a line at 1 does not drop the quantity: it asks, with zero_count, whether to
        // remove the line, and only the positive button deletes it.
        row(cart, 1).findViewById(R.id.substraction).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(cart.getString(R.string.zero_count), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        waitUntil(() -> text(cart, R.id.tv_cart_subtotal).equals("\u20B9530.00"));
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.cartRecyclerView)).getChildCount());
        // The item count is 2, counting units, while the list now has one line.
        assertEquals("2", text(cart, R.id.total_items_count));
        assertEquals("tata-tea-gold-500g x2; ", lines(new Defaults().getGuestcartId()));
        cart.findViewById(R.id.btCheckout).performClick();
        assertEquals(ActivityOrderReviewPS.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        // One tea at 265 is under the 300 minimum, so checkout is hidden and the hint shows 300 −
        // 265 = 35.00.
        row(cart, 0).findViewById(R.id.substraction).performClick();
        waitUntil(() -> shown(cart, R.id.relAtten) == View.VISIBLE);
        assertEquals("Minimum Order Amount is \u20B9300", text(cart, R.id.tvMinOrder));
        assertEquals("Only \u20B935.00 Left For Checkout", text(cart, R.id.tv_left_info));
        assertEquals(View.GONE, shown(cart, R.id.btCheckout));
    }

    @Test
    public void aLineOverTheLimitHoldsCheckoutWhenTheTotalComes() throws Exception {
        openHome();
        String gid = new Defaults().getGuestcartId();
        addToGuestCart(gid, "tata-tea-gold-500g", 5);
        // Six teas, more than the app's stepper gives, as a line the store merged can hold.
        for (int c = 0; c < server.db.getJSONArray("carts").length(); c++) {
            JSONObject cart = server.db.getJSONArray("carts").getJSONObject(c);
            // The qty is raised on the server's stored line directly, past the stepper's limit of
            // 5.
            if (cart.getString("id").equals(gid)) cart.getJSONArray("lines").getJSONObject(0).put("qty", 6);
        }
        backHome("6");
        home.get().findViewById(R.id.im_cart).performClick();
        ActivityController<CartActivity> screen = Robolectric.buildActivity(CartActivity.class, shadowOf(home.get()).getNextStartedActivity());
        // The stand-in answers one request at a time: the totals come after the rows are laid out.
        synchronized (server) {
            screen.setup();
        }
        CartActivity cart = screen.get();
        // The over-limit error on row 0 is visible before the totals arrive, from the row's
        // quantity alone.
        assertEquals(View.VISIBLE, row(cart, 0).findViewById(R.id.rlcartError).getVisibility());
        waitUntil(() -> text(cart, R.id.tv_cart_subtotal).equals("\u20B91590.00"));
        // 6 × 265 = 1590.00 arrives, yet checkout stays hidden while a line is over the limit.
        assertEquals(View.GONE, shown(cart, R.id.btCheckout));
    }

    @Test
    public void quantityTapsMadeWhileAnUpdateIsOnItsWayAreAllSaved() throws Exception {
        CartActivity cart = guestCartOfTwoTeas();
        // The stand-in answers one request at a time: held, it answers nothing until the three
        // taps are made, and the answers are all in before the screen gets to them.
        synchronized (server) {
            // All three taps are made before any answer comes, so each later update must carry the
            // quantity its line has reached by then, not the one of an earlier tap.
            row(cart, 0).findViewById(R.id.addition).performClick();
            row(cart, 0).findViewById(R.id.addition).performClick();
            row(cart, 1).findViewById(R.id.addition).performClick();
        }
        Thread.sleep(500);
        // Tea at 3 and the other at 2 give 3 × 265 + 2 × 120 = 1035.00; one minus on the tea gives
        // 2 × 265 + 240 = 770.00.
        waitUntil(() -> text(cart, R.id.tv_cart_subtotal).equals("\u20B91035.00"));
        assertEquals("tata-tea-gold-500g x3; red-label-tea-250g x2; ", lines(new Defaults().getGuestcartId()));
        row(cart, 0).findViewById(R.id.substraction).performClick();
        waitUntil(() -> text(cart, R.id.tv_cart_subtotal).equals("\u20B9770.00"));
        assertEquals("tata-tea-gold-500g x2; red-label-tea-250g x2; ", lines(new Defaults().getGuestcartId()));
    }

    @Test
    public void changesTheServerRefusesLeaveTheCartWorking() throws Exception {
        CartActivity cart = guestCartOfTwoTeas();
        JSONArray carts = server.db.getJSONArray("carts");
        // The guest cart home made last; while inactive the server refuses to change it.
        JSONObject serverCart = carts.getJSONObject(carts.length() - 1);
        serverCart.put("active", false);
        ShadowToast.reset();
        row(cart, 0).findViewById(R.id.addition).performClick();
        // The toast carries the server's refusal text, and the hidden progress bar marks the
        // failed update as finished.
        waitUntil(() -> ShadowToast.getLatestToast() != null && shown(cart, R.id.progressBar) == View.INVISIBLE);
        assertEquals("No such entity with cartId = " + new Defaults().getGuestcartId(), ShadowToast.getTextOfLatestToast());
        // The refused line is sent again with the next tap.
        serverCart.put("active", true);
        row(cart, 0).findViewById(R.id.addition).performClick();
        // The refused tap's step is kept and sent with the next one, so the tea goes from 1 to 3:
        // 3 × 265 + 120 = 915.00.
        waitUntil(() -> text(cart, R.id.tv_cart_subtotal).equals("\u20B9915.00"));
        assertEquals("tata-tea-gold-500g x3; red-label-tea-250g x1; ", lines(new Defaults().getGuestcartId()));

        // A refused delete leaves the line at 1.
        serverCart.put("active", false);
        row(cart, 1).findViewById(R.id.substraction).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(row(cart, 1), R.id.tvQty).equals("1"));
        // A refused delete keeps the line both on screen and in the adapter, at quantity 1.
        assertEquals(2, cart.cartRecyclerAdapter.getItemCount());

        serverCart.put("active", true);
        row(cart, 1).findViewById(R.id.substraction).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the delete succeeds, only the tea is left: 3 × 265 = 795.00.
        waitUntil(() -> text(cart, R.id.tv_cart_subtotal).equals("\u20B9795.00"));
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.cartRecyclerView)).getChildCount());
        assertEquals("tata-tea-gold-500g x3; ", lines(new Defaults().getGuestcartId()));
    }
}
