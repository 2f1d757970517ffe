/*
 * Loads the page given by the "url" extra into a WebView, under the "title" extra as the heading,
 * with the cart icon and badge removed. The progress bar and the WebView swap visibility. Each
 * page start shows the bar and hides the view. The view comes back once loading reaches 75
 * percent, when the page finishes, or when an error is reported. Every link tapped is loaded in
 * this same WebView. A load error shows a dialog whose "Try again" button reloads the page.
 */
package com.business.punjabstore.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.business.punjabstore.R;

public class WebViewActivity extends BaseActivity {

    WebView webview_detail;
    ProgressBar progressBar,progressBarDet;
    ImageView im_back,im_cart;
    TextView tv_title,tv_badge;
    Context mCtx;
    String title,url;

    private static final String TAG = "WebViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setCtx(this);

        tv_badge=findViewById(R.id.tv_badge);
        im_cart=findViewById(R.id.im_cart);
        // GONE rather than INVISIBLE, so the hidden cart controls take no space in the header.
        im_cart.setVisibility(View.GONE);
        tv_badge.setVisibility(View.GONE);
        webview_detail=findViewById(R.id.webview_detail);
        progressBar=findViewById(R.id.progressBar);
        im_back=findViewById(R.id.im_back);
        tv_title=findViewById(R.id.tv_title);
        mCtx=this;
        title=getIntent().getStringExtra("title");
        url=getIntent().getStringExtra("url");
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
        tv_title.setText(title);



        // JavaScript is enabled and an 8 MB app cache is kept in the app's cache directory.
        // LOAD_DEFAULT uses cached content when it is still valid and otherwise goes to the
        // network.
        webview_detail.getSettings().setJavaScriptEnabled(true);
        webview_detail.setWebViewClient(new MyWebViewClient());
        webview_detail.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        webview_detail.getSettings().setAppCachePath(getCacheDir().getPath());
        webview_detail.getSettings().setAppCacheEnabled(true);
        webview_detail.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webview_detail.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                // The page is revealed before it fully loads. At 60 percent it stays hidden; at 80
                // percent the bar is hidden and the page is shown. onPageFinished covers pages
                // that jump straight to done.
                if (progress >= 75) {
                    progressBar.setVisibility(View.INVISIBLE);
                    webview_detail.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage cons) {
                // Page console output goes to logcat under the literal tag "TAG". Returning true
                // marks each message as handled.
                Log.d("TAG", cons.message() + " at " + cons.sourceId() + ":" + cons.lineNumber());
                return true;
            }
        });

        webview_detail.loadUrl(url);
    }


    /**
     * Works together with the WebChromeClient above to toggle the progress bar and the WebView
     * around each page load.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Also runs for links followed inside the WebView, so each navigation hides the page
            // until progress or finish reveals it again.
            progressBar.setVisibility(View.VISIBLE);
            webview_detail.setVisibility(View.INVISIBLE);

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            //Every link is loaded inside this WebView
            view.loadUrl(request.getUrl().toString());

            // Returning true tells the WebView the host handled the URL. The loadUrl call above is
            // what actually navigates.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            Log.e(TAG,"errorCode,description,failingUrl==="+errorCode+",,,,"+description+",,,"+failingUrl);
            progressBar.setVisibility(View.INVISIBLE);
            webview_detail.setVisibility(View.VISIBLE);
            // The dialog is built on the activity context. "Try again" reloads the current page,
            // and the page stays visible behind the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(mCtx)
                    .setMessage("Check your connection and try again.")
                    .setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            webview_detail.reload();
                        }
                    })
                    .create();
            alertDialog.show();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e(TAG, "onpageFinsiher url==="+url);
            // Final reveal for each page, whatever progress value was last reported.
            progressBar.setVisibility(View.INVISIBLE);
            webview_detail.setVisibility(View.VISIBLE);
        }
    }

}
