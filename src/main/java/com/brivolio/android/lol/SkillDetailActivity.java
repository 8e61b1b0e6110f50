/*
 * Shows one skill's icon, picture, name, level and description. The data comes from the same
 * cached skill_data file as the list screen, using the entry at the index passed in the "id"
 * extra.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill_detail);
		findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing extra gives index 0, which shows the first skill.
		initUi(getIntent().getIntExtra("id", 0));
	}
	
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "工具-技能详情");
	}
	
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "工具-技能详情");
	}

	private void initUi(int id) {
		String path = UtilTools.getAppFilePath(this, "data");
		if (!"".equals(path)) {
			// Same path concatenation as the list screen, so both screens read the same file.
			File file = new File(path + "skill_data");
			if (file.exists()) {
				String content = "";
				try {
					content = UtilTools.readStringFromFile(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (content != null && !"".equals(content)) {
					try {
						JSONObject jo = new JSONObject(content);
						JSONArray ja = jo.getJSONArray("result");
						// An out-of-range index or missing key throws. The empty catch below then
						// leaves the remaining views as laid out: if "level" is missing, the name
						// shows but the description does not.
						JSONObject obj = ja.getJSONObject(id);
						if (obj != null) {
							BrivoLioSmartImageView img_d = (BrivoLioSmartImageView) findViewById(R.id.img);
							// The tv drawable is the fallback for both images.
							img_d.setImageUrl(obj.getString("icon"), R.drawable.tv);

							BrivoLioSmartImageView img_c = (BrivoLioSmartImageView) findViewById(R.id.img_content);
							img_c.setImageUrl(obj.getString("img"), R.drawable.tv);

							TextView title = (TextView) findViewById(R.id.title);
							title.setText(obj.getString("name"));

							TextView title_info = (TextView) findViewById(R.id.title_info);
							title_info.setText(obj.getString("level"));

							TextView content2 = (TextView) findViewById(R.id.content);
							content2.setText(obj.getString("description"));
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
