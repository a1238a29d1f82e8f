// Stand-in for AndroidVideoCache (com.danikula.videocache, danikula; not served by any registry): no local
// caching proxy; getProxyUrl() returns the URL unchanged, so the player streams from the source.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
