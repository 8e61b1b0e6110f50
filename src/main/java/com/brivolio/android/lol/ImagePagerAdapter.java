/*
 * Pages through the chat images of ImageDetailActivity, one fragment per entry of imageList. Each
 * page gets its entry's URL through arguments, inflates a PhotoView with a progress bar and loads
 * the image; ImageLoadListener hides the bar when the load is done.
 */
package com.brivolio.android.lol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brivolio.view.phoneview.PhotoView;

/**
 * 聊天图片一张一页
 */
class ImagePagerAdapter extends FragmentStatePagerAdapter {
	private final ImageDetailActivity activity;

	ImagePagerAdapter(ImageDetailActivity activity, FragmentManager manager) {
		super(manager);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return activity.imageList == null ? 0 : activity.imageList.size();
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		// Slot 2 of each imageList entry holds the image URL.
		args.putString("url", activity.imageList.get(position)[2]);
		ImageFragment fragment = new ImageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/** 一页：大图和进度条 */
	public static class ImageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
			// The bar stays visible until ImageLoadListener reports the load result.
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			((PhotoView) view.findViewById(R.id.imageView)).loadImage(getArguments().getString("url"),
					"image", new ImageLoadListener((ImageDetailActivity) getActivity(), progressBar));
			return view;
		}
	}
}
