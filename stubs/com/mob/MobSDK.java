// Stand-in for MobSDK core (com.mob, Mob; not served by any registry): records initialisation and the
// user's answer to the privacy policy; no network.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static volatile Context context;
    private static volatile Boolean policyGranted;

    private MobSDK() {
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /** Stand-in only: the last answer given to submitPolicyGrantResult, or null before any. */
    public static Boolean getPolicyGrantResult() {
        return policyGranted;
    }
}
