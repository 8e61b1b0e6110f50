/*
 * Lazily created singleton that starts KW_MainActivity in a new task with the key as the "appKey"
 * extra, and can set AppConstants.needAuth to true but never back to false.
 */
package com.brivolio.android.kuaiwensdk;

import android.content.Context;
import android.content.Intent;

public class KuaiWenSDK {
	private static KuaiWenSDK instance;
	public static KuaiWenSDK getInstance(){
		if(instance == null){
			instance = new KuaiWenSDK();
		}
		return instance;
		
	}
	
	public void isNeedAuth(Context context,Boolean need){
		if(need){
			AppConstants.needAuth = true;
		}
	}
	
	public void openSDK(Context context,String apiKey){
		Intent intent = new Intent(context,KW_MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("appKey", apiKey);
		context.startActivity(intent);
	}
	
}
