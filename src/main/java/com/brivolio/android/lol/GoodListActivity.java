/*
 * Shows the item list of one category in a WebView page from the app assets, handing JSON text to
 * the page's show() function. Data comes from a cache file first and from a background download
 * second. Either can arrive before or after the page finishes loading, so each is injected at once
 * when webViewOver is set, or else kept in resultData for onPageFinished. The page calls back
 * through the "app" bridge to open an item's detail screen.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * @package com.brivolio.android.lol
 * @description 物品列表
 */
public class GoodListActivity extends Activity {

    /**
     * Comes from the "id" extra and is 0 when that extra is missing. It names the cache file and
     * ends the request URL.
     */
    private int index;
    private Handler handler;
    private WebView webView;
    /**
     * loaded is set when a cache file was found. webViewOver is set once the page has finished
     * loading. resultData holds cached or fetched data until the page is ready for it. The
     * download thread reads and writes the last two, so each change is seen at once.
     */
    private boolean loaded = false;
    private volatile boolean webViewOver = false;
    private volatile String resultData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_list);

        handler = new Handler();

        index = getIntent().getIntExtra("id", 0);
        findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.destroy();
                finish();
            }
        });
        TextView t = (TextView)findViewById(R.id.title_info);
        // A missing "name" extra shows "-null", because string concatenation renders null that
        // way.
        t.setText("-" + getIntent().getStringExtra("name"));

        webView = (WebView)findViewById(R.id.web_view);
        WebSettings set = webView.getSettings();
        // JavaScript is needed both for the injected javascript: calls and for the page's calls
        // into the app bridge.
        set.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs on the UI thread. Data that was kept while the page loaded is handed
                // to it only here, quoted by toJsString so the page gets one JavaScript string
                // argument.
                webViewOver = true;
                if (resultData != null) {
                    webView.loadUrl("javascript:show(" + toJsString(resultData) + ")");
                }
            }
        });
        // Exposes a Script instance to the page as "app"; the page can reach only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new Script(), "app");
        webView.loadUrl("file:///android_asset/good_list.html");

        // webViewOver is still false here, because onPageFinished is delivered on this same UI
        // thread after onCreate returns. Cached data is therefore kept in resultData.
        initUi();
        // Unlike the detail screen, the no-network toast shows even when a cache was found.
        if (UtilTools.checkNetworkInfo(this) == 0) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
        } else {
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses activity-level analytics calls instead of named page timing.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    private void initUi() {
        String path = UtilTools.getAppFilePath(this, "data");
        if (!"".equals(path)) {
            File file = new File(path + "good_" + index);
            if (file.exists()) {
                try {
                    String data = UtilTools.readStringFromFile(file);
                    if (data != null && !"".equals(data)) {
                        loaded = true;
                        if (webViewOver) {
                            webView.loadUrl("javascript:show(" + toJsString(data) + ")");
                        } else {
                            resultData = data;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                try {
                    // The URL is the good_list string resource with the category index appended.
                    URL url = new URL(getString(R.string.good_list) + index);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    if (conn.getResponseCode() == 200)
                    {
                        in = conn.getInputStream();
                        final String res = new String(UtilTools.read(in));
                        in.close();
                        in = null;
                        // A non-zero error_code drops the response silently. Invalid JSON or a
                        // missing error_code key throws and reaches the catch.
                        JSONObject json = new JSONObject(res);
                        if (json.getInt("error_code") == 0) {
                            String path = UtilTools.getAppFilePath(GoodListActivity.this, "data");
                            // With an empty path the response is neither cached nor shown.
                            if (!"".equals(path)) {
                                File dir = new File(path);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                File file = new File(dir, "good_" + index);
                                UtilTools.saveStringToFile(file, res);
                                // The result is injected only if no cache was shown: at once when
                                // the page is ready, else parked for onPageFinished. After a cache
                                // was shown it is only cached, and it is displayed on the next open.
                                if (!loaded && !webViewOver) {
                                    resultData = res;
                                }
                                // loadUrl is posted to the UI thread, with the page's readiness
                                // checked first; the 100 ms delay only postpones the call.
                                if (!loaded && webViewOver) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl("javascript:show(" + toJsString(res) + ")");
                                        }
                                    }, 100);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only thrown errors reach here. A status other than 200 skips the whole block
                    // silently, with no toast.
                    if (!loaded) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GoodListActivity.this, getString(R.string.network_timeout), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e1) {
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and control
     * characters; for example, a"b becomes "a\"b". U+2028 and U+2029 are escaped as well, because
     * older JavaScript treats them as line breaks inside a string literal, which would break the
     * javascript: URL.
     */
    private static String toJsString(String s) {
        return JSONObject.quote(s)
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    /**
     * Bridge object given to the page. Its methods are called from the page's script, not from the
     * UI code.
     */
    class Script {

        @JavascriptInterface
        public void toDetail(final int id) {
            // Posts the navigation to the looper of the thread that calls toDetail, with the item
            // id passed to the detail screen.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(GoodListActivity.this, GoodDetailActivity.class).putExtra("id", id));
                }
            });
        }
    }
}
