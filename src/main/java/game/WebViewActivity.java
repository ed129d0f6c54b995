/*
 * Opens a web page in its own screen. newInstance packs a title and a URL into the intent extras,
 * and onCreate reads both back: the title fills the title bar and the URL loads into a WebView
 * with JavaScript enabled. A progress layout stays visible while the page loads, and the back
 * button finishes the screen.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalraria.football.R;

/** An in-app web page under a title bar with a back button. */
public class WebViewActivity extends Activity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    /**
     * The two extra keys are shared with onCreate, which reads the same keys back, so renaming one
     * here means renaming it there too.
     */
    public static void newInstance(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        final android.view.View progress = findViewById(R.id.progress_layout);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the WebView load clicked links itself instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, so a value of 40 keeps the layer shown and only 100
                // hides it.
                progress.setVisibility(newProgress < 100 ? android.view.View.VISIBLE : android.view.View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
