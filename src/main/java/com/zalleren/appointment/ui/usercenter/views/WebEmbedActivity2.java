/*
 * Web page viewer that loads the url passed as the "video_url" extra into a WebView, mirrors the
 * page title in the toolbar and drives a progress bar from load progress. The WebViewClient keeps
 * every navigation inside the view and fades the progress bar out when a page finishes; the
 * WebChromeClient feeds in progress and title. Back first walks the WebView history before closing
 * the activity. The WebView is paused, resumed and destroyed along with the activity's lifecycle.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caishi.astraealib.util.AnimUtils;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.WebViewConfigurator;
import com.zalleren.appointment.ui.base.BaseActivity;

public class WebEmbedActivity2 extends BaseActivity {

    private WebView webView;
    private TextView titleView;
    /**
     * Read from the intent once in onCreate; no load happens when the extra is null or empty.
     */
    private String videoUrl;
    /**
     * Used by both clients' callbacks, so it must be assigned before their first callback arrives.
     */
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_embed);

        applyToolbarBackground();

        webView = (WebView) findViewById(R.id.wb_embed_details);
        titleView = (TextView) findViewById(R.id.toolbar_tv_title);

        WebViewConfigurator.configure(webView, false);
        webView.setBackgroundResource(android.R.color.transparent);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in the same view and returning true keeps link clicks inside
                // this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The parameter shadows the field, so the outer instance is named to make the
                // activity's WebView visible.
                WebEmbedActivity2.this.webView.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.disappear_alpha_anim);
                animation.setAnimationListener(new AnimUtils.SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // GONE is set only when the fade ends, so the fade plays in full first.
                        progressBar.setVisibility(View.GONE);
                    }
                });
                progressBar.startAnimation(animation);
                // The title is set again from the finished page, on top of any set in
                // onReceivedTitle.
                titleView.setText(webView.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the bar is hidden at once without the fade.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; larger values are ignored.
                if (newProgress <= 100) {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                view.getUrl();
                titleView.setText(title);
            }
        });

        // With a null or empty extra nothing is loaded and the bar stays visible.
        videoUrl = getIntent().getStringExtra("video_url");
        if (!TextUtils.isEmpty(videoUrl)) {
            webView.loadUrl(videoUrl);
        }

        // Assigned after loadUrl is called, but before any client callback can use it.
        progressBar = (ProgressBar) findViewById(R.id.pbar_detail_progressbar);
        progressBar.setVisibility(View.VISIBLE);

        // The toolbar's more button is hidden, so back is the only toolbar action.
        findViewById(R.id.toolbar_iv_back).setOnClickListener(v -> onBackClick(this, v));
        findViewById(R.id.toolbar_tv_more).setVisibility(View.GONE);
    }

    // Called by the back button's click listener
    static void onBackClick(WebEmbedActivity2 activity, View view) {
        // Goes through the overridden onBackPressed, so the toolbar back also steps through web
        // history first.
        activity.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView with the activity stops pausable work such as animations while the
        // activity is hidden.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes whatever onPause stopped.
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and detached from its parent before the activity's own teardown
        // runs.
        webView.destroy();
        ((ViewGroup) webView.getParent()).removeView(webView);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Walks back one page in the WebView's history while there is one; only at the first page
        // does the activity handle back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
