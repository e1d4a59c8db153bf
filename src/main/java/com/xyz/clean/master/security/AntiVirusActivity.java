/*
 * Shows one install button. A tap hands the "package_name" extra to UpdateUtils.openStore and
 * closes the screen.
 */
package com.xyz.clean.master.security;

import android.os.Bundle;
import android.view.View;

import com.xyz.clean.master.R;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.util.UpdateUtils;

/**
 * The guide package in the "package_name" extra is not installed: offers its store page.
 */
public class AntiVirusActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_virus);
        findViewById(R.id.installButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // If the extra is missing, null is passed on.
        UpdateUtils.openStore(this, getIntent().getStringExtra("package_name"));
        finish();
    }
}
