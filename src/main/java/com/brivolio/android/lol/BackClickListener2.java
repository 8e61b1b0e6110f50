package com.brivolio.android.lol;

import android.app.Activity;

/**
 * 关闭页面
 */
class BackClickListener2 extends AdWallBackListener
{
    BackClickListener2(Activity activity)
    {
        super(activity);
    }
}
