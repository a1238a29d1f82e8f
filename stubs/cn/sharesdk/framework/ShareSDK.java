// Stand-in for ShareSDK (cn.sharesdk.framework, Mob; not served by any registry): hands out one Platform
// per name (Wechat.NAME, QQ.NAME, SinaWeibo.NAME) and holds the accounts they log in with.
// Setting: Java system property "lexy.sharesdk.account.<PlatformName>" (e.g. lexy.sharesdk.account.QQ) or,
// for every platform, "lexy.sharesdk.account"; value "userId|userName[|token[|userIcon]]".
// A test may instead call ShareSDK.setAccount(platformName or null for all, userId, userName, token, userIcon)
// (it takes precedence; clearAccounts() undoes it). With no account given, showUser() ends in onError.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    public static final String ACCOUNT_PROPERTY = "lexy.sharesdk.account";
    private static final String ANY = "";
    private static final Map<String, Platform> platforms = new HashMap<>();
    private static final Map<String, String[]> accounts = new HashMap<>();

    private ShareSDK() {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    /** Stand-in only: the account showUser() answers with (platformName null = every platform). */
    public static synchronized void setAccount(String platformName, String userId, String userName, String token, String userIcon) {
        accounts.put(platformName == null ? ANY : platformName, new String[]{userId, userName, token, userIcon});
    }

    /** Stand-in only: forgets the accounts given with setAccount and the platforms' stored logins. */
    public static synchronized void clearAccounts() {
        accounts.clear();
        platforms.clear();
    }

    static synchronized String[] accountFor(String platformName) {
        String[] account = accounts.get(platformName);
        if (account == null) {
            account = accounts.get(ANY);
        }
        if (account != null) {
            return account;
        }
        String value = System.getProperty(ACCOUNT_PROPERTY + "." + platformName);
        if (value == null) {
            value = System.getProperty(ACCOUNT_PROPERTY);
        }
        if (value == null || value.isEmpty()) {
            return null;
        }
        String[] parts = value.split("\\|", -1);
        String[] result = new String[4];
        for (int i = 0; i < 4; i++) {
            result[i] = i < parts.length ? parts[i] : "";
        }
        return result;
    }
}
