/*
 * Common base for the app's Robolectric tests. It starts StubServer before each test class, mounts
 * external storage before every test, and supplies helpers to wait for asynchronous work, reach
 * the application Context and set the active network. Subclasses load data over the network, so
 * waitFor is how they let the results posted to the main looper run.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.brivolio.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared base: Robolectric, with the stand-in server started once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** A device with its storage mounted. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Idles the main looper until the condition holds, for at most 30 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Uses a wall-clock deadline. Each pass idles the main looper so posted work runs, checks
        // the condition, then sleeps 20 ms so background threads can deliver.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // A final check after the deadline turns a timeout into an assertion failure with a
        // message, not a silent return.
        assertTrue("condition not met in 30 s", condition.call());
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** type: -1 none, else ConnectivityManager.TYPE_WIFI or TYPE_MOBILE. */
    @SuppressWarnings("deprecation")
    protected static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo means no active network. Any other type, for example
        // ConnectivityManager.TYPE_MOBILE, installs a connected NetworkInfo of that type on the
        // shadow.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
