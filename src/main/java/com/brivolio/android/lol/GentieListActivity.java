/*
 * Shows a paged list of comments: onCreate builds the list, then loadComments fetches a page on a
 * background thread through LoadCommentsTask, while GentieHandler and GentieScrollListener, both
 * built with this activity, work on the shared fields such as comments, pageNo and hasMore. Page
 * views are reported to StatService between onResume and onPause.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GentieListActivity extends Activity {

    View footerView;
    GentieAdapter adapter;
    ListView listView;
    /**
     * Pages hold 20 items and numbering starts at 1; hasMore starts true until a load says
     * otherwise.
     */
    int pageSize = 20, pageNo = 1;
    boolean hasMore = true;
    List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
    Handler handler = new GentieHandler(this);

    public void loadComments(int pageNo) {
        // While the list has no rows, the loading tip is shown instead of the list.
        if (listView.getAdapter().getCount() < 1) {
            findViewById(R.id.load_tip_layout).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        new Thread(new LoadCommentsTask(this, pageNo)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_gentie);
        findViewById(R.id.gentie_back).setOnClickListener(new GentieBackListener(this));
        footerView = getLayoutInflater().inflate(R.layout.footer, null);
        listView = (ListView) this.findViewById(R.id.news_gentie_listView1);
        adapter = new GentieAdapter(this);
        // Adding the footer before setAdapter and removing it right away keeps the list able to
        // take the footer later on Android versions that accept footers only before an adapter is
        // set.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        listView.setOnScrollListener(new GentieScrollListener(this));
        loadComments(pageNo);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "跟帖");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "跟帖");
    }

}
