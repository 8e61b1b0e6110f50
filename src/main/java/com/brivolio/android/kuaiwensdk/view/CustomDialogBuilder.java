/*
 * Adds no behavior to AlertDialog.Builder; callers set the title, message and buttons through its
 * inherited methods.
 */
package com.brivolio.android.kuaiwensdk.view;

import android.app.AlertDialog;
import android.content.Context;

/** The SDK's question dialog: a title, a message and two buttons. */
public class CustomDialogBuilder extends AlertDialog.Builder {
	public CustomDialogBuilder(Context context) {
		super(context);
	}
}
