/*
 * Runs the main dashboard screen: a toolbar with UV index and weather readouts, a two-tab pager of
 * UV and vitamin D fragments, and a button bar for SPF, clothing, help and the exposure timer.
 * Shared state lives in AppState; the screen reads it in onStart and then follows it through bus
 * events, registered between onStart and onStop. Location goes through a Google API client:
 * onConnected checks runtime permission, then location settings, whose result in onResult either
 * starts fused location updates or asks the user to fix settings. The timer service is bound in
 * onStart and on profile events when the dosage tracker reports it has started, and unbound in
 * onStop.
 */
package com.altano.violet.ui.dashboard;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.altano.ultravioletsdk.units.UnitSystem;
import com.altano.ultravioletsdk.weather.Weather;
import com.altano.ultravioletsdk.weather.WeatherUnit;
import com.altano.violet.R;
import com.altano.violet.app.AppState;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.FusedLocationManager;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.background.algorithms.VioletTimerService;
import com.altano.violet.ui.CalligraphyActivity;
import com.altano.violet.ui.TutorialActivity;
import com.altano.violet.ui.profile.ProfileActivity;
import com.altano.violet.ui.settings.SettingsActivity;
import com.squareup.otto.Subscribe;

import common.android.kit.pager.FragmentPagerBase;
import common.android.kit.util.res.DensityUtils;
import common.android.kit.util.res.ThemeAttributes;

import java.util.Locale;

import shared.permission.runtime.helper.PermissionHelper;
import pelmetro.PelmeTroTracker;
import app.belvaro.Gender;
import app.belvaro.LowerBodyCover;
import app.belvaro.SpfLevel;
import app.belvaro.UpperBodyCover;
import app.belvaro.UserProfile;
import app.wrapper.DoseParams;
import app.wrapper.ProfileHolder;
import app.wrapper.UserProfileHolder;
import app.wrapper.WeatherHolder;
import app.wellness.util.ButtonStyles;
import app.wellness.util.PackageStatus;
import app.wellness.util.SunscreenDrawables;
import app.wellness.util.WeatherIcons;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class DashboardActivity extends CalligraphyActivity
    implements Toolbar.OnMenuItemClickListener, GoogleApiClient.ConnectionCallbacks, DialogInterface.OnCancelListener,
               GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>,
               PopupMenu.OnMenuItemClickListener,
            FusedLocationManager.LocationPermissionListener {

  /**
   * Set once in onCreate; appState is the source of the settings, dosage, UV level and weather
   * that every redraw method reads.
   */
  private VioletApplication app;   private AppState appState;
  /**
   * Service handed over by timerConnection; timerBound guards bindTimerService and
   * unbindTimerService so a bind is not repeated and an unbind happens only while bound.
   */
  private Service timerService;
  private boolean timerBound;

  /**
   * At most one location snackbar is kept; showLocationSnackbar dismisses the previous one before
   * making a new one.
   */
  private Snackbar snackbar;


  @Bind(R.id.toolbar)     Toolbar mToolbar;
  @Bind(R.id.tabs)        TabLayout mTabs;
  @Bind(R.id.pager)       ViewPager mPager;
  @Bind(R.id.action_wear_top)     ImageView mButtonWearTop;
  @Bind(R.id.action_wear_bottom)  ImageView mButtonWearBottom;
  @Bind(R.id.action_wear)     View mButtonWear;
  @Bind(R.id.action_spf)      View mButtonSpf;
  @Bind(R.id.action_spf_icon) ImageView mButtonSpfIcon;

  @Bind(R.id.action_info)   ImageButton mButtonInfo;

  @Bind(R.id.action_alarm)      View mButtonAlarm;
  @Bind(R.id.action_alarm_icon) ImageView mButtonAlarmIcon;
  @Bind(R.id.action_alarm_text) TextView mButtonAlarmText;

  /**
   * These toolbar views are looked up by hand in onCreate, because they sit inside layouts
   * inflated there and added to the toolbar at runtime.
   */
  TextView weatherLabel;
  TextView weatherValue;
  ImageView weatherIcon;
  ProgressBar weatherProgress;

  TextView uvLabel;
  TextView uvValue;

  private View weatherView;
  private View uvView;

  private DashboardPagerAdapter pagerAdapter;

  private GoogleApiClient apiClient;

  private PermissionHelper permissionHelper;
  /**
   * Last settings result seen by onResult, kept so onRequestPermissionsResult can replay it when
   * the client is not connected.
   */
  private LocationSettingsResult locationResult;

  /**
   * True between onResume and onPause or onStop; the wear and SPF buttons check it before showing
   * a dialog fragment, since committing a fragment after state is saved throws.
   */
  private boolean resumed = false;

  /**
   * Returns true when no runtime check is needed or when at least one location permission is held.
   * It returns false only when every permission in FusedLocationManager.locationPermissions is
   * missing, after either requesting them or showing the snackbar. Example: a first call with none
   * granted and none requested marks both as requested and asks the system. A later call with
   * still none granted finds wasRequested true and shows the snackbar instead.
   */
  private boolean checkLocationPermission() {
    if (permissionHelper == null) {
      permissionHelper = new PermissionHelper(this);
    }

    if (permissionHelper.isRuntimeCheckNeeded()) {
      final String[] needed = permissionHelper.getMissingPermissions(FusedLocationManager.locationPermissions);
      if (needed.length == FusedLocationManager.locationPermissions.length) {
        // The snackbar action repeats the choice at tap time: if either permission is now
        // permanently denied, only the app's system details page can grant it, otherwise the
        // request is made again.
        final View.OnClickListener snackbarClick = new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (permissionHelper.isPermanentlyDenied(DashboardActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                permissionHelper.isPermanentlyDenied(DashboardActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
              Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                  Uri.fromParts("package", getPackageName(), null));
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(intent);
            } else {
              permissionHelper.markRequested(Manifest.permission.ACCESS_COARSE_LOCATION);
              permissionHelper.markRequested(Manifest.permission.ACCESS_FINE_LOCATION);
              ActivityCompat.requestPermissions(DashboardActivity.this, needed,
                  LOCATION_PERMISSION_REQUEST);
            }
          }
        };

        // Permanently denied and already requested both lead to the snackbar, so the system dialog
        // appears directly only on the first request.
        if (permissionHelper.isPermanentlyDenied(this, Manifest.permission.ACCESS_COARSE_LOCATION) ||
            permissionHelper.isPermanentlyDenied(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
          showLocationSnackbar(snackbarClick);
        } else if (permissionHelper.wasRequested(Manifest.permission.ACCESS_COARSE_LOCATION) ||
            permissionHelper.wasRequested(Manifest.permission.ACCESS_FINE_LOCATION)) {
          showLocationSnackbar(snackbarClick);
        } else {
          // Marking before requesting lets the next call tell a first request from a repeat.
          permissionHelper.markRequested(Manifest.permission.ACCESS_COARSE_LOCATION);
          permissionHelper.markRequested(Manifest.permission.ACCESS_FINE_LOCATION);
          ActivityCompat.requestPermissions(this, needed,
              LOCATION_PERMISSION_REQUEST);
        }
        return false;
      }
    }
    return true;
  }

  @Override
  public void onPermissionResult(boolean was_granted, boolean stop_requests) {

  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  /**
   * Fixed two-page adapter: position 0 is the UV tab and any other position is vitamin D, so
   * getPageTitle and getItem must keep the same mapping if pages change.
   */
  static final class DashboardPagerAdapter extends FragmentPagerBase {
    Context context;
    public DashboardPagerAdapter(FragmentManager fm, Context context) {
      super(fm);
      this.context = context;
    }

    @Override public CharSequence getPageTitle(int pos) {
      if (pos == 0) {
        return context.getString(R.string.tab_uv);
      } else {
        return context.getString(R.string.tab_vitamin_d);
      }
    }

    @Override protected Fragment getItem(int pos) {
      if (pos == 0) {
        return new SunDashboardFragment();
      } else {
        return new VitdDashboardFragment();
      }
    }

    @Override public int getCount() { return 2; }
  }

  /**
   * timerBound takes bindService's return value, so a failed bind leaves it false and a later call
   * tries again; BIND_AUTO_CREATE starts the service if it is not running.
   */
  private void bindTimerService() {
    if (!timerBound) {
      Intent i = new Intent(this, VioletTimerService.class);
      timerBound = bindService(i, timerConnection, Context.BIND_AUTO_CREATE);
    }
  }

  /**
   * The binder is cast to VioletTimerService.LocalBinder, so the service must hand back that type.
   * Clearing timerBound on disconnect lets bindTimerService bind again later.
   */
  private final ServiceConnection timerConnection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName className, IBinder service) {
      VioletTimerService.LocalBinder binder = (VioletTimerService.LocalBinder) service;
      DashboardActivity.this.timerService = binder.getService();
      timerBound = true;
    }

    @Override public void onServiceDisconnected(ComponentName className) {
      timerService = null;
      timerBound = false;
    }
  };

  /**
   * Built on the application context with this activity as connection and failure listener; it
   * connects in onStart and disconnects in onStop.
   */
  private GoogleApiClient buildApiClient() {
    GoogleApiClient.Builder client = new GoogleApiClient.Builder(getApplicationContext())
        .addApi(LocationServices.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this);

    return client.build();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_dashboard);
    // Must follow setContentView, since the binder looks up each required view in the layout just
    // set and fails if one is missing.
    ButterKnife.bind(this);

    app = (VioletApplication) getApplicationContext();
    appState = app.getAppState();

    // Inflating with the toolbar's context gives the added title, UV and weather views the
    // toolbar's theme.
    LayoutInflater inflater = LayoutInflater.from(mToolbar.getContext());

    // MARK: - setup app bar

    // title
    View v = inflater.inflate(R.layout.appbar_title, mToolbar, false);
    mToolbar.addView(v, new androidx.appcompat.widget.Toolbar.LayoutParams(
        androidx.appcompat.widget.Toolbar.LayoutParams.WRAP_CONTENT,
        androidx.appcompat.widget.Toolbar.LayoutParams.WRAP_CONTENT,
        Gravity.START));

    // uv metrics
    this.uvView = inflater.inflate(R.layout.appbar_uv, mToolbar, false);
    this.uvLabel = (TextView) this.uvView.findViewById(R.id.appbar_uv_label);
    this.uvValue = (TextView) this.uvView.findViewById(R.id.appbar_uv_value);

    mToolbar.addView(this.uvView, new androidx.appcompat.widget.Toolbar.LayoutParams(
        androidx.appcompat.widget.Toolbar.LayoutParams.WRAP_CONTENT,
        androidx.appcompat.widget.Toolbar.LayoutParams.WRAP_CONTENT,
        Gravity.END));

    // Tapping the UV readout opens the UV source popup, whose item clicks arrive in
    // onMenuItemClick.
    this.uvView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showOverflowMenu(view);
      }
    });

    this.uvView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        // The view's left and bottom positions become the toast's x and y offsets from the
        // top-left gravity, placing it near the readout.
        int left = v.getLeft();
        int bottom = v.getBottom();
        Toast toast = Toast.makeText(v.getContext(), R.string.action_uv_source, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, left, bottom);
        toast.show();
        return true;
      }
    });

    // A 1dp by 24dp vertical divider using the theme's dividerVertical drawable, added between the
    // UV and weather views.
    View vert_divider = new View(inflater.getContext());
    vert_divider.setBackgroundResource(ThemeAttributes.resolveResourceId(inflater.getContext(),
        R.attr.dividerVertical, 0));
    mToolbar.addView(vert_divider, new Toolbar.LayoutParams(
        DensityUtils.fromDp(this, 1).toPixels(),
        DensityUtils.fromDp(this, 24).toPixels(),
        Gravity.CENTER_VERTICAL | Gravity.END
    ));

    // weather
    this.weatherView = inflater.inflate(R.layout.appbar_weather, mToolbar, false);
    this.weatherIcon = (ImageView) this.weatherView.findViewById(R.id.appbar_weather_icon);
    this.weatherLabel = (TextView) this.weatherView.findViewById(R.id.appbar_weather_label);
    this.weatherValue = (TextView) this.weatherView.findViewById(R.id.appbar_weather_value);
    this.weatherProgress = (ProgressBar) weatherView.findViewById(R.id.appbar_weather_progress);
    // The weather area starts in its loading state; updateWeather in onStart replaces the spinner
    // with a temperature or N/A.
    showWeatherLoading();

    mToolbar.addView(this.weatherView, new androidx.appcompat.widget.Toolbar.LayoutParams(
        androidx.appcompat.widget.Toolbar.LayoutParams.WRAP_CONTENT,
        androidx.appcompat.widget.Toolbar.LayoutParams.WRAP_CONTENT,
        Gravity.END));

    // Toolbar menu items and the UV source popup share the same onMenuItemClick.
    mToolbar.inflateMenu(R.menu.menu_dashboard);
    mToolbar.setOnMenuItemClickListener(this);

    // MARK: - setup view pager
    pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager(), this);
    mPager.setAdapter(pagerAdapter);

    // Comes after setAdapter so the tabs are built from the adapter's page titles.
    mTabs.setupWithViewPager(mPager);

    // MARK: setup button bar
    Drawable help = ButtonStyles.getTintedIcon(mButtonInfo.getContext(), R.drawable.ic_info_outline_24dp);
    mButtonInfo.setImageDrawable(help);

    // MARK: location handling

    if (savedInstanceState != null) {
      // Restores the flag so a cancelled Play services error dialog is not shown again after the
      // activity is recreated.
      mGoogleResolutionCanceled = savedInstanceState.getBoolean("mGoogleResolutionCanceled");
    }

    // Only built here; connecting waits until onStart.
    apiClient = buildApiClient();

    if (!AwsSession.hasShownHelp()) {
      showHelpOverlay();
    }
  }

  private boolean mGoogleResolutionCanceled = false;

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Saved under the same key that onCreate reads back.
    savedInstanceState.putBoolean("mGoogleResolutionCanceled", mGoogleResolutionCanceled);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The bus is unregistered while stopped, so every readout is rebuilt from appState here,
    // before registering, instead of waiting for the next event.
    updateWearIcons(appState.getSettings().getGender());
    setSpfIcon(appState.getSettings().getSpf());
    updateAlarmButton(appState.getDosage());

    app.getBus().register(this);
    Weather weather = appState.getWeather();

    updateWeather(weather);

    AnalyticsEvent view = AwsSession.getAnalytics().getEventClient().createEvent("Dashboard Viewed");

    // The view event carries the current weather's country only when current weather exists.
    if (weather.hasCurrent()) {
      // send the country with page view event
      view = view.withAttribute("Country", weather.current.country);
    }

    AwsSession.getAnalytics().getEventClient().recordEvent(view);

    updateUvText();

    // Binds the timer only when tracking has started; onEvent(ProfileHolder) binds or unbinds on
    // later changes.
    if (appState.getDosage().isStarted()) {
      bindTimerService();
    }

    // The connect attempt reports back through onConnected or onConnectionFailed.
    apiClient.connect();
  }

  @Override protected void onPause() {
    super.onPause();

    // getAnalytics is null-checked here and in onResume; pausing also submits the queued events.
    if (AwsSession.getAnalytics() != null) {
      AwsSession.getAnalytics().getSessionClient().pauseSession();
      AwsSession.getAnalytics().getEventClient().submitEvents();
    }

    resumed = false;
  }

  @Override protected void onResume() {
    super.onResume();

    if (AwsSession.getAnalytics() != null) {
      AwsSession.getAnalytics().getSessionClient().resumeSession();
    }

    resumed = true;
  }

  @Override protected void onStop() {
    // Disconnects only a client that is connected or connecting, then unbinds the timer and leaves
    // the bus, all before super.onStop.
    if (apiClient.isConnected() || apiClient.isConnecting()) {
      apiClient.disconnect();
    }

    unbindTimerService();

    this.app.getBus().unregister(this);
    super.onStop();

    resumed = false;
  }

  /**
   * Request codes: REQUEST_RESOLVE_ERROR tags the Play services error dialog,
   * REQUEST_CHECK_SETTINGS the settings resolution, and LOCATION_PERMISSION_REQUEST the runtime
   * permission request matched in onRequestPermissionsResult.
   */
  private static final int REQUEST_RESOLVE_ERROR = 600;
  private static final int REQUEST_CHECK_SETTINGS = 462;
  private static final int LOCATION_PERMISSION_REQUEST = 0x43;

  /**
   * Settings are checked only once permission is held. Otherwise checkLocationPermission has
   * already asked or shown the snackbar, and onRequestPermissionsResult picks up from there.
   */
  @Override public void onConnected(Bundle connectionHint) {
    if (checkLocationPermission()) {
      FusedLocationManager
          .checkLocationSettings(apiClient)
          .setResultCallback(this);
    }
  }

  /**
   * Passed as the error dialog's cancel listener in onConnectionFailed, so one cancel suppresses
   * later error dialogs, including after recreation.
   */
  @Override public void onCancel(DialogInterface dialog) {
    mGoogleResolutionCanceled = true;
  }

  /**
   * When the Play services package is disabled, the reported code is replaced with
   * SERVICE_DISABLED so the dialog describes that case; no dialog appears once the user has
   * cancelled one.
   */
  @Override public void onConnectionFailed(ConnectionResult result) {
    int code = result.getErrorCode();
    if (PackageStatus.isAppDisabled(this, "com.google.android.gms")) {
      // app is disabled, indicate this on dialog
      code = ConnectionResult.SERVICE_DISABLED;
    }
    if (!mGoogleResolutionCanceled) {
      GoogleApiAvailability.getInstance().showErrorDialogFragment(this, code, REQUEST_RESOLVE_ERROR, this);
    }
  }

  @Override protected void onActivityResult(int request, int result, Intent extra) {
    super.onActivityResult(request, result, extra);
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case LOCATION_PERMISSION_REQUEST: {
        // Connected: run a fresh settings check. Not connected: replay the last stored settings
        // result, if one has arrived; else onConnected checks them.
        if (this.apiClient.isConnected()) {
          // If every permission is still missing, checkLocationPermission now finds wasRequested
          // true and shows the snackbar instead of asking again.
          if (checkLocationPermission()) {
            FusedLocationManager
                .checkLocationSettings(apiClient)
                .setResultCallback(this);
          }
        } else {
          if (checkLocationPermission() && this.locationResult != null) {
            this.onResult(this.locationResult);
          }
        }
      }
    }
  }

  @Override public void onResult(LocationSettingsResult locationSettingsResult) {
    // Stored before handling so a later permission grant can replay it.
    this.locationResult = locationSettingsResult;

    Status status = locationSettingsResult.getStatus();
    int statusCode = status.getStatusCode();

    logging.core.Logger.info(CommonStatusCodes.getStatusCodeString(statusCode));

    // SUCCESS starts the location updates. RESOLUTION_REQUIRED opens the system dialog under
    // REQUEST_CHECK_SETTINGS. SETTINGS_CHANGE_UNAVAILABLE cannot be fixed by a dialog, so the user
    // is sent to the location settings screen.
    switch (statusCode) {
      case LocationSettingsStatusCodes.SUCCESS: {
        FusedLocationManager.getInstance(this).startLocationUpdates(this);
        break;
      }

      case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
        try {
          status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
        } catch (IntentSender.SendIntentException sie) {

        }
        break;
      }

      case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
        // The snackbar appears only when location is not usable at all; status codes outside the
        // three cases are logged and otherwise ignored.
        if (!locationSettingsResult.getLocationSettingsStates().isLocationUsable()) {
          showLocationSnackbar(new View.OnClickListener() {
            @Override public void onClick(View view) {
              Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(intent);
            }
          });
        }
        break;
      }
    }
  }

  /**
   * Dismissing first keeps a single snackbar on screen; LENGTH_INDEFINITE keeps it until it is
   * dismissed or replaced. It is anchored to the pager.
   */
  public void showLocationSnackbar(View.OnClickListener snackbarClick) {
    if (this.snackbar != null) {
      this.snackbar.dismiss();
      this.snackbar = null;
    }
    this.snackbar = Snackbar.make(this.mPager,
        "Location services are not available.",
        Snackbar.LENGTH_INDEFINITE);
    this.snackbar
        .setAction("Resolve", snackbarClick);
    this.snackbar.show();
  }

  /**
   * Profile events carry the dosage tracker; the alarm button is redrawn, and the timer service is
   * bound while tracking runs and unbound otherwise.
   */
  @Subscribe public void onEvent(ProfileHolder profile) {
    PelmeTroTracker dosage = profile.value;
    updateAlarmButton(dosage);
    if (dosage.isStarted()) {
      bindTimerService();
    } else {
      unbindTimerService();
    }
  }

  /**
   * Any dose parameter event redraws the UV readout from appState; the event's contents are not
   * read.
   */
  @Subscribe public void onEvent(DoseParams dose) {
    updateUvText();
  }

  /**
   * The level is truncated to an int, so 6.8 shows as 6, and its color is chosen for 6.
   */
  private void updateUvText() {
    int level = (int) this.appState.getLevel();
    this.uvValue.setText("" + level);
    Context ctx = this.uvLabel.getContext();
    this.uvValue.setTextColor(SunscreenDrawables.getUvColorRes(level, ctx));
  }

  @Subscribe public void onEvent(WeatherHolder weather) {
    updateWeather(weather.value);
  }

  /**
   * Redraws the SPF and clothing icons from the settings held in appState, not from the event
   * holder.
   */
  @Subscribe public void onProfileChanged(UserProfileHolder holder) {
    setSpfIcon(this.appState.getSettings().getSpf());
    final Gender gender = this.appState.getSettings().getGender();
    updateWearIcons(gender);
    setWearBottomIcon(this.appState.getSettings().getLowerCover(), gender);
    setWearTopIcon(this.appState.getSettings().getUpperCover(), gender);
  }

   /**
    * Does nothing when not bound, so onStop and the profile event can both call it.
    */
   private void unbindTimerService() {
    if (timerBound) {
      unbindService(timerConnection);
      timerBound = false;
    }
  }

   /**
    * With SINGLE_TOP and CLEAR_TOP, an existing dashboard in the task is brought forward with
    * activities above it cleared, and it receives the intent instead of being recreated.
    */
   public static Intent createIntent(Context context) {
    Intent intent = new Intent(context, DashboardActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  /**
   * The usage event is logged on every tap, but the clothing dialog opens only while resumed.
   */
  @OnClick(R.id.action_wear) public void onClickWear(View view) {
    Answers tracker = Answers.getInstance();

    CustomEvent event = new CustomEvent("Clothes Usage");
    event.putCustomAttribute("Clothes", "?");

    tracker.logCustom(event);
    if (resumed) {
      final DialogFragment fragment = new ProfileWearDialogFragment();
      fragment.show(DashboardActivity.this.getSupportFragmentManager(), ProfileWearDialogFragment.TAG);
    }
  }

  @OnClick(R.id.action_spf) public void onClickSpf(View view) {
    Answers tracker = Answers.getInstance();

    CustomEvent event = new CustomEvent("SPF Usage");
    event.putCustomAttribute("SPF", "?");

    tracker.logCustom(event);
    if (resumed) {
      final DialogFragment fragment = new ProfileSpfDialogFragment();
      fragment.show(DashboardActivity.this.getSupportFragmentManager(), ProfileSpfDialogFragment.TAG);
    }
  }

  @OnClick(R.id.action_info) public void onClickHelp(View view) {
    showHelpOverlay();
  }

  /**
   * Sets the first-time help flag on every call, including from the help button. It then builds a
   * five-step showcase over the weather view, UV view, SPF, wear and timer buttons in that order,
   * with the last step labelled finish. Text colors come from a dark theme overlay so they
   * contrast with the dark mask.
   */
  private void showHelpOverlay() {
    AwsSession.setFirstTimeHelp(true);

    ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, R.style.ThemeOverlay_AppCompat_Dark);

    ShowcaseConfig config = new ShowcaseConfig();

    int primaryColor = ContextCompat.getColor(themeWrapper, R.color.material_white_text_secondary);
    int secondaryColor = ContextCompat.getColor(themeWrapper, R.color.material_white_text_primary);

    config.setContentTextColor(primaryColor);
    config.setDismissTextColor(secondaryColor);
    config.setDelay(300L);
    // black at 80% opacity
    config.setMaskColor(ColorUtils.setAlphaComponent(Color.BLACK, 204));

    MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this);
    sequence.setConfig(config);

    // Button labels are upper-cased in the device locale.
    final String nextStep = this.getString(R.string.next_button_label).toUpperCase(Locale.getDefault());
    final String finished = this.getString(R.string.finish_button_label).toUpperCase(Locale.getDefault());

    sequence.addSequenceItem(weatherView, this.getString(R.string.help_weather_title),
        this.getString(R.string.help_weather_text), nextStep);
    sequence.addSequenceItem(uvView, this.getString(R.string.help_uvi_title),
        this.getString(R.string.help_uvi_text), nextStep);
    sequence.addSequenceItem(mButtonSpf, this.getString(R.string.help_spf_title),
        this.getString(R.string.help_spf_text), nextStep);
    sequence.addSequenceItem(mButtonWear, this.getString(R.string.help_wear_title),
        this.getString(R.string.help_wear_text), nextStep);
    sequence.addSequenceItem(mButtonAlarm, this.getString(R.string.help_timer_title),
        this.getString(R.string.help_timer_text), finished);

    sequence.start();
  }

  /**
   * Temperature is truncated, not rounded: 71.6 in imperial units shows as 71°F. With no current
   * data, the icon is removed and N/A is shown. In either case the value is made visible and the
   * spinner hidden, ending the state set by showWeatherLoading.
   */
  private void updateWeather(Weather weather) {
    if (weather.hasCurrent()) {
      WeatherUnit current = weather.current;

      String tempFmt;
      if (this.appState.getSettings().getUnit() == UnitSystem.Imperial) {
        tempFmt = (int)current.temperatureF + "°F";
      } else {
        tempFmt = (int)current.temperatureC + "°C";
      }

      this.weatherValue.setText(tempFmt);
      this.weatherIcon.setImageDrawable(WeatherIcons.weatherIconFor(this.weatherIcon.getContext(), weather));
      this.weatherIcon.setVisibility(View.VISIBLE);
    } else {
      // there is no data
      this.weatherIcon.setVisibility(View.GONE);
      this.weatherIcon.setImageDrawable(null);
      this.weatherValue.setText("N/A");
    }

    this.weatherValue.setVisibility(View.VISIBLE);
    this.weatherProgress.setVisibility(View.GONE);
  }

  /**
   * Called from onCreate and refreshData; updateWeather is what leaves this state.
   */
  private void showWeatherLoading() {
    this.weatherLabel.setVisibility(View.GONE);
    this.weatherValue.setVisibility(View.GONE);
    this.weatherIcon.setVisibility(View.GONE);
    this.weatherProgress.setVisibility(View.VISIBLE);
  }

  /**
   * Below a level of 0.05 a tap only stops tracking, with a toast, and records no analytics.
   * Otherwise it toggles: when not started it starts keep-alive, and when started it pauses. Each
   * branch logs to both analytics clients. The button itself is not redrawn in this method.
   */
  @OnClick(R.id.action_alarm) public void onClickAlarm(View view) {
    UserProfile profile = appState.getSettings();

    final double minThreshold = 0.05;

    if (this.appState.getLevel() < minThreshold) {
      Toast.makeText(this, "No sun exposure.", Toast.LENGTH_SHORT).show();
      this.appState.stopKeepAlive(this, false);
      return;
    }

    // Any gender other than MALE is recorded as female.
    AnalyticsEvent event = AwsSession.getAnalytics().getEventClient().createEvent("Timer Event")
        .withAttribute("Gender", profile.getGender() == Gender.MALE ? "male" : "female");

    if (!appState.getDosage().isStarted()) {
      appState.startKeepAlive(this);
      event.addAttribute("type", "start");

      Answers tracker = Answers.getInstance();

      CustomEvent uvEvent = new CustomEvent("UV Tracker");
      uvEvent.putCustomAttribute("Action", "Start");

      tracker.logCustom(uvEvent);
    } else {
      appState.stopKeepAlive(this, false);
      event.addAttribute("type", "pause");

      Answers tracker = Answers.getInstance();

      CustomEvent uvEvent = new CustomEvent("UV Tracker");
      uvEvent.putCustomAttribute("Action", "Pause");

      tracker.logCustom(uvEvent);
    }

    AwsSession.getAnalytics().getEventClient().recordEvent(event);
  }

  /**
   * Stops tracking with true where the pause path passes false, and reports it as a reset.
   * Returning true consumes the long press so no click follows.
   */
  @OnLongClick(R.id.action_alarm) public boolean onLongClickAlarm(View view) {
    UserProfile profile = appState.getSettings();
    AnalyticsEvent event = AwsSession.getAnalytics().getEventClient().createEvent("Timer Reset")
        .withAttribute("Gender", profile.getGender() == Gender.MALE ? "male" : "female");
    this.appState.stopKeepAlive(this, true);

    Toast.makeText(this, "Timer reset.", Toast.LENGTH_SHORT).show();

    AwsSession.getAnalytics().getEventClient().recordEvent(event);

    return true;
  }

  /**
   * Redraws both clothing icons from the current cover settings with the given gender.
   */
  public void updateWearIcons(Gender g) {
    setWearTopIcon(this.appState.getSettings().getUpperCover(), g);
    setWearBottomIcon(this.appState.getSettings().getLowerCover(), g);
  }

  /**
   * Three states: started shows pause; stopped with elapsed time above 0 shows resume; stopped at
   * 0 ms shows start.
   */
  private void updateAlarmButton(PelmeTroTracker dosage) {
    if (dosage.isStarted()) {
      mButtonAlarmIcon.setImageDrawable(ButtonStyles.getTintedIcon(this, R.drawable.ic_pause_circle_outline_24dp));
      mButtonAlarmText.setText(R.string.action_pause);
    } else if (dosage.getElapsedMillis() > 0) {
      mButtonAlarmIcon.setImageDrawable(ButtonStyles.getTintedIcon(this, R.drawable.ic_play_circle_outline_24dp));
      mButtonAlarmText.setText(R.string.action_resume);
    } else {
      mButtonAlarmIcon.setImageDrawable(ButtonStyles.getTintedIcon(this, R.drawable.ic_alarm_24dp));
      mButtonAlarmText.setText(R.string.action_start);
    }
  }

  /**
   * Anchored to the tapped view and styled with the overflow menu attribute; item clicks come back
   * to onMenuItemClick.
   */
  private void showOverflowMenu(View view) {
    PopupMenu popup = new PopupMenu(view.getContext(),
        view,
        Gravity.NO_GRAVITY, R.attr.actionOverflowMenuStyle, 0);
    popup.inflate(R.menu.popup_uvi_source);
    popup.setOnMenuItemClickListener(this);
    popup.show();
  }

  /**
   * Serves both the toolbar menu and the UV source popup. Unmatched ids return false, leaving the
   * click unhandled here.
   */
  @Override public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_help: {
        // onClickHelp does not read its argument, so the item's action view is only passed along.
        onClickHelp(item.getActionView());
        return true;
      }

      case R.id.action_profile: {
        openProfile();
        return true;
      }

      case R.id.action_refresh: {
        refreshData();
        return true;
      }

      case R.id.action_settings: {
        openSettings();
        return true;
      }

      case R.id.action_tutorial: {
        startActivity(TutorialActivity.createIntent(this));
        return true;
      }

      case R.id.uvi_source_manual: {
        showManualUviDialog();
        return true;
      }

      case R.id.uvi_source_weather: {
        this.appState.setManualMode(false);
        return true;
      }
    }

    return false;
  }

  /**
   * The picker starts at the current level truncated to an int and allows 0 to 20 without
   * wrapping. pendingUvi is a one-element array so the anonymous listeners can update and read it.
   * SET writes it to appState, and Cancel leaves it unused.
   */
  private void showManualUviDialog() {
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);

    final int[] pendingUvi = new int[] { (int) this.appState.getLevel() };

    Context ctx = dialog.getContext();

    RelativeLayout layout = new RelativeLayout(ctx);

    NumberPicker uviPicker = new NumberPicker(ctx);
    uviPicker.setMaxValue(20);
    uviPicker.setMinValue(0);
    uviPicker.setWrapSelectorWheel(false);
    uviPicker.setClickable(false);
    uviPicker.setEnabled(true);
    uviPicker.setValue(pendingUvi[0]);

    RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(20, 50);
    RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    layout.setLayoutParams(parentParams);

    layout.addView(uviPicker, childParams);

    layout.isClickable();

    uviPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        pendingUvi[0] = newVal;
      }
    });

    dialog.setTitle(R.string.set_uvi_manual_title);
    dialog.setView(layout);
    dialog.setPositiveButton("SET", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialogInterface, int i) {
        appState.setManualLevel(pendingUvi[0]);
      }
    });
    dialog.setNegativeButton("Cancel", null);
    dialog.show();
  }

  // menu item handlers
  public void refreshData() {
    // Does nothing unless the API client is connected. Otherwise it shows the spinner and restarts
    // location updates with no permission listener.
    if (this.apiClient.isConnected()) {
      showWeatherLoading();
      FusedLocationManager.getInstance(this).startLocationUpdates((FusedLocationManager.LocationPermissionListener) null);
    }
  }
  
  public void openSettings() {
    startActivity(SettingsActivity.newIntent(this));
  }

  public void openProfile() {
    startActivity(ProfileActivity.createIntent(this));
  }

  /**
   * The drawable depends on both the cover and the gender, so callers pass the current gender each
   * time.
   */
  private void setWearTopIcon(UpperBodyCover cover, Gender gender) {
    mButtonWearTop.setImageDrawable(SunscreenDrawables.createTopDrawable(cover, gender, this));
  }

   private void setWearBottomIcon(LowerBodyCover cover, Gender gender) {
    mButtonWearBottom.setImageDrawable(SunscreenDrawables.createBottomDrawable(cover, gender, this));
  }

   /**
    * The SPF button icon is rebuilt from the level on onStart and profile changes.
    */
   private void setSpfIcon(SpfLevel level) {
    mButtonSpfIcon.setImageDrawable(SunscreenDrawables.createSpfDrawable(level, this));
  }
}
