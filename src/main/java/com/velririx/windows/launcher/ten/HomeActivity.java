/*
 * Runs a launcher home screen whose setup is deferred: onStart calls startFunctions, which posts a
 * runnable that builds everything once, 100 ms later. That runnable wires the taskbar and the
 * slide-in app list, fills the static apps list and packagesNameMap from the package manager, and
 * joins them with a JSON string in preferences to fill packagesCustomMap. It also attaches the
 * four-page pager and registers a receiver that reloads apps on install or uninstall. The list
 * view always reads the field applications, which points at apps or at a filtered copy built from
 * the search box. Google sign-in caches a name and a circular avatar in the "MyPrefs" preferences,
 * and interstitial ads are reloaded on every pause and shown on some resumes.
 */
package com.velririx.windows.launcher.ten;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender.SendIntentException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.mp.win.launcher.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the connection callbacks and both click interfaces itself, so every builder and view
 * registration here passes this, and onClick dispatches on the view id.
 */
public class HomeActivity extends FragmentActivity implements ConnectionCallbacks, OnConnectionFailedListener, OnClickListener, OnLongClickListener {
    /**
     * Name of the private SharedPreferences file that every read and write in this class uses:
     * background, saved tiles, chosen phone package, and profile name and image.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Set by loadApps to the package of the last launcher entry whose label is "Browser" or
     * "Internet", ignoring case; it stays null if none matches.
     */
    public static String browserPackage;
    // uninstall requestcode
    public static int UNINSTALL_REQUEST_CODE = 23123;
    /**
     * Custom actions that receiveBroadCast sends and br listens for; they turn system package
     * events into the launcher's own reload signals.
     */
    public static String APP_INTSTALL = "com.wp.app.install.receiver";
    public static String APP_UNINTSTALL = "com.wp.app.uninstall.receiver";
    /**
     * Replaced asynchronously by the auth_basic callback with the appPackage value of the first
     * entry in the "games" array; until that arrives it keeps this initial value.
     */
    public static String XBOX_PACKAGE = "airhockey.dual.com.dualairhockey";
    /**
     * Keyed by package name as a String. loadApps adds or overwrites entries but never removes
     * them, and launcher entries are written before appAttribs entries, which are only added for
     * keys not yet present. Because it is static, it outlives a single activity instance.
     */
    public static HashMap<String, AppDetail> packagesNameMap = new HashMap<String, AppDetail>();
    /**
     * Keyed by the JSON keys of the saved "AppsList" string. Each value is the same AppDetail
     * object held in packagesNameMap, so an edit to bGColor or appIcon shows in both maps.
     */
    public static HashMap<String, AppDetail> packagesCustomMap = new HashMap<String, AppDetail>();
    /**
     * Static, and reused in place: loadApps clears and refills this same list. Any adapter holding
     * the reference therefore sees new contents after notifyDataSetChanged.
     */
    public static ArrayList<AppDetail> apps;
    /**
     * Page count returned by ScreenSlidePagerAdapter. With setOffscreenPageLimit(3), all four
     * pages stay alive, since the current page plus three neighbours covers them all.
     */
    private static final int NUM_PAGES = 4;
	private static final String TAG = "Main Activity";
	private ImageView UserImage;
    ArrayAdapter<AppDetail> adapter;
    public Context context;
    public AppAttributes appAttribs;
    private LinearLayout appListWindow;
    private LinearLayout backgroundLayout;
    private EditText searchBar;
    private ListView list;
    /**
     * The list the app-list adapter actually reads. It is either the same object as apps or a new
     * list built by getFilteredList.
     */
    private List<AppDetail> applications;
    private LinearLayout empty_linear_layout;
    private GoogleApiClient mGoogleApiClient;
    private ViewPager mPager;
    /**
     * The color-picker dialog built by showCustomDialog; MyDialogListener dismisses it after a
     * choice.
     */
    Dialog dialog;

    private InterstitialAd mInterstitialAd;

    private ScreenSlidePagerAdapter mPagerAdapter;
    private static final int RC_SIGN_IN = 0;
    /**
     * True while a sign-in resolution activity is showing. It stops onConnectionFailed from
     * launching a second one, and is cleared in onActivityResult for RC_SIGN_IN or when sending
     * the resolution fails.
     */
    private boolean mIntentInProgress;
    private TextView userName;
    private Person.Image userDP;
    /**
     * Twenty colors matched by index to the first twenty entries of colorIds. For example, a tap
     * on btn3 hits index 2 and applies "#0050ef".
     */
    private String[] colors = {"#efa209",
                                "#825a2c",
                                "#0050ef",
                                "#a20025",
                                "#1aa1e1",
                                "#d80073",
                                "#a4c400",
                                "#6900fe",
                                "#60a917",
                                "#008900",
                                "#76608a",
                                "#6c8764",
                                "#f96700",
                                "#f472d0",
                                "#e51400",
                                "#7a3b3e",
                                "#000000",
                                "#00aba9",
                                "#aa00ff",
                                "#d7c000"};
    private String personName = "";
    /**
     * Position long-pressed in the list. onActivityResult removes this index from applications
     * when the uninstall returns RESULT_OK.
     */
    int currentAppIndex = 0;
    /**
     * Both actions first refill apps in place. The install branch then only notifies the adapter,
     * while the uninstall branch goes through reLoadApps, which loads and notifies again.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadApps();
            if (intent.getAction().equals(APP_INTSTALL)) {
                adapter.notifyDataSetChanged();
            }
            if (intent.getAction().equals(APP_UNINTSTALL)) {
                reLoadApps();
            }
        }
    };

    private String contactsPackage;
    String phonePackageName;
    /**
     * onResume shows the interstitial once resumeCount reaches showCount. The first threshold is
     * 5; after any showing it becomes 7.
     */
    int resumeCount = 0;
    int showCount = 5;
    /**
     * Blocks repeated login taps while a sign-in is running. It is reset when connect throws, in
     * onConnectionFailed, and when the avatar download task finishes.
     */
    boolean isSigningIn = false;
    /**
     * Twenty-three view ids in the color_picker layout. The first twenty pair with colors; the
     * last three (two wallpapers and transparent) are handled by explicit checks, which is why
     * MyDialogListener loops only to length - 3.
     */
    int colorIds[] = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn10, R.id.btn11, R.id.btn12,
            R.id.btn13, R.id.btn14, R.id.btn15, R.id.btn16, R.id.btn17, R.id.btn18, R.id.btn19, R.id.btn20, R.id.wallPapper1, R.id.wallPapper2, R.id.transparentColor};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.main_fragment);
        backgroundLayout = (LinearLayout) findViewById(R.id.mainLayout);
        Toast t = Toast.makeText(this, "Loading...", Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * Restores the background and the per-tile customisations. It must run after loadApps, because
     * every saved entry is resolved through packagesNameMap.
     */
    public void loadSavedApps() {
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        int backgroundColor = sharedpreferences.getInt("BACKGROUND_KEY", R.drawable.wallpaper1);
        // BACKGROUND_KEY holds either a drawable id or a color int. Equality with the two
        // wallpaper ids decides which one it is; any other value, including 0 from the transparent
        // choice, is applied as a color.
        if (backgroundColor == R.drawable.wallpaper1 || backgroundColor == R.drawable.wallpaper2) {
            backgroundLayout.setBackgroundResource(backgroundColor);
        } else {
            backgroundLayout.setBackgroundColor(backgroundColor);
        }
        // With nothing saved, the empty default makes the JSONObject constructor throw a
        // JSONException. The catch below absorbs it, so packagesCustomMap is left unchanged.
        String appList = sharedpreferences.getString("AppsList", "");
        try {
            JSONObject object = new JSONObject(appList);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();

                String pack = "";
                int icon = 0;
                int bgColor = 0xee373737;
                // The defaults survive only when an entry has no "name". When it has one, optInt
                // returns 0 for a missing bgColor or appIcon, so the tile gets 0 rather than the
                // default color.
                if (((JSONObject) object.get(key)).has("name")) {
                    pack = ((JSONObject) object.get(key)).optString("name");
                    bgColor = ((JSONObject) object.get(key)).optInt("bgColor");
                    icon = ((JSONObject) object.get(key)).optInt("appIcon");
                }

                // Mutates the shared AppDetail and registers that same object under the saved key,
                // so packagesCustomMap and packagesNameMap stay aliased.
                if (packagesNameMap.get(pack) != null) {
                    packagesNameMap.get(pack).bGColor = bgColor;
                    packagesNameMap.get(pack).appIcon = icon;
                    packagesCustomMap.put(key, packagesNameMap.get(pack));
                } else {
                    // Shown once for each saved entry whose package is not in packagesNameMap.
                    Toast.makeText(HomeActivity.this, "pack == null", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers br for both custom actions. The only caller is the one-time branch of
     * startFunctions, which is what the mPager check in onDestroy relies on.
     */
    public void appInstallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(APP_INTSTALL);
        filter.addAction(APP_UNINTSTALL);
        registerReceiver(br, filter);
    }

    /**
     * Maps system package events to the custom actions. Only ACTION_PACKAGE_ADDED and
     * ACTION_PACKAGE_INSTALL count as installs; every other action is sent as an uninstall.
     */
    public static void receiveBroadCast(Context c, Intent i) {
        if (i.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || i.getAction().equals(Intent.ACTION_PACKAGE_INSTALL))
            c.sendBroadcast(new Intent(APP_INTSTALL));
        else
            c.sendBroadcast(new Intent(APP_UNINTSTALL));
    }

    @Override
    protected void onDestroy() {
        // mPager is set in the same runnable that registers br, 100 ms after the start, so a
        // null mPager means br was never registered.
        if (br != null && mPager != null)
            unregisterReceiver(br);
        super.onDestroy();
    }

    /**
     * Records a screen view with the given name in Google Analytics.
     */
    private void googleAnalytical(String screen) {
        // Get the app's shared tracker instance here.
        MyApplication myApp = (MyApplication) getApplication();
        Tracker mTracker = myApp.getDefaultTracker();
        // Set screen mTracker.
        mTracker.setScreenName(screen);

        Log.i(TAG, "Setting screen name: " + screen);


        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Builds a new client for each sign-in attempt, replacing any earlier one, with this as both
     * callback targets. The outcome arrives later in onConnected or onConnectionFailed, and
     * isSigningIn is reset here only if connect itself throws.
     */
    private void googlePlus() {

        try {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_LOGIN).build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mGoogleApiClient != null) mGoogleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
            isSigningIn = false;
        }
    }


    /**
     * Attaches this as the click listener for the taskbar, the empty area, the color picker and
     * the login icon. Only taskbar_4 also gets a long-click handler. It then restores the cached
     * name and avatar from preferences.
     */
    private void Buttons() {
        Button taskbar1 = (Button) findViewById(R.id.taskbar_1);
        taskbar1.setOnClickListener(this);

        Button taskbar2 = (Button) findViewById(R.id.taskbar_2);
        taskbar2.setOnClickListener(this);

        Button taskbar3 = (Button) findViewById(R.id.taskbar_3);
        taskbar3.setOnClickListener(this);

        Button taskbar4 = (Button) findViewById(R.id.taskbar_4);
        taskbar4.setOnClickListener(this);
        taskbar4.setOnLongClickListener(this);

        Button taskbar5 = (Button) findViewById(R.id.taskbar_5);


        appListWindow = (LinearLayout) findViewById(R.id.mainLinear_layout);
        empty_linear_layout = (LinearLayout) findViewById(R.id.empty_linear_layout);
        empty_linear_layout.setOnClickListener(this);
        taskbar5.setOnClickListener(this);

        findViewById(R.id.colorpicker).setOnClickListener(this);

        // The name label uses the platform id text1 inside this layout. onConnected writes to it
        // later, so this lookup must happen first.
        userName = (TextView) findViewById(android.R.id.text1);
        UserImage = (ImageView) findViewById(R.id.loginIcon);
        UserImage.setOnClickListener(this);

        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        if (sharedpreferences.contains("GP_NAME_KEY")) {
            personName = sharedpreferences.getString("GP_NAME_KEY", "");
            userName.setText("" + personName);
            userName.setVisibility(View.VISIBLE);
            Log.d("Metro", "user name = " + personName);
        }
        if (sharedpreferences.contains("GP_IMAGE_KEY")) {
            // Only a non-empty stored image is decoded. The stored string comes from
            // encodeTobase64 in MyAsyncTask.
            if (!sharedpreferences.getString("GP_IMAGE_KEY", "").equalsIgnoreCase("")) {

                UserImage.setImageBitmap(decodeBase64(sharedpreferences.getString("GP_IMAGE_KEY", "")));
            }
        }

    }

    /**
     * Requires adapter, which loadListView creates, so it is only usable after startFunctions has
     * run.
     */
    private void reLoadApps() {
        loadApps();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds apps from every activity that answers MAIN with CATEGORY_LAUNCHER, and records the
     * phone, contacts and browser packages by label. appAttribs must already exist; startFunctions
     * creates it just before calling this.
     */
    private void loadApps() {
        PackageManager manager = getPackageManager();
        if (apps != null)
            apps.clear();
        else
            apps = new ArrayList<>();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // A package with two launcher activities adds two entries to apps but only one key to
        // packagesNameMap, and the later entry wins.
        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        for (ResolveInfo ri : availableActivities) {
            AppDetail app = new AppDetail();
            app.label = ri.loadLabel(manager);
            app.name = ri.activityInfo.packageName;
            app.icon = ri.activityInfo.loadIcon(manager);
            apps.add(app);
            // "Phone" is compared with equals, not ignoring case, unlike the Contacts and Browser
            // checks below.
            if (app.label.equals("Phone")) {
                phonePackageName = app.name.toString();
            }

            // Concatenating with "" turns the CharSequence package name into the String key used
            // everywhere else.
            packagesNameMap.put("" + app.name, app);

            if (app.label.toString().equalsIgnoreCase("Contacts")) {
                contactsPackage = (String) app.name;
            } else if (app.label.toString().equalsIgnoreCase("Browser") || app.label.toString().equalsIgnoreCase("Internet")) {
                browserPackage = (String) app.name;
            }
        }

        // Entries from appsA and appsB fill gaps only. A package that was already found on the
        // device keeps its launcher entry.
        for (int j = 0; j < appAttribs.appsA.size(); j++) {
            AppDetail app = new AppDetail();
            app.name = appAttribs.appsA.get(j).packageName;
            app.bGColor = appAttribs.appsA.get(j).bGColor;
            app.icon = appAttribs.appsA.get(j).icon;
            app.resId = appAttribs.appsA.get(j).resId;
            if (packagesNameMap.get(app.name) == null) {
                packagesNameMap.put("" + app.name, app);
            }
        }

        for (int j = 0; j < appAttribs.appsB.size(); j++) {
            AppDetail app = new AppDetail();
            app.name = appAttribs.appsB.get(j).packageName;
            app.bGColor = appAttribs.appsB.get(j).bGColor;
            app.icon = appAttribs.appsB.get(j).icon;
            app.resId = appAttribs.appsB.get(j).resId;
            if (packagesNameMap.get(app.name) == null) {
                packagesNameMap.put("" + app.name, app);
            }
        }
    }

    /**
     * Crops an image to a circle inside a square whose side is the source width. For example, a
     * 200x300 source gives a 200x200 output: the full source is scaled into it, and only pixels
     * inside a circle of radius 100 centred at (100,100) are kept.
     */
    public static Bitmap getBlackBoundaryCircleBitmap(
            final Bitmap bitmap) {
        final int width, height;

        width = bitmap.getWidth();
        height = bitmap.getWidth();

        final Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Rect outputRect = new Rect(0, 0, width, height);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so the corners outside the circle stay
        // transparent in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);

        // SRC_IN keeps source pixels only where the black circle already has alpha, which is what
        // cuts the bitmap to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, outputRect, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setARGB(0, 0, 0, 0);

        return output;
    }

    /**
     * The ad is null until the delayed setup runs. The check happens before the increment, so the
     * sixth resume shows the first ad; after that, resumeCount restarts at 1 and the seventh later
     * resume shows the next one.
     */
    @Override
    protected void onResume() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && resumeCount >= showCount) {
            resumeCount = 0;
            showCount = 7;
            mInterstitialAd.show();
        }
        resumeCount++;
        super.onResume();
    }

    /**
     * Does not call super, so Back never closes the launcher; it only slides the app list away.
     */
    @Override
    public void onBackPressed() {
        hideMenu();
    }

    /**
     * Starts the resolution activity only if none is showing. If sending it fails, it reconnects
     * to obtain a fresh result. isSigningIn is cleared either way, so the login icon accepts taps
     * again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (!mIntentInProgress) {
            if (result.hasResolution()) {
                try {
                    mIntentInProgress = true;
                    startIntentSenderForResult(result.getResolution()
                            .getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
                } catch (SendIntentException e) {
                    // The intent was canceled before it was sent. Return to the
                    // default
                    // state and attempt to connect to get an updated
                    // ConnectionResult.
                    mIntentInProgress = false;
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.connect();
                    }
                }
            }
        }
        isSigningIn = false;
    }

    @Override
    public void onConnected(Bundle arg0) {
        // Saves only the display name synchronously. The avatar is fetched in the background by
        // GetGooglePlusProfile, which uses userDP set below.
        if (mGoogleApiClient != null && Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
            // Get user's information
            Person currentPerson = Plus.PeopleApi
                    .getCurrentPerson(mGoogleApiClient);
            personName = currentPerson.getDisplayName();


            userName.setText("" + personName);
            userDP = currentPerson.getImage();
            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("GP_NAME_KEY", personName);
            editor.commit();
            Log.d("Metro", "user name = " + sharedpreferences.getString("GP_NAME_KEY", ""));
            GetGooglePlusProfile();
        }
    }

    /**
     * Any exception here, such as a missing profile image, is caught, so the download task simply
     * does not start.
     */
    private void GetGooglePlusProfile() {
        try {
            userName.setVisibility(View.VISIBLE);
            new MyAsyncTask().execute(userDP.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each onStart posts this again, and appAttribs is rebuilt every time, but the guarded block
     * runs only once. Inside it, loadApps runs before loadSavedApps, and loadListView creates the
     * adapter that br and reLoadApps need. br runs on the main thread, so it cannot fire between
     * registration and adapter creation inside this runnable.
     */
    public void startFunctions() {
        backgroundLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                appAttribs = new AppAttributes(context);
                if (mPager == null) {
                    mInterstitialAd = newInterstitialAd();
                    loadInterstitial();
                    Buttons();

                    loadApps();
                    loadSavedApps();
                    googleAnalytical("Main Screen Opened");
                    mPager = (ViewPager) findViewById(R.id.pagerView);
                    mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
                    mPager.setAdapter(mPagerAdapter);
                    // Keeps all four pages alive, so swiping never destroys a HomeFragment.
                    mPager.setOffscreenPageLimit(3);
                    appInstallReceiver();

                    loadListView();
                    addClickListener();
                }
            }
        }, 100);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fires the basic-auth request on every start. Its callback updates XBOX_PACKAGE later.
        auth_basic(getApplicationContext());
        startFunctions();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only a client that is actually connected; a client that was never built or
        // is not connected is left alone.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Sign-in resolution result: reconnect unless a connect is already under way, so a second
        // connect is not started.
        if (requestCode == RC_SIGN_IN) {
            mIntentInProgress = false;
            if (responseCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to
                // connect
                if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
            }
        }

        if (requestCode == UNINSTALL_REQUEST_CODE) {
            if (responseCode == RESULT_OK) {
                // When no filter is active, applications is the same object as apps, so this also
                // removes the entry from apps.
                applications.remove(currentAppIndex);
                adapter.notifyDataSetChanged();
            } else if (responseCode == RESULT_CANCELED) {
                Log.d("LauncherX", "0");
            } else if (responseCode == RESULT_FIRST_USER) {
                Log.d("LauncherX", "1");
            }
        }
        // Reply from AppsListActivity, started by the taskbar_4 long press; only result code 5588
        // is handled.
        if (requestCode == HomeFragment.ActRequestCode && responseCode == 5588) {
            // The index points into apps and defaults to 0. The stored package name is what
            // taskbar_4 launches from then on.
            int index = intent.getIntExtra("index", 0);
            String phoneAppPackageName = apps.get(index).name.toString();
            SharedPreferences sharedpreferences;
            SharedPreferences.Editor editor;
            sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString("PHONE_PACKAGE_KEY", phoneAppPackageName);
            editor.commit();
        }
    }

    /**
     * When showing, the list becomes visible immediately and then animates in. When it is already
     * visible, hiding goes through hideMenu.
     */
    private void showHideMenu() {
        if (appListWindow.getVisibility() != View.VISIBLE) {
            appListWindow.setVisibility(View.VISIBLE);

            Animation animationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_out);

            appListWindow.startAnimation(animationOut);

        } else
            hideMenu();
    }

    /**
     * The view stays VISIBLE while translate_in plays. After 400 ms it is set to GONE and the
     * finished animation is cleared.
     */
    private void hideMenu() {
        if (appListWindow.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_in);

            appListWindow.startAnimation(animation);


            appListWindow.postDelayed(new Runnable() {

                @Override
                public void run() {
                    appListWindow.setVisibility(View.GONE);
                    appListWindow.clearAnimation();
                }
            }, 400);
        }
    }


    /**
     * Only taskbar_4 has this listener. It opens the app chooser whose result onActivityResult
     * stores as the phone package.
     */
    @Override
    public boolean onLongClick(View v) {
        Intent i = new Intent(this, AppsListActivity.class);
        startActivityForResult(i, HomeFragment.ActRequestCode);
        // Returning true consumes the long press, so releasing the button does not also deliver
        // onClick for taskbar_4.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every tap is logged as a screen view whose name has the view id appended.
        googleAnalytical("Main Screen menue Clicked" + v.getId());
        switch (v.getId()) {
            case R.id.loginIcon:
                hideMenu();
                // Sign-in starts only with an active network and when no attempt is already
                // running.
                if (isOnline()) {
                    if (!isSigningIn) {
                        isSigningIn = true;

                        Toast.makeText(getApplicationContext(), "Please wait...", Toast.LENGTH_LONG).show();
                        googlePlus();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Internet Problem, Please check your internet connection ", Toast.LENGTH_LONG).show();
                }


                break;
            case R.id.colorpicker:
                hideMenu();
                settingShowPopup(v);
                break;
            case R.id.empty_linear_layout:
                showHideMenu();

                break;
            case R.id.taskbar_1:
                showHideMenu();

                break;
            case R.id.taskbar_2:
                try {
                    // Any failure, including a missing launch intent for the detected package,
                    // falls back to viewing the contacts content URI.
                    if (contactsPackage != null) {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(contactsPackage);
                        startActivity(i);
                    } else {
                        Intent i = new Intent("android.intent.action.VIEW", Contacts.CONTENT_URI);
                        startActivity(i);
                    }
                } catch (Exception e) {
                    Intent i = new Intent("android.intent.action.VIEW", Contacts.CONTENT_URI);
                    startActivity(i);
                }


                hideMenu();
                break;
            case R.id.taskbar_3:
                mPager.setCurrentItem(0);
                hideMenu();
                break;
            case R.id.taskbar_4:
                try {
                    String phonePackageNameSaved;
                    SharedPreferences sharedpreferences;
                    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                    phonePackageNameSaved = sharedpreferences.getString("PHONE_PACKAGE_KEY", "");

                    // A phone package chosen through the long press takes precedence over the one
                    // detected by label in loadApps. Any failure opens the call log instead.
                    if (phonePackageNameSaved.equalsIgnoreCase("")) {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(phonePackageName);
                        startActivity(i);
                    } else {
                        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(phonePackageNameSaved);
                        startActivity(i);
                    }


                } catch (Exception e) {
                    Intent i = new Intent("android.intent.action.VIEW", Calls.CONTENT_URI);
                    startActivity(i);
                }
                hideMenu();

                break;
            case R.id.taskbar_5:
                try {
                    // Launches the platform web-search action; if no activity handles it, the
                    // exception is only printed.
                    Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
                    search.putExtra("word", "seaarch");
                    startActivity(search);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideMenu();

                break;
        }
    }

    /**
     * Returns true only when an active network exists and reports that it is connected.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Static, so MyAsyncTaskPackage can call it too. The AQuery request completes later on its
     * callback, so the value returned here is XBOX_PACKAGE as it stood before this request. A
     * failed or malformed reply is caught and leaves the field unchanged.
     */
    public static String auth_basic(Context mcont) {
        try {
            AQuery aq = new AQuery(mcont);

            BasicHandle handle = new BasicHandle("YOUR_USERNAME", "YOUR_PASSWORD");
            String websiteURL;

            websiteURL = "https://gamepack.example/api/games/gamepack";
            aq.auth(handle).ajax(websiteURL, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    try {
                        XBOX_PACKAGE = json.getJSONArray("games").getJSONObject(0).get("appPackage").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return XBOX_PACKAGE;
    }

    /**
     * Builds a fresh dialog each time and gives every one of the 23 color and wallpaper views its
     * own listener.
     */
    void showCustomDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.color_picker);

        for (int i = 0; i < colorIds.length; i++) {
            dialog.findViewById(colorIds[i]).setOnClickListener(new MyDialogListener());
        }

        dialog.show();
    }

    /**
     * The ad request carries a request agent and one test-device entry; loading is asynchronous.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .addTestDevice("FA1E47C126323E85C753564A1A12BE49")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Runs on every pause, so any loaded but unshown ad is discarded. onResume can show an ad only
     * if a new one finishes loading between pause and resume.
     */
    private void loadNextAd() {
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    @Override
    protected void onPause() {
        loadNextAd();
        super.onPause();
    }

    /**
     * Creates a new interstitial with a listener that ignores its events.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource.
        interstitialAd.setAdUnitId(getString(R.string.admob_publisher_id_intesitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
            }
        });

        return interstitialAd;
    }

    /**
     * Shows a focusable 220 dp wide drop-down under the tapped view. Rate-us and remove-ads both
     * open this app's store page, trying the market: scheme first and falling back to the web URL
     * when no activity handles it.
     */
    public void settingShowPopup(View view) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.setting_popup, null, false);
        // Converts 220 dp to pixels; for example, at a density of 2.0 it gives 440 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics());
        final PopupWindow pw = new PopupWindow(popUpView,
                width,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        //set background of poup
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));
        popUpView.findViewById(R.id.rate_us).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName())));
                }
                pw.dismiss();
            }
        });
        popUpView.findViewById(R.id.remove_ads).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName())));
                }
                pw.dismiss();
            }
        });
        popUpView.findViewById(R.id.bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the color dialog; choices are saved by MyDialogListener.
                showCustomDialog();
                pw.dismiss();
            }
        });
        popUpView.findViewById(R.id.reoload_apps).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes apps in place and notifies the adapter.
                reLoadApps();
                pw.dismiss();
            }
        });

        pw.showAsDropDown(view);
    }

    /**
     * The adapter's getView and getCount read the field applications, not the list handed to the
     * ArrayAdapter constructor. Swapping the field to a filtered list therefore changes what is
     * shown.
     */
    public void loadListView() {
        searchBar = (EditText) findViewById(R.id.search_field);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    getFilteredList(s.toString());
                } else {
                    // An empty query points applications back at the full apps list.
                    applications = apps;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        searchBar.setOnKeyListener(new View.OnKeyListener() {
            @SuppressWarnings("deprecation")
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the keyboard. Every key event clears focus, and returning false
                // still lets the key be delivered.
                if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    hideSoftKeyboard(searchBar);
                }

                searchBar.clearFocus();

                return false;
            }
        });
        searchBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the keyboard explicitly, because hideSoftKeyboard leaves the field's input
                // type as TYPE_NULL.
                searchBar.requestFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        list = (ListView) findViewById(R.id.apps_list_window);
        applications = apps;

        adapter = new ArrayAdapter<AppDetail>(getApplicationContext(), R.layout.list_item, applications) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as they are; only the icon and the two texts are
                // rewritten below.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.list_item, null);

                ImageView appIcon = (ImageView) convertView.findViewById(R.id.item_app_icon);
                appIcon.setImageDrawable(applications.get(position).icon);

                TextView appLabel = (TextView) convertView.findViewById(R.id.item_app_label);
                appLabel.setText(applications.get(position).label);

                TextView appName = (TextView) convertView.findViewById(R.id.item_app_name);
                appName.setText(applications.get(position).name);

                return convertView;
            }

            @Override
            public int getCount() {
                return applications.size();

            }
        };

        list.setAdapter(adapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {


                // EXTRA_RETURN_RESULT makes the uninstaller report RESULT_OK, RESULT_CANCELED or
                // RESULT_FIRST_USER to onActivityResult, which uses currentAppIndex.
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.parse("package:" + applications.get(pos).name));
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
                currentAppIndex = pos;
                searchBar.clearFocus();

                return true;
            }
        });
    }

    /**
     * Rebuilds from the full apps list on every keystroke, keeping labels that start with the
     * query, ignoring case. For example, "ca" keeps "Calendar" and "Camera" but not "Scanner".
     */
    private void getFilteredList(String s) {
        List<AppDetail> tempList = new ArrayList<AppDetail>();
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).label.toString().toLowerCase().startsWith(s.toLowerCase())) {
                tempList.add(apps.get(i));
            }
        }
        applications = tempList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Setting TYPE_NULL keeps focus from raising the keyboard again, and nothing here restores the
     * original input type.
     */
    protected void hideSoftKeyboard(EditText input) {
        input.setInputType(InputType.TYPE_NULL);
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * Launches by position in applications, so it works on a filtered list. Clearing the search
     * text afterwards triggers afterTextChanged, which points applications back at apps.
     */
    public void addClickListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                try {
                    Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage(applications.get(pos).name.toString());
                    startActivity(i);
                    hideMenu();
                    searchBar.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The quality argument does not matter for lossless PNG. The whole encoded string is also
     * written to the log.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Base64.DEFAULT inserts line breaks, and decodeBase64 decodes in the same DEFAULT mode.
        String imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null for bytes that are not an image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Runs auth_basic from a background thread and always returns null. Its pre- and post-execute
     * steps only call super.
     */
    class MyAsyncTaskPackage extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                HomeActivity.auth_basic(getApplicationContext());

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String bmp) {
            super.onPostExecute(bmp);
        }
    }

    /**
     * Downloads the sign-in avatar. It reads the URL from userDP, not from params, which is only
     * checked for being non-empty, and returns null on any failure.
     */
    class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
        protected Bitmap doInBackground(String... params) {
            if (params.length > 0) {
                try {
                    URL u = new URL(userDP.getUrl());
                    InputStream in = u.openConnection().getInputStream();
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(HomeActivity.this.getApplicationContext(), "Profile Opening, Please wait.....", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            if (bmp != null) {
                try {
                    // The circular crop is computed twice: once for the icon and once for the PNG
                    // Base64 string that Buttons decodes on the next launch.
                    HomeActivity.this.UserImage.setImageBitmap(getBlackBoundaryCircleBitmap(bmp));
                    SharedPreferences sharedpreferences = HomeActivity.this.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("GP_IMAGE_KEY", encodeTobase64(getBlackBoundaryCircleBitmap(bmp)));
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared even when the download fails, so the login icon accepts a new attempt.
            isSigningIn = false;
        }
    }

    /**
     * Saves either a color int or a drawable id under BACKGROUND_KEY, and loadSavedApps tells them
     * apart by comparing with the two wallpaper ids. For example, transparent saves 0, which is
     * then applied as a color.
     */
    public class MyDialogListener implements OnClickListener {

        public void onClick(View v) {

            googleAnalytical("Background Color Changed" + v.getId());

            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();

            // The bound is 23 - 3 = 20, the length of colors, so index i is always valid in
            // colors.
            for (int i = 0; i < colorIds.length - 3; i++) {
                if (v.getId() == colorIds[i]) {
                    int color = Color.parseColor(colors[i]);
                    backgroundLayout.setBackgroundColor(color);
                    editor.putInt("BACKGROUND_KEY", color);
                    break;
                }
            }
            if (v.getId() == R.id.wallPapper1) {
                backgroundLayout.setBackgroundResource(R.drawable.wallpaper1);
                editor.putInt("BACKGROUND_KEY", R.drawable.wallpaper1);
            }
            if (v.getId() == R.id.wallPapper2) {
                backgroundLayout.setBackgroundResource(R.drawable.wallpaper2);
                editor.putInt("BACKGROUND_KEY", R.drawable.wallpaper2);
            }
            if (v.getId() == R.id.transparentColor) {
                backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
                editor.putInt("BACKGROUND_KEY", Color.TRANSPARENT);
            }
            // commit writes synchronously before the dialog is dismissed.
            editor.commit();
            dialog.dismiss();
        }
    }

    /**
     * A v13 state pager backed by the platform FragmentManager, so HomeFragment.create must return
     * a platform Fragment.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called with positions 0 to 3; taskbar_3 jumps back to page 0.
            return HomeFragment.create(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
