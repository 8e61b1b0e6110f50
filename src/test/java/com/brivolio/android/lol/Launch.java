/*
 * Starts the launcher activity, or the Q&A SDK's main screen, with native graphics. show() then
 * reports what a user would see: the visible texts on stdout and a PNG of the decor view. app()
 * builds the current tab's activity from that tab's Intent, and both tests let the main looper run
 * for about two seconds before capturing.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.KW_MainActivity;
import com.brivolio.android.kuaiwensdk.KuaiWenSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (README): mvn -q test -Dtest=Launch starts the stand-in server, starts the
 * app's launcher screen, prints the texts it shows and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends ServerTestBase {

    @Test
    public void app() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's TabHost keeps the tabs without starting their screens: print the tab
        // labels, then start the current tab's screen from its Intent, as the tab host would.
        ShadowTabHost tabs = shadowOf(main.getTabHost());
        System.out.print("tabs:");
        // Tags are tried in a fixed order, and a tag with no spec is skipped rather than failing,
        // so the printed line lists only tabs that exist.
        for (String tag : new String[] { "video", "cache", "tool", "my" }) {
            TabHost.TabSpec spec = tabs.getSpecByTag(tag);
            if (spec != null) {
                System.out.print(" " + ((TextView) shadowOf(spec).getIndicatorAsView()).getText());
            }
        }
        System.out.println();
        Intent current = shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent();
        // The class named in the tab's Intent is loaded by reflection and narrowed to Activity; a
        // component that is not an activity fails here with ClassCastException.
        Activity screen = Robolectric.buildActivity(Class.forName(current.getComponent().getClassName())
                .asSubclass(Activity.class), current).setup().get();
        // 100 rounds of idling, each with a 20 ms sleep, give background loads about 2 seconds to
        // post their results to the main thread.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        show(screen, "screen.png");
        if (screen instanceof VideoActivity && ((VideoActivity) screen).adRunnable != null) {
            // the banner thread ends after its current 5 s turn: let it end while storage is still
            // mounted, so that it writes nothing outside the app's folder
            ((VideoActivity) screen).adRunnable.isStop = true;
            Thread.sleep(5500);
        }
    }

    /** mvn -q test -Dtest=Launch#kuaiwen: opens the Q&A SDK as a host app does. */
    @Test
    public void kuaiwen() throws Exception {
        // openSDK must start an activity from the application context; that Intent is then handed
        // to KW_MainActivity.
        KuaiWenSDK.getInstance().openSDK(context(), "demo-key");
        Intent intent = shadowOf((Application) context()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(KW_MainActivity.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        show(activity, "kuaiwen.png");
    }

    static void show(Activity a, String png) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getSimpleName());
        print(root);
        // Math.max(1, ...) stops createBitmap from throwing when the root has not been laid out
        // and reports a size of zero.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // A relative path, so the file is written to the directory the test runs in.
        File out = new File(png);
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("picture: " + out.getAbsolutePath());
    }

    private static void print(View v) {
        // Returns at any view that is not VISIBLE, so nothing under a GONE or INVISIBLE parent is
        // printed, even children marked visible.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first, with a parent's text printed before its children's, so the output follows
        // the view tree.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
