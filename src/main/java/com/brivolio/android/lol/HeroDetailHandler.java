/*
 * Turns a hero JSON message into a Bundle of display strings and opens HeroDetailActivity with
 * that Bundle as extras. A sender puts the response text under the "init" key of the message data.
 * Plain fields of the "result" object are copied by name. Stat fields v1 and up are rewritten as
 * "base:X;rate:Y" strings, and single-value stats get rate 0. The Context from the second
 * constructor starts the activity and shows the error toast.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @package com.brivolio.android.lol
 * @description 英雄详情专用Handler
 */
public class HeroDetailHandler extends Handler {

    /**
     * Only the Context constructor sets this; the Looper constructor leaves it null.
     */
    private Context context = null;

    public HeroDetailHandler(Looper looper) {
        super(looper);
    }

    /**
     * This constructor calls the no-argument Handler constructor, which binds the handler to the
     * looper of the constructing thread.
     */
    public HeroDetailHandler(Context context) {
        this.context = context;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Messages without an "init" string are ignored.
        String result = msg.getData().getString("init");
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                // "result" is required, and a missing one throws and shows the toast. The other
                // fields use opt methods, so a missing field becomes 0 or "".
                JSONObject item = jsonObject.getJSONObject("result");

                Bundle data = new Bundle();
                data.putInt("id", item.optInt("id"));
                data.putString("img", item.optString("img"));
                data.putString("img_big", item.optString("img_big"));
                data.putString("img_top", item.optString("img_top"));
                data.putString("name_c", item.optString("name_c"));
                data.putString("name_e", item.optString("name_e"));
                data.putString("title", item.optString("title"));
                data.putString("tags", item.optString("tags"));
                data.putString("price_rmb", item.optString("price_rmb"));
                data.putString("price_score", item.optString("price_score"));
                data.putString("life", item.optString("life"));
                data.putString("physical", item.optString("physical"));
                data.putString("skill_attack", item.optString("skill_attack"));
                data.putString("operate", item.optString("operate"));
                data.putString("life_p", item.optString("life_p"));
                data.putString("physical_p", item.optString("physical_p"));
                data.putString("skill_attack_p", item.optString("skill_attack_p"));
                data.putString("operate_p", item.optString("operate_p"));
                data.putString("vids", item.optString("vids"));
                // The skill array is stored as its JSON text; a missing one gives "".
                data.putString("skill", item.optString("skill"));
                data.putString("background", item.optString("background"));
                data.putString("say", item.optString("say"));

                // A nested object field is read as its JSON text and parsed again; a missing key
                // defaults to "{}", giving an empty object. A value that is not object text throws
                // JSONException.
                JSONObject jo = new JSONObject(item.optString("v1", "{}"));
                // Every stat uses the "base:X;rate:Y" form. For example, base 420 and rate 85 give
                // "base:420;rate:85". A missing stat object reads as an empty one, "base:;rate:".
                String v = "base:" + jo.optString("base") + ";rate:" + jo.optString("rate");
                data.putString("jie_life", v);

                jo = new JSONObject(item.optString("v2", "{}"));
                v = "base:" + jo.optString("base") + ";rate:" + jo.optString("rate");
                data.putString("jie_lan", v);

                jo = new JSONObject(item.optString("v3", "{}"));
                v = "base:" + jo.optString("base") + ";rate:" + jo.optString("rate");
                data.putString("wu_gongji", v);

                jo = new JSONObject(item.optString("v4", "{}"));
                v = "base:" + jo.optString("base") + ";rate:" + jo.optString("rate");
                data.putString("wu_gongsu", v);

                jo = new JSONObject(item.optString("v5", "{}"));
                v = "base:" + jo.optString("base") + ";rate:" + jo.optString("rate");
                data.putString("wu_fangyu", v);

                jo = new JSONObject(item.optString("v13", "{}"));
                v = "base:" + jo.optString("base") + ";rate:" + jo.optString("rate");
                data.putString("mo_fangyu", v);

                // These stats hold a single value, not an object, so the rate is fixed at 0. For
                // example, v9 "30" gives "base:30;rate:0", and a missing v9 gives "base:;rate:0".
                v = item.optString("v9");
                v = "base:" + v + ";rate:0";
                data.putString("wu_jianmian", v);
                v = item.optString("v18");
                v = "base:" + v + ";rate:0";
                data.putString("mo_jianmian", v);

                jo = new JSONObject(item.optString("v10", "{}"));
                v = "base:" + jo.optString("base") + ";rate:" + jo.optString("rate");
                data.putString("life_huifu", v);

                jo = new JSONObject(item.optString("v11", "{}"));
                v = "base:" + jo.optString("base") + ";rate:" + jo.optString("rate");
                data.putString("lan_huifu", v);

                v = item.optString("v14");
                v = "base:" + v + ";rate:0";
                data.putString("baoji_jilv", v);
                v = item.optString("v15");
                v = "base:" + v + ";rate:0";
                data.putString("baoji_jiacheng", v);

                v = item.optString("v8");
                v = "base:" + v + ";rate:0";
                data.putString("yisu", v);

                v = item.optString("v17");
                v = "base:" + v + ";rate:0";
                data.putString("shecheng", v);
                // Of these extras, the shown HeroDetailActivity reads only "id".
                context.startActivity(new Intent(context, HeroDetailActivity.class).putExtras(data));

            } catch (JSONException e) {
                // Any JSON error shows this toast and starts nothing; this includes a missing
                // "result" and stat text that cannot be parsed.
                Toast.makeText(context, "抱歉，加载数据出现问题，请重新点击尝试。", Toast.LENGTH_LONG).show();
            }
        }
    }
}
