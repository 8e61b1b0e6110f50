/*
 * Pages through a list of banner maps. For each position it builds a fragment that gets only that
 * map's img URL in its arguments and shows it in a BrivoLioSmartImageView. Returning POSITION_NONE
 * from getItemPosition makes the pager rebuild every page on notifyDataSetChanged, so changes to
 * the shared list show up.
 */
package com.brivolio.android.lol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivolio.imageview.BrivoLioSmartImageView;

import java.util.List;
import java.util.Map;

/**
 * 顶部 banner 轮播：每页一张图片
 */
class BannerPagerAdapter extends FragmentStatePagerAdapter {
	private final List<Map<String, String>> banners;

	BannerPagerAdapter(FragmentManager fm, List<Map<String, String>> banners) {
		super(fm);
		this.banners = banners;
	}

	@Override
	public Fragment getItem(int position) {
		BannerFragment fragment = new BannerFragment();
		Bundle args = new Bundle();
		args.putString("img", banners.get(position).get("img"));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Must stay public static with a no-argument constructor so the framework can recreate it
	 * after state restore. For the same reason it reads the URL from its arguments rather than
	 * from a field.
	 */
	public static class BannerFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			BrivoLioSmartImageView image = new BrivoLioSmartImageView(getActivity());
			image.setImageUrl(getArguments().getString("img"));
			return image;
		}
	}
}
