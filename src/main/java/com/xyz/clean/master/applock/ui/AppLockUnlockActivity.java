package com.xyz.clean.master.applock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.xyz.clean.master.R;
import com.xyz.clean.master.applock.AppLockService;
import com.xyz.clean.master.applock.AppLockUtils;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.util.AppUtils;

/**
 * Sets the passcode (entered twice) when none is set, or checks it; then opens the app list.
 * Opened by AppLockService for a locked app, the right passcode lets that app through instead.
 */
public class AppLockUnlockActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_PACKAGE = "package_name";

    private TextView promptTV;
    private EditText passcodeET;
    private String firstEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_unlock);
        promptTV = findViewById(R.id.promptTV);
        passcodeET = findViewById(R.id.passcodeET);
        findViewById(R.id.okButton).setOnClickListener(this);
        promptTV.setText(AppLockUtils.canOpenAppList(this) ? R.string.app_lock_enter : R.string.app_lock_set);
    }

    @Override
    public void onClick(View v) {
        String code = passcodeET.getText().toString();
        passcodeET.setText("");
        String saved = AppUtils.getStringPref(this, "", AppLockUtils.KEY_PASSCODE);
        // While setting, the second entry must match the first; otherwise the saved passcode.
        String expected = saved.isEmpty() ? firstEntry : saved;
        if (code.isEmpty() || (expected != null && !code.equals(expected))) {
            firstEntry = null;
            promptTV.setText(saved.isEmpty() ? R.string.app_lock_set : R.string.app_lock_enter);
            Toast.makeText(this, code.isEmpty() ? R.string.app_lock_empty : R.string.app_lock_wrong, Toast.LENGTH_SHORT).show();
        } else if (expected == null) {
            firstEntry = code;
            promptTV.setText(R.string.app_lock_confirm);
        } else {
            if (saved.isEmpty()) {
                AppUtils.putStringPref(this, code, AppLockUtils.KEY_PASSCODE);
            }
            String lockedPackage = getIntent().getStringExtra(EXTRA_PACKAGE);
            if (lockedPackage == null) {
                startActivity(new Intent(this, AppLockSelectActivity.class));
            } else {
                AppLockService.unlockedPackage = lockedPackage;
            }
            finish();
        }
    }

    /** No up arrow over a locked app, as it would lead into it. */
    @Override
    protected boolean isHomeEnabled() {
        return !getIntent().hasExtra(EXTRA_PACKAGE);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra(EXTRA_PACKAGE)) {
            // Leaves for the home launcher, so the locked app stays behind the passcode.
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        super.onBackPressed();
    }
}
