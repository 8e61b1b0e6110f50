/*
 * Callback contract for download failure, progress, download success and install success, each
 * identified by an int appId.
 */
package com.brivolio.android.dota2.huodong.os.df;

public interface DiyAppNotify {
   void onDownloadFailed(int appId);

   void onDownloadProgressUpdate(int appId, long downloaded, long total, int progress, long speed);

   void onDownloadSuccess(int appId);

   void onInstallSuccess(int appId);
}
