/*
 * Shows a form for signing up as an expert, fetches recruitment info for the host activity's
 * expertId when the views are set up, and posts the form after local checks. createView inflates
 * the layout, finds the four inputs and the title and body views, and gives each input its own
 * text watcher holding this fragment. A tap on the submit layout makes onClick trim the inputs and
 * check them in a fixed order. The first failed check shows a toast; if all pass, the loading
 * overlay appears and the form is sent. Page start and end are reported to the statistics service
 * on resume and pause.
 */
package com.brivolio.android.kuaiwensdk.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.ClickUtils;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 报名大神
 * 
 */
public class KW_RecruitExpertFragment extends KW_BaseFragment
{

	/** 主线布局 */
	private View contentView;
	/** 姓名编辑框 */
	private EditText nameInput;
	/** QQ编辑框 */
	private EditText phoneInput;
	/** 邮件编辑框 */
	private EditText emailInput;
	/** 个人简介编辑框 */
	private EditText briefInput;
	/** 提交按钮 */
	private RelativeLayout submitLayout;

	/**
	 * Package-visible rather than private, so other classes in this package can reach these two
	 * views.
	 */
	TextView titleView;
	TextView bodyView;

	/**
	 * 标记输入内容已修改
	 */
	static void markContentChanged(KW_RecruitExpertFragment fragment)
	{
		// Static and package-visible so helper classes such as the text watchers can call it; it
		// only sets the inherited changed flag and leaves the inputs as they are.
		fragment.changed = true;
	}

	private static boolean isValidEmail(String email)
	{
		boolean tag = false;
		Pattern pattern = null;
		// The whole string must match: runs of letters or digits, each optionally followed by one
		// of -, _, . or |, then a final letter or digit, then @, then one or more domain labels
		// each ending in a dot, then at least two letters; a domain with no dot, or a digit in the
		// last part, fails.
		String format = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		// Any exception, such as a null input, is swallowed and false is returned.
		try
		{
			pattern = Pattern.compile(format);
			Matcher mat = pattern.matcher(email);
			tag = mat.matches();
		}
		catch (Exception e)
		{
		}
		return tag;
	}

	private static boolean isValidName(String name)
	{
		boolean tag = false;
		Pattern pattern = null;
		// Only Latin letters and characters in the range 4E00 to 9FA5 pass, so "abc" passes while
		// "ab c" or "ab1" fail.
		String format = "^[a-zA-Z\u4e00-\u9fa5]+$";

		try
		{
			pattern = Pattern.compile(format);
			Matcher mat = pattern.matcher(name);
			tag = mat.matches();
		}
		catch (Exception e)
		{
		}
		return tag;
	}

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container)
	{
		isViewCreated = true;
		contentView = View.inflate(activity,
				ResUtils.getLayoutId(appContext, "kw_recruit_expert"), null);

		nameInput = (EditText) contentView.findViewById(ResUtils.getId(
				appContext, "bg_apply_name"));
		phoneInput = (EditText) contentView.findViewById(ResUtils.getId(
				appContext, "bg_apply_phone"));
		emailInput = (EditText) contentView.findViewById(ResUtils.getId(
				appContext, "bg_apply_mail"));
		briefInput = (EditText) contentView.findViewById(ResUtils.getId(
				appContext, "et_bg_apply_personal"));
		submitLayout = (RelativeLayout) contentView.findViewById(ResUtils
				.getId(appContext, "kw_rl_submit"));
		submitLayout.setOnClickListener(this);

		titleView = (TextView) contentView.findViewById(ResUtils.getId(
				appContext, "kw_title"));
		bodyView = (TextView) contentView.findViewById(ResUtils.getId(
				appContext, "kw_content"));

		nameInput.addTextChangedListener(new NameTextWatcher(this));

		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));

		emailInput.addTextChangedListener(new EmailTextWatcher(this));

		briefInput.addTextChangedListener(new BriefTextWatcher(this));
		return contentView;
	}

	@Override
	protected final void setupViews()
	{
		this.titleText.setText("招募大神");
		// Asks for the recruitment info of the expert whose id the host activity holds;
		// RecruitInfoCallback receives the reply.
		com.a.a.c.f requestParams = new RequestBuilder(appContext)
				.build();
		requestParams.b("id", activity.expertId);
		httpClient.send(com.a.a.c.b.d.POST, ApiUrls.RECRUIT_INFO,
				requestParams, new RecruitInfoCallback(this));

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// The base class handles the click first; after that, taps that follow the previous one
		// too quickly are dropped.
		if (ClickUtils.isFastClick())
			return;
		if (v == submitLayout)
		{

			// Values are trimmed first, so input made only of spaces counts as empty and triggers
			// the first message.
			String userName = nameInput.getText().toString().trim();
			String userPhone = phoneInput.getText().toString().trim();
			String userEmail = emailInput.getText().toString().trim();
			String userBrief = briefInput.getText().toString().trim();

			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userEmail)
					|| TextUtils.isEmpty(userPhone)
					|| TextUtils.isEmpty(userBrief))
			{
				ToastUtil.show(appContext, "请填写完整信息后再提交");
			} else if (userName.length() <= 0 || userName.length() > 20)
			{
				// A 21-character name stops here; names of 1 to 20 characters go on to the
				// character check.
				ToastUtil.show(appContext, "姓名长度不正常");
			} else if (!isValidName(userName))
			{
				ToastUtil.show(appContext, "姓名请输入汉字或英文");
			} else if (!isValidEmail(userEmail))
			{
				ToastUtil.show(appContext, "请输入正确的邮箱地址");
			} else
			{
				// Only after every check passes is the overlay shown and the form posted. The
				// phone field has only the emptiness check and goes out under the qq_num key.
				// RecruitSubmitCallback receives the reply.
				showLoading();
				loadingText.setText("正在提交信息...");
				com.a.a.c.f requestParams = new RequestBuilder(
						appContext).build();
				requestParams.b("name", userName);
				requestParams.b("email", userEmail);
				requestParams.b("qq_num", userPhone);
				requestParams.b("brief", userBrief);
				httpClient.send(com.a.a.c.b.d.POST,
						ApiUrls.RECRUIT_SUBMIT, requestParams,
						new RecruitSubmitCallback(this));
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with onPageStart in onResume under the same page name, so the statistics service
		// sees a start and end for each visit.
		StatSDKService.onPageEnd(getActivity(), "固定报名", "YOUR_BAIDU_STAT_APP_KEY");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatSDKService.onPageStart(getActivity(), "固定报名", "YOUR_BAIDU_STAT_APP_KEY");
	}
}
