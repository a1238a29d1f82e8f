// Stand-in for the JPush Android SDK (cn.jpush.android.api, Aurora/JiGuang; not served by any registry):
// no network and no push service; it only records whether push was initialised and whether it is stopped,
// and push(...) delivers a custom message to the app's receiver the way JPush does (broadcast ACTION_MESSAGE_RECEIVED).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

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

    /**
     * The alias is stored at once and sequence is ignored. In JPush the alias is set on the server
     * asynchronously, and the outcome, tagged with sequence, reaches the app's
     * JPushMessageReceiver.
     */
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

    /**
     * Stand-in only: the push server sends a custom message to [alias]; it reaches the app's receivers
     * when that alias is the one set and push is not stopped. Returns whether it was delivered.
     */
    public static boolean push(Context context, String alias, String title, String message, String extras) {
        if (pushStopped || alias == null || !alias.equals(JPushInterface.alias)) return false;
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, extras);
        context.sendBroadcast(intent);
        return true;
    }
}
