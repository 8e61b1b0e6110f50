/*
 * Loops until the activity finishes. It checks loading every 200 ms and requests the next page
 * whenever no request is open. It stops once hasMore is false or the thread is interrupted.
 */
package com.brivolio.android.lol;

import com.brivolio.android.dota2.huodong.os.df.AdWallManager;

/**
 * Requests the following pages, one at a time, while the last page brought offers.
 */
class AdWallLoadRunnable implements Runnable
{
    private final AdWallActivity activity;

    AdWallLoadRunnable(AdWallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        while (!activity.isFinishing())
        {
            if (activity.loading)
            {
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {
                    return;
                }
                continue;
            }
            if (!activity.hasMore)
            {
                return;
            }
            // page is raised before the request, so a value of 1 leads to a request for page 2.
            activity.page++;
            AdWallManager.getInstance(activity).requestAds(activity.page, true, new AdWallCallback(activity));
        }
    }
}
