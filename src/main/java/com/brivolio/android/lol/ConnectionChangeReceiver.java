/*
 * On each broadcast it receives, calls reStart on the FileDownManage instance for the application
 * context, but only when getInstance with the receiver's context returns non-null.
 */
package com.brivolio.android.lol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
     * 网络状态改变时的BroadcastReceiver
     * 
     */
   public class ConnectionChangeReceiver extends BroadcastReceiver {

       @Override
       public void onReceive(Context context, Intent intent) {
   		if (FileDownManage.getInstance(context) != null) {
   			FileDownManage.getInstance(context.getApplicationContext()).reStart();
   		}
       }
   }
