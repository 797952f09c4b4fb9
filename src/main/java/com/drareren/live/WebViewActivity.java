/*
 * Shows a web page in an HTML5WebView built in code, either loading the URL from the launch intent
 * or restoring the view's saved state. Two local broadcast receivers, registered in onStart and
 * removed in onStop, handle recovery. One follows connectivity changes and shows or dismisses a
 * no-connection dialog; the other reloads currentUrl after a page-load error. When a reload cannot
 * run right away, it sets pendingReload, and the network receiver performs the reload once the
 * connection returns and the view is idle.
 */
package com.drareren.live;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drareren.live.l.WarningDialogFragment;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends AppCompatActivity
{

    HTML5WebView webView;
    FrameLayout container;
    private String currentUrl;
    private WarningDialogFragment noConnectionDialog = null;
    /**
     * Set when a reload request arrives while offline or during a load; only the network receiver
     * clears it, after it reloads.
     */
    private boolean pendingReload = false;

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            boolean isInternetAvailable = intent.getBooleanExtra(IntentActions.internetValueExtra, false);
            boolean shouldReload = false;

            // Trace: a page error while offline sets pendingReload, and the dialog is showing. A
            // later "available" broadcast dismisses the dialog and, if the view is not loading,
            // reloads currentUrl and clears the flag.
            if (isInternetAvailable && noConnectionDialog != null)
            {
                noConnectionDialog.dismiss();
                noConnectionDialog = null;
                if (pendingReload ) {

                   if (webView != null && !webView.isLoading()) {
                       shouldReload = true;
                   }
                }


            }

            else if (!isInternetAvailable && noConnectionDialog == null)
            {
                // Offline with no dialog yet: show one and stop. Offline while the dialog is
                // already shown matches no branch and does nothing.
                noConnectionDialog = WarningDialogFragment.newInstance();
                noConnectionDialog.show(getSupportFragmentManager(), "TAG");
                return;
            }
            else if (isInternetAvailable && noConnectionDialog == null && pendingReload) {
                if (webView != null && !webView.isLoading()) {
                    shouldReload = true;
                }
            }

            if (shouldReload) {
                pendingReload = false;
                webView.loadUrl(currentUrl);
            }


        }
    };

    BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            AppLog.info("WebViewActivity", "onReceive reloadPage");
            // Reloads now only if online and idle; otherwise the reload is deferred to the network
            // receiver.
            if (AppUtils.isNetworkAvailable(context) && webView != null && !webView.isLoading())
            {
                webView.loadUrl(currentUrl);
            }
            else
            {
                pendingReload = true;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(getResources().getString(R.string.url)))
            currentUrl = getIntent().getExtras().getString(getResources().getString(R.string.url));

        Log.i("WebViewActivity", "onCreate " + currentUrl);

        webView = new HTML5WebView(this);

        // With saved state, the view restores its history instead of loading the intent URL again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {

            webView.loadUrl(currentUrl);

        }

        container = webView.getLayout();

        setContentView(container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if (webView != null)
            webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (webView != null)
            {
                // Back first leaves a custom full-screen view opened by the page, before normal
                // back handling runs.
                if (webView.inCustomView())
                {
                    webView.hideCustomView();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (webView != null)
        {
            webView.onPause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null && webView != null)
            webView.restoreState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Any existing dialog is dismissed before a new one is shown, so at most one dialog is
        // tracked at a time.
        if (!AppUtils.isNetworkAvailable(this))
        {
            if (noConnectionDialog != null)
                noConnectionDialog.dismiss();
            noConnectionDialog = WarningDialogFragment.newInstance();
            noConnectionDialog.show(getSupportFragmentManager(), "TAG");
        }
        else
        {
            if (noConnectionDialog != null)
            {
                noConnectionDialog.dismiss();
                noConnectionDialog = null;
            }
        }

        if (webView != null) webView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (webView !=null) webView.saveState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Log.i("WebViewActivity", "onStart");

        // The receivers are registered only while the activity is started, so broadcasts sent
        // while it is stopped are missed; onResume rechecks connectivity to cover that gap.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter(IntentActions.internetListenerAction));
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver, new IntentFilter(IntentActions.errorLoadPageAction));

    }

    @Override
    public void onStop() {
        super.onStop();

        Log.i("WebViewActivity", "onStop");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver);
    }

}
