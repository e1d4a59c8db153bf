// Stand-in for com.google.firebase.a_2, no class of any served package: takes the Context it is given and does nothing.
package com.google.firebase;

import android.content.Context;

public class a_2 {

    public static void a(Context ctx) {
    }
}
