/*
 * Base for fragments that play a cleaning animation: it reads the cleaned amount from the "value"
 * argument, starts the subclass animation once the activity is created, and passes a size text and
 * status text to the host activity when that activity implements Callback.
 */
package com.xyz.clean.ui.anim;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseAnimFragment extends Fragment {

    private Callback listener;
    protected long clearNum;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement Callback leaves listener null, so notifyResult then does
        // nothing.
        if (context instanceof Callback) {
            listener = (Callback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            clearNum = args.getLong("value");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        start();
    }

    protected final void start() {
        runAnimation();
    }

    protected final void notifyResult(String sizeText, String statusText) {
        if (listener != null) {
            listener.onResult(sizeText, statusText);
        }
    }

    protected abstract void runAnimation();

    public abstract void stop();

    public interface Callback {
        void onResult(String sizeText, String statusText);
    }
}
