/*
 * Wraps a context so that its window manager is a dynamic proxy. Every WindowManager call is
 * forwarded by reflection to the real service. A BadTokenException from the call is logged and
 * swallowed, and the call returns null. Any other exception is rethrown unwrapped.
 */
package com.syvitia.app.framework.compat;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Context for toasts on API 25, where showing a toast whose window token has gone throws
 * BadTokenException: its window manager drops that toast instead.
 */
public final class ToastCompat extends ContextWrapper {
    /**
     * Read only in the log line written when a toast is dropped.
     */
    public Toast toast;

    public ToastCompat(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        // Returns this wrapper, so code that reaches the window service through
        // getApplicationContext still gets the proxy below.
        return this;
    }

    @Override
    public Object getSystemService(String name) {
        if (!Context.WINDOW_SERVICE.equals(name)) {
            return super.getSystemService(name);
        }
        final Object base = getBaseContext().getSystemService(name);
        // Only the WindowManager interface is proxied, and each lookup creates a new proxy over
        // the base service.
        return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class[]{WindowManager.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return method.invoke(base, args);
                        } catch (InvocationTargetException e) {
                            if (e.getCause() instanceof WindowManager.BadTokenException) {
                                Log.e("ToastCompat", "toast dropped: " + toast, e.getCause());
                                return null;
                            }
                            // Rethrowing the cause hands callers the service's own exception
                            // rather than the reflection wrapper.
                            throw e.getCause();
                        }
                    }
                });
    }
}
