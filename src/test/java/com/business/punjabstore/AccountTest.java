/*
 * Drives the account screens against the test server held in server, the way a user would. Each
 * test logs the first stored customer in, opens a screen, types and presses, then checks both the
 * views and the server's stored JSON in server.db. Results between screens are handed back by hand
 * with returnTo. waitUntil and idleFor let the network callbacks land before the asserts run.
 */
package com.business.punjabstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.business.punjabstore.ModelClasses.UserInfoM;
import com.business.punjabstore.activities.AddEditAddressActivity;
import com.business.punjabstore.activities.ChangePasswordActivity;
import com.business.punjabstore.activities.CountriesActivity;
import com.business.punjabstore.activities.DashboardActivity;
import com.business.punjabstore.activities.MyAddressActivity;
import com.business.punjabstore.activities.OrderHistoryActivity;
import com.business.punjabstore.activities.OrderListActivity;
import com.business.punjabstore.activities.UpdateUserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** J15 dashboard, J16 edit profile, J17 change password, J18 address book. */
public class AccountTest extends AppTest {

    /** Asha logs in through the screens, then My Account in the drawer: her dashboard, loaded. */
    private static DashboardActivity dashboard() {
        // Waiting for the name field to fill means the profile request has answered.
        DashboardActivity dashboard = dashboard("asha@example.com", "Asha1234");
        waitUntil(() -> text(dashboard, R.id.tvName).length() > 0);
        return dashboard;
    }

    private static String nextScreen(Activity from) {
        // Takes the newest started intent off the queue, so each call sees the next navigation and
        // calls must follow the clicks in order.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Hands the finished screen's result back to the screen that started it. As on a device, the
     * result crosses a parcel, so its extras arrive as copies.
     */
    private static void returnTo(Activity caller, Activity done) {
        // The result is only final once the screen is finishing.
        waitUntil(done::isFinishing);
        Parcel parcel = Parcel.obtain();
        shadowOf(done).getResultIntent().writeToParcel(parcel, 0);
        // Rewinds the parcel, because reading would otherwise start at the end of the written
        // data.
        parcel.setDataPosition(0);
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    private JSONObject asha() throws Exception {
        // Index 0 of the stored customers is the account every test logs in as.
        return server.db.getJSONArray("customers").getJSONObject(0);
    }

    @Test
    public void dashboardShowsTheCustomer() throws Exception {
        DashboardActivity dashboard = dashboard();
        assertEquals("Asha Verma", text(dashboard, R.id.tvName));
        assertEquals("asha@example.com", text(dashboard, R.id.tvEmail));
        assertEquals("919876543210", text(dashboard, R.id.tvMobNo));
        assertEquals("12 Station Road Near Clock Tower", text(dashboard, R.id.tv_street1B));
        assertEquals("Jaipur Rajasthan", text(dashboard, R.id.tv_city_stateB));
        assertEquals("Jaipur,Rajasthan", text(dashboard, R.id.tv_city_stateS));
        RecyclerView orders = dashboard.findViewById(R.id.rvRecOrders);
        waitUntil(() -> orders.getAdapter() != null);
        // Builds and binds the first row by hand to read its order number; position 0 holds the
        // newest order.
        RecyclerView.ViewHolder newest = orders.getAdapter().createViewHolder(orders, 0);
        orders.getAdapter().bindViewHolder(newest, 0);
        assertEquals("000000102", ((TextView) newest.itemView.findViewById(R.id.tvOrderHash)).getText().toString());
        assertEquals(View.GONE, dashboard.findViewById(R.id.llRecent).getVisibility());

        dashboard.findViewById(R.id.tvNews).performClick();
        waitUntil(() -> ShadowToast.showedToast("Subscribed Successfully."));
        // The server's newsletter list now holds the customer's email.
        assertEquals("asha@example.com", server.db.getJSONArray("newsletter").getString(0));

        press(dashboard, "More");
        // Passes the My Orders item from the popup opened by More straight to the dashboard's
        // handler.
        dashboard.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.myOrders));
        assertEquals(OrderHistoryActivity.class.getName(), nextScreen(dashboard));
        dashboard.findViewById(R.id.tvChangePass).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), nextScreen(dashboard));
        dashboard.findViewById(R.id.tvViewAll).performClick();
        assertEquals(OrderListActivity.class.getName(), nextScreen(dashboard));
    }

    @Test
    public void editProfileSavesTheNames() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.tvEdit).performClick();
        UpdateUserActivity edit = follow(dashboard, UpdateUserActivity.class);
        type(edit, R.id.ed_fname, "Asha Rani");
        type(edit, R.id.ed_lname, "Sharma");
        press(edit, "Save");
        // Saving finishes the edit screen, and once its result is handed back the dashboard shows
        // the new full name.
        returnTo(dashboard, edit);
        assertEquals(edit.getString(R.string.contact_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("Asha Rani Sharma", text(dashboard, R.id.tvName));
        assertEquals("Sharma", asha().getString("lastname"));
        // The profile update keeps both stored addresses.
        assertEquals(2, asha().getJSONArray("addresses").length());
    }

    @Test
    public void changePasswordChecksTheRulesThenChangesIt() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.tvChangePass).performClick();
        ChangePasswordActivity change = follow(dashboard, ChangePasswordActivity.class);
        // A confirmation that does not match fails on the field error, before any request is sent.
        changePassword(change, "Asha1234", "Asha5678", "Asha5679");
        assertEquals("Confirm password must match!", ((TextView) change.findViewById(R.id.ed_conf_new_pass)).getError().toString());
        // The new password has 8 characters but no digit, so the rule toast appears and the stored
        // password stays unchanged.
        changePassword(change, "Asha1234", "AshaRani", "AshaRani");
        idleFor(300);
        assertEquals(change.getString(R.string.new_password_validation_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("Asha1234", asha().getString("password"));

        // A wrong current password does reach the server; its message is toasted and the screen
        // stays open.
        changePassword(change, "Wrong1234", "Asha5678", "Asha5678");
        waitUntil(() -> ShadowToast.showedToast("The password doesn't match this account. Verify the password and try again."));
        assertFalse(change.isFinishing());

        changePassword(change, "Asha1234", "Asha5678", "Asha5678");
        waitUntil(change::isFinishing);
        assertEquals("Password has been changed successfully.", ShadowToast.getTextOfLatestToast());
        String login = "{\"username\":\"asha@example.com\",\"password\":\"Asha5678\"}";
        // Logging in with the new password now returns a token instead of an error message.
        assertFalse(call("POST", "rest/V1/integration/customer/token", login, "").contains("message"));
    }

    private static void changePassword(ChangePasswordActivity change, String current, String next, String confirm) {
        type(change, R.id.ed_cur_pass, current);
        type(change, R.id.ed_new_pass, next);
        type(change, R.id.ed_conf_new_pass, confirm);
        press(change, "Change Password");
    }

    /** The dashboard's Manage: Asha's address book, loaded. */
    private static MyAddressActivity addressBook() {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.tvManage).performClick();
        MyAddressActivity book = follow(dashboard, MyAddressActivity.class);
        waitUntil(() -> ((ListView) book.findViewById(R.id.listView)).getAdapter() != null);
        return book;
    }

    @Test
    public void addressBookAddsEditsAndDeletes() throws Exception {
        MyAddressActivity book = addressBook();
        ListView list = book.findViewById(R.id.listView);
        // The list has one row more than there are stored addresses (3 rows for 2), since the
        // default billing and default shipping rows are shown separately.
        assertEquals(3, list.getCount());
        assertEquals("Default Billing Address", row(list, 0, R.id.tv_default));
        assertEquals("Default Shipping Address", row(list, 1, R.id.tv_default));
        assertEquals("Additional Address", row(list, 2, R.id.tv_default));

        book.findViewById(R.id.fab).performClick();
        AddEditAddressActivity add = follow(book, AddEditAddressActivity.class);
        TextView country = add.findViewById(R.id.ed_country);
        waitUntil(country::hasOnClickListeners);
        // With the whole form empty, the phone field is flagged first.
        press(add, "Save");
        assertEquals(add.getString(R.string.all_madatory), ((TextView) add.findViewById(R.id.ed_phone)).getError().toString());
        type(add, R.id.ed_phone, "9812300000");
        type(add, R.id.ed_street1, "3 Mall Road");
        type(add, R.id.ed_city, "Amritsar");
        type(add, R.id.ed_zip, "143001");
        press(add, "Save");
        // With every text field filled, the missing country is what blocks saving.
        assertEquals(add.getString(R.string.all_madatory), country.getError().toString());
        // Region position 2 is stored as Punjab.
        pickIndia(add, 2);
        assertEquals("India", country.getText().toString());
        press(add, "Save");
        returnTo(book, add);
        JSONArray stored = asha().getJSONArray("addresses");
        assertEquals(3, stored.length());
        assertEquals("Punjab", stored.getJSONObject(2).getJSONObject("region").getString("region"));
        // Gives the address book time to reload after the result arrives, taking it from 3 rows to
        // 4.
        idleFor(100);
        assertEquals(4, list.getCount());
        assertEquals("3 Mall Road", row(list, 3, R.id.tv_street1));

        // Row 3 is the new address, which is stored at index 2.
        clickRow(list, 3, R.id.tv_edit);
        AddEditAddressActivity edit = follow(book, AddEditAddressActivity.class);
        type(edit, R.id.ed_street1, "5 Mall Road");
        waitUntil(edit.findViewById(R.id.ed_country)::hasOnClickListeners);
        // Region position 0 is stored as Delhi.
        pickIndia(edit, 0);
        press(edit, "Update");
        returnTo(book, edit);
        JSONObject edited = asha().getJSONArray("addresses").getJSONObject(2);
        assertEquals("5 Mall Road", edited.getJSONArray("street").getString(0));
        assertEquals("IN", edited.getString("country_id"));
        assertEquals("Delhi", edited.getJSONObject("region").getString("region"));

        idleFor(100);
        // Row 2 is the additional address, stored second. Deleting it leaves address id 1 and the
        // edited one, and the list drops from 4 rows to 3.
        clickRow(list, 2, R.id.tv_del);
        waitUntil(() -> ShadowToast.showedToast("Address deleted successfully."));
        stored = asha().getJSONArray("addresses");
        assertEquals(2, stored.length());
        assertEquals(1, stored.getJSONObject(0).getInt("id"));
        assertEquals("5 Mall Road", stored.getJSONObject(1).getJSONArray("street").getString(0));
        assertEquals(3, list.getCount());
    }

    /** The address form's country picker: India, then its region at position in the state spinner. */
    private static void pickIndia(AddEditAddressActivity form, int region) {
        form.findViewById(R.id.ed_country).performClick();
        CountriesActivity countries = follow(form, CountriesActivity.class);
        ListView names = countries.findViewById(R.id.listView);
        // Clicks the first country, India, through the list's own item click so the picker returns
        // it.
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        returnTo(form, countries);
        ((Spinner) form.findViewById(R.id.sp_state)).setSelection(region);
    }

    @Test
    public void addressSavedBeforeTheBookLoadsLeavesTheBookWhole() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.tvManage).performClick();
        MyAddressActivity book;
        // The stand-in answers one request at a time: while the test holds it, the book is loading.
        synchronized (server) {
            book = follow(dashboard, MyAddressActivity.class);
            book.findViewById(R.id.fab).performClick();
            // Hands an add result back to the book before its first load has answered; the list
            // must still show all 3 rows.
            shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("userInfoM", UserInfoM.getInstance()));
        }
        ListView list = book.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
    }

    @Test
    public void anAddressTheServerFailsToDeleteIsKept() throws Exception {
        ListView list = addressBook().findViewById(R.id.listView);
        JSONObject tokens = server.db.getJSONObject("tokens");
        // An empty token store makes the server refuse the delete as unauthorized, and the address
        // must stay. The second attempt, with the tokens restored, succeeds.
        server.db.put("tokens", new JSONObject());
        clickRow(list, 2, R.id.tv_del);
        waitUntil(() -> ShadowToast.showedToast("The consumer isn't authorized to access this resource."));
        server.db.put("tokens", tokens);
        clickRow(list, 2, R.id.tv_del);
        waitUntil(() -> ShadowToast.showedToast("Address deleted successfully."));
        JSONArray stored = asha().getJSONArray("addresses");
        // Only one stored address remains, because this test deleted the additional one of the
        // original two.
        assertEquals(1, stored.length());
        assertEquals(1, stored.getJSONObject(0).getInt("id"));
    }

    /** The text of view id in the list's row at position, as the list's adapter builds the row. */
    private static String row(ListView list, int position, int id) {
        // Reads from a freshly built row, so the result does not depend on which rows are laid out
        // on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView list, int position, int id) {
        // The click goes to a row freshly built by the adapter, so it reaches whatever listener
        // getView attaches.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }
}
