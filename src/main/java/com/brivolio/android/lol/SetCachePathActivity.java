/*
 * A folder browser that lets the user choose or create the directory for downloaded videos. The
 * path field holds the folder being shown. initUi lists that folder's subdirectories into list,
 * which the adapter displays, and each tap changes path and calls initUi again. Saving, or
 * creating a folder, writes "downPath" to the "setting" preferences and finishes with result code
 * 200 and a "path" extra.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SetCachePathActivity extends Activity {
	/**
	 * Starts at the saved "downPath", or an empty string when none is saved.
	 */
	private String path;
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_cache_path);
		path = getSharedPreferences("setting", MODE_PRIVATE).getString(
				"downPath", "");
		adapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_expandable_list_item_1, list);
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 labelled "上一级" moves to the parent folder. Any other row appends the child
				// name after dropping one trailing slash, so "/sdcard/" plus "Movies" gives
				// "/sdcard/Movies".
				if (position == 0 && "上一级".equals(list.get(position))) {
					File file = new File(path);
					path = file.getParentFile().getAbsolutePath();
				} else {
					String s = path;
					if (path.lastIndexOf("/") == path.length() - 1) {
						s = path.substring(0, path.length() - 1);
					}
					path = s + "/" + list.get(position);
				}
				initUi();
			}
		});
		initUi();
	}

	private void initUi() {
		TextView text = (TextView) findViewById(R.id.current_path);
		text.setText("当前: " + path);
		list.clear();
		File file = new File(path);
		if (file.isDirectory()) {
			// The root "/" gets no parent row.
			if (!"/".equals(path) && file.getParentFile().exists()) {
				list.add("上一级");
			}
			try {
				// For a folder that cannot be read, listFiles returns null, and the exception
				// raised by fs.length lands in the catch, which shows the permission toast.
				File[] fs = file.listFiles();
				if (fs.length > 0) {
					for (File item : fs) {
						if (item.isDirectory())
							list.add(item.getName());
					}
				}
			} catch (Exception e) {
				Toast.makeText(this, "没有权限读取文件夹：" + path,
						Toast.LENGTH_SHORT).show();
			}
		}
		// Refreshes the adapter in every case. A path that is not a directory leaves the list
		// empty.
		adapter.notifyDataSetChanged();
	}

	// 百度统计需要的事件处理
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "设置视频保存路径");
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "设置视频保存路径");
	}

	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.activity_back:
            finish();
            break;
		case R.id.new_field:
			final File file = new File(path);
			// Writability is checked before the dialog opens, so no dialog appears for a folder
			// that cannot be written.
			if (!file.exists() || !file.isDirectory() || !file.canWrite()) {
				Toast.makeText(this, path + "不可写,无法创建文件夹",
						Toast.LENGTH_SHORT).show();
				return;
			}

			final EditText text = new EditText(this);
			text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			new AlertDialog.Builder(this)
					.setTitle("新建文件夹")
					.setView(text)
					.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Each '/' becomes '_', so a name such as "a/b" creates a
									// single folder "a_b". If that name already exists, the dialog
									// just closes and nothing is saved.
									File f = new File(file, text.getText()
											.toString().replace('/', '_'));
									if (!f.exists()) {
										f.mkdir();
										getSharedPreferences("setting",
												MODE_PRIVATE).edit()
												.putString("downPath",
														f.getAbsolutePath())
												.commit();
										// Uses the same result code and extra as the save button.
										setResult(200, new Intent().putExtra("path",
												f.getAbsolutePath()));
										finish();
									}
								}
							})
					.setNegativeButton(getString(R.string.cancle), null).show();
			break;
		// An unwritable path is neither saved nor returned; the browser stays open, as for a new
		// folder.
		case R.id.save:
			File f = new File(path);
			if (!f.exists() || !f.isDirectory() || !f.canWrite()) {
				Toast.makeText(this, path + "不可写", Toast.LENGTH_SHORT).show();
				return;
			} else {
				getSharedPreferences("setting", MODE_PRIVATE).edit()
						.putString("downPath", path).commit();
			}
			// The caller receives the folder currently being browsed as the chosen path.
			Intent intent = new Intent();
			intent.putExtra("path", path);
			setResult(200, intent);
			finish();
		}
	}

}
