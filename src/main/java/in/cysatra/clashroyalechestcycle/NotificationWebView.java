/*
 * In-app browser for the app's own web pages, opened from a notification link or with the default
 * site page. The saved "LANG" preference is applied as the locale before super.onCreate, and pages
 * load with a fragment naming English and that language. Links to hosts outside the app's own
 * pages are handed to an external viewer, both for the starting URL and for links tapped later
 * through LinkWebViewClient. The progress bar shows when a page starts loading or on back and
 * hides when a page finishes.
 */
package in.cysatra.clashroyalechestcycle;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.widget.ContentLoadingProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import util.ClickThrottle;

import java.util.Locale;

public class NotificationWebView extends AppCompatActivity {
    private ContentLoadingProgressBar progressBar;
    private WebView webView;

    // Pages of the app's own site and its status page stay inside the WebView.
    private static boolean isAppUrl(String url) {
        // A null URL is never treated as one of the app's pages.
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Only http or https URLs with a host can match; "mailto:" links have no host and go
        // outside.
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // "web.sampledev.example" matches through the suffix check, while "othersampledev.example"
        // does not, because the suffix includes the leading dot.
        return host.equals("sampledev.example") || host.endsWith(".sampledev.example") || host.startsWith("stats.uptimerobot.");
    }

    // Opens a link in an external viewer; a link that no app opens is left unopened.
    private void openOutside(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Nothing to open it with.
        }
    }

    /**
     * Sets the process default locale and the base context's resources, so later resource lookups
     * use this language.
     */
    private void applyLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.setLocale(locale);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Shown before either branch; when the WebView has no history the activity closes with the
        // bar shown.
        progressBar.show();
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // "LANG" falls back to the device language when unset.
        SharedPreferences preferences = getSharedPreferences("PlayerInfo", MODE_PRIVATE);

        applyLanguage(preferences.getString("LANG", Locale.getDefault().getLanguage()));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_web_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notification");

        progressBar = findViewById(R.id.progress);

        webView = findViewById(R.id.notificationPage);
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LinkWebViewClient());

        if (getIntent().hasExtra("URL")) {
            String url = getIntent().getStringExtra("URL");
            // A starting URL outside the app's pages is opened outside and the activity closes
            // without loading anything.
            if (url != null && !isAppUrl(url)) {
                openOutside(url);
                finish();
                return;
            }
            ((WebView) findViewById(R.id.notificationPage)).loadUrl(url + "#googtrans(en|" + preferences.getString("LANG", Locale.getDefault().getLanguage()) + ")");
            AnalyticsHelper.logEvent(this, "help_web_open", AnalyticsHelper.createBundle(Locale.getDefault().getLanguage()));
        } else {
            ((WebView) findViewById(R.id.notificationPage)).loadUrl("https://web.sampledev.example/#googtrans(en|" + Locale.getDefault().getLanguage() + ")");
            AnalyticsHelper.logEvent(this, "web_open", AnalyticsHelper.createBundle("NONE"));
        }
    }

    /**
     * Decides per link whether the WebView loads it, and shows or hides the progress bar around
     * loads.
     */
    private class LinkWebViewClient extends WebViewClient {

        // Links outside the app's own pages are opened in an external viewer, unless one was
        // opened just before or no app opens them; the app's own pages always load here.
        private boolean handleUrl(String url) {
            // Returning true cancels the load in the WebView whether or not the link was opened
            // outside.
            if (!isAppUrl(url)) {
                if (!ClickThrottle.isThrottled())
                    openOutside(url);
                return true;
            }
            progressBar.show();
            // Returning false lets the WebView load the page itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.hide();
        }

        /**
         * Older string form of the callback; it shares the same rule as the request form.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(request.getUrl().toString());
        }
    }
}
