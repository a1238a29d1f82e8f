// Stand-in for ShareSDK (cn.sharesdk.framework, Mob; not served by any registry): a third-party login
// platform. showUser() "authorises" with the account ShareSDK has for this platform (see ShareSDK for the
// setting) and answers on the main looper: onComplete(this, ACTION_USER_INFOR, user map) with the account
// stored in db, or onError(this, ACTION_USER_INFOR, error) when no account is given.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean sso = true;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        db.fill(null, null, null, null);
    }

    public void SSOSetting(boolean disable) {
        sso = !disable;
    }

    public boolean isSSOEnabled() {
        return sso;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The account argument is ignored, and the answer always describes the account configured
     * through ShareSDK. In ShareSDK a non-null account asks for that other user's details.
     */
    public void showUser(String account) {
        final String[] given = ShareSDK.accountFor(name);
        new Handler(Looper.getMainLooper()).post(() -> {
            PlatformActionListener l = listener;
            if (given == null) {
                if (l != null) {
                    l.onError(this, ACTION_USER_INFOR, new IllegalStateException("no " + name + " account given"));
                }
                return;
            }
            db.fill(given[0], given[1], given[2], given[3]);
            HashMap<String, Object> res = new HashMap<>();
            res.put("id", db.getUserId());
            res.put("nickname", db.getUserName());
            res.put("icon", db.getUserIcon());
            if (l != null) {
                l.onComplete(this, ACTION_USER_INFOR, res);
            }
        });
    }
}
