/*
 * Opens the page named by the "url" extra in a WebView with JavaScript on, and reports its state
 * in three views. The WebViewClient shows the progress bar when a page starts and hides it when
 * the page ends. The WebChromeClient moves the bar and copies the page title into the header. A
 * main-frame load error swaps the WebView for the error text. The on-screen back icon and system
 * back both go through GoBack, which pops page history before closing the screen.
 */
package com.galvotor.barfiangashtuser.Service;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.galvotor.barfiangashtuser.R;

/**
 * Shows a routing page (the "url" extra) with its title, a progress bar and an error text. Back
 * walks the page history first, then closes.
 */
public class RoutingWebViewActivity extends AppCompatActivity {

    WebView webViewRouting;
    ProgressBar progressBarRouting;
    TextView tvTitleRouting, tvErrorRouting;
    ImageView btnBackRouting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routing_webview);

        // Cast must run first: it binds the views and installs both clients, so callbacks from
        // this first load already reach them.
        Cast();
        webViewRouting.loadUrl(getIntent().getStringExtra("url"));
    }

    void Cast(){
        webViewRouting = findViewById(R.id.webViewRouting);
        progressBarRouting = findViewById(R.id.progressBarRouting);
        tvTitleRouting = findViewById(R.id.tvTitleRouting);
        tvErrorRouting = findViewById(R.id.tvErrorRouting);
        btnBackRouting = findViewById(R.id.btnBackRouting);

        btnBackRouting.setOnClickListener(v -> GoBack());
        // Hardware back goes the same way as the back button.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            // The callback is created enabled and never disabled, so it always takes system back;
            // whether to finish is left to GoBack.
            @Override
            public void handleOnBackPressed() {
                GoBack();
            }
        });

        webViewRouting.getSettings().setJavaScriptEnabled(true);
        webViewRouting.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBarRouting.setVisibility(View.VISIBLE);
                // A page that starts loading replaces an earlier error.
                webViewRouting.setVisibility(View.VISIBLE);
                tvErrorRouting.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the bar is hidden here; an error shown during this load stays visible.
                progressBarRouting.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed image or script does not replace the page.
                if (request.isForMainFrame()){
                    ShowError();
                }
            }
        });
        webViewRouting.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches the bar's default maximum.
                progressBarRouting.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A null or empty title keeps the text already shown, so an untitled page does not
                // blank the header.
                if (title != null && !title.isEmpty()){
                    tvTitleRouting.setText(title);
                }
            }
        });
    }

    /**
     * The WebView is hidden rather than cleared, so the next onPageStarted (for example after
     * going back) can show it again over the error.
     */
    void ShowError(){
        progressBarRouting.setVisibility(View.GONE);
        webViewRouting.setVisibility(View.GONE);
        tvErrorRouting.setText("خطا در بارگذاری صفحه");
        tvErrorRouting.setVisibility(View.VISIBLE);
    }

    /**
     * Example: after the routing page opens and one link is followed, the first back returns to
     * the routing page. The second back finds no history left and closes the screen.
     */
    void GoBack(){
        if (webViewRouting.canGoBack()){
            webViewRouting.goBack();
        }else {
            finish();
        }
    }
}
