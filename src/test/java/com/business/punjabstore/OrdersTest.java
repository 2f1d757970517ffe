/*
 * Robolectric tests of a signed-in customer's orders: the order history and full order list, the
 * order detail screen, and the credit memo screen reached from the detail menu. A test signs in
 * through AppTest's dashboard or loggedInHome, moves between screens with menu and follow, and
 * waits for each screen's server answer before reading it. Rows are made through row(), which
 * binds an adapter position into a fresh holder, so positions that are not laid out can still be
 * checked and clicked. Expected values come from the two orders the server holds for the first
 * customer, newest first.
 */
package com.business.punjabstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.activities.DashboardActivity;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.OrderDetailActivity;
import com.business.punjabstore.activities.OrderHistoryActivity;
import com.business.punjabstore.activities.OrderListActivity;
import com.business.punjabstore.activities.RefundActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

/** J22 order lists, J23 order detail, J24 credit memos. */
public class OrdersTest extends AppTest {

    /** Taps the screen's "More" (showPopup) and the popup menu's item. */
    private static void menu(Activity screen, int item) {
        // The popup is not clicked as a view: the listener registered on the latest popup is
        // called directly with the chosen menu item, which has the same effect as tapping it.
        press(screen, "More");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** The dashboard's menu My Orders: the order history with its list answered. */
    private static OrderHistoryActivity myOrders(DashboardActivity dashboard) {
        menu(dashboard, R.id.myOrders);
        // follow (an AppTest helper) gives the activity that the dashboard started, and the
        // progress bar leaving the screen marks the order list as answered.
        OrderHistoryActivity history = follow(dashboard, OrderHistoryActivity.class);
        waitUntil(() -> history.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return history;
    }

    /** The list's row at position as its adapter makes and binds it. */
    private static View row(RecyclerView list, int position) {
        // The holder is made and bound directly, not taken from the laid-out children, so it works
        // for any position below getItemCount(). Listeners set while binding are attached, so
        // clicks on the returned view go through, as the View Order taps rely on.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static OrderDetailActivity detailLoaded(OrderDetailActivity detail) {
        // The detail screen sets its list adapter only once the order has loaded, so a non-null
        // adapter marks it ready.
        waitUntil(() -> ((RecyclerView) detail.findViewById(R.id.rvList)).getAdapter() != null);
        return detail;
    }

    @Test
    public void myOrdersAndViewAllListTheOrdersAndOpenThem() {
        DashboardActivity dashboard = dashboard("asha@example.com", "Asha1234");
        OrderHistoryActivity orders = myOrders(dashboard);
        RecyclerView history = orders.findViewById(R.id.rvMyOrders);
        assertEquals(2, history.getAdapter().getItemCount());
        View newest = row(history, 0);
        assertEquals("000000102", text(newest, R.id.tvOrderHash));
        assertEquals("₹ 300.00", text(newest, R.id.tvOrderTotal));
        assertEquals("Processing", text(newest, R.id.tvStatus));
        newest.findViewById(R.id.tvViewOrder).performClick();
        OrderDetailActivity detail = detailLoaded(follow(orders, OrderDetailActivity.class));
        assertEquals("000000102", text(detail.getWindow().getDecorView(), R.id.valOrderHash));

        // tvViewAll is waited for because it only becomes shown once the dashboard has its orders.
        waitUntil(() -> dashboard.findViewById(R.id.tvViewAll).isShown());
        dashboard.findViewById(R.id.tvViewAll).performClick();
        OrderListActivity list = follow(dashboard, OrderListActivity.class);
        RecyclerView all = list.findViewById(R.id.rvOrders);
        waitUntil(() -> all.getAdapter() != null);
        assertEquals(2, all.getAdapter().getItemCount());
        // Position 1 of the full list is the older of the two orders, the delivered one.
        View oldest = row(all, 1);
        assertEquals("2024-11-02", text(oldest, R.id.tvDate));
        assertEquals("₹ 1229.00", text(oldest, R.id.tvOrderTotal));
        oldest.findViewById(R.id.llPar).performClick();
        detail = detailLoaded(follow(list, OrderDetailActivity.class));
        assertEquals("Order Delivered", text(detail.getWindow().getDecorView(), R.id.tvStatus));
        // Detail row 1 is an ordered item, and valAIn shows its chosen size.
        assertEquals("M", text(row(detail.findViewById(R.id.rvList), 1), R.id.valAIn));
    }

    @Test
    public void customerWithoutOrdersSeesTheNoOrderView() {
        OrderHistoryActivity history = myOrders(dashboard("ravi@example.com", "Ravi1234"));
        // For a customer with no orders, the empty-state view replaces the list rather than
        // showing an empty list.
        assertEquals(View.VISIBLE, history.findViewById(R.id.rel_no_order_atten).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.rvMyOrders).getVisibility());
    }

    @Test
    public void homesRecentOrderOpensItsDetail() {
        loggedInHome("asha@example.com", "Asha1234");
        MainActivity main = startHome();
        View home = MainActivity.psHomeFragment.getView();
        waitUntil(() -> home.findViewById(R.id.rlRecentOrder).getVisibility() == View.VISIBLE);
        // The home banner joins the order number and status as "Order (number) -Status".
        assertEquals("Order (000000102) -Processing", text(home, R.id.tvRecentOrderStatus));
        home.findViewById(R.id.rlRecentOrder).performClick();
        OrderDetailActivity detail = detailLoaded(follow(main, OrderDetailActivity.class));
        View header = detail.getWindow().getDecorView();
        assertEquals("000000102", text(header, R.id.valOrderHash));
        assertEquals("Processing", text(header, R.id.tvStatus));
        assertEquals("2024-12-10 18:40:00", text(header, R.id.tvDate));
        // For a Processing order, the confirmed step uses the completed shape and the processed
        // step uses the current shape.
        assertEquals(R.drawable.shape_status_completed, shadowOf(header.findViewById(R.id.view_order_confirmed).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_status_current, shadowOf(header.findViewById(R.id.view_order_processed).getBackground()).getCreatedFromResId());

        RecyclerView rows = detail.findViewById(R.id.rvList);
        // The five detail rows are read by position: 1 is the item, 2 the totals, 3 the billing
        // block with payment method, and 4 the region line.
        assertEquals(5, rows.getAdapter().getItemCount());
        View line = row(rows, 1);
        assertEquals("Brooke Bond Red Label Tea 250 g", text(line, R.id.valName));
        assertEquals("1", text(line, R.id.valQty));
        assertEquals("₹120.00", text(line, R.id.valSubtotal));
        View totals = row(rows, 2);
        // The totals add up as 260.00 subtotal plus 40.00 shipping, giving the 300.00 grand total.
        assertEquals("₹260.00", text(totals, R.id.valSubtotal));
        assertEquals("₹40.00", text(totals, R.id.valShipping));
        assertEquals("₹300.00", text(totals, R.id.valGrandTotal));
        View billing = row(rows, 3);
        assertEquals("12 Station Road, Near Clock Tower", text(billing, R.id.valStreet));
        assertEquals("Cash On Delivery", text(billing, R.id.valPayMethod));
        assertEquals("Bikaner, Rajasthan, 334001", text(row(rows, 4), R.id.valRegion));
    }

    @Test
    public void detailMenuOpensTheCreditMemosOrTheNoMemoText() throws Exception {
        // A second memo is added to the delivered order 101 with a 12 % item, so the refund screen
        // shows two memos with different tax lines.
        server.db.getJSONArray("creditmemos").put(new JSONObject("{id: 2, order_id: 101, increment_id: '000000002', created_at: '2024-11-06 09:00:00',"
                + " items: [{sku: 'cotton-kurta-red-m', qty: 1, tax_percent: 12}], shipping_amount: 0}"));
        OrderHistoryActivity orders = myOrders(dashboard("asha@example.com", "Asha1234"));
        RecyclerView history = orders.findViewById(R.id.rvMyOrders);
        row(history, 1).findViewById(R.id.tvViewOrder).performClick();
        OrderDetailActivity delivered = detailLoaded(follow(orders, OrderDetailActivity.class));
        menu(delivered, R.id.creditMemo);
        RefundActivity refund = follow(delivered, RefundActivity.class);
        RecyclerView memos = refund.findViewById(R.id.rvList);
        waitUntil(() -> memos.getAdapter() != null);
        assertEquals("000000101", text(refund.getWindow().getDecorView(), R.id.valOrderHash));
        assertEquals(2, memos.getAdapter().getItemCount());
        View memo = row(memos, 0);
        assertEquals("000000001", text(memo, R.id.valOrderHash));
        assertEquals("GST@ 5.00% (5.00%)", text(memo, R.id.tvTaxPer));
        // Memo 1's 265.00 total includes 5 % GST: 265 / 1.05 = 252.38 before tax, and 265 − 252.38
        // leaves 12.62 tax.
        assertEquals("₹12.62", text(memo, R.id.valTax));
        assertEquals("₹252.38", text(memo, R.id.valGrnadTotalExTax));
        assertEquals("₹265.00", text(memo, R.id.valGrandTotal));
        // A memo row holds its own RecyclerView of refunded items, so row() is used again on that
        // nested list.
        View item = row((RecyclerView) memo.findViewById(R.id.rvrefundItems), 0);
        assertEquals("Tata Tea Gold 500 g", text(item, R.id.valName));
        assertEquals("1", text(item, R.id.valQty));
        assertEquals("GST@ 12.00% (12.00%)", text(row(memos, 1), R.id.tvTaxPer));

        // The history list from the first click is reused; order 102 is still processing and has
        // no memo, so its refund screen hides the memo layout and shows the no-memo text.
        row(history, 0).findViewById(R.id.tvViewOrder).performClick();
        OrderDetailActivity processing = detailLoaded(follow(orders, OrderDetailActivity.class));
        menu(processing, R.id.creditMemo);
        RefundActivity none = follow(processing, RefundActivity.class);
        waitUntil(() -> none.findViewById(R.id.tvNoMemo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.linearPar).getVisibility());
    }
}
