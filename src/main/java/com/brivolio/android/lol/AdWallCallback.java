/*
 * Reports the outcome of one page request back to AdWallActivity through its shared fields and
 * handler. A success queues the offers in pendingItems; both outcomes clear loading and post
 * SHOW_ITEMS.
 */
package com.brivolio.android.lol;

import com.brivolio.android.dota2.huodong.os.df.AdWallItem;
import com.brivolio.android.dota2.huodong.os.df.AdWallManager;

import java.util.List;

/**
 * Receives one requested page of offers: queues them for the list and tells the handler.
 */
class AdWallCallback implements AdWallManager.RequestListener
{
    private final AdWallActivity activity;

    AdWallCallback(AdWallActivity activity)
    {
        this.activity = activity;
        // loading is set in the constructor, before requestAds runs, so AdWallLoadRunnable waits
        // instead of asking for another page.
        activity.loading = true;
    }

    @Override
    public void onLoadAdSuccess(List<AdWallItem> ads)
    {
        synchronized (activity.pendingItems)
        {
            activity.pendingItems.addAll(ads);
        }
        // An empty page ends loading. hasMore is set before loading is cleared because the
        // runnable checks loading first; if it saw loading false with an old hasMore, it would
        // request one extra page.
        activity.hasMore = !ads.isEmpty();
        activity.loading = false;
        activity.handler.sendEmptyMessage(AdWallHandler.SHOW_ITEMS);
    }

    @Override
    public void onLoadAdFailed(String reason)
    {
        activity.hasMore = false;
        activity.loading = false;
        activity.handler.sendEmptyMessage(AdWallHandler.SHOW_ITEMS);
    }
}
