/*
 * Shows the static item overview screen with a back button. Its public onClick(View) has the form
 * that the android:onClick layout attribute calls, and it opens the item list of the category the
 * user tapped.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/**
 * @package com.brivolio.android.lol
 * @description 装备总览
 */
public class GoodItemActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_item);

        findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "工具-物品总览");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "工具-物品总览");
    }

	/**
	 * Views with no tag are ignored. The tag must parse as an integer category id, and the view
	 * must be a TextView, because its text is passed on as the list title "name".
	 */
	public void onClick(View v) {
        if (v.getTag() != null) {
            Intent it = new Intent(this, GoodListActivity.class);
            it.putExtra("id", Integer.parseInt(v.getTag().toString()));
            it.putExtra("name", ((TextView)v).getText());
            startActivity(it);
        }
	}

}
