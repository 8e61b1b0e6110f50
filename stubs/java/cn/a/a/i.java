/*
 * Stand-in for an unidentified outside check that the SDK runs when a host asks for it
 * (KuaiWenSDK.isNeedAuth(context, true)). Plain: it does nothing, and nothing reads a result.
 */
package cn.a.a;

import android.content.Context;

public class i {
    public static void a(Context context) {
    }
}
