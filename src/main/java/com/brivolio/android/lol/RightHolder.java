/*
 * Plain holder of view references for one list row, with fields only and no methods.
 */
package com.brivolio.android.lol;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class RightHolder {
	TextView cacheTitle,cacheData,seasonName,rate;
	ImageView cacheStat;	
	ProgressBar cacheProgress;
	CheckedTextView rightCheck;
}
