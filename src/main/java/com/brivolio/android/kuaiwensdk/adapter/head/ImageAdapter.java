/*
 * Binds the home screen's image strip in a RecyclerView. Each item layout is a single ImageView
 * that ImageLoader fills from img_url.
 */
package com.brivolio.android.kuaiwensdk.adapter.head;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivolio.android.kuaiwensdk.bean.common.KW_ImageInfo;
import com.brivolio.android.kuaiwensdk.utils.DisplayUtils;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The home screen's image strip.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
	private final Context context;
	private final List<KW_ImageInfo> images;

	public ImageAdapter(Context context, List<KW_ImageInfo> images) {
		this.context = context;
		this.images = images;
	}

	/**
	 * The item layout's root must itself be an ImageView, because onCreateViewHolder casts it to
	 * one.
	 */
	static class Holder extends RecyclerView.ViewHolder {
		final ImageView image;

		Holder(ImageView image) {
			super(image);
			this.image = image;
		}
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed so layout params apply, and attachToRoot is false because
		// RecyclerView adds the view itself.
		return new Holder((ImageView) LayoutInflater.from(context)
				.inflate(ResUtils.getLayoutId(context, "kw_head_image_item"), parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		KW_ImageInfo info = images.get(position);
		// The title is used only for accessibility and is not drawn.
		holder.image.setContentDescription(info.title);
		// A recycled holder is loaded again each time, and the new image replaces the old one in
		// the same ImageView.
		ImageLoader.getInstance().displayImage(info.img_url, holder.image, DisplayUtils.getOptions(context, 8));
	}

	@Override
	public int getItemCount() {
		return images.size();
	}
}
