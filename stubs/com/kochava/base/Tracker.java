// Stand-in for the Kochava tracker: no attribution server here, so configure reports one empty attribution on the main looper.
package com.kochava.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Tracker {

    private static final String TAG = "Tracker";
    private static String attribution = "";

    public static void configure(final Configuration configuration) {
        Log.d(TAG, "configure guid=" + configuration.appGuid + " logLevel=" + configuration.logLevel);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                attribution = "";
                Log.d(TAG, "attribution updated (empty)");
                if (configuration.listener != null) {
                    configuration.listener.onAttributionUpdated(attribution);
                }
            }
        });
    }

    public static String getAttribution() {
        return attribution;
    }

    public static class Configuration {
        private String appGuid;
        private int logLevel;
        private AttributionUpdateListener listener;

        /**
         * The context is ignored in this stub; Kochava's configuration keeps it for starting the
         * tracker.
         */
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
