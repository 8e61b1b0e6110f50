/*
 * Reuses the shared back behaviour from AdWallBackListener for any activity.
 */
package com.brivolio.android.lol;

import android.app.Activity;

/**
 * 关闭页面
 */
class HelpCloseListener extends AdWallBackListener
{
    HelpCloseListener(Activity activity)
    {
        super(activity);
    }
}
