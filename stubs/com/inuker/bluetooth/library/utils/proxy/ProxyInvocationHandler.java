// Stand-in for BluetoothKit (com.inuker.bluetooth.library, dingjikerbo; not served by any registry):
// forwards proxied calls to the target unless the interceptor takes them; optionally holds the target
// weakly and runs calls on the main thread (those then return null).
package com.inuker.bluetooth.library.utils.proxy;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProxyInvocationHandler implements InvocationHandler {
    private final Object subject;
    private final WeakReference<Object> weakSubject;
    private final ProxyInterceptor interceptor;
    private final boolean postUI;

    public ProxyInvocationHandler(Object subject, ProxyInterceptor interceptor, boolean weakRef, boolean postUI) {
        this.subject = weakRef ? null : subject;
        this.weakSubject = weakRef ? new WeakReference<>(subject) : null;
        this.interceptor = interceptor;
        this.postUI = postUI;
    }

    private Object target() {
        return weakSubject != null ? weakSubject.get() : subject;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        final Object target = target();
        if (interceptor != null && interceptor.onIntercept(target, method, args)) {
            return null;
        }
        if (target == null) {
            return null;
        }
        if (postUI) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    method.invoke(target, args);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            });
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
