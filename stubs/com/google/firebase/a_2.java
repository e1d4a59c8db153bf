// Stand-in for com.google.firebase.a_2, no class of any served package: keeps the Context it is given, nothing more.
package com.google.firebase;

import android.content.Context;

public class a_2 {

    private static Context context;

    public static void a(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
