/*
 * Hosts a two-page screen for Mecca and Madinah, where the selected tab restyles the page and
 * decides what the play button launches. On creation it starts a video request through
 * VideoRepository, with the activity as its listener, and shows a progress dialog. The response
 * callbacks or a two-second timer task close that dialog, and the request flags survive recreation
 * through the saved instance state. A local broadcast receiver, registered only between onResume
 * and onPause, works with the resumed and pendingNetworkDialog flags to show or dismiss a
 * no-network dialog. The play button reads a per-city type from shared preferences and routes to
 * full-screen YouTube (sometimes after an interstitial), a web view, or the native video player.
 */
package com.drareren.live;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.drareren.live.m.VideoUrlListener;
import com.drareren.live.models.ResponseFirstUrlRequestsModel;
import com.drareren.live.models.VideoModel;
import com.drareren.live.n.VideoRepository;
import com.drareren.live.service.RegistrationIntentService;

import io.fabric.sdk.android.Fabric;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TabbedActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, VideoUrlListener{

    private static final String TAG = TabbedActivity.class.getSimpleName();
    //Our Adapter for the pager.
    CityPagerAdapter pagerAdapter;
    //View pager for containing the fragments.
    ViewPager viewPager;
    //The coordinator layout using snack bar.
    private CoordinatorLayout drawerLayout = null;
    //The main content layout.
    private RelativeLayout mainContent = null;
    private FloatingActionButton fabPlay = null;
    private ProgressDialog progressDialog = null;
    /**
     * Set true by handleResponse when any response arrives, even a null one, and saved across
     * recreation so a rebuilt activity does not repeat the request.
     */
    private boolean requestDone = false;
    /**
     * True only when handleResponse received a non-null response.
     */
    private boolean requestSuccessful = false;
    private VideoRepository videoRequester = null;
    private TextView cityNameView;
    private TextView cityDescriptionView;
    private TabLayout tabLayout;
    private AppBarLayout appBar;
    /**
     * Non-null from the moment showNetworkDialog builds a dialog until dismissNetworkDialog runs;
     * onResume and the receiver treat it as the marker that a network dialog exists.
     */
    private AlertDialog.Builder networkDialogBuilder;
    /**
     * True between onResume and onPause; dialogs are only shown or dismissed from callbacks while
     * this is true.
     */
    private boolean resumed = false;
    /**
     * Set whenever a network dialog is requested and cleared only by dismissNetworkDialog, so
     * onResume can replay a request made while the activity was not resumed.
     */
    private boolean pendingNetworkDialog = false;
    private String dialogTitle, dialogMessage, enableNetworkText;
    private AlertDialog networkDialog;
    /**
     * Cancelled in onStop and onDestroy; a cancelled Timer cannot schedule again, so the loading
     * timeout only exists for the onCreate that built it.
     */
    private Timer timer;
    LoadingTimeoutTask loadingTimeoutTask;
    /**
     * Loaded once in onCreate; showInterstitialThenPlay only shows it if loading has already
     * finished.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Fabric.Builder builder = new Fabric.Builder(this);
        builder.kits(new Crashlytics());
        builder.debuggable(true);

        builder.build();
        //Set up the Crashlytics to catch the unhandled exception.
        Fabric.with(this, new Crashlytics());
        AppLog.info(TAG, "onCreate");
        setContentView(R.layout.activity_tabbed);
        // The keys must match the ones written in onSaveInstanceState, spelling included, or the
        // flags come back false and the request is sent again.
        if (savedInstanceState != null) {
            //restore all the needed information.
            requestDone = savedInstanceState.getBoolean("REQUEST_DONE", false);
            requestSuccessful = savedInstanceState.getBoolean("REQUEST_SUCCESSFULL", false);
        }

        // videoRequester is always null on a new instance, so the restored flags alone decide
        // whether a request is made after recreation.
        if(!requestDone && !requestSuccessful && videoRequester == null){
            //Instantiate the video request
            videoRequester = new VideoRepository();
            videoRequester.setListener(this);
            // With no stored key, the requester is given this activity through fetchVideosWithKey;
            // with a key, fetchVideos is used. Either path reports back through the
            // VideoUrlListener callbacks below.
            if(AppUtils.loadYoutubeApiKey(getApplicationContext()) == null) {
                videoRequester.fetchVideosWithKey(this);
            }else{
                videoRequester.fetchVideos();
            }

            //handle the progress dialog.
            if(progressDialog == null){
                // The task runs 2000 ms later on the timer's own thread and posts the dismissal to
                // the UI thread; the dialog is cancelable, so the back button can also close it.
                timer = new Timer();
                loadingTimeoutTask = new LoadingTimeoutTask();
                //schedule the task to close the loading progress after two seconds.
                timer.schedule(loadingTimeoutTask, 2000);
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(getString(R.string.loading_video));
                progressDialog.show();
            }
        }
        // These strings must be loaded before the network check at the end of onCreate, because
        // showNetworkDialog reads them and may be triggered from there.
        dialogTitle = getResources().getString(R.string.dialog_title);
        dialogMessage = getResources().getString(R.string.dialog_message);
        enableNetworkText = getResources().getString(R.string.enable_network);

        Toolbar toolbar = findViewById(R.id.toolbar);
        cityNameView = findViewById(R.id.city_name);
        cityDescriptionView = findViewById(R.id.textViewCityDescription);
        toolbar.setTitle(getString(R.string.select_city));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // Returns true for every item, so the click is always treated as consumed.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_web) {
                Uri uri = Uri.parse(getResources().getString(R.string.my_site_path));
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
            }


            return true;
        });


        setSupportActionBar(toolbar);
        // setupWithViewPager below takes the tab titles from this adapter's getPageTitle.
        pagerAdapter = new CityPagerAdapter(getSupportFragmentManager());
        drawerLayout = findViewById(R.id.drawer_layout);
        mainContent = findViewById(R.id.main_content);
        fabPlay = findViewById(R.id.fab_play);
        // The tab listener is added after setupWithViewPager, so it does not fire for the first
        // tab; the Mecca styling for page 0 is applied here and in the status bar block below
        // instead.
        fabPlay.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_fab_makkah)));
        fabPlay.setOnClickListener(this);
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        appBar = findViewById(R.id.appbar);

        tabLayout = findViewById(R.id.tabs);
        // setStatusBarColor only exists from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnClickListener(view -> Log.i(TAG, "onClick "+view.getId()));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener (){
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();
                Log.i(TAG, "onTabSelected "+position);
                if(drawerLayout != null){
                    switch(position){
                        case 0:
                            mainContent.setBackgroundResource(R.drawable.makkah_background);
                            appBar.setBackgroundColor(getResources().getColor(R.color.makkahBackgroundTiilbar));
                            fabPlay.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_fab_makkah)));
                            cityNameView.setText(R.string.mecca);
                            cityDescriptionView.setText(R.string.makkah_description);
                            if (Build.VERSION.SDK_INT >= 21) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                            }
                            break;
                        case 1:
                            mainContent.setBackgroundResource(R.drawable.madinah_background);
                            appBar.setBackgroundColor(getResources().getColor(R.color.madinahBackgroundTiilbar));
                            fabPlay.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_fab_madinah)));
                            cityNameView.setText(R.string.madinah);
                            cityDescriptionView.setText(R.string.madinah_description);
                            if (Build.VERSION.SDK_INT >= 21) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                getWindow().setStatusBarColor(getResources().getColor(R.color.madinahBackgroundTiilbarNotAlpha));
                            }
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // During onCreate resumed is still false, so on a device without network showNetworkDialog
        // only sets pendingNetworkDialog, and onResume then shows the dialog.
        if(!isNetworkAvailable()){
            showNetworkDialog();
        }

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        //Start the registration service.
        RegistrationIntentService.enqueueRegistration(this, new Intent(this, RegistrationIntentService.class));

        //Schedule the requests for the urls of the videos.
        AppUtils.scheduleUrlRequests(getApplicationContext(), 200000);

        // Sends the stored Mecca URL setting to the Crashlytics log, or an empty string when
        // nothing is stored.
        Crashlytics.log(Log.DEBUG, "key", "key is null "+getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).getString(getString(R.string.youtube_mecca_url_setting), ""));


        // Loaded once here; later plays check isLoaded rather than requesting a new ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Request for Ads
        interstitialAd.loadAd(new AdRequest.Builder()
                .build());


    }

    /**
     * Provides the two pages. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page's
     * fragment in the resumed state, while the other page's fragment stays started.
     */
    private class CityPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter{


            /**
             * Initialize the fragment pager manager here.
             *
             * @param fm the fragment manager
             */
            CityPagerAdapter(FragmentManager fm) {
                super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            }

            @Override
            public int getCount() {
                // Fixes the pager at two pages, so getItem's default branch and getPageTitle's
                // null are only reached if this count grows.
                return 2;
            }


            @Override
            public CharSequence getPageTitle(int position) {
                    switch (position) {
                        case 0:
                            return getString(R.string.mecca);
                        case 1:
                            return getString(R.string.madinah);

                    }
                return null;
            }

            @Override
            public Fragment getItem(int position) {
                // Page 0 uses entry 2 of mecca_array and page 1 uses entry 1 of medina_array, the
                // same entries openYoutubeFullScreen passes on. Changing one array index means
                // changing the other.
                switch(position){
                    case 0:
                        return YoutubePlayerFragment.newInstance(getResources().getStringArray(R.array.mecca_array)[2]);
                    case 1:
                        return YoutubePlayerFragment.newInstance(getResources().getStringArray(R.array.medina_array)[1]);
                    default:
                        return SectionFragment.newInstance(position+1);
                }
            }

    }

    /**
     * Returning false leaves every navigation item unhandled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation items are not handled here.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tabbed, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops a pending timeout from touching this activity after
        // destruction, and the dismissals keep dialog windows from outliving it.
        super.onDestroy();
        if(timer != null)
            timer.cancel();
        if(progressDialog != null)
            progressDialog.dismiss();
        if(networkDialog != null)
            networkDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The site link here is wrapped in a catch that shows a Snackbar when no app can open the
        // URL.
        Log.i(TAG, "onOptionsItemSelected");
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_web) {
            try {
                // Create default Internet Intent
                Uri uri = Uri.parse(getResources().getString(R.string.my_site_path));
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                AppLog.error(TAG, "ActivityNotFoundException " + e.getMessage());
                Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.text_browser_not_found), Snackbar.LENGTH_SHORT).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // A NullPointerException thrown during touch dispatch is reported to Crashlytics and
            // swallowed, and false is returned, so the event counts as unhandled instead of
            // crashing the activity.
            result = super.dispatchTouchEvent(ev);
        }catch(NullPointerException e){
            //Try to track the null exception that happens with the touch event.
            Crashlytics.logException(new NullPointerException("NullPointerException dispatchTouchEvent"));
        }
        return result;
    }

    @Override
    public void onFirstUrlsReceived(ResponseFirstUrlRequestsModel response) {
        // The response goes through handleResponse first, for the dialog and flags, and is then
        // stored through AppUtils.
        handleResponse(response);
        AppUtils.saveFirstUrlResponse(getApplicationContext(), response);
    }

    @Override
    public void onVideosReceived(VideoModel response) {
        AppLog.info(TAG, "responseInput");

        // Same handling as onFirstUrlsReceived, after which the video URLs are stored in
        // preferences.
        handleResponse(response);

        //Save the urls of the videos in the preference.
        AppUtils.saveVideoUrls(getApplicationContext(), response);

    }


    /**
     * Timeout half of the loading dialog; handleResponse is the other half, and whichever runs
     * while the activity is resumed closes it.
     */
    private class LoadingTimeoutTask extends TimerTask {

        @Override
        public void run() {

            //When the timer reached the 2 seconds, end the progress dialog and show the player.
            TabbedActivity.this.runOnUiThread(() -> {

                //dismiss the progress dialog
                if (progressDialog != null && progressDialog.isShowing() && resumed) {
                    progressDialog.dismiss();
                }

            });
        }
    }

    /**
     * Marks the request done for any response. For a null response requestDone becomes true and
     * requestSuccessful stays false, so after recreation the check in onCreate fails and no new
     * request is made.
     */
    private void handleResponse(Object response){
        requestDone = true;
        //Remove the dialogProgress
        if (progressDialog != null && progressDialog.isShowing() && resumed) {
            // The field is cleared only after a successful dismiss; if dismiss throws
            // IllegalArgumentException the failure is logged and the field stays set.
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (IllegalArgumentException e) {
                Crashlytics.logException(new Exception("responseInput IllegalArgumentException"));
            }
        }

        if (response != null) {
            //Set that the request is successful.
            requestSuccessful = true;
        }
    }

    /**
     * The path travels under the video_path string key, which VideoPlayer reads back with the same
     * key.
     */
    private void openVideoPlayer(String path){
        Intent intent = new Intent(this, VideoPlayer.class);
        intent.putExtra(getResources().getString(R.string.video_path), path);
        startActivity(intent);
    }

    private void openWebView(String path){
        Intent intent = new Intent(this, WebViewActivity.class);
        // The URL is passed under the url string key, the same key openYoutubeFullScreen uses.
        intent.putExtra(getResources().getString(R.string.url), path);
        startActivity(intent);
    }

    /**
     * A new listener is set on the shared interstitial for each call, so the latest orientation
     * and city decide what plays once the ad closes, is clicked or fails to load.
     */
    private void showInterstitialThenPlay(final int orientation, final int city){
        Random random = new Random();
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                openYoutubeFullScreen(orientation, city);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                openYoutubeFullScreen(orientation, city);
            }

            @Override
            public void onAdClicked() {
                openYoutubeFullScreen(orientation, city);
            }
        });

        // nextInt(4) returns 0 to 3, so n runs from 1 to 4 and equals 4 about one time in four.
        // When it is not 4, or the ad is not loaded yet, the video opens at once.
        int n = random.nextInt(4) + 1;
        if(interstitialAd.isLoaded() && n == 4) {
            interstitialAd.show();
        } else {
            Log.d(TAG, "The interstitial wasn't loaded yet.");
            openYoutubeFullScreen(orientation, city);
        }
    }

    /**
     * City 1 passes the Mecca entry plus a Mecca flag, and city 2 passes the Madinah entry. Any
     * other value adds no URL extra.
     */
    private void openYoutubeFullScreen(final int orientation, final int city){
        Intent fullScreenVideo = new Intent(this, YoutubeFullScreenActivity.class);
        if(city == 1){
            fullScreenVideo.putExtra(getResources().getString(R.string.url), getResources().getStringArray(R.array.mecca_array)[2]);
            fullScreenVideo.putExtra(getString(R.string.mecca), true);
        }else if(city == 2){
            fullScreenVideo.putExtra(getResources().getString(R.string.url), getResources().getStringArray(R.array.medina_array)[1]);
        }

        // In landscape the full-screen activity also receives FULSCREEN_PARAM set to true.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            fullScreenVideo.putExtra("FULSCREEN_PARAM", true);
        }
        startActivity(fullScreenVideo);
    }
    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick");
        // The play button is the only view handled here.
        switch(v.getId()){
            case R.id.fab_play:
                // Tab 0 reads the Mecca preferences, and every other position, including -1 when
                // no tab is selected, falls to the Madinah branch.
                int position = tabLayout.getSelectedTabPosition();
                int orientation = getResources().getConfiguration().orientation;
                switch(position){
                    case 0:

                        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
                        // Type defaults to 3. With nothing stored, a tap on the Mecca tab opens a
                        // web view with the stored Mecca URL, which falls back to mecca_array
                        // entry 1. Type 1 uses the interstitial and YouTube path when the YouTube
                        // app is installed, and the web view otherwise.
                        switch(prefs.getInt(getString(R.string.youtube_mecca_url_type), 3)){
                            case 1:
                                if(AppUtils.isYoutubeInstalled(this)) {
                                    showInterstitialThenPlay(orientation, 1);
                                }else {
                                    final String url = prefs.getString(getString(R.string.youtube_mecca_url_setting), getResources().getStringArray(R.array.mecca_array)[1]);
                                    openWebView(url);
                                }
                                break;
                            case 2:
                                // Type 2 hands the stored setting straight to the native player,
                                // with no array fallback for the path.
                                final String path = prefs.getString(getString(R.string.youtube_mecca_url_setting), "");
                                openVideoPlayer(path);
                                break;
                            case 3:
                                final String url = prefs.getString(getString(R.string.youtube_mecca_url_setting), getResources().getStringArray(R.array.mecca_array)[1]);
                                openWebView(url);
                                break;
                                // Stored types other than 1, 2 and 3 go through the interstitial
                                // and YouTube path without checking whether YouTube is installed.
                                default:
                                    showInterstitialThenPlay(orientation, 1);
                                    break;
                        }
                        break;
                    default:
                       SharedPreferences mPrefs = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
                       // Mirrors the Mecca branch with the Madinah keys, but its web view fallback
                       // URL is medina_array entry 2.
                       switch(mPrefs.getInt(getString(R.string.youtube_madinah_url_type), 3)){
                           case 1:
                               if(AppUtils.isYoutubeInstalled(this)) {
                                   showInterstitialThenPlay(orientation, 2);
                               }else {
                                   final String url = mPrefs.getString(getString(R.string.youtube_madinah_url_setting), getResources().getStringArray(R.array.medina_array)[2]);
                                   openWebView(url);
                               }
                               break;
                           case 2:
                               final String path = mPrefs.getString(getString(R.string.youtube_madinah_url_setting), "");
                               openVideoPlayer(path);
                               break;
                           case 3:
                               final String url = mPrefs.getString(getString(R.string.youtube_madinah_url_setting), getResources().getStringArray(R.array.medina_array)[2]);
                               openWebView(url);
                               break;
                           default:
                               showInterstitialThenPlay(orientation, 2);
                               break;
                       }

                        break;
                }
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so network broadcasts only reach this activity
        // while it is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(internetReceiver);
        resumed = false;
    }

    /**
     * Registers the receiver and then replays any pending dialog request. If a dialog was built
     * and is still pending, for example on return from the settings screen opened by its positive
     * button, it is dismissed without rechecking connectivity. If only a request is pending, the
     * dialog is shown now.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(internetReceiver, new IntentFilter(IntentActions.internetListenerAction));
        resumed = true;

        if(networkDialogBuilder != null && pendingNetworkDialog){
            dismissNetworkDialog();
        }else if(pendingNetworkDialog){
            showNetworkDialog();
        }

    }



    @Override
    public void onStop() {
        super.onStop();
        AppLog.info(TAG, "onStop");
        // Because onCreate does not run again on restart, a timeout cancelled here is not
        // rescheduled.
        if(timer != null)
            timer.cancel();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreate, not in onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        //Save the state of answer.
        outState.putBoolean("REQUEST_DONE", requestDone);
        outState.putBoolean("REQUEST_SUCCESSFULL", requestSuccessful);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Handles connectivity broadcasts. An intent without the extra counts as no network.
     * Connectivity comes back: dismiss only when a dialog exists and the activity is resumed.
     * Connectivity lost: show only when no dialog exists, so repeated broadcasts do not stack
     * dialogs.
     */
    BroadcastReceiver internetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean value = intent.getBooleanExtra(IntentActions.internetValueExtra, false);

            if(value && networkDialogBuilder != null && resumed){
                dismissNetworkDialog();
            } else if(!value && networkDialogBuilder == null) {
                showNetworkDialog();
            }

        }
    };

    private void dismissNetworkDialog(){
        try {
            // The pending flag is cleared before dismissing, so a failed dismiss does not make
            // onResume replay the dialog.
            pendingNetworkDialog = false;
            networkDialog.dismiss();
            networkDialog = null;
            // Clearing the builder lets the receiver show a fresh dialog the next time
            // connectivity is lost.
            networkDialogBuilder = null;
        }catch (IllegalArgumentException e){
            Crashlytics.logException(new Exception("receiverInternetStatus IllegalArgumentException " + e.getMessage()));
        }
    }

    public void showNetworkDialog(){
        // When the activity is not resumed nothing is built yet. The dialog is left pending, and
        // onResume shows it.
        if(resumed ) {
            pendingNetworkDialog = true;
            try {
                networkDialogBuilder = new AlertDialog.Builder(TabbedActivity.this);
                networkDialogBuilder.setTitle(dialogTitle);
                networkDialogBuilder.setMessage(dialogMessage);
                networkDialogBuilder.setPositiveButton(enableNetworkText, (dialog, which) -> {
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    //Wait for the user to change the network settings.
                    startActivityForResult(settingsIntent, 0);
                });
                networkDialogBuilder.setNegativeButton(getString(R.string.ok), (dialog, which) -> {

                    // This button only closes the window; the builder and the pending flag stay
                    // set until dismissNetworkDialog runs.
                    dialog.dismiss();
                });
                // Back presses and outside taps cannot close it, so only its two buttons or
                // dismissNetworkDialog do.
                networkDialogBuilder.setCancelable(false);
                networkDialog = networkDialogBuilder.show();
            } catch (IllegalArgumentException e) {
                Crashlytics.logException(new Exception("createAD " + e.getMessage()));
            }
        }else{
            pendingNetworkDialog = true;
        }
    }

    /**
     * This method will check the connectivity status of the device.
     * @return true if an active network is connected and available.
     */
    public boolean isNetworkAvailable(){
        // A null active network means no connection. Otherwise the network must be connected,
        // available, and connected or connecting, and any failing check returns false.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo == null)
            return false;
        if (!networkInfo.isConnected())
            return false;
        if (!networkInfo.isAvailable()){
            return false;
        }

        return  networkInfo.isConnectedOrConnecting();
    }
}
