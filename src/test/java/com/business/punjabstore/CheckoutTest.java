/*
 * Takes checkout from the cart to the thank-you screen under Robolectric for a logged-in customer,
 * for a guest with a new address, and for Paytm payment. It checks both the screens and the orders
 * and carts the server records in its database. Most tests begin with customerReview, which fills
 * the customer's cart through the server's REST API and then reaches the review screen through
 * home and the cart. The slot helpers work the delivery-time dialog fragment, whose days are
 * child-fragment pages of a ViewPager. On the review screen a payment method and a slot must be
 * picked before Complete Order places an order. PaidPaytm shadows PaytmPGService in one test to
 * answer with a successful transaction.
 */
package com.business.punjabstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.activities.ActivityOrderReviewPS;
import com.business.punjabstore.activities.AddEditAddressActivity;
import com.business.punjabstore.activities.CartActivity;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.RegisterActivity;
import com.business.punjabstore.activities.ThankYouActivity;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

/** J19 customer checkout, J20 guest checkout, J21 online payment. */
public class CheckoutTest extends AppTest {

    /** Asha, logged in with atta and besan in her cart (355, under free shipping): her review screen. */
    private ActivityOrderReviewPS customerReview() throws Exception {
        // The token endpoint answers with a JSON string, so the quotes are stripped to leave the
        // bare token for the Bearer header. The cart is filled on the server before the app
        // starts, so the app sees these lines when it loads the cart.
        String token = call("POST", "rest/V1/integration/customer/token", "{\"username\":\"asha@example.com\",\"password\":\"Asha1234\"}", "").replace("\"", "");
        for (String sku : new String[]{"aashirvaad-atta-5kg", "rajdhani-besan-1kg"}) {
            call("POST", "rest/V1/carts/mine/items", "{\"cart_item\":{\"sku\":\"" + sku + "\",\"qty\":1}}", token);
        }
        ActivityOrderReviewPS review = checkout(loggedInHome("asha@example.com", "Asha1234"));
        // Two payment-method rows mean the screen has finished loading. Tests tap those rows by
        // index: 0 is cash on delivery and 1 is Paytm.
        waitUntil(() -> rows(review, R.id.rvMyPatmentMethod) == 2);
        return review;
    }

    /** Home's cart icon, then the cart's checkout button: the review screen. */
    private static ActivityOrderReviewPS checkout(MainActivity main) {
        MainActivity.psHomeFragment.getView().findViewById(R.id.im_cart).performClick();
        CartActivity cart = follow(main, CartActivity.class);
        // The cart loads its lines from the server first, so the test waits until the checkout
        // button is shown before clicking it.
        waitUntil(cart.btCheckout::isShown);
        cart.btCheckout.performClick();
        return follow(cart, ActivityOrderReviewPS.class);
    }

    private static int rows(Activity screen, int list) {
        RecyclerView rv = screen.findViewById(list);
        // Counts laid-out children, not adapter items, and gives 0 while no adapter is set. The
        // loading waits use this to mean rows actually on screen.
        return rv.getAdapter() == null ? 0 : rv.getChildCount();
    }

    private static void tapRow(Activity screen, int list, int row) {
        ((RecyclerView) screen.findViewById(list)).getChildAt(row).performClick();
        // Runs the work the click posted to the main looper before the caller's next step.
        ShadowLooper.idleMainLooper();
    }

    /** The slot dialog of "Select delivery time": tomorrow's tab, its first slot, then back. Answers the tab's title. */
    private static String pickSlot(ActivityOrderReviewPS review) {
        review.findViewById(R.id.tvSelect).performClick();
        ShadowLooper.idleMainLooper();
        return pickShownSlot(review);
    }

    /** In the slot dialog review shows: tomorrow's tab, its first slot, then back. Answers the tab's title. */
    private static String pickShownSlot(ActivityOrderReviewPS review) {
        // The slot dialog was shown with an empty tag, and that tag is how it is found.
        DialogFragment slots = (DialogFragment) review.getSupportFragmentManager().findFragmentByTag("");
        ViewPager days = slots.getView().findViewById(R.id.vp);
        // Page 1 is tomorrow. Making it the current item sets its user-visible hint, which the
        // loop below uses to pick it from the pages the pager keeps alive.
        days.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        for (Fragment page : slots.getChildFragmentManager().getFragments()) {
            // Only the current page has the hint set, so only tomorrow's first slot is clicked.
            // Each page's root view is a RecyclerView of slots.
            if (page.getView() != null && page.getUserVisibleHint()) {
                ((RecyclerView) page.getView()).getChildAt(0).findViewById(R.id.radio).performClick();
            }
        }
        // Back closes the dialog, and the review screen then shows the delivery message for the
        // chosen slot.
        slots.getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        // The title of page 1 is the three-letter day in capitals, a newline, then the day and
        // month, as the cash-on-delivery test builds it.
        return days.getAdapter().getPageTitle(1).toString();
    }

    /** The thank-you screen the review starts once the order is through. */
    private static ThankYouActivity thankYou(ActivityOrderReviewPS review) {
        // peek leaves the intent in place so that follow can consume it. The wait covers the order
        // request to the server.
        waitUntil(() -> shadowOf(review).peekNextStartedActivity() != null);
        return follow(review, ThankYouActivity.class);
    }

    private JSONObject lastOrder() throws Exception {
        // The newest order is the last entry of the server's orders array.
        return server.db.getJSONArray("orders").getJSONObject(server.db.getJSONArray("orders").length() - 1);
    }

    private static AlertDialog shownDialog() {
        // The latest dialog stays recorded after it is dismissed. Requiring isShowing makes each
        // call wait for a dialog that is still open, not one already closed.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void customerOrdersCashOnDelivery() throws Exception {
        ActivityOrderReviewPS review = customerReview();
        assertEquals("1. You are logged in with 919876543210", text(review, R.id.tvMobileNumber));
        assertEquals(2, rows(review, R.id.rvMyDetail));
        RecyclerView.Adapter<?> methods = ((RecyclerView) review.findViewById(R.id.rvMyPatmentMethod)).getAdapter();
        // Picking the second address installs a new payment-methods adapter once the shipping
        // address has reached the server's cart. The cart's city checks which address was sent.
        tapRow(review, R.id.rvMyDetail, 1);
        waitUntil(() -> ((RecyclerView) review.findViewById(R.id.rvMyPatmentMethod)).getAdapter() != methods);
        // A row view made later, as scrolling makes one, leaves the first address unpicked.
        RecyclerView addresses = review.findViewById(R.id.rvMyDetail);
        // A holder created and bound afresh for row 0 must show its radio unchecked after the
        // pick.
        RecyclerView.ViewHolder first = addresses.getAdapter().createViewHolder(addresses, 0);
        addresses.getAdapter().bindViewHolder(first, 0);
        assertFalse(((RadioButton) first.itemView.findViewById(R.id.radioAddressTitle)).isChecked());
        assertEquals("Bikaner", server.db.getJSONArray("carts").getJSONObject(0).getJSONObject("shipping_address").getString("city"));
        ListView bill = review.findViewById(R.id.listMyBill);
        // Bill row 1 is the delivery charge of 40, since 355 is under free shipping: the total is
        // 355 + 40 = 395.
        assertEquals("Delivery", ((TextView) bill.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("₹40", ((TextView) bill.getChildAt(1).findViewById(R.id.tv_price)).getText().toString());
        assertEquals("₹395.0", text(review, R.id.tv_total_price));

        // Row 0 is cash on delivery.
        tapRow(review, R.id.rvMyPatmentMethod, 0);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        String day = tomorrow.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        assertEquals(day.substring(0, 3).toUpperCase() + "\n" + tomorrow.format(DateTimeFormatter.ofPattern("d MMM ", Locale.ENGLISH)), pickSlot(review));
        assertEquals("We will deliver your order " + day + " between 09:00 AM - 12:00 PM.", text(review, R.id.tvDilevaryMessage));

        review.findViewById(R.id.btCompleteOrder).performClick();
        ThankYouActivity thanks = thankYou(review);
        JSONObject order = lastOrder();
        assertEquals(String.valueOf(order.getInt("id")), text(thanks, R.id.tvOrderNo));
        // The guest-checkout panel stays gone for a logged-in customer.
        assertEquals(View.GONE, thanks.findViewById(R.id.lnGuestcheckoutLayout).getVisibility());
        assertEquals("cashondelivery", order.getString("payment_method"));
        assertEquals(2, order.getJSONArray("lines").length());
        // The order stores the date as dd-MM-yyyy and the time as the slot's text.
        assertEquals(tomorrow.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), order.getString("delivery_date"));
        assertEquals("09:00 AM - 12:00 PM", order.getString("delivery_time"));
        // After the order, the customer's cart on the server is empty and the app's stored cart
        // count is 0.
        assertEquals(0, server.db.getJSONArray("carts").getJSONObject(0).getJSONArray("lines").length());
        assertEquals(0, new Defaults().getCartCount());
    }

    @Test
    public void slotDialogComesBackWithTheScreen() throws Exception {
        ActivityOrderReviewPS review = customerReview();
        review.findViewById(R.id.tvSelect).performClick();
        ShadowLooper.idleMainLooper();
        // The system saves the screen with the dialog open and, the process gone, builds it again.
        Bundle state = new Bundle();
        // Saving through the instrumentation and passing the Bundle through a Parcel means every
        // saved value must survive parcelling, as it must when a real process is restored.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(review, state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // The restored screen's fragment manager rebuilds the open slot dialog, so pickShownSlot
        // finds it without tapping tvSelect again.
        ActivityOrderReviewPS again = Robolectric.buildActivity(ActivityOrderReviewPS.class, review.getIntent())
                .setup(parcel.readBundle(getClass().getClassLoader())).get();
        waitUntil(() -> rows(again, R.id.rvMyPatmentMethod) == 2);
        pickShownSlot(again);
        String day = LocalDate.now().plusDays(1).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        assertEquals("We will deliver your order " + day + " between 09:00 AM - 12:00 PM.", text(again, R.id.tvDilevaryMessage));
    }

    @Test
    public void completeOrderNeedsASlotAMethodAndStock() throws Exception {
        ActivityOrderReviewPS review = customerReview();
        // With no slot picked, Complete Order shows a dialog asking for a delivery time.
        review.findViewById(R.id.btCompleteOrder).performClick();
        AlertDialog noSlot = shownDialog();
        assertEquals(review.getString(R.string.selecte_delevry_timming), shadowOf(noSlot).getMessage().toString());
        noSlot.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        pickSlot(review);
        // With a slot but no payment method, the server refuses the order and the app shows the
        // server's message as a toast.
        review.findViewById(R.id.btCompleteOrder).performClick();
        waitUntil(() -> ShadowToast.showedToast("The requested Payment Method is not available."));

        tapRow(review, R.id.rvMyPatmentMethod, 0);
        // Product index 1 is the besan, the second line in the cart. With its stock at 0, the
        // order stops before it is placed: the progress bar is back to invisible, the orders array
        // still holds 2 entries, and no screen starts.
        server.db.getJSONArray("products").getJSONObject(1).put("stock_qty", 0);
        review.findViewById(R.id.btCompleteOrder).performClick();
        assertEquals("Rajdhani Besan 1 kg is out of stock", shadowOf(shownDialog()).getMessage().toString());
        assertEquals(View.INVISIBLE, review.findViewById(R.id.progressBar).getVisibility());
        assertEquals(2, server.db.getJSONArray("orders").length());
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void deliverySlotsThatFailToLoadShowTheServersMessage() throws Exception {
        // Without time_slots in the settings, the server's slot request fails, and its error text
        // reaches the toast unchanged.
        server.db.getJSONObject("settings").remove("time_slots");
        customerReview();
        waitUntil(() -> ShadowToast.showedToast("Bad request: No value for time_slots"));
    }

    @Test
    public void guestOrdersWithANewAddress() throws Exception {
        // The new guest cart id is stored in Defaults so that the app uses this cart, which then
        // gets one item through the API.
        String gid = call("POST", "rest/V1/guest-carts/", "", "").replace("\"", "");
        new Defaults().setGuestCartId(gid);
        addToGuestCart(gid, "amul-ghee-1l", 1);
        ActivityOrderReviewPS review = checkout(startHome());
        // For a guest the logged-in part of the screen is hidden, and the new-address button is
        // shown instead.
        assertEquals(View.GONE, review.findViewById(R.id.llLogedInUserPar).getVisibility());
        assertTrue(review.findViewById(R.id.butNewAddr).isShown());
        review.findViewById(R.id.butNewAddr).performClick();
        AddEditAddressActivity address = follow(review, AddEditAddressActivity.class);
        type(address, R.id.ed_fname, "Meera");
        type(address, R.id.ed_lname, "Kaur");
        type(address, R.id.ed_phone, "9000012345");
        // Saving without a street marks ed_street1 with the mandatory-field error, and the screen
        // stays open.
        address.findViewById(R.id.but_save).performClick();
        assertEquals(address.getString(R.string.all_madatory), ((TextView) address.findViewById(R.id.ed_street1)).getError().toString());
        type(address, R.id.ed_street1, "7 Rani Bazar");
        type(address, R.id.ed_zip, "334001");
        type(address, R.id.ed_email, "meera@example.com");
        address.findViewById(R.id.but_save).performClick();
        waitUntil(address::isFinishing);
        // Activities built one by one do not pass results to each other, so the address screen's
        // result is handed to the review screen by hand, as onActivityResult would receive it.
        shadowOf(review).receiveResult(address.getIntent(), Activity.RESULT_OK, shadowOf(address).getResultIntent());
        waitUntil(() -> rows(review, R.id.rvMyPatmentMethod) == 2);
        tapRow(review, R.id.rvMyPatmentMethod, 0);
        pickSlot(review);

        review.findViewById(R.id.btCompleteOrder).performClick();
        ThankYouActivity thanks = thankYou(review);
        JSONObject order = lastOrder();
        assertEquals(String.valueOf(order.getInt("id")), text(thanks, R.id.tvOrderNo));
        // A customer_id of 0 marks a guest order, and the email comes from the address form.
        assertEquals(0, order.getInt("customer_id"));
        assertEquals("meera@example.com", order.getString("email"));
        assertEquals("7 Rani Bazar", order.getJSONObject("shipping_address").getJSONArray("street").getString(0));
        assertEquals("Email Address: meera@example.com", text(thanks, R.id.tvguestEmailAddress));
        thanks.findViewById(R.id.btnCreateAcc).performClick();
        // Create Account on the thank-you screen starts the registration screen.
        assertEquals(RegisterActivity.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());
    }

    /** Paytm chosen, a slot picked, Complete Order: the order is placed before the payment. */
    private ActivityOrderReviewPS payByPaytm() throws Exception {
        ActivityOrderReviewPS review = customerReview();
        // Row 1 is Paytm.
        tapRow(review, R.id.rvMyPatmentMethod, 1);
        pickSlot(review);
        review.findViewById(R.id.btCompleteOrder).performClick();
        return review;
    }

    @Test
    public void unpaidPaytmOrderLeadsHome() throws Exception {
        ActivityOrderReviewPS review = payByPaytm();
        // Without a shadow, no payment service is available under Robolectric, so the screen
        // reports the payment as not completed. The order has already been placed with
        // payment_method paytm.
        AlertDialog failed = shownDialog();
        assertEquals("Payment not completed: no payment service is available.", shadowOf(failed).getMessage().toString());
        assertEquals("paytm", lastOrder().getString("payment_method"));
        // Confirming the failure dialog starts home.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
    }

    /** A Paytm that answers paid, for the one test of that answer. */
    @Implements(PaytmPGService.class)
    public static class PaidPaytm {
        /**
         * The field is static so that the test can read the order after the payment has run.
         * initialize sets it, and startPaymentTransaction reads the order's ORDER_ID from it.
         */
        private static PaytmOrder order;

        @Implementation
        protected void initialize(PaytmOrder order, Object clientCertificate) {
            this.order = order;
        }

        /**
         * Answers at once, on the caller's thread, with TXN_SUCCESS and the ORDERID of the order
         * that initialize stored, so initialize must be called first.
         */
        @Implementation
        protected void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG, PaytmPaymentTransactionCallback callback) {
            Bundle paid = new Bundle();
            paid.putString("STATUS", "TXN_SUCCESS");
            paid.putString("RESPMSG", "Txn Success");
            paid.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
            callback.onTransactionResponse(paid);
        }
    }

    @Test
    @Config(shadows = PaidPaytm.class)
    public void paidPaytmOrderReachesThankYou() throws Exception {
        // With the shadow in place, the same steps as the unpaid test lead to the thank-you screen
        // for the order just placed.
        ActivityOrderReviewPS review = payByPaytm();
        ThankYouActivity thanks = thankYou(review);
        assertEquals(String.valueOf(lastOrder().getInt("id")), text(thanks, R.id.tvOrderNo));
        // Paytm is asked for the total to pay that the screen shows, delivery charge included.
        assertEquals(text(review, R.id.tv_total_price), "\u20B9" + PaidPaytm.order.getRequestParamMap().get("TXN_AMOUNT"));
    }
}
