/*
 * Shows the order confirmation screen once checkout is finished. It reads the order id from the
 * launching intent, strips any double quotes from it and displays it. If a bearer token is
 * present, the guest block is hidden. Otherwise the screen shows the stored guest email and offers
 * account creation. The back icon and continue shopping both return to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. Continue shopping and create account both clear the stored guest cart
 * id first.
 */
package com.business.punjabstore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.HelperClass.Constants;
import com.business.punjabstore.R;

public class ThankYouActivity extends AppCompatActivity {

    private static final String TAG = "ThankYouActivity";
    TextView tv_title,tvOrderNo,tvguestEmailAddress;
    ImageView im_cart,im_back;
    TextView tv_badge;
    String orderNo;
    Context mContext;
    Button continueShopping,btnCreateAcc;
    LinearLayout lnGuestcheckoutLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thankyou);
        mContext = this;

        im_back = findViewById(R.id.im_back);
        tv_title = findViewById(R.id.tv_title);
        tvOrderNo=findViewById(R.id.tvOrderNo);
        continueShopping=findViewById(R.id.continueShopping);
        btnCreateAcc=findViewById(R.id.btnCreateAcc);
        lnGuestcheckoutLayout=findViewById(R.id.lnGuestcheckoutLayout);
        tvguestEmailAddress=findViewById(R.id.tvguestEmailAddress);
        tv_badge = findViewById(R.id.tv_badge);
        im_cart = findViewById(R.id.im_cart);
        //Cart is not shown on this screen
        im_cart.setVisibility(View.INVISIBLE);
        tv_badge.setVisibility(View.INVISIBLE);

        // A bearer token marks a signed-in user, so only guests see the email line and the
        // create-account button.
        if (Constants.checkifBearerTokenpresent(mContext)){
            lnGuestcheckoutLayout.setVisibility(View.GONE);
        }else {
            lnGuestcheckoutLayout.setVisibility(View.VISIBLE);
            tvguestEmailAddress.setText("Email Address: "+new Defaults().getGuestEmail());
        }
        btnCreateAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the guest cart id before registration opens, the same step continue
                // shopping takes.
                new Defaults().setGuestCartId("");
                Intent intent = new Intent(mContext, RegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The "from" extra tells RegisterActivity it was opened from this screen; the
                // value is kept exactly as spelled.
                intent.putExtra("from","thanyouScreen");
                startActivity(intent);
                finish();
            }
        });

        tv_title.setText(getResources().getString(R.string.title_your_order));
        // The caller must supply "orderId". Quotes are removed, so a value of "\"1042\"" is shown
        // as 1042.
        orderNo=getIntent().getStringExtra("orderId");
        orderNo=orderNo.replace("\"","");

        tvOrderNo.setText(orderNo);

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and
                // anything above it is removed.
                finish();
            }
        });

        continueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // There is no finish() here. If MainActivity is already lower in the task,
                    // CLEAR_TOP still removes this screen, because it sits above it.
                    new Defaults().setGuestCartId("");
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
            }
        });



    }

}
