/*
 * Shows one web page full screen with its own title bar, a progress bar and back navigation
 * through the page history. The static start method launches it with a url and a flag choosing
 * which of two title-bar layouts is visible. onCreate and onNewIntent both run readIntentExtras
 * and then refreshPage, so a new intent reuses the same WebView and replaces the page. The chrome
 * client and view client keep the title, URL subtitle and progress bar in step with loading, and
 * both the close button and a back press with no history left exit through closeActivity, so the
 * custom exit animation plays.
 */
package com.welrovan.android.myweather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class FullScreenWebActivity extends AppCompatActivity {

    ImageView closeButton;

    /** Text view that shows  {@link WebView#getTitle()}
     *
     */
    TextView titleView;

    /**Text view that shows {@link WebView#getUrl()}
     *
     */
    TextView subtitleView;

    private ViewGroup normalTitleBar;

    private ViewGroup weatherPortTitleBar;

    ProgressBar progressBar;

    WebView webView;


    private String url;

    /**Indicates the title bar that should be shown
     *
     */
    private boolean weatherPortTitle;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_full_screen);

        int colorSBar = getResources().getColor(R.color.status_bar_color);

        Window window = this.getWindow();
        // Clear the status bar flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add flag to override OS drawing on the status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // set the status bar color
        window.setStatusBarColor(colorSBar);

        normalTitleBar = (ViewGroup) findViewById(R.id.normal_page_title);
        weatherPortTitleBar = (ViewGroup) findViewById(R.id.weather_port_page_title);

        closeButton = findViewById(R.id.iv_cross);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);

        webView = (WebView) findViewById(R.id.custom_web_view_full_screen);
        progressBar = findViewById(R.id.progress_bar);

        /**Refresh titles when progress changes
         * and set {@link ProgressBar#setProgress(int)}
         *
         */
        WebChromeClient mWebChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);

                progressBar.setProgress(newProgress);

                // The title is replaced only once the page reports a non-empty one, so the loading
                // text set by loadUrl stays until then; the subtitle follows the current URL on
                // every progress step.
                if (!TextUtils.isEmpty(view.getTitle()))
                    titleView.setText(view.getTitle());

                subtitleView.setText(view.getUrl());
            }
        };

        webView.setWebChromeClient(mWebChromeClient);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Showing the bar on each page start undoes the GONE set by the previous
                // onPageFinished, so every navigation gets a visible progress bar.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
                subtitleView.setText(view.getUrl());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When a load ends, the page's own title and final URL replace the placeholder
                // text, and the progress bar is hidden until the next page start.
                titleView.setText(view.getTitle());
                subtitleView.setText(view.getUrl());
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every link itself, so navigation stays in
                // this activity and builds the history onBackPressed walks; the two overloads
                // cover the request-based and the older String-based callback.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Extras are read before refreshPage because it depends on url and weatherPortTitle.
        readIntentExtras();

        refreshPage();
    }

    @Override
    public void onBackPressed() {

        // Back first steps through the WebView's history and closes the activity only when there
        // is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        closeActivity();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which readIntentExtras relies on;
        // without it the old url would be loaded again.
        setIntent(intent);
        readIntentExtras();
        refreshPage();
    }

    /**Refresh the UI and the contents of {@link WebView}
     * for the latest intent
     *
     */
    private void refreshPage() {

        // Exactly one of the two title bars is visible: the weather-port bar when the flag is
        // true, the normal bar otherwise.
        if (weatherPortTitle) {
            normalTitleBar.setVisibility(View.GONE);
            weatherPortTitleBar.setVisibility(View.VISIBLE);
        }
        else {
            normalTitleBar.setVisibility(View.VISIBLE);
            weatherPortTitleBar.setVisibility(View.GONE);
        }
        loadUrl(url);
    }

    /**
     * Loads the given url in our webview.
     * @param url
     *          to be loaded.
     */
    private void loadUrl(String url) {
        webView.loadUrl(url);
        // The placeholder title is set right after the load starts; the clients overwrite it once
        // the page reports a title or finishes.
        titleView.setText(getString(R.string.loading));
    }

    private void readIntentExtras() {

        // With no intent, url and weatherPortTitle keep their previous values, so refreshPage
        // reloads the last page.
        if (getIntent() == null)
            return;

        // If the extras are missing, url becomes null and the flag defaults to false, which
        // selects the normal title bar.
        url = getIntent().getStringExtra("url");

        weatherPortTitle = getIntent().getBooleanExtra("weather_port_title", false);
    }

    private void closeActivity() {

        FullScreenWebActivity.this.finish();
        // The transition is overridden right after finish, so this exit uses the given animation
        // pair instead of the default one.
        FullScreenWebActivity.this.overridePendingTransition(R.anim.activity_left_to_right,
                R.anim.activity_right_to_left);
    }

    public static void start(Activity context, String url, boolean weatherPortTitle) {

        Intent intent = new Intent(context, FullScreenWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("weather_port_title", weatherPortTitle);
        context.startActivity(intent);
        // The enter animation is set on the launching activity immediately after startActivity,
        // where the platform applies it to this launch.
        context.overridePendingTransition(R.anim.actiivty_enter, R.anim.activity_exit);
    }
}
