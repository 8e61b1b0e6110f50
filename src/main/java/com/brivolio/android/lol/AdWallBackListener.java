/*
 * Passes the activity to BackClickListener and adds no behavior of its own.
 */
package com.brivolio.android.lol;

import android.app.Activity;

/**
 * Closes the screen it is given.
 */
class AdWallBackListener extends BackClickListener
{
    AdWallBackListener(Activity activity)
    {
        super(activity);
    }
}
