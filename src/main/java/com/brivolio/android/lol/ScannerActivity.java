/*
 * Declares an Activity subclass that adds no behavior of its own.
 */
package com.brivolio.android.lol;

import android.app.Activity;

public class ScannerActivity extends Activity {
}
