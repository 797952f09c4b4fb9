/*
 * Registers the current messaging token with the server as background work and records the outcome
 * in default shared preferences. onHandleWork reads the stored flags and attempt count, and if the
 * token is not marked sent it asks Firebase for the instance token. The success listener then
 * calls sendTokenIfNeeded, which makes at most one synchronous registration through
 * TokenRegistrar. sendTokenToServer stores the token and the result flag, and counts each failed
 * attempt.
 */
package com.drareren.live.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.app.JobIntentService;

import com.google.firebase.iid.FirebaseInstanceId;
import com.drareren.live.AppLog;
import com.drareren.live.models.TokenModel;
import com.drareren.live.n.TokenRegistrar;

public class RegistrationIntentService extends JobIntentService {

  public static void enqueueRegistration(Context context, Intent intent) {
    // JobIntentService needs a single job id for all work of one class, so every enqueue uses
    // 143452.
    enqueueWork(context, RegistrationIntentService.class, 143452, intent);
  }

  private void sendTokenIfNeeded(SharedPreferences sharedPreferences, String token, boolean isSent,
      int attempt) {
    if (token == null) {
      return; // Won't try in this cycle.
    }
    // The attempt count caps retries. With 4 earlier failures a fifth attempt runs and, if it
    // fails, raises the counter to 5, after which later calls skip sending.
    if (!isSent && attempt < 5) {
      try {
        boolean sent = sendTokenToServer(sharedPreferences, token);
        // A false result is stored as not sent, so the next run requests the token again.
        sharedPreferences.edit().putBoolean("SENT_TOKEN_TO_SERVER", sent).apply();
      } catch (Exception e) {
        AppLog.debug("RegIntentService", "Failed to complete token refresh " + e.getMessage());
        sharedPreferences.edit().putBoolean("SENT_TOKEN_TO_SERVER", false).apply();
      }
    }
  }

  // Send to THE SERVER
  private boolean sendTokenToServer(SharedPreferences sharedPreferences, String token) {
    TokenRegistrar tokenRegistrar = new TokenRegistrar();
    String androidId = Settings.Secure.getString(getContentResolver(),
        Settings.Secure.ANDROID_ID);
    boolean result = tokenRegistrar.registerToken(new TokenModel(token, androidId));
    if (!result) {
      // Only failures change the counter, and this method never lowers it.
      int attempts = sharedPreferences.getInt("SERVER_SAVED_TOKEN_ATTEMPT", 0) + 1;
      sharedPreferences.edit().putInt("SERVER_SAVED_TOKEN_ATTEMPT", attempts).apply();
    }
    sharedPreferences.edit().putBoolean("SERVER_SAVED_TOKEN", result).apply();
    // The token is stored whether or not the registration succeeded.
    sharedPreferences.edit().putString("TOKEN", token).apply();
    return result;
  }

  @Override protected void onHandleWork(Intent intent) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    String token;
    try {
      boolean isSent = sharedPreferences.getBoolean("SENT_TOKEN_TO_SERVER", false);
      boolean isSaved = sharedPreferences.getBoolean("SERVER_SAVED_TOKEN", false);
      int attempt = sharedPreferences.getInt("SERVER_SAVED_TOKEN_ATTEMPT", 0);
      // Get updated InstanceID token.
      if (!isSent) {
        // The listener runs after the Firebase task completes, possibly after onHandleWork has
        // returned, using the preference values read above.
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnSuccessListener(result -> sendTokenIfNeeded(sharedPreferences, result
                .getToken(), isSaved, attempt));
      } else { // we don't need to send it
        // The token is already marked sent, so the stored copy is read instead of requesting a new
        // one.
        token = sharedPreferences.getString("TOKEN", "");
      }
    } catch (Exception e) {
      // Any exception here, including one thrown while starting the Firebase request, marks the
      // token as unsent so a later run retries.
      AppLog.debug("RegIntentService", "Failed to complete token refresh " + e.getMessage());
      sharedPreferences.edit().putBoolean("SENT_TOKEN_TO_SERVER", false).apply();
    }
  }
}
