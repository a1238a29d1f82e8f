// Stand-in for the JPush Android SDK (cn.jpush.android.api, Aurora/JiGuang; not served by any registry):
// no network and no push service; it only records whether push was initialised and whether it is stopped.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static volatile boolean initialized = false;
    private static volatile boolean pushStopped = false;
    private static volatile String alias = "";

    private JPushInterface() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = "";
    }

    /** Stand-in only: whether init(Context) has been called. */
    public static boolean isInitialized() {
        return initialized;
    }
}
