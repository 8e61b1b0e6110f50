package com.brivolio.android.lol;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen it is given.
 */
class AdWallBackListener implements View.OnClickListener
{
    private final Activity activity;

    AdWallBackListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
