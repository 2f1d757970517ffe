/*
 * Static helpers that build and show AlertDialogs, each with fixed buttons whose handlers dismiss
 * the dialog and then act. Depending on the helper, that action starts an Intent, finishes the
 * calling Activity, clears all stored preferences through Defaults, or changes cart rows in
 * CartActivity's adapter. Several handlers cast the passed Context to Activity, MainActivity or
 * CartActivity, so callers must pass a matching Activity. Some dialogs turn off cancelling so that
 * only a button can close them.
 */
package com.business.punjabstore.Callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.business.punjabstore.Adapters.CartRecyclerAdapter;
import com.business.punjabstore.ModelClasses.CartProductM;
import com.business.punjabstore.activities.CartActivity;
import com.business.punjabstore.activities.MainActivity;

public class alert {

    /**
     * Shows a message whose OK button only closes the dialog.
     */
    public static void show_ok_only_no_task(Context context, String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * The OK handler requires ctx to be a MainActivity, because it casts it. It refreshes the home
     * list through the static psHomeFragment before wiping every preference (token, customer and
     * cart ids). It then finishes the current activity and starts i.
     */
    public static void show_ok_cancel_specific_with_clear_prefs(Context ctx, String title, String msg, final Intent i) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        MainActivity mainActivity = (MainActivity) ctx;
                        MainActivity.psHomeFragment.prepareListData();

                        Defaults defaults = new Defaults();
                        defaults.clearPreferences();

                        ((Activity) ctx).finish();
                        ctx.startActivity(i);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * OK starts i on top of the current activity without finishing it.
     */
    public static void show_ok_go_specific(Context ctx, String title, String msg, final Intent i) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ctx.startActivity(i);
                    }
                })
                .create()
                .show();
    }


    /**
     * The builder's setCancelable(true) is overridden after create, so back presses and outside
     * touches do nothing and only a button closes the dialog. Update Now finishes ctx (which must
     * be an Activity) and starts i. Skip stores android_version and YES in defaults so the prompt
     * can be held back for that version.
     */
    public static void show_update_skip_specific(Context ctx, String title, String msg, final Intent i, final String android_version, final Defaults defaults) {
        AlertDialog alertDialog =  new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ((Activity) ctx).finish();
                        ctx.startActivity(i);
                    }
                })
                .setNegativeButton("Skip", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // remember the skipped version so the prompt is not repeated for it
                        defaults.setPlaystoreVersion(android_version);
                        defaults.setSkipBolleanForPlaystoreVersion("YES");
                        dialog.dismiss();
                    }
                }).create();
        // Applied to the built dialog, this replaces the builder's cancelable setting.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The only button is Update, and cancelling is turned off, so the user can leave only by
     * finishing ctx and starting i.
     */
    public static void show_force_update(Context ctx, String title, String msg, final Intent i,boolean isForce) {
        AlertDialog alertDialog =  new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ((Activity) ctx).finish();
                        ctx.startActivity(i);
                    }
                }).create();

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Asks before a cart row whose quantity reached zero is removed. The dialog cannot be
     * cancelled, so one of the two buttons always runs.
     */
    public static void show_ok_cancel_when_quantity_is_zero(final Context ctx, String title, String msg, final CartProductM productM, final CartRecyclerAdapter.ViewHolder holder) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (ctx instanceof CartActivity) {
                            // Disabling the minus button first keeps further taps from acting on
                            // the row while deleteItemFromCart runs.
                            holder.substraction.setEnabled(false);
                            ((CartActivity) ctx).cartRecyclerAdapter.deleteItemFromCart(productM,holder);
                            ((CartActivity) ctx).cartRecyclerAdapter.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel casts ctx to CartActivity without checking, so this dialog must only
                    // be shown from the cart screen.
                    public void onClick(DialogInterface dialog, int id) {
                        productM.isModified = false;
                        holder.tvQty.setText("1");
                        // Reads the quantity back from the label just set, so qty becomes 1 and
                        // matches what the row shows.
                        productM.qty = Integer.parseInt(holder.tvQty.getText().toString());
                        ((CartActivity) ctx).cartRecyclerAdapter.totalProductsUpdated++;
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Starts i for a result with request code 100, which arrives in ctx's onActivityResult; ctx
     * must therefore be an Activity.
     */
    public static void show_ok_go_specificGuest(Context ctx, String title, String msg, final Intent i) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ((Activity) ctx).startActivityForResult(i,100);
                    }
                })
                .create()
                .show();
    }

    /**
     * Both buttons open an activity with FLAG_ACTIVITY_CLEAR_TOP: if that activity is already in
     * the task, the activities above it are closed and it is reused. The dialog cannot be
     * cancelled, so the user must pick the cart or the main screen.
     */
    public static void show_cart_attention(final Context ctx, String title, String msg) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Update Cart", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(ctx, CartActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                })
                .setNegativeButton("Continue Shopping", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(ctx, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                })
                .create()
                .show();
    }

    /**
     * A plain notice whose Ok button only dismisses it.
     */
    public static void show_deilivary(Context context,String title,String msg){
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Not cancelable. OK dismisses the dialog and starts i.
     */
    public static void show_ok_payment_failed(Context context,String title,String msg,Intent i){
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        context.startActivity(i);
                    }
                }).create().show();
    }

}
