package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;

/**
 * The signed-in user's page, opened from the avatar. For now it shows the user's name; the user
 * pages it leads to join with their own issue.
 */
public class KW_UserFragment extends KW_BaseFragment {
	TextView nameText;

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container) {
		isViewCreated = true;
		nameText = new TextView(context);
		return nameText;
	}

	@Override
	protected final void setupViews() {
		titleText.setText("我的");
		nameText.setText(PrefUtil.getString(context, "usernickname", ""));
	}
}
