// Stand-in for Firebase's app object: keeps the application context it was first initialised with and logs it.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * A later call, such as the background service's, keeps the app already initialised.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
            Log.d("FirebaseApp", "initializeApp " + instance.context.getPackageName());
        }
        return instance;
    }
}
