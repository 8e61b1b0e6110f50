/*
 * Shows the signed-in user's contribution value on a single screen. createView inflates the layout
 * and keeps a reference to the contribute_number TextView. setupViews sets the title and posts the
 * user_id to ApiUrls.USER_CONTRIBUTE_URL, handing the response and this fragment to
 * UserContributeCallback. onResume and onPause report the page's start and end to the statistics
 * SDK under the same name.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;

public class KW_UserContributeFragment extends KW_BaseFragment{

	TextView contributeText;
	
	@Override
	protected final View createView(LayoutInflater layoutInflater, ViewGroup container) {
		isViewCreated = true;
		View view = View.inflate(context, ResUtils.getLayoutId(context, "kw_user_contribute"), null);
		contributeText = (TextView) view.findViewById(ResUtils.getId(context, "contribute_number"));
		return view;
	}
	@Override
	protected final void setupViews() {
		titleText.setText("贡献值");
		// Each setupViews call sends one request containing only user_id, defaulting to
		// AppConstants.DEFAULT_USER_ID when none is stored.
		com.a.a.c.f params = new RequestBuilder(context).build();
    	params.b("user_id", PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
		httpClient.send(com.a.a.c.b.d.POST,ApiUrls.USER_CONTRIBUTE_URL, params,
    	            new UserContributeCallback(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatSDKService.onPageStart(getActivity(), "贡献值", "YOUR_STAT_APP_KEY");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(getActivity(), "贡献值", "YOUR_STAT_APP_KEY");
	}
}
