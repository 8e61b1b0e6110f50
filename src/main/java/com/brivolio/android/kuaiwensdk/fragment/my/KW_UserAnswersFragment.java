/*
 * Shows the signed-in user's own answers in a paged list that can be sorted by time or by likes.
 * createView inflates the layout and registers this fragment as the XListView's listener.
 * setupViews sets the labels and the tab highlight, sends the first request and attaches the
 * adapter. onClick switches the sort order. Every request goes through loadPage, which posts the
 * current type and page to ApiUrls.USER_ANSWERS_URL and hands the response to UserAnswersCallback.
 * questions is the list the adapter reads, and both page and type must be set before loadPage is
 * called because each request reads them from the fields.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.adapter.user.CollectionListAdapter;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListView;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListViewListener;

import java.util.ArrayList;

public class KW_UserAnswersFragment extends KW_BaseFragment implements XListViewListener {

	private RelativeLayout timeLayout, admireLayout;
	private ImageView timeIcon, admireIcon;
	private TextView timeText, admireText;
	// 排序方式: "1" 按时间, "2" 按被赞
	private String type = "1";
	/**
	 * Page last requested. It starts at 1, goes up by one for each load-more and goes back to 1
	 * whenever onClick changes the sort.
	 */
	private int page = 1;

	XListView answersList;
	CollectionListAdapter adapter;
	/**
	 * The adapter receives this exact list object, so anything put into it is what the adapter
	 * displays. Being protected, it can also be reached from other classes in this package.
	 */
	protected ArrayList<KW_Question> questions = new ArrayList<KW_Question>();

	@Override
	protected final View createView(LayoutInflater layoutInflater, ViewGroup container) {
		isViewCreated = true;
		View view = layoutInflater.inflate(ResUtils.getLayoutId(context, "kw_user_answer"), container, false);
		timeLayout = (RelativeLayout) view.findViewById(ResUtils.getId(context, "kw_time_rl"));
		admireLayout = (RelativeLayout) view.findViewById(ResUtils.getId(context, "kw_admire_rl"));
		timeIcon = (ImageView) view.findViewById(ResUtils.getId(context, "kw_time_iv"));
		timeText = (TextView) view.findViewById(ResUtils.getId(context, "kw_time_tv"));
		admireIcon = (ImageView) view.findViewById(ResUtils.getId(context, "kw_admire_iv"));
		admireText = (TextView) view.findViewById(ResUtils.getId(context, "kw_admire_tv"));
		answersList = (XListView) view.findViewById(ResUtils.getId(context, "kw_my_answer_lv"));
		answersList.init();
		answersList.setPullLoadEnable(true);
		answersList.setXListViewListener(this);
		return view;
	}

	@Override
	protected final void setupViews() {
		emptyImage.setBackgroundResource(ResUtils.getDrawableId(context, "kw_no_content"));
		emptyText.setText("暂无数据");
		// The first request uses the field defaults, type "1" and page 1. It is sent before the
		// adapter below is created.
		loadPage(page);// 默认按时间加载
		titleText.setText("我的回答");
		timeText.setText("时间");
		timeText.setTextColor(getResources().getColor(ResUtils.getColorId(context, "green")));
		admireText.setText("被赞");
		admireText.setTextColor(getResources().getColor(ResUtils.getColorId(context, "black_font")));
		timeIcon.setBackgroundResource(ResUtils.getDrawableId(context, "kw_my_time_pressed"));
		admireIcon.setBackgroundResource(ResUtils.getDrawableId(context, "kw_my_admire_normal"));
		timeLayout.setOnClickListener(this);
		admireLayout.setOnClickListener(this);

		// The trailing "1" is the mode string given to CollectionListAdapter here.
		// KW_UserCollectionsFragment uses the same item layout but passes "0".
		adapter = new CollectionListAdapter(context, questions, ResUtils.getLayoutId(context, "kw_user_collection_item"), "1");
		answersList.setAdapter(adapter);
	}

	/**
	 * Sends user_id from preferences, or AppConstants.DEFAULT_USER_ID when none is stored, plus
	 * the sort type and the page as a decimal string, so page 3 is sent as "3". The callback
	 * receives this fragment and the page this request asked for.
	 */
	private void loadPage(final int page) {
		com.a.a.c.f params = new RequestBuilder(context).build();
		params.b("user_id", PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
		params.b("type", type);
		params.b("page", page + "");
		httpClient.send(com.a.a.c.b.d.POST, ApiUrls.USER_ANSWERS_URL, params,
				new UserAnswersCallback(this, page));
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public final void onLoadMore() {
		// The counter is incremented before the request, so after the initial page 1 the first
		// load-more asks for page 2.
		page++;
		loadPage(page);
	}

	@Override
    public void onClick(View v) {
    	// The base class handles its own clicks first. The two branches below only restyle the
    	// tabs and set type.
    	super.onClick(v);
    	if (v == timeLayout) {
			timeText.setTextColor(getResources().getColor(ResUtils.getColorId(context, "green")));
			timeIcon.setBackgroundResource(ResUtils.getDrawableId(context, "kw_my_time_pressed"));
			admireText.setTextColor(getResources().getColor(ResUtils.getColorId(context, "black_font")));
			admireIcon.setBackgroundResource(ResUtils.getDrawableId(context, "kw_my_admire_normal"));
			type = "1";
		} else if (v == admireLayout) {
			admireText.setTextColor(getResources().getColor(ResUtils.getColorId(context, "green")));
			admireIcon.setBackgroundResource(ResUtils.getDrawableId(context, "kw_my_admire"));
			timeText.setTextColor(getResources().getColor(ResUtils.getColorId(context, "black_font")));
			timeIcon.setBackgroundResource(ResUtils.getDrawableId(context, "kw_my_time"));
			type = "2";
		}

		// Clearing, resetting and reloading run after either branch. For example, after pages 1 to
		// 3 sorted by time, tapping the likes tab starts again at page 1 with type "2".
		questions.clear();
		page = 1;
		loadPage(page);
		answersList.setSelection(0);
    }

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause pass the same page name, so the statistics SDK can pair each start
		// with its end.
		StatSDKService.onPageStart(getActivity(), "我的回答", "YOUR_STAT_APP_KEY");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(getActivity(), "我的回答", "YOUR_STAT_APP_KEY");
	}
}
