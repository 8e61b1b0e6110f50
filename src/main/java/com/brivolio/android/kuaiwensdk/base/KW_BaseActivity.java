/*
 * Base activity for SDK screens. onCreate stores the host's appKey, takes a one-time network
 * reading, then runs initView and initData in that order. Between those two calls it looks up the
 * shared title, loading and empty views, so subclasses can use them in initData. Fragment
 * navigation goes through startFragmentForResult and popFragment on the kw_fm_content container.
 */
package com.brivolio.android.kuaiwensdk.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.utils.NetworkUtils;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;

/**
 * Base of the SDK's screens: keeps the host's key, checks the network, then runs initView (which
 * sets the layout) and initData. The title, loading and empty views are found in that layout.
 */
public abstract class KW_BaseActivity extends FragmentActivity implements View.OnClickListener {
	public Context context;
	public TextView titleView;
	public boolean viewReady;
	public boolean useNetwork;
	public View loadingView;
	public View emptyView;
	/** The expert whose sign-up page is shown. */
	public String expertId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		String appKey = getIntent().getStringExtra("appKey");
		// A screen opened without the extra keeps whatever key an earlier screen stored.
		if (appKey != null) {
			AppConstants.appKey = appKey;
		}
		// Taken once here and never refreshed. It is true when getNetworkType returns anything but
		// 0.
		useNetwork = NetworkUtils.getNetworkType(this) != 0;
		// initView must call setContentView, or the three lookups below find nothing.
		initView();
		titleView = (TextView) findViewById(ResUtils.getId(this, "kw_title"));
		loadingView = findViewById(ResUtils.getId(this, "kw_loading"));
		// Any of these can be null when a layout lacks the id. showLoading would then throw.
		emptyView = findViewById(ResUtils.getId(this, "kw_empty"));
		initData();
	}

	protected abstract void initView();

	protected abstract void initData();

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	/** The server answered that the user is not signed in. */
	public void showLoginRequired() {
		ToastUtil.show(this, "请先登录");
	}

	/**
	 * Shows the page over the one on top, which is hidden until the page is popped, and gives the
	 * page that one as its target with the request code.
	 */
	public void startFragmentForResult(Fragment fragment, int requestCode) {
		FragmentManager manager = getSupportFragmentManager();
		int container = ResUtils.getId(this, "kw_fm_content");
		// This is null when the container is empty, and the new page then gets a null target.
		Fragment current = manager.findFragmentById(container);
		fragment.setTargetFragment(current, requestCode);
		android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		// The back-stack entry lets a back press undo both the add and the hide.
		// commitAllowingStateLoss avoids an exception when this runs after state is saved, but the
		// transaction may then be lost on restore.
		transaction.add(container, fragment).addToBackStack(null).commitAllowingStateLoss();
	}

	/** Takes the page off, unless a back already queued has done so, and shows the one below. */
	public void popFragment(Fragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		// Any queued pop is applied first, so the isAdded check sees the final state.
		manager.executePendingTransactions();
		if (fragment.isAdded()) {
			// This pops the top back-stack entry immediately.
			manager.popBackStackImmediate();
		}
	}

	@Override
	public void onClick(View view) {
	}
}
