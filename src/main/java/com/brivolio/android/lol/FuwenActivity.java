/*
 * Shows a list of entries for one chosen type and level, reading a JSON file cached per type and
 * level and refreshing it from a server on a background thread. initUi parses the cache into the
 * shared list and gives the ListView a new MyAdapter; when called with again set, it also starts
 * getData. getData saves the server reply as the cache file, then, if the screen is still empty
 * for the same selection, posts initUi(false) back to the main thread so the fresh file is shown
 * without another request. The two selection dialogs in onClick change type or level, empty the
 * list and rerun initUi(true).
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuwenActivity extends Activity {
  /**
   * Only 3, 2 or 1; together with type it names the cache file and the request parameters.
   */
  private int level = 3;
  private String type = "mark";
  private AlertDialog ad;
  /**
   * Each map holds the keys name, icon and description; the adapter reads this list on every call,
   * so it is cleared before a new adapter is set.
   */
  private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
  /**
   * Created on the main thread, so runnables posted from the download thread run where views may
   * be touched.
   */
  private Handler handler = new Handler();
  /**
   * Set only while a first load with nothing cached is running; every dismissal nulls it, so later
   * dismiss paths skip it.
   */
  private ProgressDialog pd;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fuwen);
    
    // Passing true shows any cached rows at once and still asks the server for fresh data.
    initUi(true);
  }
  @Override
  public void onResume() {
    super.onResume();
    StatService.onPageStart(this, "工具-符文");
  }
  public void onPause() {
    super.onPause();
    StatService.onPageEnd(this, "工具-符文");
  }
  /**
   * Fills the list from the cache for the current type and level, then, when again is true,
   * decides whether to fetch.
   */
  @SuppressWarnings("unchecked")
  private void initUi(boolean again) {
    String json = null;
    String path = UtilTools.getAppFilePath(this, "data");
    File file;
    // An empty path means no storage, so json stays null and only the network can supply data.
    if(!"".equals(path)){
      // For type "mark" and level 3 the file name ends in "fuwen_mark_3".
      file = new File(path + "fuwen_"+type+"_"+level);
      if(file.exists())
        try {
          json = UtilTools.readStringFromFile(file);
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    if(json != null && !"".equals(json)){
      try {
        JSONArray arr = new JSONObject(json).getJSONArray("result");
        if(arr != null && arr.length() > 0){
          // Cleared only once the cache has at least one entry; any parse error is swallowed and
          // nothing is shown from this cache.
          list.clear();
          
          JSONObject obj;
          HashMap<String, String> map;
          for(int i=0,j=arr.length();i<j;i++){
            obj = arr.getJSONObject(i);
            map = new HashMap<String, String>();
            map.put("name", obj.getString("name"));
            map.put("icon", obj.getString("icon"));
            map.put("description", obj.getString("description"));
            list.add(map);
          }
          
          if(list.size() > 0){
            ListView l = (ListView)findViewById(R.id.list_view);
            l.setAdapter(new MyAdapter());
          }
        }
      } catch (Exception e) {
      }
    }
    
    if(again){
      // Offline with nothing cached only warns; with cached rows on screen a refresh is still
      // attempted.
      if(UtilTools.checkNetworkInfo(this) == 0 && list.size() == 0){
        Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
      } else {
        // The spinner appears only when nothing is shown, and it cannot be cancelled, so it stays
        // until getData dismisses it.
        if(list.size() == 0){
          pd = new ProgressDialog(this);
          pd.setCancelable(false);
          pd.setMessage(getString(R.string.loading_data));
          pd.show();
        }
        getData(type, level);
      }
    }
  }
  public void onClick(View v){
    switch(v.getId()){
      case R.id.activity_back:
        finish();
      break;
      case R.id.level:
        // Maps level 3, 2, 1 to the checked index 0, 1, 2; the listener maps the chosen index back
        // the same way.
        int i = level==3?0:level==2?1:2;
        ad = new AlertDialog.Builder(this)
          .setSingleChoiceItems(new String[]{"三级符文","二级符文","一级符文"}, i, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              level = which==0?3:which==1?2:1;
              ad.dismiss();
              ad = null;
              // Emptying the list first makes initUi treat the new selection as a first load and
              // show the spinner unless its cache exists.
              list.clear();
              ((ListView)findViewById(R.id.list_view)).setAdapter(new MyAdapter());
              initUi(true);
            }
          }).setNegativeButton(R.string.cancle, null).show();
      break;
      case R.id.type:
        final String[] types = new String[]{"mark","seal","glyph","quintessence"};
        i = 0;
        while(i < types.length && !types[i].equals(type))i++;
        ad = new AlertDialog.Builder(this)
          .setSingleChoiceItems(new String[]{"印记","符印","雕文","精华"}, i, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              type = types[which];
              ad.dismiss();
              ad = null;
              list.clear();
              ((ListView)findViewById(R.id.list_view)).setAdapter(new MyAdapter());
              initUi(true);
            }
          }).setNegativeButton(R.string.cancle, null).show();
      break;
    }
  }
  /**
   * tag and tier are copied, so the reply is stored under the selection that was requested even if
   * the user changes it meanwhile.
   */
  private void getData(final String tag, final int tier) {
    new Thread(new Runnable(){
      @Override
      public void run() {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
          // With tag "mark" and tier 3 the query is "?tag=mark&tier=3".
          conn = (HttpURLConnection) new URL(getString(R.string.fuwen_url)+"?tag="+tag+"&tier="+tier).openConnection();
          conn.setConnectTimeout(5000);
          if(conn.getResponseCode() == 200){
            in = conn.getInputStream();
            String res = new String(UtilTools.read(in));
            in.close();
            in = null;
            JSONObject object = new JSONObject(res);
            // The whole reply is cached, and initUi later reads its "result" array.
            if(object.getInt("error_code") == 0){
              String path = UtilTools.getAppFilePath(FuwenActivity.this, "data");
              if(!"".equals(path)){
                File dir = new File(path);
                if(!dir.exists())
                  dir.mkdirs();
                UtilTools.saveStringToFile(new File(dir, "fuwen_"+tag+"_"+tier), res);
                // Redraws only when the screen is still empty and the selection unchanged; if
                // cached rows are already shown, the new file is just saved for the next visit.
                // false stops initUi from fetching again.
                if(list.size() == 0 && tag.equals(type) && level == tier)
                  handler.post(new Runnable(){
                    @Override
                    public void run() {
                      if(pd != null){
                        pd.dismiss();
                        pd = null;
                      }
                      initUi(false);
                    }
                  });
                // Returning here skips the plain dismissal below.
                return;
              }
            }
            
            // A non-zero error_code, or no storage to cache into, only dismisses the spinner, with
            // no message.
            handler.post(new Runnable(){
              @Override
              public void run() {
                if(pd != null){
                  pd.dismiss();
                  pd = null;
                }
              }
            });
          } else {
            // Any other status fails like a lost connection.
            throw new IOException("HTTP " + conn.getResponseCode());
          }
        } catch (Exception e) {
          e.printStackTrace();
          handler.post(new Runnable(){
            @Override
            public void run() {
              // Shown for any failure, including bad JSON and a non-200 status.
              Toast.makeText(FuwenActivity.this, getString(R.string.network_timeout), Toast.LENGTH_LONG).show();
              if(pd != null){
                pd.dismiss();
                pd = null;
              }
            }
          });
        } finally {
          if(conn != null){
            conn.disconnect();
          }
          if(in != null){
            try {
              in.close();
            } catch (IOException e) {
            }
          }
        }
      }
    }).start();
  }

  /**
   * Row views come straight from the shared list, so a new instance is set after each change to
   * it.
   */
  class MyAdapter extends BaseAdapter{
    
    public MyAdapter(){
      
    }

    @Override
    public int getCount() {
      return list.size();
    }

    @Override
    public Object getItem(int position) {
      return list.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
      Holder holder;
      if(v == null){
        // Inflates only when no recycled view is passed; the holder stored in the tag saves the
        // lookups on reuse.
        v = getLayoutInflater().inflate(R.layout.inflate_fuwen, null); 
        holder = new Holder();
        holder.img = (BrivoLioSmartImageView)v.findViewById(R.id.img);
        holder.title = (TextView)v.findViewById(R.id.title);
        holder.info = (TextView)v.findViewById(R.id.info);
        holder.level = (TextView)v.findViewById(R.id.level);
        v.setTag(holder);
      } else 
        holder = (Holder)v.getTag();
      
      HashMap<String, String> tmp = list.get(position);
      holder.img.setImageUrl(tmp.get("icon"));
      holder.title.setText(tmp.get("name"));
      holder.info.setText(tmp.get("description"));
      // Uses the current level field, so every row shows the same level.
      holder.level.setText("等级" + level);
      
      return v;
    }
  }
  private class Holder{
    private BrivoLioSmartImageView img;
    private TextView title,info,level;
  }
}
