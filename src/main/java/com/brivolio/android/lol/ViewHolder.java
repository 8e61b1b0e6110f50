/*
 * Package-private holder carrying one TextView reference in its text field.
 */
package com.brivolio.android.lol;

import android.widget.TextView;

class ViewHolder{
		TextView text;
	}
