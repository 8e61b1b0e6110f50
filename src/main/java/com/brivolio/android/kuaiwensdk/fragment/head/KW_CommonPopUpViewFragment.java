/*
 * Base for fragments that slide a dialog panel up from below in a 200 ms linear animation.
 * createView lets the subclass build its layout through createContentView and then looks up the
 * popup views inside it, so that layout must contain those ids. setupViews only hands over to the
 * subclass's initData. showPopUp shows the overlay, slides the dialog up by its own height and
 * attaches the photo and close listeners. hidePopUp hides the overlay at once and slides the
 * dialog back.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;

/**
 * 带动画上弹视图Fragment基类
 * 
 */
public abstract class KW_CommonPopUpViewFragment extends KW_BaseFragment
{

	/**
	 * Overlay made visible and clickable while the popup is up, and hidden and unclickable when it
	 * goes down.
	 */
	private LinearLayout shareLayout;

	private RelativeLayout selectPhotoLayout;

	private RelativeLayout offLayout;

	private LinearLayout dialogLayout;

	/** 是否已经显示选择对话框 */
	public boolean shown;

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container)
	{
		View rootView = createContentView(inflater, container);

		shareLayout = (LinearLayout) rootView.findViewById(ResUtils.getId(
				appContext, "ll_share"));
		dialogLayout = (LinearLayout) rootView.findViewById(ResUtils.getId(
				appContext, "kw_ll_show_dialog"));
		selectPhotoLayout = (RelativeLayout) rootView.findViewById(ResUtils
				.getId(appContext, "rl_my_slelect_photo"));
		offLayout = (RelativeLayout) rootView.findViewById(ResUtils
				.getId(appContext, "rl_my_off"));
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
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 获取到数据后刷新UI
	 */
	public abstract void refreshUi();

	/**
	 * 显示popup动画
	 */
	public final void showPopUp()
	{
		shareLayout.setVisibility(View.VISIBLE);
		shareLayout.setClickable(true);
		ObjectAnimator addTransY = ObjectAnimator.ofFloat(dialogLayout,
				"translationY", new float[] { 0, -dialogLayout.getHeight() });
		AnimatorSet addAnim = new AnimatorSet();
		addAnim.setDuration(200);
		addAnim.setInterpolator(new LinearInterpolator());
		addAnim.play(addTransY);
		addAnim.start();
		addTransY.addListener(new ShowAnimListener(this));
		
		// The photo and close listeners are set again on every show, replacing the previous ones.
		selectPhotoLayout.setOnClickListener(new PhotoClickListener(this));

		offLayout.setOnClickListener(new OffClickListener(this));

	}

	/**
	 * 隐藏popup动画
	 */
	public final void hidePopUp()
	{
		// The overlay disappears at once, while the dialog still slides back from minus its height
		// to 0.
		shareLayout.setVisibility(View.GONE);
		shareLayout.setClickable(false);
		ObjectAnimator addTransY = ObjectAnimator.ofFloat(dialogLayout,
				"translationY", new float[] { -dialogLayout.getHeight(), 0 });
		AnimatorSet addAnim = new AnimatorSet();
		addAnim.setDuration(200);
		addAnim.setInterpolator(new LinearInterpolator());
		addAnim.play(addTransY);
		addAnim.start();
		addTransY.addListener(new HideAnimListener(this));
	}

}
