/*
 * Shows the paged list of messages of data type 0 (the 通知 tab) in an XListView inside a
 * SwipeRefreshLayout. createView keeps the inflated root and finds both views. setupViews sends
 * the first request, attaches a MessageAdapter over the messages list, and routes load-more to
 * this fragment and swipe refresh to a MessageRefreshListener. loadData signs the user id, data
 * type and current page into xcode and posts everything to ApiUrls.MESSAGE_LIST with a
 * MessageCallback. The page counter is the state shared by onLoadMore, resetPage and loadData.
 */
package com.brivolio.android.kuaiwensdk.fragment.message;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.c.f;
import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.adapter.message.MessageAdapter;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.bean.message.KW_Message;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.RefreshStyleUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.utils.SignUtils;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListView;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListViewListener;

import java.util.ArrayList;

public class KW_MessageFragment extends KW_BaseFragment implements XListViewListener {
    /**
     * Holds the inflated layout after createView; it is assigned in createView only.
     */
    private View rootView;
    XListView listView;
    MessageAdapter adapter;
    ArrayList<KW_Message> messages = new ArrayList<KW_Message>();
    View emptyView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Private and fixed at 0 here; the 被赞 fragment sends 1 to the same URL, so this value
     * separates the two lists in each request and in its signature.
     */
    private int dataType = 0;
    /**
     * One-based page number; it starts at 1 so the first request is for page 1.
     */
    int page = 1;

    // 重新从第一页加载
    static void resetPage(KW_MessageFragment fragment) {
        // Only sets the counter back to 1; the page is fetched on the next loadData call.
        fragment.page = 1;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup container) {

        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself.
        rootView = inflater.inflate(ResUtils.getLayoutId(context, "kw_message"), container, false);
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(ResUtils.getId(context, "swipe_container"));
        RefreshStyleUtil.setStyle(refreshLayout);
        listView = (XListView)rootView.findViewById(ResUtils.getId(context, "kw_message_fragment_lv"));
        return rootView;
    }

    @Override
    protected final void setupViews() {
        // The first request goes out before the adapter exists; the adapter is then built over
        // this fragment's messages list.
        loadData();
        adapter = new MessageAdapter(context, messages, ResUtils.getLayoutId(context, "kw_message_fragment_lv_item"));
        listView.setAdapter(adapter);
        // Pull refresh is left to the SwipeRefreshLayout; the list only offers load-more, which
        // calls onLoadMore.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        refreshLayout.setOnRefreshListener(new MessageRefreshListener(this));
        emptyView = View.inflate(context, ResUtils.getLayoutId(context, "kw_common_not_data"), null);
        emptyView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView)emptyView.findViewById(ResUtils.getId(context, "kw_no_data_img"));
        TextView textView = (TextView)emptyView.findViewById(ResUtils.getId(context, "kw_no_data_text"));
        LinearLayout linearLayout = (LinearLayout)emptyView.findViewById(ResUtils.getId(context, "kw_no_data_img_ll"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
        // The top margin is 0.85 × 0.2 = 17% of the screen height, truncated: a height of 1280
        // gives 217.6, so 217 px.
        params.setMargins(0, (int)(AppConstants.screenHeight * 0.85 * 0.2), 0, 0);
        linearLayout.setLayoutParams(params);
        imageView.setBackgroundResource(ResUtils.getDrawableId(context, "kw_no_messag"));
        textView.setText("还没有任何消息");
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public final void onLoadMore() {
        // The page is raised before the request, so the first load-more after page 1 asks for page
        // 2.
        page++;
        loadData();
    }

    public final void loadData() {
        // 签名：密钥 + 用户id + 数据类型 + 页码
        String xcode = SignUtils.hash("YOUR_SIGN_KEY" + PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID) + dataType + page);
        f params = new RequestBuilder(context)
                .build();
        // Uses the same preference key and default as the signature, so the sent id matches the
        // signed one.
        params.b("user_id", PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
        params.b("paper", page + "");
        params.b("data_type", dataType + "");
        params.b("xcode", xcode);
        httpClient.send(com.a.a.c.b.d.POST, ApiUrls.MESSAGE_LIST, params, new MessageCallback(this));
    }

    @Override
    public void onResume() {
        // Unlike the 被赞 fragment, the statistics calls run after the super calls here, under the
        // label 消息页（通知）.
        super.onResume();
        StatSDKService.onPageStart(getActivity(), "消息页（通知）", "YOUR_APP_KEY");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatSDKService.onPageEnd(getActivity(), "消息页（通知）", "YOUR_APP_KEY");
    }
}
