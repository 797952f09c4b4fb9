/*
 * Dialog telling the user there is no connection and offering two choices. The negative button
 * just closes the dialog, and the positive one opens the system settings screen so networking can
 * be turned on. Because it is cancelable, back or an outside tap also closes it.
 */
package com.drareren.live.l;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.drareren.live.R;

public class WarningDialogFragment extends DialogFragment {

  /**
   * The empty public constructor lets the framework recreate the dialog after a configuration
   * change.
   */
  public WarningDialogFragment() {
  }

  public static WarningDialogFragment newInstance() {
    return new WarningDialogFragment();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    dialogBuilder.setTitle(getString(R.string.warning));

    dialogBuilder.setMessage(getString(R.string.no_connection));
    dialogBuilder.setCancelable(true);
    dialogBuilder.setNegativeButton(getString(R.string.ok),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            WarningDialogFragment.this.dismiss();
          }
        });
    dialogBuilder.setPositiveButton(getString(R.string.activate_internet),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // ACTION_SETTINGS opens the general settings screen, not a network-specific page.
            Intent intentActivateInternet = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivity(intentActivateInternet);
          }
        });
    return dialogBuilder.create();
  }
}
