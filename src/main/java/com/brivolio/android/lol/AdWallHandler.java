/*
 * Moves pendingItems into items on the handler's thread, under the same lock AdWallCallback holds,
 * and then refreshes the list.
 */
package com.brivolio.android.lol;

import android.os.Handler;
import android.os.Message;

/**
 * Moves the queued offers into the list on the main thread.
 */
class AdWallHandler extends Handler
{
    static final int SHOW_ITEMS = 0;

    private final AdWallActivity activity;

    AdWallHandler(AdWallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // A message that arrives before listView exists is dropped, and the queued offers stay in
        // pendingItems until a later message.
        if (msg.what != SHOW_ITEMS || activity.listView == null)
        {
            return;
        }
        synchronized (activity.pendingItems)
        {
            activity.items.addAll(activity.pendingItems);
            activity.pendingItems.clear();
        }
        // The adapter and the empty view are set only on the first message. The adapter wraps
        // items itself, so later messages only notify.
        if (activity.adapter == null)
        {
            activity.adapter = new AdWallAdapter(activity, activity.items);
            activity.listView.setEmptyView(activity.findViewById(android.R.id.empty));
            activity.listView.setAdapter(activity.adapter);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
