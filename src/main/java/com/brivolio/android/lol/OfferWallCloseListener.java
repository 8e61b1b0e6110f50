package com.brivolio.android.lol;

import android.app.Activity;

import cn.waps.AppListener;

/**
 * 积分墙关闭时关闭查询页面
 */
class OfferWallCloseListener extends AppListener {
	private final Activity activity;

	OfferWallCloseListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onOffersClose() {
		activity.finish();
	}
}
