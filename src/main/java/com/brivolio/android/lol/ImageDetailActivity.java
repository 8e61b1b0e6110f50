/*
 * Shows images full screen in one of two modes, chosen by the "hall_detail" extra. In the first
 * mode a single zoomable image is loaded from the "url" extra. In the second, a swipeable pager
 * shows the list read from MessageEncoder and opens at the entry whose third field equals the
 * "imgurl" extra. In pager mode a page change listener updates the time label as the user swipes,
 * and the adapter is refreshed on each resume.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivolio.data.MessageEncoder;
import com.brivolio.view.phoneview.PhotoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageDetailActivity extends FragmentActivity{

	private MessageEncoder imageStore;
	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	List<String[]> imageList;
	int currentIndex;
	private Integer hallDetail;

	/**
	 * Strings that already contain ":" are returned unchanged. Any other string is parsed as
	 * seconds since the epoch, multiplied by 1000 to get milliseconds, and formatted in the local
	 * time zone. A non-numeric value makes Long.parseLong throw NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat")
	protected String formatTime(String str) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		if (!str.contains(":")) {
			if (!str.contains(":")) {
				str = format.format(new Date(Long.parseLong(str) * 1000));
			} else {
				str = null;
			}
		}
		return str;
	}

	public void close(View view) {
		finish();
		this.imageList = null;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIntExtra falls back to 0, so a missing extra selects pager mode.
		hallDetail = this.getIntent().getIntExtra("hall_detail", 0);

		if(hallDetail == 1){
			String url = getIntent().getStringExtra("url");
			setContentView(R.layout.image_detail_fragment);
			PhotoView imageView  = (PhotoView) findViewById(R.id.imageView);
			if (!TextUtils.isEmpty(url)) {
					ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
				imageView.loadImage(url, "image",
						new ImageLoadListener(this, progressBar));
			}
		}else{
			setContentView(R.layout.image_detail_pager);
			imageStore = new MessageEncoder(this);
			String imageUrl = getIntent().getStringExtra("imgurl");
			this.imageList = imageStore.getImageList();
			if (!TextUtils.isEmpty(imageUrl)) {
				// Matches on element [2] of each entry. When there is no match or the URL is
				// empty, currentIndex stays at 0 and the pager opens on the first image.
				for (int i = 0; i < imageList.size(); i++) {
					if (imageUrl.equals(imageList.get(i)[2])) {
						currentIndex = i;
						break;
					}
				}
						 }
			pagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager());
			viewPager = (ViewPager) findViewById(R.id.image_pager);
			viewPager.setAdapter(pagerAdapter);
			TextView timeText = (TextView) findViewById(R.id.tv_image_time);
			viewPager.setOnPageChangeListener(new PageChangeListener(this, timeText));
			viewPager.setCurrentItem(currentIndex);
	}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// pagerAdapter is only created in pager mode, so in single-image mode it is null and must
		// not be touched here.
		if(hallDetail != 1){
			pagerAdapter.notifyDataSetChanged();
		}
	}
}
