/*
 * Base for fragments that show a share panel and a report panel, each sliding up over a shade in a
 * 200 ms linear animation. createView builds the subclass layout through createContentView and
 * then calls initMore. initMore finds the panels in that layout, creates the ShareHelper, and
 * connects five share options, five report reasons, two close buttons and the shade to their
 * listeners. showShare and hideShare move the share panel. The static showReport and hideReport do
 * the same for the report panel, so package classes can call them with a fragment.
 * checkQuestionClosed reads the public state field.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.helper.ShareHelper;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;

/**
 * 带分享和动画上弹视图Fragment基类
 * 
 */
public abstract class KW_CommonShareUpViewFragment extends KW_BaseFragment
{

	/** 是否显示遮罩 */
	boolean shadeVisible;

	public String targetId;

	public String state;

	public LinearLayout shareLayout;

	// 设置举报图片、收藏图片
	public TextView editView;

	/**
	 * Shade behind both panels; it is made visible whenever either panel is shown and hidden
	 * whenever either is hidden.
	 */
	LinearLayout shadeLayout;

	public LinearLayout fourthLayout;
	LinearLayout reportLayout;

	public ShareHelper shareHelper;

	public boolean reportShown = false;

	/**
	 * 显示举报popup动画
	 */
	static void showReport(KW_CommonShareUpViewFragment fragment)
	{
		// The shade appears first; then the report panel slides up by its own height, so a 400 px
		// panel goes from 0 to -400.
		fragment.shadeLayout.setVisibility(View.VISIBLE);
		ObjectAnimator addTransY = ObjectAnimator.ofFloat(fragment.reportLayout,
				"translationY", new float[] { 0, -fragment.reportLayout.getHeight() });
		AnimatorSet addAnim = new AnimatorSet();
		addAnim.setDuration(200);
		addAnim.setInterpolator(new LinearInterpolator());
		addAnim.play(addTransY);
		addAnim.start();
		addTransY.addListener(new ShowReportListener(fragment));
	}

	/**
	 * 隐藏举报popup动画
	 */
	static void hideReport(KW_CommonShareUpViewFragment fragment)
	{
		// The shade goes at once while the report panel slides back from minus its height to 0.
		fragment.shadeLayout.setVisibility(View.GONE);
		ObjectAnimator addTransY = ObjectAnimator.ofFloat(fragment.reportLayout,
				"translationY", new float[] { -fragment.reportLayout.getHeight(), 0 });
		AnimatorSet addAnim = new AnimatorSet();
		addAnim.setDuration(200);
		addAnim.setInterpolator(new LinearInterpolator());
		addAnim.play(addTransY);
		addAnim.start();
		addTransY.addListener(new HideReportListener(fragment));
	}

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container)
	{
		// The subclass layout must exist before initMore looks up the share and report views
		// inside it.
		View rootView = createContentView(inflater, container);
		initMore(rootView);
		return rootView;
	}

	@Override
	protected final void setupViews()
	{
		initData();
	}

	/**
	 * 创建内容view
	 * 
	 * @param inflater
	 * @param container
	 * @return content view
	 */
	public abstract View createContentView(LayoutInflater inflater,
			ViewGroup container);
	
	/**
	 * 初始化分享相关控件的数据
	 */
	public void initMore(View rootView)
	{
		// A new ShareHelper is created each time the view is built.
		shareHelper = new ShareHelper(appContext);
		shareLayout = (LinearLayout) rootView.findViewById(ResUtils.getId(
				appContext, "ll_share"));
		reportLayout = (LinearLayout) rootView.findViewById(ResUtils.getId(
				appContext, "ll_report"));
		editView = (TextView) rootView.findViewById(ResUtils.getId(appContext,
				"edit_tv"));
		LinearLayout thirdShareLayout = (LinearLayout) rootView
				.findViewById(ResUtils.getId(appContext, "ll_third_share"));
		// When third-party sharing is turned off in AppConstants, its row is hidden, but the
		// option listeners below are still set.
		if (!AppConstants.THIRD_SHARE_ENABLED)
		{
			thirdShareLayout.setVisibility(View.GONE);
		}
		LinearLayout firstLayout = (LinearLayout) rootView.findViewById(ResUtils
				.getId(appContext, "rl_1"));
		LinearLayout secondLayout = (LinearLayout) rootView.findViewById(ResUtils
				.getId(appContext, "rl_2"));
		LinearLayout thirdLayout = (LinearLayout) rootView.findViewById(ResUtils
				.getId(appContext, "rl_3"));
		fourthLayout = (LinearLayout) rootView.findViewById(ResUtils
				.getId(appContext, "rl_4"));
		LinearLayout fifthLayout = (LinearLayout) rootView.findViewById(ResUtils
				.getId(appContext, "rl_5"));
		TextView closeTextView = (TextView) rootView.findViewById(ResUtils
				.getId(appContext, "bg_apply_close"));

		// Each share option gets its own listener holding this fragment; what each option does is
		// decided in those listener classes.
		firstLayout.setOnClickListener(new ShareOption1Listener(this));

		secondLayout.setOnClickListener(new ShareOption2Listener(this));

		thirdLayout.setOnClickListener(new ShareOption3Listener(this));

		fourthLayout.setOnClickListener(new ShareOption4Listener(this));

		fifthLayout.setOnClickListener(new ShareOption5Listener(this));

		closeTextView.setOnClickListener(new CloseShareListener(this));

		TextView reason1Text = (TextView) rootView.findViewById(ResUtils.getId(
				appContext, "tv_1"));
		TextView reason2Text = (TextView) rootView.findViewById(ResUtils.getId(
				appContext, "tv_2"));
		TextView reason3Text = (TextView) rootView.findViewById(ResUtils.getId(
				appContext, "tv_3"));
		TextView reason4Text = (TextView) rootView.findViewById(ResUtils.getId(
				appContext, "tv_4"));
		TextView reason5Text = (TextView) rootView.findViewById(ResUtils.getId(
				appContext, "tv_5"));
		TextView closeReport = (TextView) rootView.findViewById(ResUtils
				.getId(appContext, "kw_report_close"));

		// Each report-reason listener receives both this fragment and the TextView of the reason
		// that was tapped.
		reason1Text.setOnClickListener(new ReportReason1Listener(this,reason1Text));

		reason2Text.setOnClickListener(new ReportReason2Listener(this,reason2Text));

		reason3Text.setOnClickListener(new ReportReason3Listener(this,reason3Text));

		reason4Text.setOnClickListener(new ReportReason4Listener(this,reason4Text));

		reason5Text.setOnClickListener(new ReportReason5Listener(this,reason5Text));

		closeReport.setOnClickListener(new CloseReportListener(this));

		// The shade is found last and gets its own click listener.
		shadeLayout = (LinearLayout) rootView.findViewById(ResUtils.getId(
				appContext, "ll_shade"));
		shadeLayout.setOnClickListener(new ShadeClickListener(this));
	}

	/**
	 * 初始化数据
	 */
	public abstract void initData();
	
	/**
	 * 获取到数据后刷新UI
	 */
	public abstract void refreshUi();

	/**
	 * 显示分享popup动画
	 */
	public final void showShare()
	{
		// The shade becomes visible and clickable before the share panel slides from 0 to minus
		// its height.
		shadeLayout.setVisibility(View.VISIBLE);
		shadeLayout.setClickable(true);
		ObjectAnimator addTransY = ObjectAnimator.ofFloat(shareLayout,
				"translationY", new float[] { 0, -shareLayout.getHeight() });
		AnimatorSet addAnim = new AnimatorSet();
		addAnim.setDuration(200);
		addAnim.setInterpolator(new LinearInterpolator());
		addAnim.play(addTransY);
		addAnim.start();
		addTransY.addListener(new ShowShareListener(this));

	}

	/**
	 * 隐藏分享popup动画
	 */
	public final void hideShare()
	{
		// The shade is hidden and made unclickable at once; the panel then slides back from minus
		// its height to 0.
		shadeLayout.setVisibility(View.GONE);
		shadeLayout.setClickable(false);
		ObjectAnimator addTransY = ObjectAnimator.ofFloat(shareLayout,
				"translationY", new float[] { -shareLayout.getHeight(), 0 });
		AnimatorSet addAnim = new AnimatorSet();
		addAnim.setDuration(200);
		addAnim.setInterpolator(new LinearInterpolator());
		addAnim.play(addTransY);
		addAnim.start();
		addTransY.addListener(new HideShareListener(this));
	}

	/**
	 * 检查问题是否已关闭
	 * 
	 * @return true：已关闭，文案提示；false：未关闭
	 */
	public final Boolean checkQuestionClosed()
	{
		// A state of "1" means closed: a message is shown and true is returned. Any other value,
		// including null, returns false with no message.
		if (TextUtils.equals("1", state))
		{
			showMessage("相关问题已被关闭！");
			return true;
		} else
		{
			return false;
		}
	}
}
