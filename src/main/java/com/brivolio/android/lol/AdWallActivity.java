/*
 * Shows an ad-wall screen. On creation it initializes the ad SDK and tells AdWallManager the app
 * launched. It sets count and price from the launching intent, defaulting to 20 and 0. It then
 * requests ads and starts a background load thread before binding the list. The handler, item
 * lists, raw JSON array, page and loading flags are shared state for the callback, runnable,
 * handler and listener classes that receive this activity. onDestroy reports app exit to the same
 * manager.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.brivolio.android.dota2.huodong.AdSdk;
import com.brivolio.android.dota2.huodong.os.df.AdWallItem;
import com.brivolio.android.dota2.huodong.os.df.AdWallManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AdWallActivity extends Activity
{
    ListView listView;
    Handler handler = new AdWallHandler(this);
    List<AdWallItem> items = new ArrayList();
    List<AdWallItem> pendingItems = new ArrayList();

    JSONArray rawAds = new JSONArray();
    boolean loading;
    int page = 1;
    boolean hasMore;
    AdWallAdapter adapter;

    /**
     * Always requests page 1 with the true flag; results come back through AdWallCallback rather
     * than a return value.
     */
    public void loadAds()
    {
        AdWallManager.getInstance(this).requestAds(1, true, new AdWallCallback(this));
    }

    private void startLoadThread()
    {
        new Thread(new AdWallLoadRunnable(this)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adwall);
        AdSdk.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
        AdWallManager.getInstance(this).onAppLaunch();
        AdWallManager.getInstance(this).setCount(getIntent().getIntExtra("count", 20));
        AdWallManager.getInstance(this).setPrice(getIntent().getIntExtra("price", 0));
        loadAds();
        startLoadThread();
        this.listView = ((ListView)findViewById(R.id.adw_listView1));
        findViewById(R.id.activity_back).setOnClickListener(new AdWallBackListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AdWallManager.getInstance(this).onAppExit();
    }
}
