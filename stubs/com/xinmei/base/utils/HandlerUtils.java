// Stand-in for the maker's handler helper: a Handler on the main thread.
package com.xinmei.base.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
