/*
 * Shows the settings screen and saves each change at once to the SharedPreferences file "setting",
 * while login state lives in "user_info". onCreate reads every stored value to set the checkbox
 * images and the quality and path labels. settingShow handles clicks by view id: toggles flip the
 * stored boolean and swap the image together, and the quality dialogs convert between list
 * position and stored value through qualityPosition. The cache path screen is started for a
 * result, and onActivityResult copies back the chosen path when the result code is 200.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivolio.imageview.BrivoLioSmartImageView;

public class SettingActivity extends Activity {
	// 选项位置与存储值的互相映射
	private int[] qualityPosition = {2, 1, 0};
	/**
	 * Holds the open quality dialog so its item listener can close it. Both quality dialogs share
	 * this field, and it is set back to null after each choice.
	 */
	private AlertDialog alert;
	/**
	 * Filled in onCreate, so the quality dialogs in settingShow depend on onCreate having run
	 * first.
	 */
	private String[] playType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		// 初始化UI
		BrivoLioSmartImageView img = (BrivoLioSmartImageView) findViewById(R.id.user_img);
		TextView userName = (TextView) findViewById(R.id.user_name);
		// uid为-1代表未登录
		if (getSharedPreferences("user_info", MODE_PRIVATE).getInt("login_uid", -1) != -1) {
			// 获取头像并加载
			String addr = getSharedPreferences("user_info", MODE_PRIVATE).getString("head_img_180", "");
			// Turns the stored 180-size avatar address into the 52-size one by replacing every
			// "180." substring, so "a/180.png" becomes "a/52.png". user_face_52 is the fallback
			// image.
			addr = addr.replace("180.", "52.");
			img.setImageUrl(addr, R.drawable.user_face_52);
			// 用户名
			userName.setText(getSharedPreferences("user_info", MODE_PRIVATE).getString("user_name", ""));
		} else {
			// 隐藏头像
			userName.setText(getString(R.string.no_login));
			// When logged out, only the "not logged in" text shows and the avatar takes no space.
			img.setVisibility(View.GONE);
		}
		
		// List order is 超清, 高清, 标清. qualityPosition maps a stored value to a list position and back, since
		// {2, 1, 0} is its own inverse. A stored 0 shows playType[2], and choosing position 0
		// stores 2.
		playType = new String[] {getString(R.string.chaoqing), getString(R.string.gaoqing), getString(R.string.biaoqing)};
		
		ImageView img_network_setting = (ImageView) findViewById(R.id.network_setting);
		// The defaults are network false and push true. settingShow reads the same defaults, so
		// the first click flips whatever state is shown here.
		boolean network = getSharedPreferences("setting", MODE_PRIVATE).getBoolean("network_setting", false);
		if (network) {
			img_network_setting.setImageResource(R.drawable.ic_checkbox3_on);
		} else {
			img_network_setting.setImageResource(R.drawable.ic_checkbox3_off);
		}
		
		ImageView img_push_setting = (ImageView) findViewById(R.id.push_setting);
		boolean push = getSharedPreferences("setting", MODE_PRIVATE).getBoolean("push_setting", true);
		if (push) {
			img_push_setting.setImageResource(R.drawable.ic_checkbox3_on);
		} else {
			img_push_setting.setImageResource(R.drawable.ic_checkbox3_off);
		}
		
		TextView t_play_qualit = (TextView) findViewById(R.id.default_play_qualit);
		// Stored values must be 0..2, or the qualityPosition lookup throws. Play quality defaults to 0 and
		// download quality to 2.
		int play_qualit = getSharedPreferences("setting", MODE_PRIVATE).getInt("play_qualit", 0);
		t_play_qualit.setText(playType[qualityPosition[play_qualit]]);
		
		TextView t_down_qualit = (TextView) findViewById(R.id.default_down_qualit);
		int down_qualit = getSharedPreferences("setting", MODE_PRIVATE).getInt("down_qualit", 2);
		t_down_qualit.setText(playType[qualityPosition[down_qualit]]);
		
		TextView t_down_path = (TextView) findViewById(R.id.default_down_path);
		// Shows the current download directory; onActivityResult replaces this text after the path
		// screen returns.
		t_down_path.setText(UtilTools.getAppFilePath(this));
	}
	
	public void onResume() {
		super.onResume();
		// onResume and onPause pass the same page label, so the stats service can pair start and
		// end.
		StatService.onPageStart(this, "设置");
	}
	
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "设置");
	}
	
	/**
	 * 按钮事件
	 * @param v 被点击的控件
	 */
	public void settingShow(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			finish();
			break;
			// 账号管理
		case R.id.user_manage:
			// Same logged-in test as onCreate. Confirming the dialog clears every key in
			// user_info, so login_uid reads as -1 again and the next click goes to LoginActivity.
			if (getSharedPreferences("user_info", MODE_PRIVATE).getInt("login_uid", -1) != -1) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.login_out_title))
				.setMessage(getString(R.string.login_out_message))
				.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 退出，清空缓存
						getSharedPreferences("user_info", MODE_PRIVATE).edit().clear().commit();
						BrivoLioSmartImageView img = (BrivoLioSmartImageView) findViewById(R.id.user_img);
						img.setVisibility(View.GONE);
						findViewById(R.id.user_manage).setTag(1);
						TextView userName = (TextView) findViewById(R.id.user_name);
						userName.setText(getString(R.string.no_login));
					}
				}).setNegativeButton(getString(R.string.cancle), null).show();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				// This screen is finished, so its labels are rebuilt by onCreate the next time it
				// opens.
				finish();
			}
			break;
			// 网络设置
		case R.id.network_setting:
			ImageView img_network_setting = (ImageView) findViewById(R.id.network_setting);
			// Reads with the same default as onCreate, then writes the opposite value and sets the
			// matching image. commit writes synchronously before the click returns.
			boolean network = getSharedPreferences("setting", MODE_PRIVATE).getBoolean("network_setting", false);
			if (network) {
				img_network_setting.setImageResource(R.drawable.ic_checkbox3_off);
				getSharedPreferences("setting", MODE_PRIVATE).edit().putBoolean("network_setting", false).commit();
			} else {
				img_network_setting.setImageResource(R.drawable.ic_checkbox3_on);
				getSharedPreferences("setting", MODE_PRIVATE).edit().putBoolean("network_setting", true).commit();
			}
			break;
			// 开启推送
		case R.id.push_setting:
			ImageView img_push_setting = (ImageView) findViewById(R.id.push_setting);
			boolean push = getSharedPreferences("setting", MODE_PRIVATE).getBoolean("push_setting", true);
			if (push) {
				img_push_setting.setImageResource(R.drawable.ic_checkbox3_off);
				getSharedPreferences("setting", MODE_PRIVATE).edit().putBoolean("push_setting", false).commit();
			} else {
				img_push_setting.setImageResource(R.drawable.ic_checkbox3_on);
				getSharedPreferences("setting", MODE_PRIVATE).edit().putBoolean("push_setting", true).commit();
			}
			break;
			// 默认播放画质
		case R.id.default_play_qualit_re:
			// The stored value picks the checked row. A stored 0 pre-selects position 2, the last
			// label.
			int play_qualit = getSharedPreferences("setting", MODE_PRIVATE).getInt("play_qualit", 0);
			alert = new AlertDialog.Builder(this).setTitle(getString(R.string.default_play_qualit)).setSingleChoiceItems(playType, qualityPosition[play_qualit], new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is a list position, and qualityPosition turns it back into the stored value.
					// The label uses which directly because playType is in list order.
					getSharedPreferences("setting", MODE_PRIVATE).edit().putInt("play_qualit", qualityPosition[which]).commit();
					TextView t_play_qualit = (TextView) findViewById(R.id.default_play_qualit);
					t_play_qualit.setText(playType[which]);
					// A single-choice list does not close by itself on a pick, so the dialog is
					// dismissed by hand here.
					alert.dismiss();
					alert = null;
				}
			}).setNegativeButton("取消", null).show();
			break;
			// 默认下载画质
		case R.id.default_down_qualit_re:
			// With the default 2, position 0 (the first label) is pre-checked. Picking position 2
			// stores 0.
			int down_qualit = getSharedPreferences("setting", MODE_PRIVATE).getInt("down_qualit", 2);
			alert = new AlertDialog.Builder(this).setTitle(getString(R.string.default_down_qualit)).setSingleChoiceItems(playType, qualityPosition[down_qualit], new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getSharedPreferences("setting", MODE_PRIVATE).edit().putInt("down_qualit", qualityPosition[which]).commit();
					TextView t_down_qualit = (TextView) findViewById(R.id.default_down_qualit);
					t_down_qualit.setText(playType[which]);
					alert.dismiss();
					alert = null;
				}
			}).setNegativeButton("取消", null).show();
			break;
			// 下载目录设置
		case R.id.default_down_path_opt:
			// onActivityResult does not check this request code. It acts only on the result code.
			startActivityForResult(new Intent(this, SetCachePathActivity.class), 100);
			break;
			// 关于我们
		case R.id.about_us:
			startActivity(new Intent(this, AboutActivity.class));
			break;
			// 意见反馈
		case R.id.feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
			// 版本更新
		case R.id.update_version:
			startActivity(new Intent(this, UpdateInfoActivity.class));
			break;
			// 清空搜索记录
		case R.id.clear_search_history:
			// Search history is removed from the "setting" file. Play history, in the "history"
			// file, is overwritten with an empty string instead.
			getSharedPreferences("setting", MODE_PRIVATE).edit().remove("search_list").commit();
			Toast.makeText(this, getString(R.string.clear_search_history_success), Toast.LENGTH_SHORT).show();
			break;
			// 清空播放记录
		case R.id.clear_play_history:
			getSharedPreferences("history", MODE_PRIVATE).edit().putString("play_list", "").commit();
			Toast.makeText(this, getString(R.string.clear_play_history_success), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 200 updates the label, and it then needs data carrying a "path" extra.
		// Other codes, such as a cancel, leave the label unchanged.
		switch (resultCode) {
		case 200:
			TextView t = (TextView) findViewById(R.id.default_down_path);
			t.setText(data.getStringExtra("path"));
			break;
		default:
			break;
		}
	}
}
