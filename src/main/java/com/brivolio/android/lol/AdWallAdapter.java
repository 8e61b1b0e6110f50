/*
 * Shows each AdWallItem's toString in the platform's one-line row. The adapter wraps the
 * activity's items list itself, so later additions appear after notifyDataSetChanged.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brivolio.android.dota2.huodong.os.df.AdWallItem;

import java.util.List;

/**
 * One row per offer, over the activity's item list.
 */
class AdWallAdapter extends ArrayAdapter<AdWallItem>
{
    AdWallAdapter(Context context, List<AdWallItem> items)
    {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
