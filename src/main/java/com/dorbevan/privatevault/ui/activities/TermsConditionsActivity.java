/*
 * Shows the terms and conditions page in a WebView inside this screen and puts a toolbar back
 * button on top of it. The WebViewClient subclass shares the prDialog field with the activity: it
 * opens a "Please wait" dialog each time a page starts loading and dismisses it when the page
 * finishes or a link is followed. It hides the WebView if the main page fails to load.
 */
package com.dorbevan.privatevault.ui.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.databinding.ActivityTermsConditionsBinding;

public class TermsConditionsActivity extends BaseActivity {
    ActivityTermsConditionsBinding mBinding;
    /**
     * Set and cleared only by MyWebViewClient callbacks; it stays null until the first page start.
     */
    ProgressDialog prDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_terms_conditions);
        init();
        // The back arrow acts the same as the system back button.
        mBinding.ivToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void init() {
        // The client is set before loadUrl so that the first page load already goes through
        // onPageStarted and shows the dialog.
        mBinding.webView.setWebViewClient(new MyWebViewClient());
        mBinding.webView.getSettings().setJavaScriptEnabled(true);
        mBinding.webView.loadUrl("https://www.termsdemo.example/terms-and-conditions/");
    }

    private class  MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (prDialog!=null){
                prDialog.dismiss();
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new dialog is made on every page start. prDialog holds only the latest one, so an
            // earlier one still showing is dismissed first.
            if (prDialog!=null){
                prDialog.dismiss();
            }
            prDialog = new ProgressDialog(TermsConditionsActivity.this);
            prDialog.setMessage("Please wait ...");
            prDialog.show();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The null check covers a finish callback that arrives with no dialog ever opened.
            if (prDialog!=null){
                prDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The whole WebView is hidden when the page itself fails (not one of its images or
            // other parts), and nothing in this class makes it visible again.
            if (request.isForMainFrame()) {
                mBinding.webView.setVisibility(View.GONE);
            }
        }
    }

}
