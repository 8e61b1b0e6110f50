/*
 * Lets the user pick a picture from the public DCIM folder shown in a three-column grid.
 * setupViews scans DCIM and its direct subfolders once for jpg, jpeg and png files and hands the
 * paths to an ArrayAdapter. A tap appends the path to the shared ImageCache.imagePaths list and
 * pops the page. When the page's "from" argument is "add_answer" and its target is a
 * KW_HeadAddAnswerFragment, that target also uploads the picture.
 */
package com.brivolio.android.kuaiwensdk.common;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_HeadAddAnswerFragment;
import com.brivolio.android.kuaiwensdk.utils.ImageCache;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The pictures in the camera folder (DCIM and one level below). A tap adds the picture to
 * ImageCache.imagePaths and closes the grid; opened "from" "add_answer", its target uploads it.
 */
public class KW_ChoiceImageGridFragment extends KW_BaseFragment implements AdapterView.OnItemClickListener {
	private GridView grid;
	/**
	 * Filled only by collect during setupViews. The adapter wraps this same list.
	 */
	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		grid = new GridView(context);
		grid.setNumColumns(3);
		grid.setOnItemClickListener(this);
		return grid;
	}

	@Override
	protected void setupViews() {
		titleText.setText("相册");
		// Depth 1 includes DCIM/Camera/a.jpg but not DCIM/Camera/x/b.jpg.
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 1);
		// Decided after the scan, so it matches what the grid will show.
		emptyView.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
		grid.setAdapter(new ArrayAdapter<String>(context, 0, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// BitmapFactory decodes at one eighth of the width and height, which is 1/64 of
				// the pixels. This keeps grid thumbnails small.
				options.inSampleSize = 8;
				image.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
				return image;
			}
		});
	}

	private void collect(File dir, int depth) {
		File[] files = dir.listFiles();
		// listFiles returns null when the path is not a readable directory, for example when
		// external storage is missing.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lowercased, so "IMG.JPG" matches as well.
			String name = file.getName().toLowerCase();
			if (file.isDirectory() && depth > 0) {
				collect(file, depth - 1);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				// Files are added in the order listFiles returns them, which is not sorted.
				paths.add(file.getPath());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		// Added before popping, so the shared list already holds the path when other pages read
		// it.
		ImageCache.imagePaths.add(path);
		fragmentManager.popBackStack();
		// The page must be created with arguments, because getArguments() is dereferenced here.
		// popBackStack above is only queued, so the target is still reachable for this call.
		if ("add_answer".equals(getArguments().getString("from"))
				&& getTargetFragment() instanceof KW_HeadAddAnswerFragment) {
			((KW_HeadAddAnswerFragment) getTargetFragment()).uploadImage(path);
		}
	}
}
