/*
 * Reuses ResultActivity's screen and swaps in the cooled message.
 */
package com.xyz.clean.master;

public class CoolerResultActivity extends ResultActivity {

    @Override
    protected int getMessageId() {
        return R.string.result_cooled;
    }
}
