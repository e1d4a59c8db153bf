/*
 * Consent screen for the privacy policy: agree returns RESULT_OK, disagree returns
 * RESULT_CANCELED, and either way the screen finishes, so MainActivity stores or refuses consent
 * from that result. The policy text shows the policy name in color as a link that opens the policy
 * in WebViewActivity.
 */
package com.xyz.clean.master;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.util.AppUtils;

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {

    private TextView linkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);
        AppUtils.applyWindowStyle(this);

        findViewById(R.id.disagree).setOnClickListener(this);
        findViewById(R.id.agree).setOnClickListener(this);
        linkView = findViewById(R.id.link);

        setupPolicyText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.disagree:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.agree:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    private void setupPolicyText() {
        String template = getString(R.string.privacy_policy_content8);
        String keyword = getString(R.string.splash_privacy_policy);
        // The template is formatted with the keyword and then searched for it, so the spans cover
        // the first occurrence; if the keyword is missing, start is -1 and setSpan throws.
        String text = String.format(template, keyword);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);

        PolicyLinkSpan linkSpan = new PolicyLinkSpan(this);
        int start = text.indexOf(keyword);
        int end = start + keyword.length();
        builder.setSpan(linkSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan =
                new ForegroundColorSpan(ContextCompat.getColor(this.getApplicationContext(),
                        R.color.main_recom_card_btn_color_danger));
        builder.setSpan(colorSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        linkView.setText(builder);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * As an inner class, it resolves getString against the enclosing activity; the title is the
     * policy name and the address is the same terms_privacy string that MainActivity opens from
     * the drawer.
     */
    class PolicyLinkSpan extends ClickableSpan {

        final PrivacyPolicyActivity activity;

        PolicyLinkSpan(PrivacyPolicyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View widget) {
            WebViewActivity.start(activity, getString(R.string.splash_privacy_policy),
                    getString(R.string.terms_privacy));
        }
    }
}
