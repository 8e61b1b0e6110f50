package com.brivolio.android.lol;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brivolio.utils.ScreenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ZoomActivityTest extends ServerTestBase {

    private static ZoomActivity zoom(String url) {
        return Robolectric.buildActivity(ZoomActivity.class, new Intent().putExtra("imgurl", url)).setup().get();
    }

    @Test
    public void scalesTheImageToTheScreenWidthAndClosesOnClick() throws Exception {
        ZoomActivity a = zoom("http://images.example/qa/answer.png");
        ImageView image = (ImageView) a.findViewById(R.id.zoom_img);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(ScreenUtils.screenWidth, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void anImageThatCannotBeFetchedLeavesTheScreenOpenAndEmpty() throws Exception {
        ZoomActivity a = zoom("http://images.example/qa/missing.png");
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull(((ImageView) a.findViewById(R.id.zoom_img)).getDrawable());
        assertFalse(a.isFinishing());
    }
}
