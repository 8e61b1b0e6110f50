/*
 * Finishes the given activity on click. All behavior comes from BackClickListener.
 */
package com.brivolio.android.lol;

import android.app.Activity;

/**
 * 关闭页面
 */
class ApkInfoBackListener extends BackClickListener
{
    ApkInfoBackListener(Activity activity)
    {
        super(activity);
    }
}
