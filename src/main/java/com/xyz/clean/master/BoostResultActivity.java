/*
 * Reuses ResultActivity's screen and swaps in the boosted message.
 */
package com.xyz.clean.master;

public class BoostResultActivity extends ResultActivity {

    @Override
    protected int getMessageId() {
        return R.string.result_boosted;
    }
}
