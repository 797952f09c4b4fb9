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
    androidx.appcompat.app.a.a_2 dialogBuilder = new androidx.appcompat.app.a.a_2(getActivity());
    dialogBuilder.l(getString(R.string.warning));

    dialogBuilder.g(getString(R.string.no_connection));
    dialogBuilder.d(true);
    dialogBuilder.h(getString(R.string.ok),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            WarningDialogFragment.this.dismiss();
          }
        });
    dialogBuilder.j(getString(R.string.activate_internet),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            Intent intentActivateInternet = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivity(intentActivateInternet);
          }
        });
    Dialog dialog = dialogBuilder.a();
    return dialog;
  }
}
