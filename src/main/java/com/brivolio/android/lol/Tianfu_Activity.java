/*
 * Runs a talent-point simulator screen with three tabs of talent icons, each icon paired with a
 * counter that reads "level/max", and one shared budget of 30 points held in dian. onCreate binds
 * every view, fixes the slot order in list_text (24 slots per tab, four per row, with a hidden
 * placeholder filling the gaps) and starts a CommuHandlerThread on a new thread with a
 * TianfuHandler. When that handler receives a message with what 1, it parses the JSON string into
 * list on the UI thread, loads the icons, stores both URLs of each icon in mapUrl, resets the
 * counters and attaches ImgClick listeners. Tapping an icon opens a dialog whose + and - buttons
 * (TextOnClickListnear) move points between dian and a working level, subject to row and
 * prerequisite rules. Cancelling the dialog (AlertClick) copies that level to the grid and
 * switches icons between their two URLs, and the reset button restores counters, icons and budget.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Tianfu_Activity extends Activity {

	/**
	 * Page 0 icons. Each is a key in map and mapUrl and a value in mapText, so the same view
	 * object links its counter and its two image URLs.
	 */
	BrivoLioSmartImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10,
			img11, img12, img13, img14, img15, img16, img17, img18;
	/**
	 * Page 2 icons, fed from list index 2; there are 19 of them against 18 on page 0.
	 */
	BrivoLioSmartImageView timg1, timg2, timg3, timg4, timg5, timg6, timg7, timg8,
			timg9, timg10, timg11, timg12, timg13, timg14, timg15, timg16,
			timg17, timg18, timg19;
	/**
	 * Page 1 icons, fed from list index 1, also 19.
	 */
	BrivoLioSmartImageView fimg1, fimg2, fimg3, fimg4, fimg5, fimg6, fimg7, fimg8,
			fimg9, fimg10, fimg11, fimg12, fimg13, fimg14, fimg15, fimg16,
			fimg17, fimg18, fimg19;
	/**
	 * chongzhi is the reset button, gongji, fangyu and tongyong are the three tab headers, and
	 * jidian shows the remaining budget.
	 */
	TextView chongzhi, tongyong, fangyu, gongji, jidian;
	/**
	 * Page 0 counters. The + and - handlers and every row check parse this text by splitting on
	 * "/", so any other text format would make Integer.parseInt throw NumberFormatException.
	 */
	TextView txt1, txt2, txt3, txt4, txt5, txt6, txt7, txt8, txt9, txt10,
			txt11, txt12, txt13, txt14, txt15, txt16, txt17, txt18;
	/**
	 * Page 1 counters; list_text places them at indices 24–47 around the placeholder slots.
	 */
	TextView ftxt1, ftxt2, ftxt3, ftxt4, ftxt5, ftxt6, ftxt7, ftxt8, ftxt9,
			ftxt10, ftxt11, ftxt12, ftxt13, ftxt14, ftxt15, ftxt16, ftxt17,
			ftxt18, ftxt19;
	/**
	 * Page 2 counters; list_text places them at indices 48–71 around the placeholder slots.
	 */
	TextView ttxt1, ttxt2, ttxt3, ttxt4, ttxt5, ttxt6, ttxt7, ttxt8, ttxt9,
			ttxt10, ttxt11, ttxt12, ttxt13, ttxt14, ttxt15, ttxt16, ttxt17,
			ttxt18, ttxt19;
	/**
	 * Maps an icon to its counter. ImgClick reads it to find which counter a tapped icon belongs
	 * to.
	 */
	Map<BrivoLioSmartImageView, TextView> map = new HashMap<BrivoLioSmartImageView, TextView>();
	/**
	 * Maps a counter to its icon. AlertClick reads it to change the image of the slot at a given
	 * list_text index; the placeholder and the gong_ counters have no entry here.
	 */
	Map<TextView, BrivoLioSmartImageView> mapText = new HashMap<TextView, BrivoLioSmartImageView>();
	/**
	 * Holds all 72 counter slots in grid order: index/24 is the page, (index%24)/4 the row within
	 * that page and index%4 the column. The index arithmetic in both dialog listeners depends on
	 * this order, so adding or removing a view in init shifts every hard-coded index.
	 */
	List<TextView> list_text = new ArrayList<TextView>();
	/**
	 * Talent data per page, filled by TianfuHandler. Page 0 needs at least 18 entries and pages 1
	 * and 2 at least 19, because the icon code indexes them directly.
	 */
	List<List<TianFuObj>> list = new ArrayList<List<TianFuObj>>();
	/**
	 * For each icon, its two URLs under the keys "img" and "img_u". AlertClick switches an icon
	 * between them as rows and prerequisites change; entries are put only after the handler has
	 * all three pages.
	 */
	Map<BrivoLioSmartImageView, Map<String, String>> mapUrl = new HashMap<BrivoLioSmartImageView, Map<String, String>>();
	/**
	 * Each key of the reply's "define" object followed by that key's array elements, in key
	 * iteration order.
	 */
	List<String> define = new ArrayList<String>();
	/**
	 * The keys of the reply's "define" object alone, in the same order as in define.
	 */
	List<String> define_title = new ArrayList<String>();

	/**
	 * Page 0 counters that have no icon. They sit in list_text at 4, 11, 19, 20, 22 and 23 but are
	 * in neither map nor mapText, and txtInit does not set their text.
	 */
	TextView gong_text5, gong_teView12, gong_teView20, gong_teView21,
			gong_teView23, gong_teView24;
	// 加减点
	int dian = 30;

	/**
	 * Sets the layout, wires the reset and back buttons, then calls init(). The reset listener
	 * uses fields that init assigns, which works because a click can only arrive after onCreate
	 * returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytianfu);
		ImageView back = (ImageView) findViewById(R.id.activity_back);
		chongzhi = (TextView) findViewById(R.id.tianfu_chongzhi);
		chongzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Levels, icons and the 30-point budget return to their starting state. imgInit
				// reads list, so it runs only once the handler has loaded all three pages.
				txtInit();
				if (list.size() == 3) {
					imgInit();
				}
				// dian is restored by hand because txtInit only rewrites counter text and does not
				// touch the budget.
				dian = 30;
				jidian.setText("剩余：30点");
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		init();
	}

	/**
	 * Binds every grid view, builds list_text in slot order, makes the counter backgrounds partly
	 * transparent, fills map and mapText, and then starts loading the talent data. Icons get their
	 * URLs and click listeners only later, when that data arrives in TianfuHandler.
	 */
	public void init() {
		// 占位视图，用于填充网格中的空位
		TextView test = new TextView(this);
		// A single hidden instance is added to list_text several times, so the same object fills
		// every empty slot on pages 1 and 2.
		test.setVisibility(View.GONE);
		gongji = (TextView) findViewById(R.id.gongji);
		fangyu = (TextView) findViewById(R.id.fangyu);
		tongyong = (TextView) findViewById(R.id.tongyong);
		// "0/0" makes a placeholder add 0 to every row sum, and its maximum of 0 lets the last
		// loop in AlertClick skip it.
		test.setText("0/0");
		// Only the page 0 layout starts visible, which matches the selected background the gongji
		// header is given when tapped.
		findViewById(R.id.fangyu_lay).setVisibility(View.GONE);
		findViewById(R.id.tongyong_lay).setVisibility(View.GONE);
		// Each tab header shows its own layout and hides the other two, and it takes the _down
		// background while the other headers get their plain ones. The three listeners differ only
		// in which layout and which header are selected.
		findViewById(R.id.gongji).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.gongji_lay).setVisibility(View.VISIBLE);
				findViewById(R.id.fangyu_lay).setVisibility(View.GONE);
				findViewById(R.id.tongyong_lay).setVisibility(View.GONE);
				gongji.setBackgroundResource(R.drawable.left_tianfu_down);
				fangyu.setBackgroundResource(R.drawable.center_tianfu);
				tongyong.setBackgroundResource(R.drawable.right_tianfu);
			}
		});
		findViewById(R.id.tongyong).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.gongji_lay).setVisibility(View.GONE);
				findViewById(R.id.fangyu_lay).setVisibility(View.GONE);
				findViewById(R.id.tongyong_lay).setVisibility(View.VISIBLE);
				gongji.setBackgroundResource(R.drawable.left_tianfu);
				fangyu.setBackgroundResource(R.drawable.center_tianfu);
				tongyong.setBackgroundResource(R.drawable.right_tianfu_down);
			}
		});
		findViewById(R.id.fangyu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.gongji_lay).setVisibility(View.GONE);
				findViewById(R.id.fangyu_lay).setVisibility(View.VISIBLE);
				findViewById(R.id.tongyong_lay).setVisibility(View.GONE);
				gongji.setBackgroundResource(R.drawable.left_tianfu);
				fangyu.setBackgroundResource(R.drawable.center_tianfu_down);
				tongyong.setBackgroundResource(R.drawable.right_tianfu);
			}
		});
		// The budget text starts at the same 30 that dian is initialised with; AlertClick rewrites
		// it after each dialog.
		jidian = (TextView) findViewById(R.id.ji_dian);
		jidian.setText("剩余：30点");

		// Page 0 icons. They are paired with counters through map and mapText below, not through
		// their position in list_text.
		img1 = (BrivoLioSmartImageView) findViewById(R.id.nu_img);
		img2 = (BrivoLioSmartImageView) findViewById(R.id.can_img);
		img3 = (BrivoLioSmartImageView) findViewById(R.id.mi_img);
		img4 = (BrivoLioSmartImageView) findViewById(R.id.tu_img);
		img5 = (BrivoLioSmartImageView) findViewById(R.id.zhi_img);
		img6 = (BrivoLioSmartImageView) findViewById(R.id.bao_img);
		img7 = (BrivoLioSmartImageView) findViewById(R.id.hui_img);
		img8 = (BrivoLioSmartImageView) findViewById(R.id.hao_img);
		img9 = (BrivoLioSmartImageView) findViewById(R.id.wu_img);
		img10 = (BrivoLioSmartImageView) findViewById(R.id.ao_img);
		img11 = (BrivoLioSmartImageView) findViewById(R.id.zhisi_img);
		img12 = (BrivoLioSmartImageView) findViewById(R.id.canren_img);
		img13 = (BrivoLioSmartImageView) findViewById(R.id.jing_img);
		img14 = (BrivoLioSmartImageView) findViewById(R.id.zu_img);
		img15 = (BrivoLioSmartImageView) findViewById(R.id.kuang_img);
		img16 = (BrivoLioSmartImageView) findViewById(R.id.fen_img);
		img17 = (BrivoLioSmartImageView) findViewById(R.id.da_img);
		img18 = (BrivoLioSmartImageView) findViewById(R.id.gui_img);

		// From here on the order of the list_text.add calls sets each slot's index. Page 0 fills
		// indices 0–23 with no placeholder, using the gong_ counters in its empty positions.
		txt1 = (TextView) findViewById(R.id.nu);
		list_text.add(txt1);
		txt2 = (TextView) findViewById(R.id.can);
		list_text.add(txt2);
		txt3 = (TextView) findViewById(R.id.mi);
		list_text.add(txt3);
		txt4 = (TextView) findViewById(R.id.tu);
		list_text.add(txt4);
		gong_text5 = (TextView) findViewById(R.id.gong_text5);
		list_text.add(gong_text5);
		txt5 = (TextView) findViewById(R.id.zhi);
		list_text.add(txt5);
		txt6 = (TextView) findViewById(R.id.bao);
		list_text.add(txt6);
		txt7 = (TextView) findViewById(R.id.hui);
		list_text.add(txt7);
		txt8 = (TextView) findViewById(R.id.hao);
		list_text.add(txt8);
		txt9 = (TextView) findViewById(R.id.wu);
		list_text.add(txt9);
		txt10 = (TextView) findViewById(R.id.ao);
		list_text.add(txt10);
		gong_teView12 = (TextView) findViewById(R.id.gong_text12);
		list_text.add(gong_teView12);
		txt11 = (TextView) findViewById(R.id.zhisi);
		list_text.add(txt11);
		txt12 = (TextView) findViewById(R.id.canren);
		list_text.add(txt12);
		txt13 = (TextView) findViewById(R.id.jing);
		list_text.add(txt13);
		txt14 = (TextView) findViewById(R.id.zu);
		list_text.add(txt14);
		txt15 = (TextView) findViewById(R.id.kuang);
		list_text.add(txt15);
		txt16 = (TextView) findViewById(R.id.fen);
		list_text.add(txt16);
		txt17 = (TextView) findViewById(R.id.da);
		list_text.add(txt17);
		gong_teView20 = (TextView) findViewById(R.id.gong_text20);
		list_text.add(gong_teView20);
		gong_teView21 = (TextView) findViewById(R.id.gong_text21);
		list_text.add(gong_teView21);
		txt18 = (TextView) findViewById(R.id.gui);
		list_text.add(txt18);
		gong_teView23 = (TextView) findViewById(R.id.gong_text23);
		list_text.add(gong_teView23);
		gong_teView24 = (TextView) findViewById(R.id.gong_text24);
		list_text.add(gong_teView24);

		// Page 1 icons; their counters are bound in the next block.
		fimg1 = (BrivoLioSmartImageView) findViewById(R.id.jue_img);
		fimg2 = (BrivoLioSmartImageView) findViewById(R.id.jianyi_img);
		fimg3 = (BrivoLioSmartImageView) findViewById(R.id.nai_img);
		fimg4 = (BrivoLioSmartImageView) findViewById(R.id.ying_img);
		fimg5 = (BrivoLioSmartImageView) findViewById(R.id.jianren_img);
		fimg6 = (BrivoLioSmartImageView) findViewById(R.id.kang_img);
		fimg7 = (BrivoLioSmartImageView) findViewById(R.id.jianrenhujia_img);
		fimg8 = (BrivoLioSmartImageView) findViewById(R.id.bu_img);
		fimg9 = (BrivoLioSmartImageView) findViewById(R.id.wuqing_img);
		fimg10 = (BrivoLioSmartImageView) findViewById(R.id.lao_img);
		fimg11 = (BrivoLioSmartImageView) findViewById(R.id.shou_img);
		fimg12 = (BrivoLioSmartImageView) findViewById(R.id.di_img);
		fimg13 = (BrivoLioSmartImageView) findViewById(R.id.wan_img);
		fimg14 = (BrivoLioSmartImageView) findViewById(R.id.zhu_img);
		fimg15 = (BrivoLioSmartImageView) findViewById(R.id.fang_img);
		fimg16 = (BrivoLioSmartImageView) findViewById(R.id.chuan_img);
		fimg17 = (BrivoLioSmartImageView) findViewById(R.id.zhao_img);
		fimg18 = (BrivoLioSmartImageView) findViewById(R.id.jiangu_img);
		fimg19 = (BrivoLioSmartImageView) findViewById(R.id.rong_img);

		// Page 1 counters take indices 24–47, with the placeholder at 30, 40, 44, 46 and 47.
		ftxt1 = (TextView) findViewById(R.id.jue);
		list_text.add(ftxt1);
		ftxt2 = (TextView) findViewById(R.id.jianyi);
		list_text.add(ftxt2);
		ftxt3 = (TextView) findViewById(R.id.nai);
		list_text.add(ftxt3);
		ftxt4 = (TextView) findViewById(R.id.ying);
		list_text.add(ftxt4);
		ftxt5 = (TextView) findViewById(R.id.jianren);
		list_text.add(ftxt5);
		ftxt6 = (TextView) findViewById(R.id.kang);
		list_text.add(ftxt6);
		list_text.add(test);
		ftxt7 = (TextView) findViewById(R.id.jianrenhujia);
		list_text.add(ftxt7);
		ftxt8 = (TextView) findViewById(R.id.bu);
		list_text.add(ftxt8);
		ftxt9 = (TextView) findViewById(R.id.wuqing);
		list_text.add(ftxt9);
		ftxt10 = (TextView) findViewById(R.id.lao);
		list_text.add(ftxt10);
		ftxt11 = (TextView) findViewById(R.id.shou);
		list_text.add(ftxt11);
		ftxt12 = (TextView) findViewById(R.id.di);
		list_text.add(ftxt12);
		ftxt13 = (TextView) findViewById(R.id.wan);
		list_text.add(ftxt13);
		ftxt14 = (TextView) findViewById(R.id.zhu);
		list_text.add(ftxt14);
		ftxt15 = (TextView) findViewById(R.id.fang);
		list_text.add(ftxt15);
		list_text.add(test);
		ftxt16 = (TextView) findViewById(R.id.chuan);
		list_text.add(ftxt16);
		ftxt17 = (TextView) findViewById(R.id.zhao);
		list_text.add(ftxt17);
		ftxt18 = (TextView) findViewById(R.id.jiangu);
		list_text.add(ftxt18);
		list_text.add(test);
		ftxt19 = (TextView) findViewById(R.id.rong);
		list_text.add(ftxt19);
		list_text.add(test);
		list_text.add(test);

		// Page 2 icons; their counters are bound in the next block.
		timg1 = (BrivoLioSmartImageView) findViewById(R.id.dong_img);
		timg2 = (BrivoLioSmartImageView) findViewById(R.id.man_img);
		timg3 = (BrivoLioSmartImageView) findViewById(R.id.ming_img);
		timg4 = (BrivoLioSmartImageView) findViewById(R.id.gai_img);
		timg5 = (BrivoLioSmartImageView) findViewById(R.id.chi_img);
		timg6 = (BrivoLioSmartImageView) findViewById(R.id.zhinang_img);
		timg7 = (BrivoLioSmartImageView) findViewById(R.id.jingshen_img);
		timg8 = (BrivoLioSmartImageView) findViewById(R.id.qiao_img);
		timg9 = (BrivoLioSmartImageView) findViewById(R.id.tan_img);
		timg10 = (BrivoLioSmartImageView) findViewById(R.id.fu_img);
		timg11 = (BrivoLioSmartImageView) findViewById(R.id.xi_img);
		timg12 = (BrivoLioSmartImageView) findViewById(R.id.bing_img);
		timg13 = (BrivoLioSmartImageView) findViewById(R.id.cai_img);
		timg14 = (BrivoLioSmartImageView) findViewById(R.id.juewu_img);
		timg15 = (BrivoLioSmartImageView) findViewById(R.id.jingpo_img);
		timg16 = (BrivoLioSmartImageView) findViewById(R.id.tansuo_img);
		timg17 = (BrivoLioSmartImageView) findViewById(R.id.tanyun_img);
		timg18 = (BrivoLioSmartImageView) findViewById(R.id.zhimou_img);
		timg19 = (BrivoLioSmartImageView) findViewById(R.id.ling_img);

		// Page 2 counters take indices 48–71, with the placeholder at 66, 67, 68, 70 and 71, so
		// ttxt19 lands at index 69.
		ttxt1 = (TextView) findViewById(R.id.dong);
		list_text.add(ttxt1);
		ttxt2 = (TextView) findViewById(R.id.man);
		list_text.add(ttxt2);
		ttxt3 = (TextView) findViewById(R.id.ming);
		list_text.add(ttxt3);
		ttxt4 = (TextView) findViewById(R.id.gai);
		list_text.add(ttxt4);
		ttxt5 = (TextView) findViewById(R.id.chi);
		list_text.add(ttxt5);
		ttxt6 = (TextView) findViewById(R.id.zhinang);
		list_text.add(ttxt6);
		ttxt7 = (TextView) findViewById(R.id.jingshen);
		list_text.add(ttxt7);
		ttxt8 = (TextView) findViewById(R.id.qiao);
		list_text.add(ttxt8);
		ttxt9 = (TextView) findViewById(R.id.tan);
		list_text.add(ttxt9);
		ttxt10 = (TextView) findViewById(R.id.fu);
		list_text.add(ttxt10);
		ttxt11 = (TextView) findViewById(R.id.xi);
		list_text.add(ttxt11);
		ttxt12 = (TextView) findViewById(R.id.bing);
		list_text.add(ttxt12);
		ttxt13 = (TextView) findViewById(R.id.cai);
		list_text.add(ttxt13);
		ttxt14 = (TextView) findViewById(R.id.juewu);
		list_text.add(ttxt14);
		ttxt15 = (TextView) findViewById(R.id.jingpo);
		list_text.add(ttxt15);
		ttxt16 = (TextView) findViewById(R.id.tansuo);
		list_text.add(ttxt16);
		ttxt17 = (TextView) findViewById(R.id.tanyun);
		list_text.add(ttxt17);
		ttxt18 = (TextView) findViewById(R.id.zhimou);
		list_text.add(ttxt18);
		list_text.add(test);
		list_text.add(test);
		list_text.add(test);
		ttxt19 = (TextView) findViewById(R.id.ling);
		list_text.add(ttxt19);
		list_text.add(test);
		list_text.add(test);

		// Alpha 100 out of 255 makes these counter backgrounds partly transparent. The gong_
		// counters and the placeholder are not changed here.
		txt1.getBackground().setAlpha(100);
		txt2.getBackground().setAlpha(100);
		txt3.getBackground().setAlpha(100);
		txt4.getBackground().setAlpha(100);
		txt5.getBackground().setAlpha(100);
		txt6.getBackground().setAlpha(100);
		txt7.getBackground().setAlpha(100);
		txt8.getBackground().setAlpha(100);
		txt9.getBackground().setAlpha(100);
		txt10.getBackground().setAlpha(100);
		txt11.getBackground().setAlpha(100);
		txt12.getBackground().setAlpha(100);
		txt13.getBackground().setAlpha(100);
		txt14.getBackground().setAlpha(100);
		txt15.getBackground().setAlpha(100);
		txt17.getBackground().setAlpha(100);
		txt18.getBackground().setAlpha(100);

		ftxt1.getBackground().setAlpha(100);
		ftxt2.getBackground().setAlpha(100);
		ftxt3.getBackground().setAlpha(100);
		ftxt4.getBackground().setAlpha(100);
		ftxt5.getBackground().setAlpha(100);
		ftxt6.getBackground().setAlpha(100);
		ftxt7.getBackground().setAlpha(100);
		ftxt8.getBackground().setAlpha(100);
		ftxt9.getBackground().setAlpha(100);
		ftxt10.getBackground().setAlpha(100);
		ftxt11.getBackground().setAlpha(100);
		ftxt12.getBackground().setAlpha(100);
		ftxt13.getBackground().setAlpha(100);
		ftxt14.getBackground().setAlpha(100);
		ftxt15.getBackground().setAlpha(100);
		ftxt17.getBackground().setAlpha(100);
		ftxt18.getBackground().setAlpha(100);
		ftxt19.getBackground().setAlpha(100);

		ttxt1.getBackground().setAlpha(100);
		ttxt2.getBackground().setAlpha(100);
		ttxt3.getBackground().setAlpha(100);
		ttxt4.getBackground().setAlpha(100);
		ttxt5.getBackground().setAlpha(100);
		ttxt6.getBackground().setAlpha(100);
		ttxt7.getBackground().setAlpha(100);
		ttxt8.getBackground().setAlpha(100);
		ttxt9.getBackground().setAlpha(100);
		ttxt10.getBackground().setAlpha(100);
		ttxt11.getBackground().setAlpha(100);
		ttxt12.getBackground().setAlpha(100);
		ttxt13.getBackground().setAlpha(100);
		ttxt14.getBackground().setAlpha(100);
		ttxt15.getBackground().setAlpha(100);
		ttxt17.getBackground().setAlpha(100);
		ttxt18.getBackground().setAlpha(100);
		ttxt19.getBackground().setAlpha(100);

		// Filled for all three pages; ImgClick relies on it to reach a counter from a tapped icon.
		map.put(img1, txt1);
		map.put(img2, txt2);
		map.put(img3, txt3);
		map.put(img4, txt4);
		map.put(img5, txt5);
		map.put(img6, txt6);
		map.put(img7, txt7);
		map.put(img8, txt8);
		map.put(img9, txt9);
		map.put(img10, txt10);
		map.put(img11, txt11);
		map.put(img12, txt12);
		map.put(img13, txt13);
		map.put(img14, txt14);
		map.put(img15, txt15);
		map.put(img16, txt16);
		map.put(img17, txt17);
		map.put(img18, txt18);

		map.put(fimg1, ftxt1);
		map.put(fimg2, ftxt2);
		map.put(fimg3, ftxt3);
		map.put(fimg4, ftxt4);
		map.put(fimg5, ftxt5);
		map.put(fimg6, ftxt6);
		map.put(fimg7, ftxt7);
		map.put(fimg8, ftxt8);
		map.put(fimg9, ftxt9);
		map.put(fimg10, ftxt10);
		map.put(fimg11, ftxt11);
		map.put(fimg12, ftxt12);
		map.put(fimg13, ftxt13);
		map.put(fimg14, ftxt14);
		map.put(fimg15, ftxt15);
		map.put(fimg16, ftxt16);
		map.put(fimg17, ftxt17);
		map.put(fimg18, ftxt18);
		map.put(fimg19, ftxt19);

		map.put(timg1, ttxt1);
		map.put(timg2, ttxt2);
		map.put(timg3, ttxt3);
		map.put(timg4, ttxt4);
		map.put(timg5, ttxt5);
		map.put(timg6, ttxt6);
		map.put(timg7, ttxt7);
		map.put(timg8, ttxt8);
		map.put(timg9, ttxt9);
		map.put(timg10, ttxt10);
		map.put(timg11, ttxt11);
		map.put(timg12, ttxt12);
		map.put(timg13, ttxt13);
		map.put(timg14, ttxt14);
		map.put(timg15, ttxt15);
		map.put(timg16, ttxt16);
		map.put(timg17, ttxt17);
		map.put(timg18, ttxt18);
		map.put(timg19, ttxt19);

		// The reverse of map, again for all three pages. Views missing from it, such as the
		// placeholder, make AlertClick's lookups return null.
		mapText.put(txt1, img1);
		mapText.put(txt2, img2);
		mapText.put(txt3, img3);
		mapText.put(txt4, img4);
		mapText.put(txt5, img5);
		mapText.put(txt6, img6);
		mapText.put(txt7, img7);
		mapText.put(txt8, img8);
		mapText.put(txt9, img9);
		mapText.put(txt10, img10);
		mapText.put(txt11, img11);
		mapText.put(txt12, img12);
		mapText.put(txt13, img13);
		mapText.put(txt14, img14);
		mapText.put(txt15, img15);
		mapText.put(txt16, img16);
		mapText.put(txt17, img17);
		mapText.put(txt18, img18);

		mapText.put(ftxt1, fimg1);
		mapText.put(ftxt2, fimg2);
		mapText.put(ftxt3, fimg3);
		mapText.put(ftxt4, fimg4);
		mapText.put(ftxt5, fimg5);
		mapText.put(ftxt6, fimg6);
		mapText.put(ftxt7, fimg7);
		mapText.put(ftxt8, fimg8);
		mapText.put(ftxt9, fimg9);
		mapText.put(ftxt10, fimg10);
		mapText.put(ftxt11, fimg11);
		mapText.put(ftxt12, fimg12);
		mapText.put(ftxt13, fimg13);
		mapText.put(ftxt14, fimg14);
		mapText.put(ftxt15, fimg15);
		mapText.put(ftxt16, fimg16);
		mapText.put(ftxt17, fimg17);
		mapText.put(ftxt18, fimg18);
		mapText.put(ftxt19, fimg19);

		mapText.put(ttxt1, timg1);
		mapText.put(ttxt2, timg2);
		mapText.put(ttxt3, timg3);
		mapText.put(ttxt4, timg4);
		mapText.put(ttxt5, timg5);
		mapText.put(ttxt6, timg6);
		mapText.put(ttxt7, timg7);
		mapText.put(ttxt8, timg8);
		mapText.put(ttxt9, timg9);
		mapText.put(ttxt10, timg10);
		mapText.put(ttxt11, timg11);
		mapText.put(ttxt12, timg12);
		mapText.put(ttxt13, timg13);
		mapText.put(ttxt14, timg14);
		mapText.put(ttxt15, timg15);
		mapText.put(ttxt16, timg16);
		mapText.put(ttxt17, timg17);
		mapText.put(ttxt18, timg18);
		mapText.put(ttxt19, timg19);

		// The handler is created here on the UI thread, so its handleMessage runs there and may
		// touch views. The list passed in is the activity's own list field, so the parsed pages
		// land where imgInit and the dialog listeners read them.
		TianfuHandler tf = new TianfuHandler(list);
		CommuHandlerThread com = new CommuHandlerThread(
				"http://lol.data.example/lolTalent", tf);
		new Thread(com).start();

	}

	/**
	 * Reads the maximum level from the counter's "level/max" text (for example "2/4" gives 4) and
	 * opens the level dialog for that slot. ImgClick calls it with the counter it found in map.
	 */
	public void click(final Context context, BrivoLioSmartImageView sm,
			final TextView tv, final TianFuObj tfobj) {
		int count = Integer.parseInt(tv.getText().toString().split("/")[1]);
		showDialog(context, tv, sm, tfobj, count);

	}

	/**
	 * Builds and shows the level dialog for one slot. The dialog holds a working copy of the
	 * counter text in dengji; the + and - buttons change only that copy and dian, and AlertClick
	 * writes the copy back when the dialog is cancelled.
	 */
	private void showDialog(final Context context, final TextView tx,
			final BrivoLioSmartImageView smView, TianFuObj list, final int count) {

		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.alert_layout, null);
		// The minimum width is 70% of the display width, cut to an int; for example, 720 px gives
		// 504 px.
		int width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		textEntryView.setMinimumWidth((int) (width * 0.7));

		BrivoLioSmartImageView sm = (BrivoLioSmartImageView) textEntryView
				.findViewById(R.id.img_alert);
		// The dialog image is taken from the grid icon's drawing cache, so it matches whichever of
		// the two URLs the icon is showing at that moment.
		smView.setDrawingCacheEnabled(true);
		Bitmap obmp = Bitmap.createBitmap(smView.getDrawingCache());
		sm.setImageBitmap(obmp);

		TextView title = (TextView) textEntryView
				.findViewById(R.id.title_alert);
		// Shows the talent's name as the title, from the TianFuObj that ImgClick was built with.
		title.setText(list.getName());

		TextView dengji = (TextView) textEntryView
				.findViewById(R.id.dengji_alert);
		// dengji starts as the grid counter's text and becomes the working level for the whole
		// dialog.
		dengji.setText(tx.getText());

		TextView neirong = (TextView) textEntryView
				.findViewById(R.id.neirong_alert);
		// The description index is the level minus one, floored at 0. For example, "2/4" shows
		// desc entry 1, while "0/4" shows entry 0, the text of the first level.
		int num = Integer.parseInt(dengji.getText().toString().split("/")[0]);
		if (num - 1 < 0) {
			num = 0;
		} else {
			num = num - 1;
		}
		neirong.setText(list.getDesc().get(num));

		// Both buttons get separate listener instances over the same three views; the listener
		// tells + from - by the clicked view's text.
		TextView jia = (TextView) textEntryView.findViewById(R.id.jia);
		jia.setOnClickListener(new TextOnClickListnear(tx, dengji, neirong));

		TextView jian = (TextView) textEntryView.findViewById(R.id.jian);
		jian.setOnClickListener(new TextOnClickListnear(tx, dengji, neirong));

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setInverseBackgroundForced(false);
		builder.setView(textEntryView);
		// Only cancelling the dialog copies the working level back to the grid counter and
		// refreshes the budget label and icons.
		builder.setOnCancelListener(new AlertClick(tx, dengji, jidian)).show();

	}

	// 重置方法
	public void txtInit() {
		// Each "0/max" puts a slot back to level 0. The number after the slash is the cap the +
		// button enforces and the value that prerequisite checks compare a level against. The
		// placeholder and the gong_ counters are not touched.
		txt1.setText("0/1");
		txt2.setText("0/4");
		txt3.setText("0/4");
		txt4.setText("0/2");
		txt5.setText("0/4");
		txt6.setText("0/4");
		txt7.setText("0/1");
		txt8.setText("0/3");
		txt9.setText("0/1");
		txt10.setText("0/1");
		txt11.setText("0/2");
		txt12.setText("0/2");
		txt13.setText("0/3");
		txt14.setText("0/1");
		txt15.setText("0/1");
		txt16.setText("0/3");
		txt17.setText("0/4");
		txt18.setText("0/1");

		ftxt1.setText("0/1");
		ftxt2.setText("0/3");
		ftxt3.setText("0/4");
		ftxt4.setText("0/2");
		ftxt5.setText("0/3");
		ftxt6.setText("0/3");
		ftxt7.setText("0/1");
		ftxt8.setText("0/2");
		ftxt9.setText("0/2");
		ftxt10.setText("0/1");
		ftxt11.setText("0/1");
		ftxt12.setText("0/1");
		ftxt13.setText("0/3");
		ftxt14.setText("0/3");
		ftxt15.setText("0/1");
		ftxt16.setText("0/3");
		ftxt17.setText("0/1");
		ftxt18.setText("0/1");
		ftxt19.setText("0/1");

		ttxt1.setText("0/1");
		ttxt2.setText("0/3");
		ttxt3.setText("0/3");
		ttxt4.setText("0/1");
		ttxt5.setText("0/1");
		ttxt6.setText("0/3");
		ttxt7.setText("0/3");
		ttxt8.setText("0/2");
		ttxt9.setText("0/4");
		ttxt10.setText("0/1");
		ttxt11.setText("0/3");
		ttxt12.setText("0/1");
		ttxt13.setText("0/2");
		ttxt14.setText("0/4");
		ttxt15.setText("0/3");
		ttxt16.setText("0/1");
		ttxt17.setText("0/1");
		ttxt18.setText("0/3");
		ttxt19.setText("0/1");
	}

	// 重置图标方法
	public void imgInit() {
		// Restores the icons shown at load time: the first four talents of each page (row 0) get
		// "img" and all the others get "img_u", matching TianfuHandler. It indexes list directly,
		// so a missing or short page makes it throw.
		img1.setImageUrl(list.get(0).get(0).getImg());
		img2.setImageUrl(list.get(0).get(1).getImg());
		img3.setImageUrl(list.get(0).get(2).getImg());
		img4.setImageUrl(list.get(0).get(3).getImg());
		img5.setImageUrl(list.get(0).get(4).getImg_u());
		img6.setImageUrl(list.get(0).get(5).getImg_u());
		img7.setImageUrl(list.get(0).get(6).getImg_u());
		img8.setImageUrl(list.get(0).get(7).getImg_u());
		img9.setImageUrl(list.get(0).get(8).getImg_u());
		img10.setImageUrl(list.get(0).get(9).getImg_u());
		img11.setImageUrl(list.get(0).get(10).getImg_u());
		img12.setImageUrl(list.get(0).get(11).getImg_u());
		img13.setImageUrl(list.get(0).get(12).getImg_u());
		img14.setImageUrl(list.get(0).get(13).getImg_u());
		img15.setImageUrl(list.get(0).get(14).getImg_u());
		img16.setImageUrl(list.get(0).get(15).getImg_u());
		img17.setImageUrl(list.get(0).get(16).getImg_u());
		img18.setImageUrl(list.get(0).get(17).getImg_u());

		fimg1.setImageUrl(list.get(1).get(0).getImg());
		fimg2.setImageUrl(list.get(1).get(1).getImg());
		fimg3.setImageUrl(list.get(1).get(2).getImg());
		fimg4.setImageUrl(list.get(1).get(3).getImg());
		fimg5.setImageUrl(list.get(1).get(4).getImg_u());
		fimg6.setImageUrl(list.get(1).get(5).getImg_u());
		fimg7.setImageUrl(list.get(1).get(6).getImg_u());
		fimg8.setImageUrl(list.get(1).get(7).getImg_u());
		fimg9.setImageUrl(list.get(1).get(8).getImg_u());
		fimg10.setImageUrl(list.get(1).get(9).getImg_u());
		fimg11.setImageUrl(list.get(1).get(10).getImg_u());
		fimg12.setImageUrl(list.get(1).get(11).getImg_u());
		fimg13.setImageUrl(list.get(1).get(12).getImg_u());
		fimg14.setImageUrl(list.get(1).get(13).getImg_u());
		fimg15.setImageUrl(list.get(1).get(14).getImg_u());
		fimg16.setImageUrl(list.get(1).get(15).getImg_u());
		fimg17.setImageUrl(list.get(1).get(16).getImg_u());
		fimg18.setImageUrl(list.get(1).get(17).getImg_u());
		fimg19.setImageUrl(list.get(1).get(18).getImg_u());

		timg1.setImageUrl(list.get(2).get(0).getImg());
		timg2.setImageUrl(list.get(2).get(1).getImg());
		timg3.setImageUrl(list.get(2).get(2).getImg());
		timg4.setImageUrl(list.get(2).get(3).getImg());
		timg5.setImageUrl(list.get(2).get(4).getImg_u());
		timg6.setImageUrl(list.get(2).get(5).getImg_u());
		timg7.setImageUrl(list.get(2).get(6).getImg_u());
		timg8.setImageUrl(list.get(2).get(7).getImg_u());
		timg9.setImageUrl(list.get(2).get(8).getImg_u());
		timg10.setImageUrl(list.get(2).get(9).getImg_u());
		timg11.setImageUrl(list.get(2).get(10).getImg_u());
		timg12.setImageUrl(list.get(2).get(11).getImg_u());
		timg13.setImageUrl(list.get(2).get(12).getImg_u());
		timg14.setImageUrl(list.get(2).get(13).getImg_u());
		timg15.setImageUrl(list.get(2).get(14).getImg_u());
		timg16.setImageUrl(list.get(2).get(15).getImg_u());
		timg17.setImageUrl(list.get(2).get(16).getImg_u());
		timg18.setImageUrl(list.get(2).get(17).getImg_u());
		timg19.setImageUrl(list.get(2).get(18).getImg_u());
	}

	/**
	 * Receives the fetched talent data on the UI thread, parses it into pages of TianFuObj, and
	 * then does the one-time setup of icons, mapUrl, counters and click listeners.
	 */
	@SuppressLint("HandlerLeak")
	class TianfuHandler extends Handler {

		/**
		 * The same object as the activity's list field, which it shadows inside this class.
		 */
		List<List<TianFuObj>> list = null;

		public TianfuHandler(List<List<TianFuObj>> list) {
			super();
			this.list = list;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a message with what 1 that carries a string under "init" is handled; any other
			// message is ignored.
			if (msg.what == 1) {
				String result = msg.getData().getString("init");
				if (result != null) {

					try {
						// The expected shape is an object holding "define" (keys that map to
						// arrays) and "result" (an array of pages, each an array of talent
						// objects).
						JSONObject jobj = new JSONObject(result);
						JSONArray jarr = jobj.optJSONArray("result");
						JSONObject defineobj = jobj.optJSONObject("define");
						// The keys are copied into a list first so that each key's array can be
						// looked up by name in the next loop.
						Iterator it = defineobj.keys();
						List<String> define_key = new ArrayList<String>();
						while (it.hasNext()) {
							define_key.add(it.next().toString());
						}
						// For example, {"a":["x","y"]} appends "a", "x" and "y" to define and "a"
						// to define_title.
						for (int i = 0; i < define_key.size(); i++) {
							JSONArray define_arr = defineobj.getJSONArray(define_key.get(i));
							define.add(define_key.get(i));
							for (int j = 0; j < define_arr.length(); j++) {
								define.add(define_arr.get(j).toString());
							}
							define_title.add(define_key.get(i));
						}
						// Each inner array becomes one page in list, in reply order. Missing
						// string fields become empty strings through optString.
						for (int i = 0, len = jarr.length(); i < len; i++) {

							List<TianFuObj> lt = new ArrayList<TianFuObj>();
							JSONArray arr = jarr.getJSONArray(i);

							for (int j = 0; j < arr.length(); j++) {

								JSONObject obj = arr.optJSONObject(j);
								TianFuObj tfo = new TianFuObj();
								tfo.setId(obj.optString("id"));
								tfo.setName(obj.optString("name"));
								tfo.setImg_u(obj.optString("img_u"));
								tfo.setImg(obj.optString("img"));
								// desc holds one text per level, which showDialog and the +/-
								// handler index by level.
								JSONArray array = obj.optJSONArray("desc");
								List<String> list_str = new ArrayList<String>();
								for (int k = 0; k < array.length(); k++) {
									// The replace call turns the two-character sequence
									// backslash-n into a real line break, so a level's text shows
									// on several lines.
									list_str.add(array.getString(k)
											.replaceAll("\\n", "\n")
											.replace("\\n", "\n"));

								}
								tfo.setDesc(list_str);
								lt.add(tfo);
							}
							list.add(lt);
						}
					} catch (JSONException e) {
						// After a parse error the pages parsed so far stay in list, and the size
						// check below then skips setup unless all three were read.
						e.printStackTrace();
					}
					// Exactly three pages are required; a reply with more or fewer leaves the grid
					// without icons or listeners.
					if (list.size() == 3) {

						// Row 0 of each page (entries 0–3) shows "img" at once and later rows show
						// "img_u". Both URLs are stored per icon so that AlertClick can switch
						// between them later.
						Map<String, String> maps = new HashMap<String, String>();
						img1.setImageUrl(list.get(0).get(0).getImg());
						maps.put("img", list.get(0).get(0).getImg());
						maps.put("img_u", list.get(0).get(0).getImg_u());
						mapUrl.put(img1, maps);
						img2.setImageUrl(list.get(0).get(1).getImg());
						Map<String, String> maps1 = new HashMap<String, String>();
						maps1.put("img", list.get(0).get(1).getImg());
						maps1.put("img_u", list.get(0).get(1).getImg_u());
						mapUrl.put(img2, maps1);
						img3.setImageUrl(list.get(0).get(2).getImg());
						Map<String, String> maps2 = new HashMap<String, String>();
						maps2.put("img", list.get(0).get(2).getImg());
						maps2.put("img_u", list.get(0).get(2).getImg_u());
						mapUrl.put(img3, maps2);
						img4.setImageUrl(list.get(0).get(3).getImg());
						Map<String, String> maps3 = new HashMap<String, String>();
						maps3.put("img", list.get(0).get(3).getImg());
						maps3.put("img_u", list.get(0).get(3).getImg_u());
						mapUrl.put(img4, maps3);
						img5.setImageUrl(list.get(0).get(4).getImg_u());
						Map<String, String> maps4 = new HashMap<String, String>();
						maps4.put("img", list.get(0).get(4).getImg());
						maps4.put("img_u", list.get(0).get(4).getImg_u());
						mapUrl.put(img5, maps4);
						img6.setImageUrl(list.get(0).get(5).getImg_u());
						Map<String, String> maps5 = new HashMap<String, String>();
						maps5.put("img", list.get(0).get(5).getImg());
						maps5.put("img_u", list.get(0).get(5).getImg_u());
						mapUrl.put(img6, maps5);
						img7.setImageUrl(list.get(0).get(6).getImg_u());
						Map<String, String> maps6 = new HashMap<String, String>();
						maps6.put("img", list.get(0).get(6).getImg());
						maps6.put("img_u", list.get(0).get(6).getImg_u());
						mapUrl.put(img7, maps6);
						img8.setImageUrl(list.get(0).get(7).getImg_u());
						Map<String, String> maps7 = new HashMap<String, String>();
						maps7.put("img", list.get(0).get(7).getImg());
						maps7.put("img_u", list.get(0).get(7).getImg_u());
						mapUrl.put(img8, maps7);
						img9.setImageUrl(list.get(0).get(8).getImg_u());
						Map<String, String> maps8 = new HashMap<String, String>();
						maps8.put("img", list.get(0).get(8).getImg());
						maps8.put("img_u", list.get(0).get(8).getImg_u());
						mapUrl.put(img9, maps8);
						img10.setImageUrl(list.get(0).get(9).getImg_u());
						Map<String, String> maps9 = new HashMap<String, String>();
						maps9.put("img", list.get(0).get(9).getImg());
						maps9.put("img_u", list.get(0).get(9).getImg_u());
						mapUrl.put(img10, maps9);
						img11.setImageUrl(list.get(0).get(10).getImg_u());
						Map<String, String> maps10 = new HashMap<String, String>();
						maps10.put("img", list.get(0).get(10).getImg());
						maps10.put("img_u", list.get(0).get(10).getImg_u());
						mapUrl.put(img11, maps10);
						img12.setImageUrl(list.get(0).get(11).getImg_u());
						Map<String, String> maps11 = new HashMap<String, String>();
						maps11.put("img", list.get(0).get(11).getImg());
						maps11.put("img_u", list.get(0).get(11).getImg_u());
						mapUrl.put(img12, maps11);
						img13.setImageUrl(list.get(0).get(12).getImg_u());
						Map<String, String> maps12 = new HashMap<String, String>();
						maps12.put("img", list.get(0).get(12).getImg());
						maps12.put("img_u", list.get(0).get(12).getImg_u());
						mapUrl.put(img13, maps12);
						img14.setImageUrl(list.get(0).get(13).getImg_u());
						Map<String, String> maps13 = new HashMap<String, String>();
						maps13.put("img", list.get(0).get(13).getImg());
						maps13.put("img_u", list.get(0).get(13).getImg_u());
						mapUrl.put(img14, maps13);
						img15.setImageUrl(list.get(0).get(14).getImg_u());
						Map<String, String> maps14 = new HashMap<String, String>();
						maps14.put("img", list.get(0).get(14).getImg());
						maps14.put("img_u", list.get(0).get(14).getImg_u());
						mapUrl.put(img15, maps14);
						img16.setImageUrl(list.get(0).get(15).getImg_u());
						Map<String, String> maps15 = new HashMap<String, String>();
						maps15.put("img", list.get(0).get(15).getImg());
						maps15.put("img_u", list.get(0).get(15).getImg_u());
						mapUrl.put(img16, maps15);
						img17.setImageUrl(list.get(0).get(16).getImg_u());
						Map<String, String> maps16 = new HashMap<String, String>();
						maps16.put("img", list.get(0).get(16).getImg());
						maps16.put("img_u", list.get(0).get(16).getImg_u());
						mapUrl.put(img17, maps16);
						img18.setImageUrl(list.get(0).get(17).getImg_u());
						Map<String, String> maps17 = new HashMap<String, String>();
						maps17.put("img", list.get(0).get(17).getImg());
						maps17.put("img_u", list.get(0).get(17).getImg_u());
						mapUrl.put(img18, maps17);

						// Page 1 follows the same pattern with 19 icons: entries 0–3 start on
						// "img" and the rest on "img_u".
						Map<String, String> maps18 = new HashMap<String, String>();
						fimg1.setImageUrl(list.get(1).get(0).getImg());
						maps18.put("img", list.get(1).get(0).getImg());
						maps18.put("img_u", list.get(1).get(0).getImg_u());
						mapUrl.put(fimg1, maps18);
						fimg2.setImageUrl(list.get(1).get(1).getImg());
						Map<String, String> maps19 = new HashMap<String, String>();
						maps19.put("img", list.get(1).get(1).getImg());
						maps19.put("img_u", list.get(1).get(1).getImg_u());
						mapUrl.put(fimg2, maps19);
						fimg3.setImageUrl(list.get(1).get(2).getImg());
						Map<String, String> maps20 = new HashMap<String, String>();
						maps20.put("img", list.get(1).get(2).getImg());
						maps20.put("img_u", list.get(1).get(2).getImg_u());
						mapUrl.put(fimg3, maps20);
						fimg4.setImageUrl(list.get(1).get(3).getImg());
						Map<String, String> maps21 = new HashMap<String, String>();
						maps21.put("img", list.get(1).get(3).getImg());
						maps21.put("img_u", list.get(1).get(3).getImg_u());
						mapUrl.put(fimg4, maps21);
						fimg5.setImageUrl(list.get(1).get(4).getImg_u());
						Map<String, String> maps22 = new HashMap<String, String>();
						maps22.put("img", list.get(1).get(4).getImg());
						maps22.put("img_u", list.get(1).get(4).getImg_u());
						mapUrl.put(fimg5, maps22);
						fimg6.setImageUrl(list.get(1).get(5).getImg_u());
						Map<String, String> maps23 = new HashMap<String, String>();
						maps23.put("img", list.get(1).get(5).getImg());
						maps23.put("img_u", list.get(1).get(5).getImg_u());
						mapUrl.put(fimg6, maps23);
						fimg7.setImageUrl(list.get(1).get(6).getImg_u());
						Map<String, String> maps24 = new HashMap<String, String>();
						maps24.put("img", list.get(1).get(6).getImg());
						maps24.put("img_u", list.get(1).get(6).getImg_u());
						mapUrl.put(fimg7, maps24);
						fimg8.setImageUrl(list.get(1).get(7).getImg_u());
						Map<String, String> maps25 = new HashMap<String, String>();
						maps25.put("img", list.get(1).get(7).getImg());
						maps25.put("img_u", list.get(1).get(7).getImg_u());
						mapUrl.put(fimg8, maps25);
						fimg9.setImageUrl(list.get(1).get(8).getImg_u());
						Map<String, String> maps26 = new HashMap<String, String>();
						maps26.put("img", list.get(1).get(8).getImg());
						maps26.put("img_u", list.get(1).get(8).getImg_u());
						mapUrl.put(fimg9, maps26);
						fimg10.setImageUrl(list.get(1).get(9).getImg_u());
						Map<String, String> maps27 = new HashMap<String, String>();
						maps27.put("img", list.get(1).get(9).getImg());
						maps27.put("img_u", list.get(1).get(9).getImg_u());
						mapUrl.put(fimg10, maps27);
						System.out.println(list.get(1).get(10).getImg_u());
						fimg11.setImageUrl(list.get(1).get(10).getImg_u());
						Map<String, String> maps28 = new HashMap<String, String>();
						maps28.put("img", list.get(1).get(10).getImg());
						maps28.put("img_u", list.get(1).get(10).getImg_u());
						mapUrl.put(fimg11, maps28);
						fimg12.setImageUrl(list.get(1).get(11).getImg_u());
						Map<String, String> maps29 = new HashMap<String, String>();
						maps29.put("img", list.get(1).get(11).getImg());
						maps29.put("img_u", list.get(1).get(11).getImg_u());
						mapUrl.put(fimg12, maps29);
						fimg13.setImageUrl(list.get(1).get(12).getImg_u());
						Map<String, String> maps30 = new HashMap<String, String>();
						maps30.put("img", list.get(1).get(12).getImg());
						maps30.put("img_u", list.get(1).get(12).getImg_u());
						mapUrl.put(fimg13, maps30);
						fimg14.setImageUrl(list.get(1).get(13).getImg_u());
						Map<String, String> maps31 = new HashMap<String, String>();
						maps31.put("img", list.get(1).get(13).getImg());
						maps31.put("img_u", list.get(1).get(13).getImg_u());
						mapUrl.put(fimg14, maps31);
						fimg15.setImageUrl(list.get(1).get(14).getImg_u());
						Map<String, String> maps32 = new HashMap<String, String>();
						maps32.put("img", list.get(1).get(14).getImg());
						maps32.put("img_u", list.get(1).get(14).getImg_u());
						mapUrl.put(fimg15, maps32);
						fimg16.setImageUrl(list.get(1).get(15).getImg_u());
						Map<String, String> maps33 = new HashMap<String, String>();
						maps33.put("img", list.get(1).get(15).getImg());
						maps33.put("img_u", list.get(1).get(15).getImg_u());
						mapUrl.put(fimg16, maps33);
						fimg17.setImageUrl(list.get(1).get(16).getImg_u());
						Map<String, String> maps34 = new HashMap<String, String>();
						maps34.put("img", list.get(1).get(16).getImg());
						maps34.put("img_u", list.get(1).get(16).getImg_u());
						mapUrl.put(fimg17, maps34);
						fimg18.setImageUrl(list.get(1).get(17).getImg_u());
						Map<String, String> maps35 = new HashMap<String, String>();
						maps35.put("img", list.get(1).get(17).getImg());
						maps35.put("img_u", list.get(1).get(17).getImg_u());
						mapUrl.put(fimg18, maps35);
						fimg19.setImageUrl(list.get(1).get(18).getImg_u());
						Map<String, String> maps36 = new HashMap<String, String>();
						maps36.put("img", list.get(1).get(18).getImg());
						maps36.put("img_u", list.get(1).get(18).getImg_u());
						mapUrl.put(fimg19, maps36);

						// Page 2 follows the same pattern, again with 19 icons.
						Map<String, String> maps37 = new HashMap<String, String>();
						timg1.setImageUrl(list.get(2).get(0).getImg());
						maps37.put("img", list.get(2).get(0).getImg());
						maps37.put("img_u", list.get(2).get(0).getImg_u());
						mapUrl.put(timg1, maps37);
						timg2.setImageUrl(list.get(2).get(1).getImg());
						Map<String, String> maps38 = new HashMap<String, String>();
						maps38.put("img", list.get(2).get(1).getImg());
						maps38.put("img_u", list.get(2).get(1).getImg_u());
						mapUrl.put(timg2, maps38);
						timg3.setImageUrl(list.get(2).get(2).getImg());
						Map<String, String> maps39 = new HashMap<String, String>();
						maps39.put("img", list.get(2).get(2).getImg());
						maps39.put("img_u", list.get(2).get(2).getImg_u());
						mapUrl.put(timg3, maps39);
						timg4.setImageUrl(list.get(2).get(3).getImg());
						Map<String, String> maps40 = new HashMap<String, String>();
						maps40.put("img", list.get(2).get(3).getImg());
						maps40.put("img_u", list.get(2).get(3).getImg_u());
						mapUrl.put(timg4, maps40);
						timg5.setImageUrl(list.get(2).get(4).getImg_u());
						Map<String, String> maps41 = new HashMap<String, String>();
						maps41.put("img", list.get(2).get(4).getImg());
						maps41.put("img_u", list.get(2).get(4).getImg_u());
						mapUrl.put(timg5, maps41);
						timg6.setImageUrl(list.get(2).get(5).getImg_u());
						Map<String, String> maps42 = new HashMap<String, String>();
						maps42.put("img", list.get(2).get(5).getImg());
						maps42.put("img_u", list.get(2).get(5).getImg_u());
						mapUrl.put(timg6, maps42);
						timg7.setImageUrl(list.get(2).get(6).getImg_u());
						Map<String, String> maps43 = new HashMap<String, String>();
						maps43.put("img", list.get(2).get(6).getImg());
						maps43.put("img_u", list.get(2).get(6).getImg_u());
						mapUrl.put(timg7, maps43);
						timg8.setImageUrl(list.get(2).get(7).getImg_u());
						Map<String, String> maps44 = new HashMap<String, String>();
						maps44.put("img", list.get(2).get(7).getImg());
						maps44.put("img_u", list.get(2).get(7).getImg_u());
						mapUrl.put(timg8, maps44);
						timg9.setImageUrl(list.get(2).get(8).getImg_u());
						Map<String, String> maps45 = new HashMap<String, String>();
						maps45.put("img", list.get(2).get(8).getImg());
						maps45.put("img_u", list.get(2).get(8).getImg_u());
						mapUrl.put(timg9, maps45);
						timg10.setImageUrl(list.get(2).get(9).getImg_u());
						Map<String, String> maps46 = new HashMap<String, String>();
						maps46.put("img", list.get(2).get(9).getImg());
						maps46.put("img_u", list.get(2).get(9).getImg_u());
						mapUrl.put(timg10, maps46);
						timg11.setImageUrl(list.get(2).get(10).getImg_u());
						Map<String, String> maps47 = new HashMap<String, String>();
						maps47.put("img", list.get(2).get(10).getImg());
						maps47.put("img_u", list.get(2).get(10).getImg_u());
						mapUrl.put(timg11, maps47);
						timg12.setImageUrl(list.get(2).get(11).getImg_u());
						Map<String, String> maps48 = new HashMap<String, String>();
						maps48.put("img", list.get(2).get(11).getImg());
						maps48.put("img_u", list.get(2).get(11).getImg_u());
						mapUrl.put(timg12, maps48);
						timg13.setImageUrl(list.get(2).get(12).getImg_u());
						Map<String, String> maps49 = new HashMap<String, String>();
						maps49.put("img", list.get(2).get(12).getImg());
						maps49.put("img_u", list.get(2).get(12).getImg_u());
						mapUrl.put(timg13, maps49);
						timg14.setImageUrl(list.get(2).get(13).getImg_u());
						Map<String, String> maps50 = new HashMap<String, String>();
						maps50.put("img", list.get(2).get(13).getImg());
						maps50.put("img_u", list.get(2).get(13).getImg_u());
						mapUrl.put(timg14, maps50);
						timg15.setImageUrl(list.get(2).get(14).getImg_u());
						Map<String, String> maps51 = new HashMap<String, String>();
						maps51.put("img", list.get(2).get(14).getImg());
						maps51.put("img_u", list.get(2).get(14).getImg_u());
						mapUrl.put(timg15, maps51);
						timg16.setImageUrl(list.get(2).get(15).getImg_u());
						Map<String, String> maps52 = new HashMap<String, String>();
						maps52.put("img", list.get(2).get(15).getImg());
						maps52.put("img_u", list.get(2).get(15).getImg_u());
						mapUrl.put(timg16, maps52);
						timg17.setImageUrl(list.get(2).get(16).getImg_u());
						Map<String, String> maps53 = new HashMap<String, String>();
						maps53.put("img", list.get(2).get(16).getImg());
						maps53.put("img_u", list.get(2).get(16).getImg_u());
						mapUrl.put(timg17, maps53);
						timg18.setImageUrl(list.get(2).get(17).getImg_u());
						Map<String, String> maps54 = new HashMap<String, String>();
						maps54.put("img", list.get(2).get(17).getImg());
						maps54.put("img_u", list.get(2).get(17).getImg_u());
						mapUrl.put(timg18, maps54);
						timg19.setImageUrl(list.get(2).get(18).getImg_u());
						Map<String, String> maps55 = new HashMap<String, String>();
						maps55.put("img", list.get(2).get(18).getImg());
						maps55.put("img_u", list.get(2).get(18).getImg_u());
						mapUrl.put(timg19, maps55);

						// The counters are reset before any listener goes on, so the first dialog
						// reads valid "0/max" text. Taps before this point do nothing because the
						// icons have no listener yet.
						txtInit();
						img1.setOnClickListener(new ImgClick(list.get(0).get(0)));
						img2.setOnClickListener(new ImgClick(list.get(0).get(1)));
						img3.setOnClickListener(new ImgClick(list.get(0).get(2)));
						img4.setOnClickListener(new ImgClick(list.get(0).get(3)));
						img5.setOnClickListener(new ImgClick(list.get(0).get(4)));
						img6.setOnClickListener(new ImgClick(list.get(0).get(5)));
						img7.setOnClickListener(new ImgClick(list.get(0).get(6)));
						img8.setOnClickListener(new ImgClick(list.get(0).get(7)));
						img9.setOnClickListener(new ImgClick(list.get(0).get(8)));
						img10.setOnClickListener(new ImgClick(list.get(0).get(9)));
						img11.setOnClickListener(new ImgClick(list.get(0).get(10)));
						img12.setOnClickListener(new ImgClick(list.get(0).get(11)));
						img13.setOnClickListener(new ImgClick(list.get(0).get(12)));
						img14.setOnClickListener(new ImgClick(list.get(0).get(13)));
						img15.setOnClickListener(new ImgClick(list.get(0).get(14)));
						img16.setOnClickListener(new ImgClick(list.get(0).get(15)));
						img17.setOnClickListener(new ImgClick(list.get(0).get(16)));
						img18.setOnClickListener(new ImgClick(list.get(0).get(17)));

						fimg1.setOnClickListener(new ImgClick(list.get(1).get(0)));
						fimg2.setOnClickListener(new ImgClick(list.get(1).get(1)));
						fimg3.setOnClickListener(new ImgClick(list.get(1).get(2)));
						fimg4.setOnClickListener(new ImgClick(list.get(1).get(3)));
						fimg5.setOnClickListener(new ImgClick(list.get(1).get(4)));
						fimg6.setOnClickListener(new ImgClick(list.get(1).get(5)));
						fimg7.setOnClickListener(new ImgClick(list.get(1).get(6)));
						fimg8.setOnClickListener(new ImgClick(list.get(1).get(7)));
						fimg9.setOnClickListener(new ImgClick(list.get(1).get(8)));
						fimg10.setOnClickListener(new ImgClick(list.get(1).get(9)));
						fimg11.setOnClickListener(new ImgClick(list.get(1).get(10)));
						fimg12.setOnClickListener(new ImgClick(list.get(1).get(11)));
						fimg13.setOnClickListener(new ImgClick(list.get(1).get(12)));
						fimg14.setOnClickListener(new ImgClick(list.get(1).get(13)));
						fimg15.setOnClickListener(new ImgClick(list.get(1).get(14)));
						fimg16.setOnClickListener(new ImgClick(list.get(1).get(15)));
						fimg17.setOnClickListener(new ImgClick(list.get(1).get(16)));
						fimg18.setOnClickListener(new ImgClick(list.get(1).get(17)));
						fimg19.setOnClickListener(new ImgClick(list.get(1).get(18)));

						timg1.setOnClickListener(new ImgClick(list.get(2).get(0)));
						timg2.setOnClickListener(new ImgClick(list.get(2).get(1)));
						timg3.setOnClickListener(new ImgClick(list.get(2).get(2)));
						timg4.setOnClickListener(new ImgClick(list.get(2).get(3)));
						timg5.setOnClickListener(new ImgClick(list.get(2).get(4)));
						timg6.setOnClickListener(new ImgClick(list.get(2).get(5)));
						timg7.setOnClickListener(new ImgClick(list.get(2).get(6)));
						timg8.setOnClickListener(new ImgClick(list.get(2).get(7)));
						timg9.setOnClickListener(new ImgClick(list.get(2).get(8)));
						timg10.setOnClickListener(new ImgClick(list.get(2).get(9)));
						timg11.setOnClickListener(new ImgClick(list.get(2).get(10)));
						timg12.setOnClickListener(new ImgClick(list.get(2).get(11)));
						timg13.setOnClickListener(new ImgClick(list.get(2).get(12)));
						timg14.setOnClickListener(new ImgClick(list.get(2).get(13)));
						timg15.setOnClickListener(new ImgClick(list.get(2).get(14)));
						timg16.setOnClickListener(new ImgClick(list.get(2).get(15)));
						timg17.setOnClickListener(new ImgClick(list.get(2).get(16)));
						timg18.setOnClickListener(new ImgClick(list.get(2).get(17)));
						timg19.setOnClickListener(new ImgClick(list.get(2).get(18)));
					}
				}
			}
		}
	}

	/**
	 * Handles the + and - buttons of the level dialog. It first finds the slot's index in
	 * list_text and applies the unlock rules, then moves one point between dian and the working
	 * level and shows the text for the new level.
	 */
	class TextOnClickListnear implements View.OnClickListener {

		/**
		 * tx_alert is the dialog's working level text.
		 */
		TextView tx_alert;
		/**
		 * Set from the level on every click, so its value does not carry over from one click to
		 * the next.
		 */
		int neirong_num;
		/**
		 * tx is the grid counter, used to find the slot index; neirong is the description view of
		 * the dialog.
		 */
		TextView tx, neirong;

		public TextOnClickListnear(TextView tx, TextView tx_alert,
				TextView neirong) {
			super();
			this.tx_alert = tx_alert;
			this.tx = tx;
			this.neirong = neirong;
		}

		/**
		 * Returns without any change whenever a rule fails. The checks read grid counters, which
		 * change only when a dialog is cancelled, so points added in the open dialog do not count
		 * toward row totals.
		 */
		@Override
		public void onClick(View v) {
			// str[0] is the working level and str[1] the maximum, both as text.
			String[] str = tx_alert.getText().toString().split("/");
			// 上一排点数是否满足
			int num = 0;
			// page is raised as the loop passes 24 and 48, so at the matching index it holds that
			// slot's page.
			int page = 0;
			for (int i = 0; i < list_text.size(); i++) {
				if (i > 23 && i <= 47) {
					page = 1;
				} else if (i > 47) {
					page = 2;
				}
				if (tx == list_text.get(i)) {
					// (i − page·24)/4 is the row within the page, and row 0 has no requirement.
					if (((i - page * 24) / 4 < 1)) {
					} else {
						// These slots also need one specific slot at its maximum: the slot four
						// places earlier (same column, row above), so 9 needs 5 and 63 needs 59.
						// The exception is 34, which needs 26, two rows up.
						if (i == 9 || i == 10 || i == 16 || i == 31 || i == 34
								|| i == 36 || i == 63 || i == 60) {
							if (i == 34) {
								TextView t = list_text.get(i - 8);
								String[] s = t.getText().toString().split("/");
								if (s[0].equals(s[1])) {
								} else {
									return;
								}
							} else {
								TextView t = list_text.get(i - 4);
								String[] s = t.getText().toString().split("/");
								if (s[0].equals(s[1])) {
								} else {
									return;
								}
							}
						}
						// Sums the levels of all earlier rows on the same page. j starts at
						// page·24 and stops at (i/4)·4, which is the start of the slot's row
						// because every page starts at a multiple of 4.
						for (int j = page * 24; j < ((i) / 4) * 4; j++) {
							num += Integer.parseInt(list_text.get(j).getText()
									.toString().split("/")[0]);
						}
						// Row r needs at least 4·r points in the earlier rows. For example, i = 34
						// is row 2 of page 1, so it sums slots 24–31 and needs 8.
						if (num < ((i - page * 24) / 4) * 4) {
							return;
						}
					}

				}
			}
			// The minus branch is taken for any clicked view whose text is not "+".
			if (!((TextView) v).getText().equals("+")) {
				// Gives the description for the level after removal, with level 1 and level 2 both
				// mapping to index 0. For example, level 3 shows desc[1], and levels 2 and 1 show
				// desc[0].
				neirong_num = Integer.parseInt(str[0]) - 1;
				if (neirong_num == 0) {
					neirong_num = 1;
				}
				// Refuses when no points have been spent (dian at 30) or when the level is already
				// 0 or above its maximum.
				if (dian >= 30
						|| (Integer.parseInt(str[0]) <= 0)
						| (Integer.parseInt(str[0]) > Integer
								.parseInt(str[1]))) {
					return;
				}
				dian++;
				// Finds the talent whose desc contains the text now shown, by string equality
				// across all pages. With several matches, the last one in page and talent order is
				// used.
				List<String> str_nei = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < list.get(i).size(); j++) {
						for (int k = 0; k < list.get(i).get(j)
								.getDesc().size(); k++) {
							if (neirong.getText().toString()
									.equals(
											list.get(i).get(j)
													.getDesc().get(k))) {
								str_nei = list.get(i).get(j).getDesc();
							}
						}

					}
				}
				neirong.setText(str_nei.get(neirong_num - 1));
				// The level text is rebuilt from the decremented number and the unchanged maximum.
				str[0] = Integer.parseInt(str[0]) - 1 + "";
			} else {
				// The plus branch shows desc[level], the text of the level being reached; for
				// example, going from 0 shows desc[0] and going from 2 shows desc[2].
				neirong_num = Integer.parseInt(str[0]);
				// Refuses when the budget is empty or when the level is already at its maximum.
				if (dian <= 0
						|| (Integer.parseInt(str[0]) < 0)
						| (Integer.parseInt(str[0]) >= Integer
								.parseInt(str[1]))) {
					return;
				}
				// dian drops here, before the grid counter changes; AlertClick later uses dian to
				// decide between its two branches.
				dian--;
				List<String> str_nei = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < list.get(i).size(); j++) {
						for (int k = 0; k < list.get(i).get(j)
								.getDesc().size(); k++) {
							if (neirong.getText().toString()
									.equals(
											list.get(i).get(j)
													.getDesc().get(k))) {
								str_nei = list.get(i).get(j).getDesc();
							}
						}

					}
				}
				neirong.setText(str_nei.get(neirong_num));
				str[0] = Integer.parseInt(str[0]) + 1 + "";
				neirong_num++;
			}
			// Only the dialog's working text changes here; the grid counter tx is updated by
			// AlertClick.
			tx_alert.setText(str[0] + "/" + str[1]);
		}
	}

	/**
	 * Runs when the level dialog is cancelled. It commits the working level to the grid counter,
	 * then refreshes the icons of dependent slots and of rows on the same page, and updates the
	 * budget label.
	 */
	class AlertClick implements DialogInterface.OnCancelListener {

		TextView tx, dengji, jidian;

		public AlertClick(TextView tx, TextView dengji, TextView jidian) {
			this.tx = tx;
			this.dengji = dengji;
			this.jidian = jidian;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// This copy is what later row sums and prerequisite checks see.
			tx.setText(dengji.getText());
			// While points remain (1–30), icons are recomputed for the slot's page. When dian is
			// 0, the other branch switches every untouched talent to "img_u".
			if (dian > 0 && dian <= 30) {
				for (int i = 0; i < list_text.size(); i++) {
					if (tx == list_text.get(i)) {
						// These are the prerequisite slots, each four places before a dependent
						// slot checked in TextOnClickListnear (5→9, 6→10, 12→16, 27→31, 32→36,
						// 56→60, 59→63). A maxed prerequisite gives the dependent "img", otherwise
						// "img_u".
						if (i == 5 || i == 6 || i == 12 || i == 27 || i == 32
								|| i == 59 || i == 56) {
							TextView t = list_text.get(i);
							String[] s = t.getText().toString().split("/");
							if (s[0].equals(s[1])) {
								mapText.get(list_text.get(i + 4)).setImageUrl(
										mapUrl.get(mapText.get(list_text
												.get(i + 4))).get("img"));
							} else {
								mapText.get(list_text.get(i + 4)).setImageUrl(
										mapUrl.get(mapText.get(list_text
												.get(i + 4))).get("img_u"));
							}
						}
						int mo = (i + 1) % 4;
						// page is the slot's tab: 0 for indices 0–23, 1 for 24–47 and 2 for 48–71.
						int page = 0;
						if (i > 23 && i <= 47) {
							page = 1;
						} else if (i > 47) {
							page = 2;
						}
						if (i < 4
								|| ((i > 23 && i <= 27) || (i > 47 && i <= 51))) {

						} else if (mo == 0) {
							int hang = (i + 1) / 4;
							if (hang > 6 && hang <= 12) {
								hang = hang - 6;
								page = 1;
							} else if (hang > 12) {
								hang = hang - 12;
								page = 2;
							}
						} else {
							int hang = (i + 1) / 4 + 1;
							if (hang > 6 && hang <= 12) {
								hang = hang - 6;
								page = 1;
							} else if (hang > 12) {
								hang = hang - 12;
								page = 2;
							}
						}
						// The total points on the slot's page, including the level just committed.
						int num = 0;
						for (int j = page * 24; j < page * 24 + 24; j++) {
							num += Integer.parseInt(list_text.get(j).getText()
									.toString().split("/")[0]);
						}
						// hang is num/4 rounded up, so num >= hang·4 holds only when num is a
						// multiple of 4, including 0.
						int hang = num / 4;
						if (num % 4 != 0) {
							hang = hang + 1;
						}
						if (num >= (hang * 4)) {
							// Sets rows 0 through hang to "img". For example, num 8 gives hang 2,
							// which covers slots page·24 to page·24+11. Dependent slots are
							// skipped because the prerequisite block handles them, and slot 34
							// follows slot 26 instead.
							for (int j = page * 24; j < page * 24 + (hang * 4)
									+ 4; j++) {
								// A slot without an icon, such as the placeholder or a gong_
								// counter, makes the lookup throw; the exception is dropped and
								// the loop moves on.
								try {
									if (j == 9 || j == 10 || j == 16 || j == 31
											|| j == 36 || j == 63 || j == 60) {

									} else if (j == 34) {
										// Slot 34 gets "img" only while slot 26 is at its maximum,
										// mirroring the rule in TextOnClickListnear.
										TextView t = list_text.get(j - 8);
										String[] s = t.getText().toString()
												.split("/");
										if (s[0].equals(s[1])) {
											mapText.get(list_text.get(j))
													.setImageUrl(
															mapUrl
																	.get(
																			mapText
																					.get(list_text
																							.get(j)))
																	.get("img"));
										} else {
											mapText.get(list_text.get(j))
													.setImageUrl(
															mapUrl
																	.get(
																			mapText
																					.get(list_text
																							.get(j)))
																	.get(
																			"img_u"));
										}
									} else {
										TextView tv = list_text.get(j);
										BrivoLioSmartImageView sv = mapText.get(tv);
										sv.setImageUrl(mapUrl.get(sv).get(
												"img"));
									}
								} catch (Exception e) {
								}

							}
						} else {
							// Both arms give r = (num/4 + 1)·4, the first slot of the row after
							// the highest reachable row. For example, num 6 gives r 8, so rows 2–5
							// of the page get "img_u".
							int r = (hang = num / 4) == 0 ? (hang = hang + 1) * 4
									: (hang = hang + 1) * 4;
							for (int j = page * 24 + r; j < page * 24
									+ 24; j++) {
								try {
									if (page == 1 && hang == 1) {
										for (int k = page * 24 + r + 4; k < page
												* 24 + r + 4 + 4; k++) {
											TextView tv = list_text.get(j);
											BrivoLioSmartImageView sv = mapText.get(tv);
											sv.setImageUrl(mapUrl.get(sv).get(
													"img_u"));
										}
									}
									// Each slot from r to the page's end is set to "img_u", and
									// placeholders are skipped through the catch.
									TextView tv = list_text.get(j);
									BrivoLioSmartImageView sv = mapText.get(tv);
									sv
											.setImageUrl(mapUrl.get(sv).get(
													"img_u"));
								} catch (Exception e1) {
								}

							}
						}
					}
				}
				// The label shows dian after the dialog's changes; for example, 3 points spent
				// from 30 shows 27.
				jidian.setText("剩余：" + dian + "点");
			} else {
				// The budget is spent, so this closes the dialog and sets "img_u" on every slot
				// still at level 0. The placeholder's "0/0" is skipped by the check on the
				// maximum.
				dialog.dismiss();
				jidian.setText("剩余：" + dian + "点");
				for (int i = 0; i < list_text.size(); i++) {
					String[] text = list_text.get(i).getText().toString()
							.split("/");
					if (text[0].equals("0")) {
						if (!text[1].equals("0")) {
							mapText.get(list_text.get(i)).setImageUrl(
									mapUrl.get(mapText.get(list_text.get(i)))
											.get("img_u"));
						}
					}
				}
			}
		}
	}

	/**
	 * Binds one talent's data to its icon; the counter is looked up at click time through map.
	 */
	class ImgClick implements View.OnClickListener {

		TianFuObj tfobj;

		public ImgClick(TianFuObj tfobj) {
			this.tfobj = tfobj;
		}

		@Override
		public void onClick(View v) {
			// The tapped view is the key, so it must be an icon put into map in init.
			TextView tx = map.get(v);
			click(Tianfu_Activity.this, (BrivoLioSmartImageView) v, tx, tfobj);
		}

	}

	/**
	 * Page start here and page end in onPause report the same page name, so the statistics service
	 * can pair them.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "天赋模拟器");
	}

	/**
	 * Ends the page started in onResume, under the same name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "天赋模拟器");
	}
}
