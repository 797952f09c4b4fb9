package com.drareren.live.l;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.drareren.live.R;

public class WarningDialogFragment extends DialogFragment {

  public WarningDialogFragment() {
  }

  public static WarningDialogFragment newInstance() {
    WarningDialogFragment logoutConfirmFragment = new WarningDialogFragment();
    return logoutConfirmFragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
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
            Intent intentActivateInternet = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivity(intentActivateInternet);
          }
        });
    Dialog dialog = dialogBuilder.create();
    return dialog;
  }
}
