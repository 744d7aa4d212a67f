/*
 * Each instance of this fragment is one page of the launcher's home pager, and its page number
 * argument chooses the layout. Pages 0 and 1 fill app tiles from the activity's AppAttributes
 * lists. Any per-tile override stored in HomeActivity.packagesCustomMap, keyed by the tile's view
 * id as a string, replaces a tile's icon and background. Pages 2 and 3 host app widgets whose ids
 * are restored from the "MyPrefs" preferences. A click launches the tile's app or starts the
 * widget picker, and a long click opens a popup to change the app, recolour the tile, open app
 * info or uninstall. The app and widget choices come back through onActivityResult, which updates
 * the shared map and saves it as JSON through saveData, or binds the chosen widget into the slot
 * last chosen in onClick.
 */
package com.velririx.windows.launcher.ten;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.graphics.ColorUtils;
import android.text.InputType;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.mp.win.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * The fragment is its own click and long-click listener for every tile and widget button, so
 * onClick has to tell tiles and widget buttons apart by map entry, tag and view id.
 */
public class HomeFragment extends Fragment implements OnClickListener, OnLongClickListener {

	/**
	 * Bundle key under which create stores the page number; onCreate reads it back.
	 */
	public static final String ARG_PAGE = "page";
	private ArrayAdapter<AppDetail> adapter;
	private List<AppDetail> applications;
	private ImageView selectedView;
	private ViewGroup rootView2;

	/**
	 * These copy the Activity result codes (-1 and 0) so that onActivityResult can compare
	 * resultCode without an Activity reference.
	 */
	public static final int RESULT_OK = -1;
	public static final int RESULT_CANCELED = 0;

	public static final int RESULT_FIRST_USER = 1;

	public static final String ACCOUNT = "page";

	/**
	 * Request code for the AppsListActivity app picker; onActivityResult accepts its result only
	 * when it also carries result code 5588.
	 */
	public static final int ActRequestCode = 5478;
	/**
	 * The view returned by onCreateView for every page. Pages 1 and 2 build into rootView2 and
	 * then copy it here, so loadAppIcons and onClick can always search rootView.
	 */
	public ViewGroup rootView;
	private ViewGroup rootView3;

	private View firstView;
	private View secView;
	private View thirdView;
	private View fourthView;
	int currentAppIndex = 0;
	/**
	 * Widget slot index 0 to 3, set in onClick before selectWidget and read in createWidget once
	 * the picker result returns. It must therefore stay unchanged during the picker round trip,
	 * because it picks the Constants.WIDGET_KEY entry that the new id is saved under.
	 */
	public int widgetNum = 0;

	public static String LOGIN_HEADING = "Name";
	private int mPageNumber;

	/**
	 * Factory that stores the page number in the arguments Bundle, which the framework keeps, so
	 * the number is still there after the fragment is recreated.
	 */
	public static HomeFragment create(int pageNumber) {
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public HomeFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the arguments must have been set, as create does, because getArguments()
		// is dereferenced directly.
		mPageNumber = getArguments().getInt(ARG_PAGE);
	}

	/**
	 * The field's input type is set to none before the input method manager is asked to hide the
	 * keyboard for the field's window token.
	 */
	protected void hideSoftKeyboard(EditText input) {
		input.setInputType(InputType.TYPE_NULL);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Page 0 builds the first grid of app tiles from appAttribs.appsA.
		if (mPageNumber == 0) {

			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_1, container, false);

			ArrayList<AppDetail> apps = null;

			// AppAttributes is created lazily and stored on the activity, so both tile pages share
			// one instance whichever is built first.
			if (((HomeActivity) getActivity()).appAttribs != null) {
				apps = ((HomeActivity) getActivity()).appAttribs.appsA;
			} else {
				((HomeActivity) getActivity()).appAttribs = new AppAttributes(getActivity());
				apps = ((HomeActivity) getActivity()).appAttribs.appsA;
			}

			for (int i = 0; i < apps.size(); i++) {

				// Override lookup key is the tile's resId as a decimal string, for example resId
				// 2131230800 gives the key "2131230800". The same key form is used by onClick,
				// showPopup and saveData.
				if (HomeActivity.packagesCustomMap.get("" + apps.get(i).resId) != null) {
					rootView.findViewById(apps.get(i).resId)
							.setBackgroundDrawable(convertColorIntoBitmap(HomeActivity.packagesCustomMap
									.get("" + apps.get(i).resId).bGColor));

					// An override picked from the app list holds a drawable icon. Otherwise the
					// override's appIcon resource id is used.
					if (HomeActivity.packagesCustomMap.get("" + apps.get(i).resId).icon instanceof BitmapDrawable) {

						((ImageView) rootView.findViewById(apps.get(i).resId))
								.setImageDrawable(HomeActivity.packagesCustomMap.get("" + apps.get(i).resId).icon);
					} else {

						((ImageView) rootView.findViewById(apps.get(i).resId))
								.setImageResource(HomeActivity.packagesCustomMap.get("" + apps.get(i).resId).appIcon);

					}

					rootView.findViewById(apps.get(i).resId).setTag(
							HomeActivity.packagesCustomMap.get("" + apps.get(i).resId));
					// Only page 0 links an override back to the default AppDetail it replaced,
					// through oldAppDetail.
					HomeActivity.packagesCustomMap.get("" + apps.get(i).resId).oldAppDetail = apps.get(i);
				} else {

					// A tile with no override uses its default icon as the background, and its
					// AppDetail becomes the tag that onClick and showPopup fall back to.
					rootView.findViewById(apps.get(i).resId).setBackgroundDrawable(apps.get(i).icon);
					rootView.findViewById(apps.get(i).resId).setTag(apps.get(i));
				}
				// Listeners are attached for both branches, so every tile in the list responds to
				// click and long click.
				rootView.findViewById(apps.get(i).resId).setOnClickListener(this);
				rootView.findViewById(apps.get(i).resId).setOnLongClickListener(this);
			}

		}

		// Page 1 repeats the page 0 tile setup with appAttribs.appsB, but it does not set
		// oldAppDetail.
		if (mPageNumber == 1) {
			rootView2 = (ViewGroup) inflater.inflate(R.layout.fragment_screen_2, container, false);

			HomeActivity.auth_basic(getActivity());

			ArrayList<AppDetail> apps = null;

			if (((HomeActivity) getActivity()).appAttribs != null) {
				apps = ((HomeActivity) getActivity()).appAttribs.appsB;
			} else {
				((HomeActivity) getActivity()).appAttribs = new AppAttributes(getActivity());
				apps = ((HomeActivity) getActivity()).appAttribs.appsB;
			}

			for (int i = 0; i < apps.size(); i++) {
				if (HomeActivity.packagesCustomMap.get("" + apps.get(i).resId) != null) {
					rootView2.findViewById(apps.get(i).resId)
							.setBackgroundDrawable(convertColorIntoBitmap(HomeActivity.packagesCustomMap
									.get("" + apps.get(i).resId).bGColor));

					if (HomeActivity.packagesCustomMap.get("" + apps.get(i).resId).icon instanceof BitmapDrawable) {

						((ImageView) rootView2.findViewById(apps.get(i).resId))
								.setImageDrawable(HomeActivity.packagesCustomMap.get("" + apps.get(i).resId).icon);
					} else {

						((ImageView) rootView2.findViewById(apps.get(i).resId))
								.setImageResource(HomeActivity.packagesCustomMap.get("" + apps.get(i).resId).appIcon);

					}

					rootView2.findViewById(apps.get(i).resId).setTag(
							HomeActivity.packagesCustomMap.get("" + apps.get(i).resId));
				} else {

					rootView2.findViewById(apps.get(i).resId).setBackgroundDrawable(apps.get(i).icon);
					rootView2.findViewById(apps.get(i).resId).setTag(apps.get(i));
				}
				rootView2.findViewById(apps.get(i).resId).setOnClickListener(this);
				rootView2.findViewById(apps.get(i).resId).setOnLongClickListener(this);
			}

			// Copied so that the shared rootView field points at this page's layout.
			rootView = rootView2;
		}

		if (mPageNumber == 2) {

			// Must run before ShowSaveWidget, which uses mAppWidgetManager and mAppWidgetHost.
			initAppWidget();

			rootView2 = (ViewGroup) inflater.inflate(R.layout.fragment_screen_3, container, false);
			firstView = rootView2.findViewById(R.id.widget_layout1);
			secView = rootView2.findViewById(R.id.widget_layout2);
			rootView2.findViewById(R.id.widget_btn_text1).setOnClickListener(this);
			rootView2.findViewById(R.id.widget_btn_text2).setOnClickListener(this);
			rootView2.findViewById(R.id.widget_edit1).setOnClickListener(this);
			rootView2.findViewById(R.id.widget_edit2).setOnClickListener(this);

			// Pages 2 and 3 use slots 0 and 1, and 2 and 3 in turn; each slot number indexes
			// Constants.WIDGET_KEY for the saved widget id.
			ShowSaveWidget(firstView, 0);
			ShowSaveWidget(secView, 1);
			rootView = rootView2;
		}

		if (mPageNumber == 3) {

			initAppWidget();
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_5, container, false);
			thirdView = rootView.findViewById(R.id.widget_layout3);
			fourthView = rootView.findViewById(R.id.widget_layout4);
			rootView.findViewById(R.id.widget_btn_text3).setOnClickListener(this);
			rootView.findViewById(R.id.widget_btn_text4).setOnClickListener(this);
			rootView.findViewById(R.id.widget_edit3).setOnClickListener(this);
			rootView.findViewById(R.id.widget_edit4).setOnClickListener(this);

			ShowSaveWidget(thirdView, 2);
			ShowSaveWidget(fourthView, 3);

		}

		// For a page number other than 0 to 3, nothing is inflated, and this returns whatever
		// rootView holds, which is null on a new instance.
		return rootView;
	}

	public void onViewClick(View v) {
		Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();

	}

	public int getPageNumber() {
		return mPageNumber;
	}

	/**
	 * Returns false when there is no active network or when it is not connected. AlertDialogbox
	 * uses it before opening the store page.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isConnected());
	}

	/**
	 * Keeps every entry in HomeActivity.apps whose lower-cased label starts with s. Because only
	 * the label is lower-cased, s must already be lower case: "Cam" never matches while "cam"
	 * matches "Camera".
	 */
	private void getFilteredList(String s) {

		List<AppDetail> temp = new ArrayList<AppDetail>();
		for (int i = 0; i < HomeActivity.apps.size(); i++) {

			if (HomeActivity.apps.get(i).label.toString().toLowerCase().startsWith(s)) {
				temp.add(HomeActivity.apps.get(i));
			}
		}
		this.applications = temp;
		adapter.notifyDataSetChanged();

	}

	String appinfo;

	String ApplicationName;

	/**
	 * The two-digit alpha prefix put in front of each colour below. MyDialogListener replaces that
	 * alpha with transValue, so the prefix only matters to Color.parseColor's eight-digit format.
	 */
	private String transP = "c8";
	/**
	 * 20 entries, matched by index to the first 20 ids of colorIds.
	 */
	private String[] colors = { "#" + transP + "efa209", "#" + transP + "825a2c", "#" + transP + "0050ef",

	"#" + transP + "a20025", "#" + transP + "1aa1e1",

	"#" + transP + "d80073", "#" + transP + "a4c400",

	"#" + transP + "6900fe", "#" + transP + "60a917",

	"#" + transP + "008900",

	"#" + transP + "76608a",

	"#" + transP + "6c8764", "#" + transP + "f96700",

	"#" + transP + "f472d0",

	"#" + transP + "e51400",

	"#" + transP + "7a3b3e",

	"#" + transP + "637586", "#" + transP + "00aba9",

	"#" + transP + "aa00ff",

	"#" + transP + "d7c000",

	};

	/**
	 * Tile clicks launch apps; the widget buttons and edit views fall through to the switch below.
	 */
	@Override
	public void onClick(View v) {

		// A tile with an override launches by the override's name, or by its package name when
		// name is null. Any exception from the lookup or the launch, including a null launch
		// intent, opens AlertDialogbox for that override.
		if (HomeActivity.packagesCustomMap.get("" + v.getId()) != null) {
			AppDetail appDetail = HomeActivity.packagesCustomMap.get("" + v.getId());
			try {

				if (appDetail.name != null) {
					ApplicationName = appDetail.name.toString();

				} else {
					ApplicationName = appDetail.packageName.toString();
				}

				Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(ApplicationName);
				getActivity().startActivity(i);

			} catch (Exception e) {

				AlertDialogbox(appDetail);
			}
		} else {
			// Tiles without an override carry their default AppDetail as the tag. Widget buttons
			// have no tag, so they skip this block.
			if (v.getTag() != null) {
				AppDetail app = (AppDetail) v.getTag();

				// An explicit intent on the AppDetail takes priority over the package's launch
				// intent.
				if (app.intent != null) {
					startActivity(app.intent);
				} else {

					Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(app.packageName);

					// A null launch intent means the package has no launchable activity here, so
					// the user is offered the options in AlertDialogbox.
					if (i == null) {

						AlertDialogbox(app);

					} else {
						startActivity(i);
					}

				}
				selectedView = (ImageView) v;
			}

			// Tile ids match no case here, so only the widget buttons act. Each case records the
			// slot number and its container before the picker starts, because the picker result
			// reaches onActivityResult later and needs both.
			switch (v.getId()) {

			case R.id.widget_edit1:
				widgetNum = 0;
				widgetView = rootView.findViewById(R.id.widget_layout1);
				selectWidget();
				break;

			case R.id.widget_btn_text1:

				widgetNum = 0;

				widgetView = rootView2.findViewById(R.id.widget_layout1);
				selectWidget();
				break;

			case R.id.widget_edit2:
				widgetNum = 1;
				widgetView = rootView.findViewById(R.id.widget_layout2);
				selectWidget();
				break;

			case R.id.widget_btn_text2:
				widgetNum = 1;

				widgetView = rootView.findViewById(R.id.widget_layout2);
				selectWidget();
				break;

			case R.id.widget_edit3:
				widgetNum = 2;
				widgetView = rootView.findViewById(R.id.widget_layout3);
				selectWidget();
				break;

			case R.id.widget_btn_text3:
				widgetNum = 2;

				widgetView = rootView.findViewById(R.id.widget_layout3);
				selectWidget();
				break;

			case R.id.widget_edit4:
				widgetNum = 3;
				widgetView = rootView.findViewById(R.id.widget_layout4);
				selectWidget();
				break;

			case R.id.widget_btn_text4:
				widgetNum = 3;

				widgetView = rootView.findViewById(R.id.widget_layout4);
				selectWidget();
				break;

			}
		}
	}

	@Override
	public boolean onLongClick(final View v) {

		// Long-click listeners are set only on tiles, so the cast holds. Storing the view here
		// lets the popup, colour dialog and onActivityResult know which tile to change.
		selectedView = (ImageView) v;

		// The only case is default, so every long click opens the popup.
		switch (v.getId()) {

		default:

			showPopup(selectedView);
			break;
		}

		// The long press is consumed, so releasing the tile does not also launch its app.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// AppsListActivity reports a pick with result code 5588 and an "index" extra into
			// HomeActivity.apps. A missing extra falls back to index 0.
			if (requestCode == ActRequestCode && resultCode == 5588) {

				int index = data.getIntExtra("index", 0);

				Drawable d = HomeActivity.apps.get(index).icon;

				selectedView.setImageDrawable(d);
				selectedView.setTag(HomeActivity.apps.get(index));

				// The AppDetail object from HomeActivity.apps is stored as the override itself, so
				// the field writes below also change that shared list entry.
				HomeActivity.packagesCustomMap.put("" + selectedView.getId(), HomeActivity.apps.get(index));

				if (selectedView.getTag() != null) {
					HomeActivity.packagesCustomMap.get("" + selectedView.getId()).bGColor = ((AppDetail) selectedView
							.getTag()).bGColor;

				} else {

					HomeActivity.packagesCustomMap.get("" + selectedView.getId()).bGColor = 0x33373737;
				}

				// resId is written so that loadAppIcons can find this tile's view from the map
				// entry alone.
				HomeActivity.packagesCustomMap.get("" + selectedView.getId()).resId = selectedView.getId();
				HomeActivity.packagesCustomMap.get("" + selectedView.getId()).icon = d;
				HomeActivity.packagesCustomMap.get("" + selectedView.getId()).name = HomeActivity.apps.get(index).name;
				HomeActivity.packagesCustomMap.get("" + selectedView.getId()).packageName = HomeActivity.apps
						.get(index).packageName;
				HomeActivity.packagesCustomMap.get("" + selectedView.getId()).label = HomeActivity.apps.get(index).label;

				// Redraws every override on the current page, then saves the whole map.
				loadAppIcons();
				saveData();

			}

			// Widget flow: a picker result goes to configureWidget, which either starts the
			// widget's configuration activity or creates the widget directly. A result from that
			// configuration activity goes to createWidget. Both use widgetView, which onClick set.
			if (resultCode == RESULT_OK) {

				if (requestCode == REQUEST_PICK_APPWIDGET) {
					configureWidget(data, widgetView);

				} else if (requestCode == REQUEST_CREATE_APPWIDGET) {
					createWidget(data, widgetView);

				}
			} else if (resultCode == RESULT_CANCELED && data != null) {
				int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				if (appWidgetId != -1) {
					mAppWidgetHost.deleteAppWidgetId(appWidgetId);
				}
			}
		} catch (Exception e) {
			// Any failure in the handling above is only logged, and super.onActivityResult still
			// runs.
			e.printStackTrace();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		super.onStart();

	}

	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		// Only the widget pages create a widget host
		if (mAppWidgetHost != null) {
			// hostView and parent hold only the most recent widget shown or created, so this
			// releases and detaches that one widget.
			mAppWidgetHost.stopListening();
			if (hostView != null) {
				mAppWidgetHost.deleteAppWidgetId(hostView.getAppWidgetId());
			}
		}
		if (parent != null && hostView != null) {
			parent.removeView(hostView);
		}
		super.onDestroy();
	}

	// The id for the application widget that we create. This is used for uniquely identifying
	// the application widget with Android's AppWidgetManager
	static final int APPWIDGET_HOST_ID = 2037;

	// Request codes for picking and for configuring an application widget
	static final int REQUEST_PICK_APPWIDGET = 2038, REQUEST_CREATE_APPWIDGET = 2039;

	/**
	 * Set by initAppWidget, which only pages 2 and 3 call; on the tile pages it is null.
	 */
	AppWidgetManager mAppWidgetManager;
	AppWidgetHost mAppWidgetHost;
	/**
	 * Overwritten by each ShowSaveWidget and createWidget call, so after a page shows two widgets
	 * it refers to the second.
	 */
	AppWidgetHostView hostView;
	LinearLayout parent;

	/**
	 * Initializes the AppWidgetHost and AppWidgetManager instances.
	 */
	public void initAppWidget() {
		// Any failure is only logged, which leaves the manager or host null for later callers.
		try {

			// Create an AppWidgetManager instance to get some meta-data on our application
			// widgets
			mAppWidgetManager = AppWidgetManager.getInstance(getActivity());

			// Create an App Widget Host which is a container for linking application widget
			// views into our applications
			mAppWidgetHost = new AppWidgetHost(getActivity(), APPWIDGET_HOST_ID);

			// Always start listening to App Widget updates
			mAppWidgetHost.startListening();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slot container chosen in onClick and kept until the picker or configuration result arrives.
	 */
	View widgetView;
	/**
	 * Assigned only in saveData; createWidget and ShowSaveWidget use local variables of the same
	 * name.
	 */
	SharedPreferences sharedpreferences;

	/**
	 * Launches the menu to select the widget. The selected widget will be on the result of the activity.
	 */
	void selectWidget() {
		// Allocate a new widget id for the application widget we are now in the process of creating
		int appWidgetId = mAppWidgetHost.allocateAppWidgetId();

		// Create the intent to request a specific application widget
		Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);

		// Add the application widget id or the newly allocated application widget that
		// we have allocated from the AppWidgetHost
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		// No extra custom application widgets are offered in the picker
		addEmptyData(pickIntent);

		// Start the menu
		startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
	}

	/**
	 * Adds empty custom info and custom extras lists, as no custom application widgets are offered.
	 */
	void addEmptyData(Intent pickIntent) {

		// The lists are passed empty, so the picker adds no custom entries to its list of
		// installed widget providers.
		ArrayList customInfo = new ArrayList();
		pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
		ArrayList customExtras = new ArrayList();
		pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
	}

	/**
	 * Called when a particular application widget was selected from the menu. This method will check to see if this
	 * application widget needs any of its own runtime parameters and if so it will start the appropriate activity and
	 * otherwise go to the #createWidget method.
	 */
	private void configureWidget(Intent data, View layout) {
		// The result extras carry the widget id that selectWidget allocated and passed to the
		// picker.
		Bundle extras = data.getExtras();
		int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
		// An id with no provider info makes getAppWidgetInfo return null. The dereference then
		// throws, and the catch in onActivityResult logs it.
		if (appWidgetInfo.configure != null) {
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			intent.setComponent(appWidgetInfo.configure);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Start the configuration
			startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
		} else {
			// The picker's own result intent is passed on, because createWidget reads the widget
			// id from its extras.
			createWidget(data, layout);
		}
	}

	/**
	 * Called when a particular application widget requires no configuration or as a continuation of the
	 * #configureWidget method.
	 */
	public void createWidget(Intent data, View layout) {

		// Called either straight from configureWidget or with the configuration activity's result,
		// and both carry the widget id in their extras.
		Bundle extras = data.getExtras();

		int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

		AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
		hostView = mAppWidgetHost.createView(getActivity(), appWidgetId, appWidgetInfo);

		SharedPreferences sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		// The id is saved under the current slot's key with a synchronous commit, so
		// ShowSaveWidget can restore it the next time this page's view is created.
		editor.putInt(Constants.WIDGET_KEY[widgetNum], appWidgetId);
		editor.commit();

		hostView.setAppWidget(appWidgetId, appWidgetInfo);

		// The slot container must be a LinearLayout. Any earlier widget in it is removed first, so
		// each slot shows one widget.
		parent = (LinearLayout) layout;
		parent.removeAllViews();
		parent.addView(hostView);
		// Setting a listener makes the container clickable, but the handler does nothing.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * Writes the map as one JSON string under "My_map" in "MyVariables". The old key is removed
	 * and committed first, then the new string is committed.
	 */
	private void saveMap(Map<String, Integer> inputMap) {
		SharedPreferences pSharedPref = getActivity().getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
		if (pSharedPref != null) {
			JSONObject jsonObject = new JSONObject(inputMap);
			String jsonString = jsonObject.toString();
			SharedPreferences.Editor editor = pSharedPref.edit();
			editor.remove("My_map").commit();
			editor.putString("My_map", jsonString);
			editor.commit();
		}
	}

	/**
	 * With nothing saved, the default "{}" gives an empty map.
	 */
	private Map<String, Integer> loadMap() {
		Map<String, Integer> outputMap = new HashMap<String, Integer>();
		SharedPreferences pSharedPref = getActivity().getApplicationContext().getSharedPreferences("MyVariables",
				Context.MODE_PRIVATE);
		if (pSharedPref != null) {
			try {
				String jsonString = pSharedPref.getString("My_map", (new JSONObject()).toString());
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> keysItr = jsonObject.keys();
				while (keysItr.hasNext()) {
					String key = keysItr.next();
					// A value parsed as anything but an Integer, for example a number too large
					// for int, throws ClassCastException. The catch then returns only the entries
					// read before it.
					Integer value = (Integer) jsonObject.get(key);
					outputMap.put(key, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return outputMap;
	}

	/**
	 * Restores the widget saved for slot widNo into the layout. The default id 0 is used when
	 * nothing was saved.
	 */
	public void ShowSaveWidget(View layout, int widNo) {

		try {
			SharedPreferences sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
			int widgetSaved = sharedpreferences.getInt(Constants.WIDGET_KEY[widNo], 0);

			AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(widgetSaved);

			// An id with no bound provider gives null info, and the slot is left as inflated.
			if (appWidgetInfo != null) {

				hostView = mAppWidgetHost.createView(getActivity(), widgetSaved, appWidgetInfo);

				hostView.setAppWidget(widgetSaved, appWidgetInfo); // for displaying saved widget
				parent = (LinearLayout) layout;
				parent.removeAllViews();
				parent.addView(hostView);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Alpha from 0 to 255 applied to the chosen colour. It starts at 200 and follows the dialog's
	 * seek bar.
	 */
	int transValue = 200;
	Dialog dialog;
	/**
	 * 23 ids. The loops that use them stop at length - 3, so the two wallpaper ids and
	 * transparentColor get no listener from this code.
	 */
	int[] colorIds = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8,
			R.id.btn9, R.id.btn10, R.id.btn11, R.id.btn12,

			R.id.btn13, R.id.btn14, R.id.btn15, R.id.btn16, R.id.btn17, R.id.btn18, R.id.btn19, R.id.btn20,

			R.id.wallPapper1, R.id.wallPapper2,

			R.id.transparentColor

	};

	/**
	 * Finds the index of the clicked swatch and applies colors at that index, with its alpha
	 * replaced by transValue, to the selected tile. For example, "#c8efa209" with transValue 128
	 * becomes 0x80efa209.
	 */
	public class MyDialogListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			for (int i = 0; i < colorIds.length - 3; i++) {
				if (v.getId() == colorIds[i]) {

					int color = Color.parseColor(colors[i]);
					color = ColorUtils.setAlphaComponent(color, transValue);

					selectedView.setBackgroundDrawable(convertColorIntoBitmap(color));

					// A tagged tile's AppDetail becomes its override, holding the new colour. An
					// untagged tile is changed only if it already has an override; otherwise only
					// its background changes and nothing is saved for it.
					if (selectedView.getTag() != null) {
						HomeActivity.packagesCustomMap.put("" + selectedView.getId(), (AppDetail) selectedView
								.getTag());

						HomeActivity.packagesCustomMap.get("" + selectedView.getId()).bGColor = color;
					} else {
						if (HomeActivity.packagesCustomMap.get("" + selectedView.getId()) != null) {

							AppDetail appDetail = HomeActivity.packagesCustomMap.get("" + selectedView.getId());
							HomeActivity.packagesCustomMap.put("" + selectedView.getId(), appDetail);

							HomeActivity.packagesCustomMap.get("" + selectedView.getId()).bGColor = color;

						}
					}

					saveData();
					break;
				}
			}
			// The dialog closes even if the clicked view matched no swatch.
			dialog.dismiss();
		}
	}

	private void showCustomDialog() {
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.color_picker_two);

		for (int i = 0; i < colorIds.length - 3; i++) {
			dialog.findViewById(colorIds[i]).setOnClickListener(new MyDialogListener());
		}
		// Reset on each opening, so a previous dialog's seek position does not carry over.
		transValue = 200;
		((SeekBar) dialog.findViewById(R.id.seekBar)).setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				transValue = progress;
			}
		});

		dialog.show();
	}

	private void saveData() {

		try {
			// Builds one JSON object keyed by tile view id, each value holding name (or
			// packageName when name is null), bgColor and appIcon. Colours are stored as signed
			// ints, so 0x80efa209 is saved as -2131779063.
			Set<String> keys = HomeActivity.packagesCustomMap.keySet();
			JSONObject object = new JSONObject();
			JSONObject obj;

			Iterator<String> iter = keys.iterator();

			while (iter.hasNext()) {
				obj = new JSONObject();
				String element = iter.next();

				if (HomeActivity.packagesCustomMap.get(element).name == null) {
					obj.put("name", HomeActivity.packagesCustomMap.get(element).packageName);
				} else {
					obj.put("name", HomeActivity.packagesCustomMap.get(element).name);
				}
				obj.put("bgColor", HomeActivity.packagesCustomMap.get(element).bGColor);
				obj.put("appIcon", HomeActivity.packagesCustomMap.get(element).appIcon);

				object.put(element, obj);

			}

			// Saved under "AppsList" in the same "MyPrefs" file that also holds the widget ids.
			sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("AppsList", object.toString());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void loadAppIcons() {
		Set<String> keys = HomeActivity.packagesCustomMap.keySet();
		Iterator<String> keyIterator = keys.iterator();

		// The loop count and the iterator advance together, so each key is visited once.
		for (int i = 0; i < keys.size(); i++) {

			String key = keyIterator.next();

			// Only the current page's rootView is searched, so overrides for tiles on another page
			// give null and are skipped.
			ImageView image = ((ImageView) rootView.findViewById(HomeActivity.packagesCustomMap.get(key).resId));

			if (image != null) {
				image.setBackgroundDrawable(convertColorIntoBitmap(HomeActivity.packagesCustomMap.get(key).bGColor));
				image.setImageDrawable(HomeActivity.packagesCustomMap.get(key).icon);
			}
		}
	}

	/**
	 * Returns a value from min to max inclusive: min 1 and max 6 gives nextInt(6) + 1, which is 1
	 * to 6. When max is less than min the bound is zero or negative, and nextInt throws
	 * IllegalArgumentException.
	 */
	public int randInt(int min, int max) {

		// NOTE: Usually this should be a field rather than a method
		// variable so that it is not re-seeded every call.
		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}

	/**
	 * Shown when a tile's app cannot be launched. The user can cancel, pick another app for the
	 * tile, or open the store page for the missing package.
	 */
	public void AlertDialogbox(AppDetail app) {
		// custom dialog

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_box);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
		Button changApp = (Button) dialog.findViewById(R.id.change_app);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		changApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getActivity(), AppsListActivity.class);
				// The pick comes back to onActivityResult, which applies it to selectedView.
				startActivityForResult(i, ActRequestCode);
				dialog.dismiss();
			}
		});

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The market URI is tried first. If no activity handles it, the web store URL is
				// tried, and a failure there is only logged.
				if (isOnline()) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ app.packageName)));
					} catch (ActivityNotFoundException anfe) {
						try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id="
											+ app.packageName)));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} else {
					Toast.makeText(getActivity(), "Internet is not available", Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Builds a two-state background. When pressed, it shows a 200 by 200 bitmap filled with the
	 * colour and outlined in white. Otherwise it shows a 1 by 1 bitmap of the colour, which the
	 * view stretches.
	 */
	public StateListDrawable convertColorIntoBitmap(int color) {

		Rect rectPressed = new Rect(0, 0, 200, 200);
		Bitmap imagePressed = Bitmap.createBitmap(rectPressed.width(), rectPressed.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(imagePressed);
		Paint paintPressed = new Paint();
		paintPressed.setAntiAlias(true);
		paintPressed.setStyle(Paint.Style.FILL);
		paintPressed.setColor(color);

		canvas.drawRect(rectPressed, paintPressed);

		paintPressed.setColor(Color.WHITE);
		paintPressed.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the rectangle's edge, so about half of its 4 px width falls
		// outside the bitmap.
		paintPressed.setStrokeWidth(4);
		canvas.drawRect(rectPressed, paintPressed);

		Rect rectNormal = new Rect(0, 0, 1, 1);
		Bitmap imageNormal = Bitmap.createBitmap(rectNormal.width(), rectNormal.height(), Bitmap.Config.ARGB_8888);
		Canvas canvasNormal = new Canvas(imageNormal);
		Paint paintNormal = new Paint();
		paintNormal.setAntiAlias(true);

		paintNormal.setColor(color);

		canvasNormal.drawRect(rectNormal, paintNormal);

		StateListDrawable stateListDrawable = new StateListDrawable();
		// A StateListDrawable uses the first state that matches, so the pressed state must be
		// added before the wildcard, which matches every state.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(imagePressed));
		stateListDrawable.addState(StateSet.WILD_CARD, new BitmapDrawable(imageNormal));

		return stateListDrawable;
	}

	/**
	 * Opens the settings page for one app, falling back to the list of all apps if that screen
	 * cannot be opened.
	 */
	private void AppInfo(String pkgName) {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + pkgName));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			startActivity(intent);
		}
	}

	public void showPopup(View view) {
		// The tile is found through selectedView, with the override looked up first and the tag
		// second. The view parameter is used only as the anchor for the popup.
		AppDetail app = HomeActivity.packagesCustomMap.get("" + selectedView.getId());

		if (app == null && selectedView.getTag() != null) {
			app = (AppDetail) selectedView.getTag();

		}

		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final View popUpView = layoutInflater.inflate(R.layout.contex_popup, null, false);

		// 200 dp in pixels: at density 2.0 this gives 400 px.
		int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources()
				.getDisplayMetrics());

		// The last argument makes the popup focusable, so together with outside touches enabled a
		// touch outside it dismisses it.
		final PopupWindow pw = new PopupWindow(popUpView, pxWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		pw.setOutsideTouchable(true);
		pw.setTouchable(true);

		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));

		popUpView.findViewById(R.id.changeApp).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(getActivity(), AppsListActivity.class);
				startActivityForResult(i, ActRequestCode);
				pw.dismiss();
			}
		});

		popUpView.findViewById(R.id.changeColor).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showCustomDialog();
				pw.dismiss();
			}
		});

		if (app != null) {

			final AppDetail appDetail = app;

			// A missing package name is filled in from name, which changes the shared AppDetail
			// object itself.
			if (appDetail.packageName == null) {
				appDetail.packageName = appDetail.name.toString();
			}
			// App info is hidden when the package is not installed, and the click handler checks
			// again before opening it.
			if (!isPackageExisted(appDetail.packageName)) {
				popUpView.findViewById(R.id.appInfo).setVisibility(View.GONE);
			}

			popUpView.findViewById(R.id.appInfo).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (isPackageExisted(appDetail.packageName)) {
						AppInfo(appDetail.packageName);
					} else {
						Toast.makeText(getActivity(), "App Not Installed", Toast.LENGTH_LONG).show();
					}
					pw.dismiss();

				}
			});
		} else {
			popUpView.findViewById(R.id.appInfo).setVisibility(View.GONE);
		}

		// The uninstall entry follows the same rules: it is hidden when there is no app or the
		// package is not installed.
		if (app != null) {
			final AppDetail appDetail = app;

			if (appDetail.packageName == null) {
				appDetail.packageName = appDetail.name.toString();
			}

			if (!isPackageExisted(appDetail.packageName)) {
				popUpView.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
			}

			popUpView.findViewById(R.id.uninstallApp).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (appDetail != null) {

						if (isPackageExisted(appDetail.packageName)) {

							Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
							intent.setData(Uri.parse("package:" + appDetail.packageName));
							// Asks the uninstaller to report its outcome, which returns to
							// onActivityResult under HomeActivity.UNINSTALL_REQUEST_CODE.
							intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
							startActivityForResult(intent, HomeActivity.UNINSTALL_REQUEST_CODE);
						} else {
							Toast.makeText(getActivity(), "App Not Installed", Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(getActivity(), "Application not installed", Toast.LENGTH_LONG).show();
					}
					pw.dismiss();

				}
			});
		} else {
			popUpView.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
		}

		// The negative 100 dp vertical offset moves the popup up over its anchor tile: at density
		// 3.0 that is 300 px.
		pw.showAsDropDown(view, 0, -getPixelFromDp(getActivity(), 100));

	}

	public int getPixelFromDp(Context context, int dp) {
		// Converts dp to px using the display density: 100 dp at density 1.5 gives 150.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics());
		return px;
	}

	void basicCb(JSONObject object) {
		Log.d("object=>", object.toString());
	}

	/**
	 * A package counts as installed when the package manager can return its info;
	 * NameNotFoundException means it cannot.
	 */
	public boolean isPackageExisted(String targetPackage) {
		PackageManager pm = getActivity().getPackageManager();
		try {
			pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			return false;
		}
		return true;
	}
}
