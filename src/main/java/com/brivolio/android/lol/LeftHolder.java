/*
 * Holds the three text views and the check view of one row.
 */
package com.brivolio.android.lol;

import android.widget.CheckedTextView;
import android.widget.TextView;

/**
 * Cached row views for a row of the cached list, filled by CachedAdapter.
 */
class LeftHolder {
	TextView title,seasonName,cacheData;
	CheckedTextView leftCheck;
}
