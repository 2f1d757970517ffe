/*
 * Drives the browsing screens under Robolectric: home's category cards, brand tags and drawer, the
 * search screen, the best-offers list, and the offer screen reached from a banner, a push intent
 * and a view link. Each test starts home through the base class, taps views directly, and compares
 * the names a list's adapter binds with the products in the server's database. Some tests add
 * products to that database before home loads, so that paging can be exercised. Started screens
 * are read from the shadow's next-started intent, which that call consumes, so each intent is read
 * once, right after the tap that started it.
 */
package com.business.punjabstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.ModelClasses.ProductM;
import com.business.punjabstore.activities.BestOffersActivity;
import com.business.punjabstore.activities.ConfigurableProductActivity;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.OfferProductListActivity;
import com.business.punjabstore.activities.SearchActivity;
import com.business.punjabstore.activities.SimpleProductActivity;
import com.business.punjabstore.activities.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** J4 product list, J5 search, J6 best offers, J7 offer products. */
public class BrowseTest extends AppTest {

    /** The view of item pos of a list, as the list's adapter binds it. */
    private static View item(RecyclerView list, int pos) {
        // Building and binding a fresh holder works for any position, whether or not the list has
        // laid it out, and leaves the list's own children untouched.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /** The names a product list shows, in order. */
    private static List<String> names(RecyclerView list, int nameId) {
        // The loop runs only while an adapter is set, so a list that has not loaded yet gives an
        // empty list instead of throwing. Every item is bound afresh through item(), so the whole
        // list is read, not only the rows on screen.
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(list, i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /** Taps tile pos of a product list and checks the product screen of its type is started for it. */
    private static void opensProduct(Activity from, RecyclerView list, int pos, Class<?> screen) {
        // The name is read before the tap so that the started intent can be checked against what
        // the tile showed: the screen class, the name as the title extra, and a ProductM with the
        // same name.
        View tile = item(list, pos);
        String name = ((TextView) tile.findViewById(R.id.product_name)).getText().toString();
        tile.findViewById(R.id.card_view).performClick();
        // If the tap started nothing, this returns null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("title"));
        assertEquals(name, ((ProductM) next.getSerializableExtra("productM")).name);
    }

    /**
     * The grid belongs to the category fragment that MainActivity holds in a static field, so it
     * can be read after any tap that switched fragments.
     */
    private static RecyclerView categoryGrid() {
        return MainActivity.categoryFragment.recyclerView;
    }

    /** Taps card pos of home's category grid. */
    private static void tapCategoryCard(int pos) {
        // The card is built from the grid's adapter with no view to recycle, and its card view is
        // clicked, so the position need not be laid out.
        GridView categories = MainActivity.psHomeFragment.getView().findViewById(R.id.gvCategory);
        categories.getAdapter().getView(pos, null, categories).findViewById(R.id.cardView).performClick();
    }

    /** Waits for the category fragment to show a new grid with these products. */
    private static void showsCategory(RecyclerView.Adapter before, String... products) {
        // The wait ends only on an adapter object other than before, so the names read below come
        // from the grid built after the tap and not from the one shown earlier. Passing null fits
        // the first category opened.
        waitUntil(() -> categoryGrid().getAdapter() != before);
        // The fragment must also be the active one and visible, so a grid that loaded while home
        // stayed on top fails here.
        assertTrue(MainActivity.active == MainActivity.categoryFragment && MainActivity.categoryFragment.isVisible());
        assertEquals(List.of(products), names(categoryGrid(), R.id.product_name));
    }

    @Test
    public void categoryBrandAndDrawerOpenTheirProducts() {
        // First path: category card 1 lists five products, its first tile opens the simple-product
        // screen, and the fragment's own back button returns to home.
        MainActivity main = startHome();
        View home = MainActivity.psHomeFragment.getView();
        tapCategoryCard(1);
        showsCategory(null, "Tata Tea Gold 500 g", "Brooke Bond Red Label Tea 250 g", "Wagh Bakri Premium Tea 500 g",
                "Nescafe Classic Coffee 100 g", "Bru Instant Coffee 200 g");
        opensProduct(main, categoryGrid(), 0, SimpleProductActivity.class);
        MainActivity.categoryFragment.getView().findViewById(R.id.im_back).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivity.active == MainActivity.psHomeFragment && MainActivity.psHomeFragment.isVisible());

        // Second path: the first tag in home's flowBusiness lists two products, and the activity's
        // back press returns to home as well.
        RecyclerView.Adapter shown = categoryGrid().getAdapter();
        ((ViewGroup) home.findViewById(R.id.flowBusiness)).getChildAt(0).findViewById(R.id.tvText).performClick();
        showsCategory(shown, "Tata Sampann Toor Dal 1 kg", "Tata Tea Gold 500 g");
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivity.active == MainActivity.psHomeFragment && MainActivity.psHomeFragment.isVisible());

        // Third path: drawer group 1, child 3 lists the same six names, in the same order, that
        // seeAllListsTheBestOffers expects from the best-offers screen.
        shown = categoryGrid().getAdapter();
        // The drawer as the sandwich button leaves it, without the slide (no frames are drawn here).
        MainActivity.psHomeFragment.drawer_layout.openDrawer(GravityCompat.START, false);
        ExpandableListView drawer = home.findViewById(R.id.lvExp);
        // The child row is built from the drawer's adapter and clicked, as drawerRow does for
        // group 0.
        drawer.getExpandableListAdapter().getChildView(1, 3, false, null, drawer).findViewById(R.id.rel_top).performClick();
        showsCategory(shown, "Aashirvaad Whole Wheat Atta 5 kg", "India Gate Basmati Rice 1 kg", "Amul Pure Ghee 1 L",
                "Tata Tea Gold 500 g", "Nescafe Classic Coffee 100 g", "Cotton Kurta");
    }

    /**
     * With the "de" qualifier the locale writes decimals with a comma. The tile must still bind
     * with its present-cost view visible, and its quantity must be kept in the product model.
     */
    @Test
    @Config(qualifiers = "de")
    public void productTilesBindInADecimalCommaLocaleAndKeepTheirQuantity() {
        MainActivity main = startHome();
        tapCategoryCard(1);
        waitUntil(() -> categoryGrid().getAdapter() != null);
        RecyclerView.Adapter adapter = categoryGrid().getAdapter();
        RecyclerView.ViewHolder tile = adapter.createViewHolder(categoryGrid(), 0);
        adapter.bindViewHolder(tile, 0);
        assertEquals(View.VISIBLE, tile.itemView.findViewById(R.id.product_cost_present).getVisibility());
        // Two taps take the count from 1 to 3, so a tile starts at quantity 1.
        tile.itemView.findViewById(R.id.addition).performClick();
        tile.itemView.findViewById(R.id.addition).performClick();
        // Bound again, as when the tile scrolls back into view.
        adapter.bindViewHolder(tile, 0);
        // If the taps had changed only the view, binding again would show the model's 1 instead of
        // 3.
        assertEquals("3", ((TextView) tile.itemView.findViewById(R.id.count)).getText().toString());
        // The product screen's intent carries that same model, so its qty is 3 as well.
        tile.itemView.findViewById(R.id.card_view).performClick();
        assertEquals(3, ((ProductM) shadowOf(main).getNextStartedActivity().getSerializableExtra("productM")).qty);
    }

    /** n more teas, Tea 1 to Tea n, each a best offer too. */
    private void addTeas(int n) throws Exception {
        // Each new product copies the product at index 6 of the server's products array. Going
        // through a string makes a separate object, so the put calls leave the original alone. The
        // id (1001 upward), sku tea-i and name Tea i keep the copies distinct, and the loop
        // appends them in order Tea 1 to Tea n.
        JSONArray products = server.db.getJSONArray("products");
        for (int i = 1; i <= n; i++) {
            products.put(new JSONObject(products.getJSONObject(6).toString()).put("id", 1000 + i).put("sku", "tea-" + i).put("name", "Tea " + i));
        }
    }

    /** Beverages (5 products) with n more teas, opened from home's category card. */
    private void beveragesWithMoreTeas(int n) throws Exception {
        // The products must be in the database before home starts. The wait ends once the grid has
        // its first page.
        addTeas(n);
        startHome();
        tapCategoryCard(1);
        waitUntil(() -> categoryGrid().getAdapter() != null);
    }

    /**
     * Scrolls list to its end, and a little more while the page that asks for is loading; checks
     * the list then grows to count, and answers the first item it shows.
     */
    private static int scrollPastTheEnd(RecyclerView list, int count) {
        // The scroll of 1000000 pixels stops at the list's end. The one-pixel step back fires one
        // more scroll event, the kind that could ask for the page a second time.
        list.scrollBy(0, 1000000);
        list.scrollBy(0, -1);
        // After the count is reached, 300 ms more of idling lets a duplicate page arrive. The
        // exact assert below would then see more than count.
        waitUntil(() -> list.getAdapter().getItemCount() >= count);
        idleFor(300);
        assertEquals(count, list.getAdapter().getItemCount());
        // A first visible position above 0 shows that the list kept its place when the page was
        // appended, instead of jumping back to the top.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void scrollingACategoryReachesItsLastProduct() throws Exception {
        // Beverages holds 55 products, a page of 42 and a last page of 13.
        beveragesWithMoreTeas(50);
        // Only the first page is shown before any scroll.
        assertEquals(42, categoryGrid().getAdapter().getItemCount());
        // Reaching index 41, the last item of the first page, is enough to ask for page 2: 42 + 13
        // = 55.
        categoryGrid().scrollToPosition(41);
        waitUntil(() -> categoryGrid().getAdapter().getItemCount() == 55);
        // Index 54 holds Tea 50, the last product added, so both pages arrived in order.
        assertEquals("Tea 50", ((TextView) item(categoryGrid(), 54).findViewById(R.id.product_name)).getText().toString());
    }

    @Test
    public void scrollingOnWhileAPageLoadsAsksForItOnce() throws Exception {
        // Beverages holds 100 products, pages of 42, 42 and 16.
        beveragesWithMoreTeas(95);
        // The stand-in answers no request while the test holds it: page 2 stays on its way.
        synchronized (server) {
            // While the server is held, the ±10 scrolls are extra scroll events on a page that is
            // still loading. After the server is released, exactly 84 = 42 + 42 items after 500 ms
            // of idling shows that page 2 was appended once.
            categoryGrid().scrollToPosition(41);
            ShadowLooper.idleMainLooper();
            categoryGrid().scrollBy(0, -10);
            categoryGrid().scrollBy(0, 10);
        }
        waitUntil(() -> categoryGrid().getAdapter().getItemCount() >= 84);
        idleFor(500);
        assertEquals(84, categoryGrid().getAdapter().getItemCount());
        // The 84 items are the 5 first beverages followed by Tea 1 to Tea 79, since 84 − 5 = 79.
        assertEquals("Tea 79", ((TextView) item(categoryGrid(), 83).findViewById(R.id.product_name)).getText().toString());
    }

    @Test
    public void searchShowsSuggestionsMatchesAndNoMatch() {
        MainActivity main = startHome();
        // adminSuggestedproducts is static and the base class clears it before each test. It fills
        // after home starts, so the suggestions are complete before search opens.
        waitUntil(() -> SearchActivity.adminSuggestedproducts.size() == 4);
        MainActivity.psHomeFragment.getView().findViewById(R.id.ll_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView suggestions = search.findViewById(R.id.rvSuggestedProds), results = search.findViewById(R.id.rvBestOffers);
        assertEquals(List.of("Tata Tea Gold 500 g", "Cotton Kurta", "India Gate Basmati Rice 1 kg", "Amul Pure Ghee 1 L"),
                names(suggestions, R.id.tv_product_name));
        SearchView searchView = search.findViewById(R.id.search_view);

        List<String> coffees = List.of("Nescafe Classic Coffee 100 g", "Bru Instant Coffee 200 g");
        // Changing the query without submitting it already searches: the results list gets an
        // adapter for "Cof".
        searchView.setQuery("Cof", false);
        waitUntil(() -> results.getAdapter() != null);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(coffees, names(results, R.id.product_name));

        // Submitting "Coffee" must install a new adapter that holds the same two products.
        RecyclerView.Adapter shown = results.getAdapter();
        searchView.setQuery("Coffee", true);
        waitUntil(() -> results.getAdapter() != shown);
        assertEquals(coffees, names(results, R.id.product_name));
        opensProduct(search, results, 1, SimpleProductActivity.class);

        // The no-result panel stays gone while there are matches. A query with no match shows the
        // panel and leaves the results with zero items rather than the previous coffees.
        View noResult = search.findViewById(R.id.rl_search_returned_noresult);
        assertEquals(View.GONE, noResult.getVisibility());
        searchView.setQuery("biscuit", true);
        waitUntil(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void searchPagesKeepTheirPlaceAndANewSearchStartsAtItsFirstPage() throws Exception {
        // 97 teas: pages of 42, 42 and 13.
        addTeas(94);
        MainActivity main = startHome();
        MainActivity.psHomeFragment.getView().findViewById(R.id.ll_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView results = search.findViewById(R.id.rvBestOffers);
        SearchView searchView = search.findViewById(R.id.search_view);
        // The 94 added teas and the three beverages whose names contain "Tea" make 97 matches.
        searchView.setQuery("Tea", false);
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 42);
        // The first scroll grows the list from 42 to 84 and keeps its place; the second scroll
        // reaches exactly 97.
        assertTrue(scrollPastTheEnd(results, 84) > 0);
        scrollPastTheEnd(results, 97);

        // A new submitted search must begin again at its own first page. The list holds exactly
        // the two coffees, not coffees appended after the tea pages.
        searchView.setQuery("Coffee", true);
        waitUntil(() -> names(results, R.id.product_name).equals(List.of("Nescafe Classic Coffee 100 g", "Bru Instant Coffee 200 g")));
    }

    @Test
    public void seeAllListsTheBestOffers() {
        MainActivity main = startHome();
        // tvSeelAll is home's link to the best-offers screen.
        MainActivity.psHomeFragment.getView().findViewById(R.id.tvSeelAll).performClick();
        BestOffersActivity offers = Robolectric.buildActivity(BestOffersActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = offers.findViewById(R.id.rvOffers);
        waitUntil(() -> list.getAdapter() != null);
        List<String> names = names(list, R.id.product_name);
        assertEquals(List.of("Aashirvaad Whole Wheat Atta 5 kg", "India Gate Basmati Rice 1 kg", "Amul Pure Ghee 1 L",
                "Tata Tea Gold 500 g", "Nescafe Classic Coffee 100 g", "Cotton Kurta"), names);
        // The kurta's tile starts ConfigurableProductActivity, unlike the other tiles, which start
        // SimpleProductActivity, so the screen follows the product's type.
        opensProduct(offers, list, names.indexOf("Cotton Kurta"), ConfigurableProductActivity.class);
    }

    @Test
    public void bestOffersPageInPlaceToTheirLastProduct() throws Exception {
        // 100 best offers: pages of 42, 42 and 16.
        addTeas(94);
        // The six best offers and the 94 added teas make 100.
        MainActivity main = startHome();
        MainActivity.psHomeFragment.getView().findViewById(R.id.tvSeelAll).performClick();
        BestOffersActivity offers = Robolectric.buildActivity(BestOffersActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = offers.findViewById(R.id.rvOffers);
        waitUntil(() -> list.getAdapter() != null);
        assertTrue(scrollPastTheEnd(list, 84) > 0);
        scrollPastTheEnd(list, 100);
        // Index 99, the last item, is Tea 94, so the added teas follow the six original offers and
        // every page arrived.
        assertEquals("Tea 94", ((TextView) item(list, 99).findViewById(R.id.product_name)).getText().toString());
    }

    private static OfferProductListActivity offerScreen(Intent intent) {
        // The wait for the product list's adapter lets callers read names right away. An offer
        // that has no products still gets an adapter, as the last case of the offer test requires.
        OfferProductListActivity offer = Robolectric.buildActivity(OfferProductListActivity.class, intent).setup().get();
        waitUntil(() -> ((RecyclerView) offer.findViewById(R.id.rvOfferProducts)).getAdapter() != null);
        return offer;
    }

    private static List<String> offerProducts(Activity offer) {
        // Reads the offer screen's product names in the order the list binds them.
        return names(offer.findViewById(R.id.rvOfferProducts), R.id.product_name);
    }

    @Test
    public void offerOpensFromBannerPushAndLink() {
        MainActivity main = startHome();
        RecyclerView banners = MainActivity.psHomeFragment.getView().findViewById(R.id.rvNewOffers);
        // Tapping the image of the first banner in rvNewOffers starts the offer screen for that
        // offer.
        item(banners, 0).findViewById(R.id.imageOffer).performClick();
        OfferProductListActivity offer = offerScreen(shadowOf(main).getNextStartedActivity());
        assertEquals("Tea Time Deals", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of("Tata Tea Gold 500 g", "Brooke Bond Red Label Tea 250 g", "Wagh Bakri Premium Tea 500 g",
                "Nescafe Classic Coffee 100 g"), offerProducts(offer));
        opensProduct(offer, offer.findViewById(R.id.rvOfferProducts), 1, SimpleProductActivity.class);

        // The extras mimic a push message: google.message_id marks the intent as a push, id
        // selects offer 2, and title names it. SplashActivity passes the push on to the offer
        // screen.
        Intent push = new Intent().putExtra("google.message_id", "0:1").putExtra("id", "2").putExtra("title", "Kitchen Staples");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        offer = offerScreen(shadowOf(splash).getNextStartedActivity());
        // Back from the offer leaves the app, not a blank splash.
        assertTrue(splash.isFinishing());
        assertEquals("Kitchen Staples", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        List<String> staples = List.of("Aashirvaad Whole Wheat Atta 5 kg", "India Gate Basmati Rice 1 kg",
                "Tata Sampann Toor Dal 1 kg", "Amul Pure Ghee 1 L");
        assertEquals(staples, offerProducts(offer));
        ImageView image = offer.findViewById(R.id.imageOffer);
        // The push brings no image: the one shown is the offer's, downloaded from the answer's offer_image.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);

        // A view intent whose id query parameter is 2 reaches MainActivity. The 100 ms of idling
        // lets the app post the start of the offer screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://punjabstore.page.link/offer?id=2"));
        main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        idleFor(100);
        assertEquals(staples, offerProducts(offerScreen(shadowOf(main).getNextStartedActivity())));

        // An id that matches no offer still opens the offer screen, with an empty product list.
        push.putExtra("id", "99");
        splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        assertEquals(List.of(), offerProducts(offerScreen(shadowOf(splash).getNextStartedActivity())));
    }
}
