/*
 * Lets the user pick a server and type a player name, then either opens a web search or fetches
 * that player's stats and stores them. onCreate starts getData, which loads the server list and a
 * URL setting; initUi then fills the spinner, whose listener sets whereId. submit reads whereId,
 * the name and the intent flags: search mode opens CommonWebViewActivity, while bind or follow
 * mode fetches the stats on a worker thread, saves them to SharedPreferences and opens
 * ResultActivity. The server arrays and the name and server fields are written on one thread and
 * read from others.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetResultActivity extends Activity {
  /**
   * Parallel arrays: sn[i] is the server value sent in requests and snName[i] its label; both stay
   * null until getData succeeds.
   */
  private String[] sn,snName;
  private Spinner spinner;
  private String whereName,where,name;
  /**
   * Stays -1 until the spinner reports a selection, and submit does nothing for a server until
   * then.
   */
  private int whereId = -1;
  /**
   * isBind defaults to true and isSearch to false; bind and search both label the button for
   * querying, follow labels it for following.
   */
  private boolean isBind,isSearch;
  private Handler handler = new Handler();
  Intent from;
  private ProgressDialog pd;
  
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_get_result);
    
    ImageButton back = (ImageButton)findViewById(R.id.activity_back);
    back.setOnClickListener(new OnClickListener(){
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    
    from = getIntent();
    isBind = getIntent().getBooleanExtra("info", true);
    isSearch = getIntent().getBooleanExtra("search", false);
    Button b = (Button)findViewById(R.id.submit);
    b.setText((isBind || isSearch) ? "查询" : "关注");
    b.setBackgroundResource(isBind ? R.drawable.binding : R.drawable.caring);
    
    // Offline, the server list is never loaded, so whereId stays -1 and submit cannot go past the
    // name check.
    if(UtilTools.checkNetworkInfo(this) == 0){
      Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
    } else {
      pd = new ProgressDialog(this);
      pd.setMessage("加载中...");
      pd.show();
      getData();
    }
  }
  @Override
  public void onResume() {
    super.onResume();
    StatService.onPageStart(this, "查询页");
  }
  public void onPause() {
    super.onPause();
    StatService.onPageEnd(this, "查询页");
  }
  
  public void onClick(View v){
    switch(v.getId()){
      case R.id.activity_back:
        finish();
      break;
      case R.id.submit:
        submit();
      break;
    }
  }
  /**
   * Hides the keyboard, checks the name and server, then branches on search, bind or follow mode.
   */
  private void submit() {
    EditText et = (EditText)findViewById(R.id.edit_text);
    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    
    name = et.getText().toString();
    if(name == null || "".equals(name)){
      Toast.makeText(this, "请输入召唤师名称", Toast.LENGTH_SHORT).show();
      return;
    }
    
    // no server selected yet (list not loaded)
    where = whereId != -1 ? sn[whereId] : null;
    if(whereId != -1 && where != null && !"".equals(where)){
      if(UtilTools.checkNetworkInfo(this) == 0){
        Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
      } else if(isSearch){
        // Search mode makes no request here; the page URL is built from the name and server.
        startActivity(new Intent(GetResultActivity.this, CommonWebViewActivity.class).putExtra("url", UtilTools.getDuowanUrl(this,name,where)));
      } else {
        // care_list holds comma-separated keys "check_<name>_<where>". Following the same name on
        // the same server twice is refused here; a whole key must match, so "check_A_s1" is not
        // taken for "check_A_s10".
        if(!isBind && (","+getSharedPreferences("setting", 0).getString("care_list", "")+",").indexOf(",check_"+name+"_"+where+",") != -1){
          Toast.makeText(this, R.string.care_fail_repeat, Toast.LENGTH_SHORT).show();
          return;
        }
        
        // Covers the form during the request; it is hidden again on failure but left up on success
        // while ResultActivity opens.
        findViewById(R.id.over_loading).setVisibility(View.VISIBLE);
        
        new Thread(new Runnable(){
          @Override
          public void run() {
            HttpURLConnection hc = null;
            try {
              // Percent-encoding in UTF-8 lets names with spaces or non-ASCII characters pass in
              // the query.
              String newName = URLEncoder.encode(name, "utf-8");
              String newWhere = URLEncoder.encode(where, "utf-8");
              hc = (HttpURLConnection) new URL(getString(R.string.check_data)+"&target="+newName+"&serverName="+newWhere).openConnection();
              hc.setConnectTimeout(10000);
              if(hc.getResponseCode() == 200){
                String result = new String(UtilTools.read(hc.getInputStream()));
                if(result != null && !"".equals(result.trim())){
                  // The reply is keyed by the name exactly as typed; a missing key throws and ends
                  // in the timeout toast.
                  JSONObject obj = new JSONObject(result).getJSONObject(name);
                  int level = obj.getJSONObject("global").getInt("level");
                  int icon = obj.getJSONObject("global").getInt("icon");
                  int lo = obj.getJSONObject("normal").getInt("lo");
                  int w = obj.getJSONObject("normal").getInt("w");
                  int good = obj.getJSONObject("global").getInt("good");
                  int totalScore = obj.getJSONObject("zdl").getInt("totalScore");
                  // Stays 0 when warzone or R_S_5 is missing, which gives an empty tier label.
                  int tierNum = 0;
                  try{
                    tierNum = obj.getJSONObject("warzone").getJSONObject("R_S_5").getInt("tier");
                  }catch(Exception e){
                  }
                  // tierNum picks a label by index, so 1 gives the first label after the empty one
                  // and 6 the last.
                  String tier = tierNum == 0 ? "" : (new String[]{"","青铜","白银","黄金","白金","钻石","王者"})[tierNum];
                  int rank = 0;
                  // Stored rank is the server's rank plus one, so a reported 0 becomes 1 and a
                  // missing rank also becomes 1; at tierNum 6 rank stays 0.
                  if(tierNum < 6){
                    try{
                      rank = obj.getJSONObject("warzone").getJSONObject("R_S_5").getInt("rank");
                    }catch(Exception e){
                    }
                    rank = rank + 1;
                  }
                  // Binding keeps a single account, replaced on each bind; following appends a key
                  // to care_list and writes the stats to a preferences file named by that key.
                  if(isBind){
                    getSharedPreferences("setting", 0).edit().putBoolean("binded", true).putString("bind_where", where).putString("bind_name", name).commit();
                  } else {
                    String oldCare = getSharedPreferences("setting", 0).getString("care_list", "");
                    String current = "check_"+name+"_"+where;
                    // Starting empty, following A on s1 gives "check_A_s1"; then B on s2 gives
                    // "check_A_s1,check_B_s2".
                    if("".equals(oldCare))
                      oldCare = current;
                    else
                      oldCare += ","+current;
                    getSharedPreferences("setting", 0).edit().putString("care_list", oldCare).commit();
                    getSharedPreferences(current, 0).edit().putString("where", where).putString("name", name).putString("whereName", whereName).putInt("level", level).putInt("icon", icon).putInt("lo", lo).putInt("w", w).putInt("good", good).putInt("totalScore", totalScore).putString("tier", tier).putInt("tierNum", tierNum).putInt("rank", rank).commit();
                  }
                  handler.post(new Runnable(){
                    @Override
                    public void run() {
                      Intent intent = new Intent(GetResultActivity.this, ResultActivity.class);
                      startActivity(intent);
                    }
                  });
                  return;
                }

                // A blank body only removes the overlay, with no message.
                handler.post(new Runnable(){
                  @Override
                  public void run() {
                    findViewById(R.id.over_loading).setVisibility(View.GONE);
                  }
                });
              } else {
                // Any other status fails like a lost connection.
                throw new IOException("HTTP " + hc.getResponseCode());
              }
            } catch (Exception e) {
              e.printStackTrace();
              handler.post(new Runnable(){
                @Override
                public void run() {
                  findViewById(R.id.over_loading).setVisibility(View.GONE);
                  Toast.makeText(GetResultActivity.this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                }
              });
            } finally {
              if(hc != null){
                hc.disconnect();
              }
            }
          }
        }).start();
      }
    } 
  }
  
  /**
   * Loads the server list on a worker thread; success posts initUi, and any other outcome
   * dismisses the dialog and shows the timeout toast.
   */
  private void getData(){
    new Thread(new Runnable(){
      @Override
      public void run() {
        HttpURLConnection hc = null;
        try {
          hc = (HttpURLConnection) new URL(getString(R.string.get_check_url)).openConnection();
          hc.setConnectTimeout(10000);
          if(hc.getResponseCode() == 200){
            String res = new String(UtilTools.read(hc.getInputStream()));
            if(res != null && !"".equals(res.trim())){
              JSONObject obj = new JSONObject(res);
              
              if(obj != null && obj.getInt("error_code") == 0){
                String action = obj.getJSONObject("result").getString("action");
                if(action != null && !"".equals(action)){
                  // A non-empty action is saved to the settings file, replacing any earlier value.
                  getSharedPreferences("setting", 0).edit().putString("duowan_url", action).commit();
                }
                JSONArray server = obj.getJSONObject("result").getJSONArray("server");
                // An empty or missing server array falls through to the failure toast below.
                if(server != null && server.length() > 0){
                  sn = new String[server.length()];
                  snName = new String[server.length()];
                  JSONObject obj2;
                  for(int i=0,j=server.length();i<j;i++){
                    obj2 = server.getJSONObject(i);
                    sn[i] = obj2.getString("server");
                    snName[i] = obj2.getString("server_name");
                  }
                  handler.post(new Runnable(){
                    @Override
                    public void run() {
                      initUi();
                    }
                  });
                  return;
                }
              }
            }
          }

          // Reached for a non-200 status, a blank body, a non-zero error_code or no servers.
          handler.post(new Runnable(){
            @Override
            public void run() {
              if(pd != null){
                pd.dismiss();
                pd = null;
              }
              Toast.makeText(GetResultActivity.this, getString(R.string.network_timeout), Toast.LENGTH_LONG).show();
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
          handler.post(new Runnable(){
            @Override
            public void run() {
              if(pd != null){
                pd.dismiss();
                pd = null;
              }
              Toast.makeText(GetResultActivity.this, getString(R.string.network_timeout), Toast.LENGTH_LONG).show();
            }
          });
        } finally {
          if(hc != null){
            hc.disconnect();
          }
        }
      }
    }).start();
  }

  /**
   * Runs on the main thread once sn and snName are filled, so the adapter and listener see
   * complete arrays.
   */
  private void initUi() {
    if(pd != null){
      pd.dismiss();
      pd = null;
    }
    spinner = (Spinner)findViewById(R.id.spinner);
    spinner.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,snName));
    spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position,
          long id) {
        // Indexes sn; whereName keeps the matching label, which following saves with the stats.
        whereId = position;
        whereName = snName[position];
        
        // Hides the keyboard after a server is picked, matching what submit does.
        EditText et = (EditText)findViewById(R.id.edit_text);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
      }
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

}
