/*
 * Shows the paged list of messages of data type 1 (the 被赞 tab) in an XListView inside a
 * SwipeRefreshLayout. createView inflates the layout and finds both views. setupViews then sends
 * the first request, attaches an AdmireAdapter built over the messages list, and wires load-more
 * to this fragment and swipe refresh to an AdmireRefreshListener. Each request signs the user id,
 * data type and current page into an xcode value and posts them to ApiUrls.MESSAGE_LIST with an
 * AdmireCallback. The page field is the shared state: onLoadMore raises it, resetPage puts it back
 * to 1, and loadData reads its current value.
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
import com.brivolio.android.kuaiwensdk.adapter.message.AdmireAdapter;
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

public class KW_AdmireFragment extends KW_BaseFragment implements XListViewListener {

    XListView listView;
    AdmireAdapter adapter;
    ArrayList<KW_Message> messages = new ArrayList<KW_Message>();
    View emptyView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Sent as data_type and folded into the signature; the notification fragment posts 0 to the
     * same URL, so this value is what tells the two requests apart.
     */
    int dataType = 1;
    /**
     * One-based page number; the first request asks for page 1 and each load-more asks for the
     * next one.
     */
    int page = 1;

    // 重新从第一页加载
    static void resetPage(KW_AdmireFragment fragment) {
        fragment.page = 1;
    }

    // 结束下拉刷新和加载更多
    static void stopRefreshing(KW_AdmireFragment fragment) {
        fragment.refreshLayout.setRefreshing(false);
        fragment.listView.stopLoadMore();
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view to the container itself.
        View view = inflater.inflate(ResUtils.getLayoutId(context, "kw_message"), container, false);
        listView = (XListView)view.findViewById(ResUtils.getId(context, "kw_message_fragment_lv"));
        refreshLayout = (SwipeRefreshLayout)view.findViewById(ResUtils.getId(context, "swipe_container"));
        RefreshStyleUtil.setStyle(refreshLayout);
        return view;
    }

    @Override
    protected final void setupViews() {
        // The page-1 request is sent before the adapter is created; the adapter is then given the
        // fragment's own messages list.
        loadData();
        adapter = new AdmireAdapter(context, messages, ResUtils.getLayoutId(context, "kw_admire_fragment_lv_item"));
        listView.setAdapter(adapter);
        // Refresh is handled by the surrounding SwipeRefreshLayout, so the list only offers
        // load-more, which calls onLoadMore.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        refreshLayout.setOnRefreshListener(new AdmireRefreshListener(this));

        emptyView = View.inflate(context, ResUtils.getLayoutId(context, "kw_common_not_data"), null);
        emptyView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView)emptyView.findViewById(ResUtils.getId(context, "kw_no_data_img"));
        TextView textView = (TextView)emptyView.findViewById(ResUtils.getId(context, "kw_no_data_text"));
        LinearLayout linearLayout = (LinearLayout)emptyView.findViewById(ResUtils.getId(context, "kw_no_data_img_ll"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
        // The top margin is 17% of the screen height, truncated to int: a height of 1920 gives
        // 1920 × 0.85 × 0.2 = 326.4, so 326 px.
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
        // The page is raised before loading, so starting from page 1 the first load-more requests
        // page 2.
        page++;
        loadData();
    }

    public final void loadData() {
        // 签名：密钥 + 用户id + 数据类型 + 页码
        String xcode = SignUtils.hash("YOUR_SIGN_KEY" + PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID) + dataType + page);
        f params = new RequestBuilder(context)
                .build();
        // Same lookup and default as in the signature, so the id that is sent matches the id that
        // was signed.
        params.b("user_id", PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
        // The page number goes out as a decimal string under the key "paper".
        params.b("paper", page + "");
        params.b("data_type", dataType + "");
        params.b("xcode", xcode);
        httpClient.send(com.a.a.c.b.d.POST, ApiUrls.MESSAGE_LIST, params, new AdmireCallback(this));
    }

    @Override
    public void onResume() {
        // Page statistics start before super.onResume and end before super.onPause, under the
        // label 消息页（被赞）.
        StatSDKService.onPageStart(getActivity(), "消息页（被赞）", "YOUR_APP_KEY");
        super.onResume();
    }

    @Override
    public void onPause() {
        StatSDKService.onPageEnd(getActivity(), "消息页（被赞）", "YOUR_APP_KEY");
        super.onPause();
    }
}
