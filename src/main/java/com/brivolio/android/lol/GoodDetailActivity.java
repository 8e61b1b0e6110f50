/*
 * Shows the detail screen of one item, chosen by the "id" extra of the launching intent. Cached
 * JSON from the app's data directory is drawn first. Then, if a network is available, a background
 * thread fetches the same record and saves it over the cache; it draws it only when nothing came
 * from the cache. The shared loaded flag decides whether the spinner and the failure toasts
 * appear, and the Handler made in onCreate brings the thread's results back to the UI thread. Each
 * "from" entry becomes a clickable icon that opens another instance of this screen.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @package com.brivolio.android.lol
 * @description 装备详情
 */
public class GoodDetailActivity extends Activity {

    /**
     * getDataFromLocal sets this when cached text was found and drawn. After that the network
     * result only refreshes the cache file, and failure toasts and the spinner are skipped.
     */
    private boolean loaded = false;
    private Handler handler;
    /**
     * Comes from the "id" extra and is 0 when that extra is missing. It names the cache file and
     * ends the request URL.
     */
    private int id;
    /**
     * Created only when nothing was cached and a network exists. The UI-thread callbacks dismiss
     * it and set it to null, so a later callback skips it.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);

        // Created on the UI thread in onCreate, so its posts run there; the worker thread sends
        // all view updates through it.
        handler = new Handler();

        id = getIntent().getIntExtra("id", 0);
        findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The cache must be read before the network check, because the loaded flag it sets decides
        // whether the toast and the spinner are shown.
        getDataFromLocal();
        // A result of 0 is treated as no connection. Then only cached data, if any, is shown, and
        // the toast appears only when there was none.
        if (UtilTools.checkNetworkInfo(this) == 0) {
            if (!loaded) {
                Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
            }
        } else {
            if (!loaded) {
                pd = new ProgressDialog(this);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.loading_data));
                pd.show();
            }
            // The fetch runs even when the cache was shown, so the cache file is refreshed for the
            // next opening.
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics, paired with onPageEnd under the same label in onPause.
        StatService.onPageStart(this, "工具-物品详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "工具-物品详情");
    }

    private void getDataFromLocal() {
        String path = UtilTools.getAppFilePath(this, "data");
        // An empty path means there is no usable directory, and the cache is skipped. The file
        // name is appended by plain concatenation, so the path must already end with a separator
        // to match the file that getData writes with new File(dir, name).
        if (!"".equals(path)) {
            File file = new File(path + "good_detail_" + id);
            if (file.exists()) {
                try {
                    String data = UtilTools.readStringFromFile(file);
                    // An empty file counts as no cache, so loaded stays false and the first-open
                    // path with the spinner follows.
                    if (data != null && !"".equals(data)) {
                        loaded = true;
                        initUi(data);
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
                    // The URL is the good_detail string resource with the id appended; for
                    // example, id 3 gives that base followed by "3".
                    URL url = new URL(getString(R.string.good_detail) + id);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    // Any status other than 200 is thrown into the catch below, which shows the
                    // timeout toast when nothing was cached.
                    if (conn.getResponseCode() == 200)
                    {
                        in = conn.getInputStream();
                        final String res = new String(UtilTools.read(in));
                        in.close();
                        in = null;
                        // The response is saved and drawn only when error_code is 0; a non-zero
                        // code just closes the spinner with no message. A missing error_code key
                        // or invalid JSON throws and reaches the catch.
                        if (res != null && new JSONObject(res).getInt("error_code") == 0) {
                            String path = UtilTools.getAppFilePath(GoodDetailActivity.this, "data");
                            if ("".equals(path)) {
                                throw new Exception("path isn't exists");
                            }
                            File dir = new File(path);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            File file = new File(dir, "good_detail_" + id);
                            UtilTools.saveStringToFile(file, res);
                            // loaded is written only in onCreate, before this thread is started,
                            // so the value read here is settled.
                            if (!loaded) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pd != null) {
                                            pd.dismiss();
                                            pd = null;
                                        }
                                        // initUi touches views, so it runs in this posted Runnable
                                        // on the UI thread.
                                        initUi(res);
                                    }
                                });
                            }
                        } else {
                            if (!loaded) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pd != null) {
                                            pd.dismiss();
                                            pd = null;
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        throw new Exception(getString(R.string.network_timeout));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!loaded) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GoodDetailActivity.this, getString(R.string.network_timeout), Toast.LENGTH_LONG).show();
                                if (pd != null) {
                                    pd.dismiss();
                                    pd = null;
                                }
                            }
                        });
                    }
                } finally {
                    // The stream is closed and set to null after a normal read, so this close only
                    // runs when reading failed partway.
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
     * Parses the text, expects a "result" object and fills the views from it. getString throws on
     * a missing icon, name, price, total_price, attribute or skill, and everything after that
     * field stays unfilled.
     */
    private void initUi(String data) {
        try {
            JSONObject json = new JSONObject(data);
            json = json.getJSONObject("result");
            if (json != null) {
                BrivoLioSmartImageView img = (BrivoLioSmartImageView)findViewById(R.id.img);
                img.setImageUrl(json.getString("icon"));
                TextView t1 = (TextView)findViewById(R.id.title);
                t1.setText(json.getString("name"));
                TextView t2 = (TextView)findViewById(R.id.title_info);
                // Joins the price and the total price into one label; for example, "400" and
                // "1100" appear after their two labels.
                t2.setText("价格:    " + json.getString("price") + "    总价:" + json.getString("total_price"));
                TextView t3 = (TextView)findViewById(R.id.content1);
                t3.setText(json.getString("attribute"));
                TextView t4 = (TextView)findViewById(R.id.content2);
                t4.setText(json.getString("skill"));
                JSONArray ja = null;
                // "from" is optional. A missing key leaves ja null, and an empty array is handled
                // the same way: both hide the others section.
                try {
                    ja = json.getJSONArray("from");
                } catch (JSONException e) {}
                if (ja != null && ja.length() > 0) {
                    LinearLayout ll = (LinearLayout)findViewById(R.id.good_list);
                    int j = ja.length();
                    for (int i = 0; i < j; i++) {
                        BrivoLioSmartImageView image = new BrivoLioSmartImageView(this);
                        image.setImageUrl(ja.getJSONObject(i).getString("icon"));
                        // The size is in raw pixels, 96 by 96, with 8 pixels of padding on each
                        // side.
                        image.setLayoutParams(new ViewGroup.LayoutParams(96, 96));
                        image.setPadding(8, 8, 8, 8);
                        // The component's id is kept in the tag, and the click listener reads it
                        // back to know which item to open.
                        image.setTag(ja.getJSONObject(i).getInt("id"));
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getTag() != null) {
                                    // Opens a new instance of this same activity for the clicked
                                    // component. The Integer tag is turned back into an int
                                    // through its text.
                                    startActivity(new Intent(GoodDetailActivity.this, GoodDetailActivity.class).putExtra("id", Integer.parseInt(v.getTag().toString())));
                                }
                            }
                        });
                        ll.addView(image);
                    }
                } else {
                    LinearLayout v = (LinearLayout)findViewById(R.id.others);
                    v.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
