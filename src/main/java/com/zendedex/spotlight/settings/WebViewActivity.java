package com.zendedex.spotlight.settings;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zendedex.spotlight.R;

/**
 * Basic WebView Activity to display a URL provided as an intent extra.
 *
 * To indicate the page title, pass in an int extra representing a string resource.
 * If none is provided, the default value defined below will be used.
 */
public class WebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "com.zendedex.spotlight.settings.webviewactivity.extra_url";
    public static final String EXTRA_TITLE_RES_ID =
            "com.zendedex.spotlight.settings.webviewactivity.extra_title_res_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Falls back to the default title when no title resource is passed; the URL has no
        // default, so callers must always supply one.
        int titleId = getIntent().getIntExtra(EXTRA_TITLE_RES_ID, R.string.default_web_view_title);

        setContentView(R.layout.activity_web_view);
        setSupportActionBar((Toolbar) findViewById(R.id.webview_toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(titleId);
        }

        WebView webView = findViewById(R.id.webview);
        // JavaScript is enabled for every page loaded here, so callers pass URLs they choose
        // themselves.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient(this));
        webView.loadUrl(url);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this activity and returns to whichever screen started it.
        finish();
        return true;
    }
}
