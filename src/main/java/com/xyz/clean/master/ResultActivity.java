package com.xyz.clean.master;

import android.os.Bundle;
import android.widget.TextView;

import com.xyz.clean.master.base.BaseActivity;

/**
 * "Already done" screen for the junk cleaner; the boost and cooler ones only change the message.
 * The clean SDK's PhoneStatusView handles its own taps.
 */
public class ResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ((TextView) findViewById(R.id.resultTV)).setText(getMessageId());
    }

    protected int getMessageId() {
        return R.string.result_junk_cleaned;
    }
}
