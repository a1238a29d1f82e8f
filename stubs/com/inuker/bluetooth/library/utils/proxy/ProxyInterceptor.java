// Stand-in for BluetoothKit (com.inuker.bluetooth.library, dingjikerbo; not served by any registry):
// decides whether a proxied call is swallowed (true) or passed on to the target (false).
package com.inuker.bluetooth.library.utils.proxy;

import java.lang.reflect.Method;

public interface ProxyInterceptor {
    boolean onIntercept(Object object, Method method, Object[] args);
}
