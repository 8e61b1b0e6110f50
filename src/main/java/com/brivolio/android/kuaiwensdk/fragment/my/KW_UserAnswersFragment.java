package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.KW_ApiUrls;
import com.brivolio.android.kuaiwensdk.KW_AppConstants;
import com.brivolio.android.kuaiwensdk.adapter.user.CollectionListAdapter;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.KW_PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.KW_ResUtils;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListView;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListViewListener;

import java.util.ArrayList;

public class KW_UserAnswersFragment extends KW_BaseFragment implements XListViewListener {

	private RelativeLayout timeLayout, admireLayout;
	private ImageView timeIcon, admireIcon;
	private TextView timeText, admireText;
	// 排序方式: "1" 按时间, "2" 按被赞
	private String type = "1";
	private int page = 1;

	XListView answersList;
	CollectionListAdapter adapter;
	protected ArrayList<KW_Question> questions = new ArrayList<KW_Question>();

	@Override
	protected final View createView(LayoutInflater layoutInflater, ViewGroup container) {
		isViewCreated = true;
		View view = layoutInflater.inflate(KW_ResUtils.getLayoutId(context, "kw_user_answer"), container, false);
		timeLayout = (RelativeLayout) view.findViewById(KW_ResUtils.getViewId(context, "kw_time_rl"));
		admireLayout = (RelativeLayout) view.findViewById(KW_ResUtils.getViewId(context, "kw_admire_rl"));
		timeIcon = (ImageView) view.findViewById(KW_ResUtils.getViewId(context, "kw_time_iv"));
		timeText = (TextView) view.findViewById(KW_ResUtils.getViewId(context, "kw_time_tv"));
		admireIcon = (ImageView) view.findViewById(KW_ResUtils.getViewId(context, "kw_admire_iv"));
		admireText = (TextView) view.findViewById(KW_ResUtils.getViewId(context, "kw_admire_tv"));
		answersList = (XListView) view.findViewById(KW_ResUtils.getViewId(context, "kw_my_answer_lv"));
		answersList.init();
		answersList.setPullLoadEnable(true);
		answersList.setXListViewListener(this);
		return view;
	}

	@Override
	protected final void setupViews() {
		emptyImage.setBackgroundResource(KW_ResUtils.getDrawableId(context, "kw_no_content"));
		emptyText.setText("暂无数据");
		loadPage(page);// 默认按时间加载
		titleText.setText("我的回答");
		timeText.setText("时间");
		timeText.setTextColor(getResources().getColor(KW_ResUtils.getColorId(context, "green")));
		admireText.setText("被赞");
		admireText.setTextColor(getResources().getColor(KW_ResUtils.getColorId(context, "black_font")));
		timeIcon.setBackgroundResource(KW_ResUtils.getDrawableId(context, "kw_my_time_pressed"));
		admireIcon.setBackgroundResource(KW_ResUtils.getDrawableId(context, "kw_my_admire_normal"));
		timeLayout.setOnClickListener(this);
		admireLayout.setOnClickListener(this);

		adapter = new CollectionListAdapter(context, questions, KW_ResUtils.getLayoutId(context, "kw_user_collection_item"), "1");
		answersList.setAdapter(adapter);
	}

	private void loadPage(final int page) {
		com.a.a.c.f params = new RequestBuilder(context).build();
		params.b("user_id", KW_PrefUtil.getString(context, "user_id", KW_AppConstants.DEFAULT_USER_ID));
		params.b("type", type);
		params.b("page", page + "");
		http.send(com.a.a.c.b.d.POST, KW_ApiUrls.USER_ANSWERS_URL, params,
				new UserAnswersCallback(this, page));
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public final void onLoadMore() {
		page++;
		loadPage(page);
	}

	@Override
    public void onClick(View v) {
    	super.onClick(v);
    	if (v == timeLayout) {
			timeText.setTextColor(getResources().getColor(KW_ResUtils.getColorId(context, "green")));
			timeIcon.setBackgroundResource(KW_ResUtils.getDrawableId(context, "kw_my_time_pressed"));
			admireText.setTextColor(getResources().getColor(KW_ResUtils.getColorId(context, "black_font")));
			admireIcon.setBackgroundResource(KW_ResUtils.getDrawableId(context, "kw_my_admire_normal"));
			type = "1";
		} else if (v == admireLayout) {
			admireText.setTextColor(getResources().getColor(KW_ResUtils.getColorId(context, "green")));
			admireIcon.setBackgroundResource(KW_ResUtils.getDrawableId(context, "kw_my_admire"));
			timeText.setTextColor(getResources().getColor(KW_ResUtils.getColorId(context, "black_font")));
			timeIcon.setBackgroundResource(KW_ResUtils.getDrawableId(context, "kw_my_time"));
			type = "2";
		}

		questions.clear();
		page = 1;
		loadPage(page);
		answersList.setSelection(0);
    }

	@Override
	public void onResume() {
		super.onResume();
		StatSDKService.onPageStart(getActivity(), "我的提问", "YOUR_STAT_APP_KEY");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(getActivity(), "我的提问", "YOUR_STAT_APP_KEY");
	}
}
