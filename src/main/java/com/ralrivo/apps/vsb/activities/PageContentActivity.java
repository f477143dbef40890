/*
 * Shows a web page whose address arrives in the "PAGE_CONTENT_URL" intent extra, inside an in-app
 * WebView. loadContentPage configures the view and loads the page once from onCreate. The inner
 * client keeps links inside the view and answers HTTP authentication challenges with fixed
 * credentials, but only for the host of the first page.
 */
package com.ralrivo.apps.vsb.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrivo.apps.vsb.R;

public class PageContentActivity extends AppCompatActivity {

    private WebView contentWebView;
    /**
     * Host of the starting URL. The auth handler compares challenge hosts against it.
     */
    private String pageHost;

    private void loadContentPage() {
        Intent intent = getIntent();

        String websiteUrl = intent.getStringExtra("PAGE_CONTENT_URL");

        // With a missing or empty extra, nothing is configured or loaded, so the view stays blank.
        if (websiteUrl != null && !websiteUrl.isEmpty()) {

            pageHost = Uri.parse(websiteUrl).getHost();

            contentWebView.getSettings().setJavaScriptEnabled(true);

            contentWebView.setHorizontalScrollBarEnabled(false);
            contentWebView.getSettings().setLoadWithOverviewMode(true);
            contentWebView.getSettings().setAllowContentAccess(true);

            //auto handle url
            contentWebView.setWebViewClient(new PageWebViewClient());
            contentWebView.loadUrl(websiteUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_content);
        setTitle("");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        contentWebView = (WebView) findViewById(R.id.contentWebview);

        loadContentPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home: {
                super.onBackPressed();
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Credentials are supplied only when the challenging host equals the starting host,
            // ignoring case. Any other host, or a null on either side, falls back to the default
            // handling.
            if (host != null && pageHost != null && host.equalsIgnoreCase(pageHost)) {
                handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * The request-based overload keeps the default behavior.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }


        /**
         * The string-based overload loads every link in this same view and reports it as handled,
         * so no outside browser is opened.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    }
}
