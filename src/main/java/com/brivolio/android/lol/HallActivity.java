/*
 * Shows the question hall in one of two layouts chosen in onCreate from the "from" extra: a tabbed
 * pager of question lists, or a single pull-to-refresh list for a topic (1) or a "like" list (2).
 * showList builds the single list and starts a background load, and the worker tasks and
 * listeners, all built with this activity, read and write its package-private fields. parseList
 * turns a server reply into Object[] rows appended to items, which HallAdapter displays.
 * currentState records whether the single list is covering the pager, and both the back button and
 * the back key use it to choose between going back to the pager and finishing.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivolio.bean.AnswerLink;
import com.brivolio.bean.AnswerVideo;
import com.brivolio.utils.HackyViewPager;
import com.brivolio.utils.ToastUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答大厅
 */
public class HallActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Four tab titles for the pager layout.
     */
    String[] tabTitles = new String[] {"最新问题", "最新编辑", "大神推荐", "专题"};
    int currentTab = 1;
    HallAdapter adapter;
    View loadingLayout;
    /**
     * Rows built by parseList, each an Object[15]; HallAdapter is given this same list.
     */
    List<Object> items = new ArrayList<Object>();
    @SuppressLint("HandlerLeak")
    Handler handler = new HallHandler(this);

    /**
     * Set to "special" for a topic and "like" for the like list in onCreate; parseList also checks
     * for "search".
     */
    String listType = "";
    private String listId = "";

    private HackyViewPager viewPager;

    EditText searchEdit;
    ImageView searchCancel;
    ImageView textCancel;
    TextView reloadText;

    /**
     * 1 while the single list covers the pager; the back handling resets it to 0 and shows the
     * pager again.
     */
    int currentState;
    private LinearLayout pagerLayout;
    private View noneView;
    PullToRefreshListView refreshListView;
    String keyword;
    private TextView tipText;
    private LinearLayout searchLayout;
    SharedPreferences prefs;
    /**
     * 0表示普通，1表示专题，2表示猜你喜欢
     */
    private int fromType;

    /**
     * Starts LoadListTask in the background with the list type and ticket.
     */
    final void loadList(int type, String userTicket) {
        new Thread(new LoadListTask(this, type, userTicket)).start();
    }

    /**
     * Only listType values that "like" contains, such as "like", search by the given id and hide
     * the search bar. Other types keep the search bar and load the default list when the ticket is
     * empty, or list type 3 otherwise. The load thread is started before the list view, loading
     * tip and adapter below are assigned. The list stays INVISIBLE when this method returns.
     */
    final void showList(String userTicket) {
        if ("like".contains(listType)) {
            searchQuestions(userTicket);
            searchLayout.setVisibility(View.GONE);
            tipText.setText("" + getIntent().getStringExtra("content"));
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(userTicket)) {
                loadDefaultList();
            } else {
                loadList(3, userTicket);
            }
        }
        pagerLayout.setVisibility(View.GONE);
        noneView.setVisibility(View.VISIBLE);
        refreshListView = ((PullToRefreshListView) noneView.findViewById(R.id.lv_hall_listview));

        loadingLayout = noneView.findViewById(R.id.load_tip_layout);
        adapter = new HallAdapter(items, this, 3);
        // BOTH lets the list be pulled from the top and from the bottom, and HallRefreshListener
        // gets the same ticket.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        final ListView listView = refreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new HallRefreshListener(this, userTicket));
        listView.setOnItemClickListener(new HallItemClickListener(this));
        refreshListView.setVisibility(View.INVISIBLE);
        searchEdit.setOnFocusChangeListener(new HallFocusListener(this));
    }

    private void bindViews() {
        searchCancel = (ImageView) findViewById(R.id.iv_question_hall_search_cancel);
        searchEdit = (EditText) findViewById(R.id.et_question_hall);
        textCancel = (ImageView) findViewById(R.id.iv_question_hall_text_cancel);
        viewPager = (HackyViewPager) findViewById(R.id.question_pager);
        pagerLayout = ((LinearLayout) findViewById(R.id.hall_wiewpager_display));
        noneView = findViewById(R.id.hall_wiewpager_display_none);
        tipText = ((TextView) findViewById(R.id.hall_tip));
        searchLayout = ((LinearLayout) findViewById(R.id.hall_search));
        reloadText = ((TextView) findViewById(R.id.relodding));
    }

    /**
     * Runs SearchTask in the background; the reload button also calls it with listId.
     */
    final void searchQuestions(String userTicket) {
        new Thread(new SearchTask(this, userTicket)).start();
    }

    /**
     * 解析问题列表，返回条数
     */
    final int parseList(String response) {
        // If the reply is not JSON or has no "result" array, 0 is returned and items is unchanged.
        // Otherwise the count is the array length, so a reply with 2 questions appends 2 rows and
        // returns 2.
        int listSize = 0;
        try {
            JSONObject data = new JSONObject(response);
            JSONArray contentArray = data.getJSONArray("result");
            listSize = contentArray.length();
            if (listSize > 0) {
                for (int i = 0; i < listSize; ++i) {
                    JSONObject object = (JSONObject) contentArray.get(i);
                    // Each row is a fixed-position array that HallAdapter receives, so the index
                    // of every field has to stay as it is.
                    Object[] args = new Object[15];
                    args[0] = object.optString("qid", ""); // mid
                    args[1] = object.optString("question", "");
                    args[2] = object.optString("answer", "");
                    args[3] = object.optString("view_count", "");
                    args[4] = object.optString("time", "");
                    // Search results carry the author in "nick_name"; other lists use
                    // "a_user_name".
                    if ("search".equals(listType)) {
                        args[5] = object.optString("nick_name", "");
                    } else {
                        args[5] = object.optString("a_user_name", "");
                    }
                    args[6] = object.optString("answer_images", "");
                    args[7] = object.optString("view_count", "");
                    args[8] = object.optString("wrong_count", "");
                    args[9] = object.optString("right_count", "");
                    args[10] = object.optString("comment_count", "");
                    args[11] = object.optString("a_user_name", "");
                    args[12] = object.optString("a_user_img", "");
                    // getJSONArray throws when a row has no "answer_links" or "answer_videos", and
                    // the catch below ends parsing with the rows added so far kept in items.
                    JSONArray linkArray = object.getJSONArray("answer_links");
                    List<AnswerLink> list=new ArrayList<AnswerLink>();
                    List<AnswerVideo> videos=new ArrayList<AnswerVideo>();
                    int len = linkArray.length();
                    if (len > 0) {
                        for (int z = 0; z < len; z++) {
                            AnswerLink link = new AnswerLink();
                            JSONObject linkObject = (JSONObject) linkArray.get(z);
                            link.setTitle(linkObject.getString("title"));
                            link.setLink(linkObject.getString("link"));
                            list.add(link);
                        }

                    }
                    args[13] = list;
                    JSONArray videoArray = object.getJSONArray("answer_videos");
                    if (videoArray.length() > 0) {
                        for (int l = 0; l < videoArray.length(); l++) {
                            AnswerVideo video = new AnswerVideo();
                            JSONObject videoObject = (JSONObject) videoArray.get(l);
                            video.setTitle(videoObject.getString("title"));
                            video.setAddress(videoObject.getString("addr"));
                            videos.add(video);
                        }

                    }
                    args[14] = videos;
                    items.add(args);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listSize;
    }

    protected void loadDefaultList() {
        new Thread(new DefaultListTask(this)).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the search box shows both the clear-text and cancel icons.
            case R.id.et_question_hall: {
                searchCancel.setVisibility(View.VISIBLE);
                textCancel.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.answer_detail_back:
                // Topic and like lists are opened on their own and just close; the pager layout
                // first returns from the single list to the pager, keeping the current tab, and
                // closes only when already on the pager.
                if (fromType == 1 || fromType == 2) {
                    finish();
                    break;
                } else {
                    if (currentState == 1) {
                        pagerLayout.setVisibility(View.VISIBLE);
                        noneView.setVisibility(View.GONE);
                        viewPager.setCurrentItem(viewPager.getCurrentItem());
                        currentState = 0;
                    } else {
                        finish();
                    }
                    break;
                }
            case R.id.iv_question_hall_text_cancel:
                searchEdit.setText("");
                break;
            // Cancel hides both icons and the soft keyboard but keeps the typed text.
            case R.id.iv_question_hall_search_cancel:
                searchCancel.setVisibility(View.GONE);
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                textCancel.setVisibility(View.GONE);
                break;
            // Reload shows the loading tip and searches again with listId, whatever the list type.
            case R.id.relodding:
                loadingLayout.setVisibility(View.VISIBLE);
                reloadText.setVisibility(View.GONE);
                searchQuestions(listId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hall_activity);
        prefs = getSharedPreferences("chat", Context.MODE_PRIVATE);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bindViews();
        //是否是从专题页面跳转过来的，如果是，要搜索，不显示普通列表
        fromType = getIntent().getIntExtra("from", 0);
        if (fromType == 1) {
            // A topic arrives as a serialized array with its id at index 0 and its title at index
            // 1.
            Object[] data = (Object[]) getIntent().getSerializableExtra("class");
            listType = "special";
            listId = (String) data[0];
            showList("" + data[0]);

            tipText.setText("" + data[1]);
        } else if (fromType == 2) {
            String content = getIntent().getStringExtra("id");
            listType = "like";
            listId = content;
            showList("" + content);
        } else {
            pagerLayout.setVisibility(View.VISIBLE);
            noneView.setVisibility(View.GONE);
            // The indicator is bound only after the pager has its adapter, because it builds its
            // tabs from the adapter's pages.
            viewPager.setAdapter(new HallPagerAdapter(this, getSupportFragmentManager()));
            viewPager.setCurrentItem(0);

            TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
            indicator.setViewPager(viewPager);

        }
        findViewById(R.id.et_question_hall).setOnClickListener(this);
        findViewById(R.id.answer_detail_back).setOnClickListener(this);
        searchCancel.setOnClickListener(this);
        textCancel.setOnClickListener(this);

        reloadText.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new HallEditorActionListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event acts, so holding the key does not close several levels at
        // once; the branches match the back button in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (fromType == 1 || fromType == 2) {
                finish();
            } else {
                if (currentState == 1) {
                    pagerLayout.setVisibility(View.VISIBLE);
                    noneView.setVisibility(View.GONE);
                    viewPager.setCurrentItem(viewPager.getCurrentItem());
                    currentState = 0;
                } else {
                    finish();
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls ToastUtil.cancel when the screen leaves the foreground.
        ToastUtil.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
