/*
 * Shows a rating bar, and the first change closes the screen. The threshold comes from the
 * launching intent.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RatingBar;

import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.util.AppUtils;
import com.xyz.clean.master.util.UpdateUtils;

/**
 * A rating at or above the given stars opens the store page; a lower one sends feedback.
 */
public class RatingStarActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {

    /**
     * Only the stars value goes into the intent, under the "stars" key that onRatingChanged reads
     * back.
     */
    public static void start(Activity activity, int stars, String from) {
        activity.startActivity(new Intent(activity, RatingStarActivity.class).putExtra("stars", stars));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_star);
        ((RatingBar) findViewById(R.id.ratingBar)).setOnRatingBarChangeListener(this);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Without the extra the threshold is 4. A rating of 4 or 4.5 calls
        // UpdateUtils.checkUpdate, and 3.5 opens a feedback mail.
        if (rating >= getIntent().getIntExtra("stars", 4)) {
            UpdateUtils.checkUpdate(this);
        } else {
            AppUtils.sendFeedback(this, getResources().getStringArray(R.array.feedback_email),
                    getString(R.string.menu_feedback));
        }
        // The screen finishes after any change, so only the first rating acts.
        finish();
    }
}
