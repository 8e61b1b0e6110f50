/*
 * Shows a hero's detail as a remote web page in a WebView, putting the id from the intent into the
 * query string. A progress bar follows the loading and is hidden once it reaches 100. Through the
 * "app" bridge the page can open an item's detail screen.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;

/**
 * @package com.brivolio.android.lol
 * @description 英雄详情-网页版
 */
public class HeroDetailActivity extends Activity {

    private WebView webView;
    private int id;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_detail);

        // Defaults to 1, while the item screens default to 0.
        id = getIntent().getIntExtra("id", 1);
        findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.destroy();
                finish();
            }
        });
        pb = (ProgressBar)findViewById(R.id.pb);
        pb.setMax(100);
        webView = (WebView)findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // pb is set to null after it first reaches 100, so progress events from any later
                // load no longer touch the hidden bar.
                if (pb != null) {
                    pb.setProgress(newProgress);
                    if (newProgress == 100) {
                        pb.setVisibility(View.GONE);
                        pb = null;
                    }
                }
            }
        });
        webView.addJavascriptInterface(new Script(), "app");
        // For example, id 7 gives the hero_detail_url resource followed by "?id=7&needPage=1".
        webView.loadUrl(getString(R.string.hero_detail_url) + "?id=" + id + "&needPage=1");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "工具-英雄详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "工具-英雄详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    class Script {

        @JavascriptInterface
        public void toDetail(final int id) {
            // Posts to the looper of the calling thread and then opens the item detail screen for
            // the id the page passed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(HeroDetailActivity.this, GoodDetailActivity.class).putExtra("id", id));
                }
            });
        }
    }
}
