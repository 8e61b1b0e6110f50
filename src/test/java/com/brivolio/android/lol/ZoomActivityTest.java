package com.brivolio.android.lol;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brivolio.utils.ScreenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ZoomActivityTest extends ServerTestBase {

    @Test
    public void scalesTheImageToTheScreenWidthAndClosesOnClick() {
        ZoomActivity a = Robolectric.buildActivity(ZoomActivity.class,
                new Intent().putExtra("imgurl", "http://images.example/qa/answer.png")).setup().get();
        ImageView image = (ImageView) a.findViewById(R.id.zoom_img);
        assertEquals(ScreenUtils.screenWidth, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        assertTrue(a.isFinishing());
    }
}
