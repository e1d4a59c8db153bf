package com.xyz.clean.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xyz.clean.R;
import com.xyz.clean.a.AdCallbackAdapter;
import com.xyz.clean.a.NativeAdBinder;
import com.xyz.clean.b.AdCache;
import com.xyz.clean.b.CleanSdk;
import com.xyz.clean.b.CleanSetting;
import com.xyz.clean.ui.anim.BaseAnimFragment;
import com.xyz.clean.ui.anim.MemoryFragment;
import com.xyz.clean.ui.anim.StorageFragment;

/**
 * Result screen of CleanSdk.showResult: extra "type" 1 plays the memory animation, 2 the storage
 * one, for the bytes in extra "value"; the result text follows the animation, with a native ad
 * below it when the SDK's settings enable ads.
 */
public class OptimizeResultActivity extends AppCompatActivity implements BaseAnimFragment.Callback {
    static final String AD_TYPE = "clean_result";

    private TextView sizeTV;
    private TextView statusTV;
    private ViewGroup adContainer;
    private final NativeAdBinder adBinder = new NativeAdBinder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_optimize_result);
        sizeTV = findViewById(R.id.resultSizeTV);
        statusTV = findViewById(R.id.resultStatusTV);
        adContainer = findViewById(R.id.adContainer);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            BaseAnimFragment fragment = getIntent().getIntExtra("type", 1) == 2
                    ? new StorageFragment() : new MemoryFragment();
            Bundle args = new Bundle();
            args.putLong("value", getIntent().getLongExtra("value", 0));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.animContainer, fragment).commit();
        }
        loadAd();
    }

    private void loadAd() {
        CleanSetting settings = CleanSdk.getSettings();
        if (settings == null || !settings.isEnabled()) {
            return;
        }
        AdCache.getInstance().loadAd(AD_TYPE, settings.getCleanAdId(), null, new AdCallbackAdapter() {
            @Override
            public void onAdLoaded(String adType, int providerCode, Object nativeAdObject) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // AdCache has cached the ad before telling us; taking it keeps it from being shown twice.
                adBinder.bindNativeAd(OptimizeResultActivity.this, AdCache.getInstance().takeAd(adType), adContainer);
            }
        });
    }

    @Override
    public void onResult(String sizeText, String statusText) {
        sizeTV.setText(sizeText);
        statusTV.setText(statusText);
    }

    @Override
    protected void onDestroy() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.animContainer);
        if (fragment instanceof BaseAnimFragment && fragment.getView() != null) {
            ((BaseAnimFragment) fragment).stop();
        }
        adBinder.destroy();
        super.onDestroy();
    }
}
