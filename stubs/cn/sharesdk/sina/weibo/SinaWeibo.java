// Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk.sina.weibo, Mob; not served by any registry).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
