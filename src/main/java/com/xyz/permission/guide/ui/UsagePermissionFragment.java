/*
 * Fragment that shows the usage-permission request text and an allow button. onAttach takes the
 * host as a PermissionRequestListener, and the host must also pass the launch way in the arguments
 * bundle. The text is picked from that launch way. A tap on allow first notifies the host and then
 * opens the usage-access settings with a guide message that names the app.
 */
package com.xyz.permission.guide.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.owl.clean.R;
import com.xyz.permission.guide.UsageSettingsLauncher;

public class UsagePermissionFragment extends Fragment implements View.OnClickListener {

  private TextView descriptionText;

  private TextView allowButton;

  private PermissionRequestListener listener;


  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // If the host does not implement the interface, listener stays null. The click handler relies
    // on the host implementing it.
    if (context instanceof PermissionRequestListener) {
      listener = (PermissionRequestListener) context;
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_usage_perimission_request_layout, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    descriptionText = view.findViewById(R.id.permission_require_des_TV);
    allowButton = view.findViewById(R.id.permission_require_allow_TV);
    setupViews();
  }

  private void setupViews() {

    // getArguments() must be set before the view is created; AppUsagePermissionInstructionActivity
    // always sets it.
    String launchWay = getArguments().getString(AppUsagePermissionInstructionActivity.EXTRA_LAUNCH_WAY);

    String appName = getResources().getString(R.string.app_name);
    // For example, "inside" gets the lock-specific text, while "outside", null or "" all get the
    // default description.
    if (!TextUtils.isEmpty(launchWay) && !AppUsagePermissionInstructionActivity.VALUE_OUTSIDE.equals(launchWay)) {
      descriptionText.setText(getResources()
          .getString(R.string.request_permission_for_lock, appName));
    } else {
      descriptionText.setText(getResources().getString(R.string.request_permission_des, appName));
    }

    allowButton.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    // The host is told first; in AppUsagePermissionInstructionActivity this sets RESULT_OK and
    // finishes. The settings screen is then launched with the same guide string that
    // PermissionGuideActivity displays.
    listener.onAllowed();

    UsageSettingsLauncher.launch(getContext(), getString(R.string.usage_permission_guide, getString(R.string.app_name)));
  }

  public interface PermissionRequestListener {

    void onAllowed();
  }
}
