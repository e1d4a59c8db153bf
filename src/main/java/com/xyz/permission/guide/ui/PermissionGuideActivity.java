/*
 * Shows an animated guide whose text names the app, revealing that text only when the animation
 * starts, and closes when onClose is called.
 */
package com.xyz.permission.guide.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.owl.clean.R;
import com.xyz.clean.master.base.BaseActivity;

public class PermissionGuideActivity extends BaseActivity {

  private LottieAnimationView animationView;

  private TextView guideText;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_permission_guide);
    animationView = findViewById(R.id.usageIV);
    guideText = findViewById(R.id.guideTV);
    guideText.setText(getString(R.string.usage_permission_guide, getString(R.string.app_name)));
    // The text is switched to visible only as the animation begins, so the two appear together.
    animationView.addAnimatorListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        guideText.setVisibility(View.VISIBLE);

      }
    });
  }

  /**
   * This takes a View so it can serve as a click handler, and it only finishes the screen.
   */
  public void onClose(View view) {
    finish();
  }

  @Override protected void onDestroy() {
    // The animation is cancelled before teardown so it does not keep running against a destroyed
    // screen.
    animationView.cancelAnimation();
    super.onDestroy();
  }
}
