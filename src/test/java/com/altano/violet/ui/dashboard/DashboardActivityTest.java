/*
 * Exercises the dashboard end to end: the app bar's weather, UV, SPF and clothing buttons, and the
 * sun timer that starts, pauses and resets the dose tracker. It also covers the UV and vitamin D
 * pages, the UV-source picker, the help overlay and the menu. Each test opens the screen through
 * open, which wires a created VioletTimerService for binding and sets every onboarding flag. Tests
 * then feed weather through the app's bus with postWeather and move time with advance. The shared
 * PelmeTroTracker from AppState is read directly to check what the screen shows, and the timer
 * service is destroyed after every test.
 */
package com.altano.violet.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.altano.ultravioletsdk.units.UnitSystem;
import com.altano.ultravioletsdk.weather.Weather;
import com.altano.ultravioletsdk.weather.WeatherUnit;
import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.background.algorithms.KeepAliveAlgorithmsService;
import com.altano.violet.background.algorithms.VioletTimerService;
import com.altano.violet.ui.LauncherActivity;
import com.altano.violet.ui.TutorialActivity;
import com.altano.violet.ui.profile.ProfileActivity;
import com.altano.violet.ui.settings.SettingsActivity;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.belvaro.Gender;
import app.belvaro.LowerBodyCover;
import app.belvaro.SpfLevel;
import app.belvaro.UpperBodyCover;
import app.belvaro.UserProfile;
import app.ui.CircleProgressDrawable;
import app.wrapper.WeatherHolder;
import pelmetro.PelmeTroTracker;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import butterknife.ButterKnife;

/** The dashboard of a user whose onboarding is done; pelmetro is instrumented so the tracker runs on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pelmetro")
public class DashboardActivityTest {

    /**
     * Set by open and destroyed after each test; it stays null in tests that never open the
     * dashboard, which the null check allows for.
     */
    private ServiceController<VioletTimerService> timer;

    @After
    public void stopTimer() {
        if (timer != null) timer.destroy();
    }

    private static VioletApplication app() {
        return (VioletApplication) RuntimeEnvironment.getApplication();
    }

    private static PelmeTroTracker tracker() {
        return app().getAppState().getDosage();
    }

    /** Launcher, then the dashboard it starts; binding VioletTimerService gets the running service's binder. */
    private DashboardActivity open(boolean helpShown) {
        // The service is created first so its binder exists. Binding from the app then hands the
        // dashboard that binder instead of nothing.
        timer = Robolectric.buildService(VioletTimerService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), VioletTimerService.class), timer.get().onBind(null));
        AwsSession.setFirstTimeRegistered(true);
        AwsSession.setFirstTimeTutorial(true);
        AwsSession.setFirstTimeProfile(true);
        // False lets the help overlay start when the screen opens; true keeps the overlay out of
        // the way of the other tests.
        AwsSession.setFirstTimeHelp(helpShown);
        AwsSession.saveLogin(AwsSession.PROVIDER_GOOGLE, "sun@example.com", "token");
        // The dashboard is built from the intent the launcher started, so it receives whatever
        // extras the launcher put into it.
        Intent next = shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        idle();
        return dashboard;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(View view) {
        assertTrue(view.performClick());
        idle();
    }

    private static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Sends a weather reading through the app's bus and idles so subscribers can update the views.
     * The UV index drives the dose, and both temperatures are set so either unit system has a
     * value.
     */
    private static void postWeather(double uvi, double celsius, double fahrenheit, String icon) {
        Weather weather = new Weather();
        weather.current = new WeatherUnit();
        weather.current.uvi = uvi;
        weather.current.temperatureC = celsius;
        weather.current.temperatureF = fahrenheit;
        weather.current.icon = icon;
        app().getBus().post(new WeatherHolder(weather));
        idle();
    }

    /** Moves the clock on; VioletTimerService's timer charges it (and the ms frames took) to the tracker each second. */
    private static void advance(long millis) throws InterruptedException {
        // The tracker is charged by the timer service rather than directly by the looper. So after
        // the clock moves, the loop waits up to 500 × 10 ms, about 5 s of real time, for the
        // elapsed time to reach the target.
        long target = tracker().getElapsedMillis() + millis;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        for (int i = 0; i < 500 && tracker().getElapsedMillis() < target; i++) {
            Thread.sleep(10);
        }
        long late = tracker().getElapsedMillis() - target;
        // Elapsed time may overshoot the target by under 100 ms: advance(3000) starting from 0
        // passes with 3000 to 3099 ms elapsed.
        assertTrue("late " + late, late >= 0 && late < 100);
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int resOf(View image) {
        // Returns the resource id the ImageView's drawable was created from, as recorded by
        // Robolectric's shadow.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * The SPF number is drawn as text by the icon's drawable; no TextView holds it. So the
     * drawable is drawn onto a small canvas that records every drawText call, and an SPF 30
     * profile gives "30".
     */
    private static String spfText(Activity d) {
        final StringBuilder drawn = new StringBuilder();
        ((ImageView) d.findViewById(R.id.action_spf_icon)).getDrawable().draw(new Canvas(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    /**
     * Checks both the UV label and its colour, which must equal the resolved colour of the given
     * resource.
     */
    private static void assertUv(Activity d, String level, int colorRes) {
        TextView uv = d.findViewById(R.id.appbar_uv_value);
        assertEquals(level, text(uv));
        assertEquals(ContextCompat.getColor(app(), colorRes), uv.getCurrentTextColor());
    }

    /** The fragment of the dashboard's tab at position. */
    private static Fragment tab(DashboardActivity d, int position) {
        // Assumes the fragment manager lists the tab fragments in tab order.
        return d.getSupportFragmentManager().getFragments().get(position);
    }

    private static Dialog dialog(DashboardActivity d, String tag) {
        // Looks up the DialogFragment by the tag it was shown with, so the dialog must already be
        // showing.
        return ((DialogFragment) d.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Searches depth first, a parent before its children, so index 0 is the outermost match and
     * the list follows view-tree order.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    @Test
    public void opensWithTabsUvWeatherAndTheProfilesButtons() {
        UserProfile profile = app().getAppState().getSettings();
        profile.setSpf(SpfLevel.spfThirty);
        profile.setUpperCover(UpperBodyCover.ShortSleeveShirt);
        profile.setLowerCover(LowerBodyCover.Pants);
        // refreshDosageState applies the changed profile before the screen opens.
        app().refreshDosageState(false);
        DashboardActivity d = open(true);
        TabLayout tabs = d.findViewById(R.id.tabs);
        assertEquals("UV", tabs.getTabAt(0).getText());
        assertEquals("Vitamin D", tabs.getTabAt(1).getText());
        assertEquals("30", spfText(d));
        assertEquals(R.drawable.ic_wear_top_male_tshirt, resOf(d.findViewById(R.id.action_wear_top)));
        assertEquals(R.drawable.ic_wear_bottom_male_pants, resOf(d.findViewById(R.id.action_wear_bottom)));
        // Before any weather arrives, the value reads N/A, the icon is hidden and UV shows 0.
        assertEquals("N/A", text(d.findViewById(R.id.appbar_weather_value)));
        assertFalse(d.findViewById(R.id.appbar_weather_icon).isShown());
        assertUv(d, "0", R.color.uv_none);

        // Refresh shows a spinner in place of the weather value until a reading arrives.
        menu(d, R.id.action_refresh);
        assertTrue(d.findViewById(R.id.appbar_weather_progress).isShown());
        assertFalse(d.findViewById(R.id.appbar_weather_value).isShown());
        postWeather(7.9, 23.7, 74.7, "Clear");
        assertFalse(d.findViewById(R.id.appbar_weather_progress).isShown());
        // Imperial units are in use here. 74.7 °F shows as 74 and UV 7.9 as 7, so both values are
        // cut to whole numbers, not rounded.
        assertEquals("74°F", text(d.findViewById(R.id.appbar_weather_value)));
        assertEquals(R.drawable.weather_sunny, resOf(d.findViewById(R.id.appbar_weather_icon)));
        assertUv(d, "7", R.color.uv_medium);

        // Switching to metric takes effect with the next reading: 23.7 °C shows as 23, and Rain
        // picks the pouring icon.
        profile.setUnit(UnitSystem.Metric);
        app().refreshDosageState(false);
        postWeather(2.5, 23.7, 74.7, "Rain");
        assertEquals("23°C", text(d.findViewById(R.id.appbar_weather_value)));
        assertEquals(R.drawable.weather_pouring, resOf(d.findViewById(R.id.appbar_weather_icon)));
    }

    @Test
    public void alarmStartsPausesResumesAndResetsTheTracker() throws Exception {
        DashboardActivity d = open(true);
        View alarm = d.findViewById(R.id.action_alarm);
        TextView label = d.findViewById(R.id.action_alarm_text);
        // With no weather the UV is 0, so Start only shows a toast and the tracker stays off.
        press(alarm);
        assertEquals("No sun exposure.", ShadowToast.getTextOfLatestToast());
        assertEquals("Start", text(label));

        postWeather(8, 20, 68, "Clear");
        press(alarm);
        assertEquals("Pause", text(label));
        // Starting binds one connection to VioletTimerService and starts
        // KeepAliveAlgorithmsService. That service is built by hand from its start intent so its
        // foreground notification can be read.
        assertEquals(1, shadowOf(app()).getBoundServiceConnections().size());
        Intent keepAlive = null;
        for (Intent started : shadowOf(app()).getAllStartedServices()) {
            if (started.getComponent().getClassName().equals(KeepAliveAlgorithmsService.class.getName())) keepAlive = started;
        }
        KeepAliveAlgorithmsService service = Robolectric.buildService(KeepAliveAlgorithmsService.class, keepAlive).create().startCommand(0, 1).get();
        assertEquals("Monitoring your sun exposure", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        advance(3000);
        // At UV 8, 3 s give 0.6 mJ/m² (0.2 mJ/m² per second), checked within 0.02.
        assertEquals(0.6, tracker().getDoseMjPerM2(), 0.02);

        // Pause stops the tracker, stops the keep-alive service and unbinds the timer; pressing
        // again resumes.
        press(alarm);
        assertEquals("Resume", text(label));
        assertFalse(tracker().isStarted());
        assertEquals(KeepAliveAlgorithmsService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
        press(alarm);
        assertEquals("Pause", text(label));

        // Pressing while running at UV 0 stops the tracker, shows the toast and leaves the label
        // at Resume.
        postWeather(0, 20, 68, "Cloudy");
        press(alarm);
        assertEquals("No sun exposure.", ShadowToast.getTextOfLatestToast());
        assertEquals("Resume", text(label));
        assertFalse(tracker().isStarted());

        // A long press resets: the label returns to Start and the dose to 0.
        assertTrue(alarm.performLongClick());
        idle();
        assertEquals("Start", text(label));
        assertEquals(0.0, tracker().getDoseMjPerM2(), 0.0);
    }

    @Test
    public void pagesShowTimesDoseAndIuAsTheDoseGrows() throws Exception {
        DashboardActivity d = open(true);
        SunDashboardFragment sunFragment = (SunDashboardFragment) tab(d, 0);
        sunFragment.mPager.setCurrentItem(1);
        idle();
        SunDashboardFragment.SunPagerAdapter sun = sunFragment.adapter;
        VitdDashboardFragment.VitdPagerAdapter vitd = ((VitdDashboardFragment) tab(d, 1)).adapter;
        // Before any weather, every page shows its no-sun text.
        assertEquals("Safe for more than 10 hours", text(sun.timeLeftHolder.title));
        assertEquals("Time left before skin damage", text(sun.timeLeftHolder.text));
        assertEquals("Time in the sun", text(sun.sunExposureHolder.text));
        assertEquals("UV dose taken", text(sun.uvDoseHolder.text));
        assertEquals("Not enough sun for vitamin D", text(vitd.timeToVitdHolder.title));
        assertEquals("Time to get 1000 IU of vitamin D", text(vitd.timeToVitdHolder.text));
        assertEquals("IU of vitamin D gathered", text(vitd.accumulatedIuHolder.text));

        postWeather(8, 20, 68, "Clear");
        // Right after starting at UV 8, the dose bar stands at 10000, meaning none of the limit
        // has been used.
        press(d.findViewById(R.id.action_alarm));
        assertEquals("0:16:41", text(sun.timeLeftHolder.title));
        assertEquals(10000, sun.uvDoseHolder.progress.getProgress());

        // 600.5 s at 0.2 mJ/m² per second is 120.10 mJ/m². That leaves 399.5 s of the 1000 s
        // budget, shown as 0:06:40, while exposure shows 0:10:00.
        advance(600500);
        assertEquals("0:06:40", text(sun.timeLeftHolder.title));
        assertEquals("0:10:00", text(sun.sunExposureHolder.title));
        assertEquals("120.10 mJ/m2", text(sun.uvDoseHolder.title));
        // The bar shows the share of the 200 mJ/m² limit that is left, scaled to 10000. A dose of
        // 120.1 gives about 3995, on both the progress bar and its drawable's level.
        int left = (int) (10000 * (1 - tracker().getDoseMjPerM2() / 200));
        assertEquals(left, sun.uvDoseHolder.progress.getProgress());
        assertEquals(left, ((CircleProgressDrawable) sun.uvDoseHolder.progress.getProgressDrawable()).getLevel());
        assertEquals("Vitamin D target reached", text(vitd.timeToVitdHolder.title));
        assertEquals(String.format("%.0f IU", tracker().getDoseIu()), text(vitd.accumulatedIuHolder.title));
        // Past 1000 IU, the vitamin D page says the target is reached and its bar sits at 0.
        assertTrue(tracker().getDoseIu() > 1000);
        assertEquals(0, vitd.accumulatedIuHolder.progress.getProgress());

        // Two more minutes leave 279.5 s, shown as 0:04:40. The time-left page is then tinted red
        // at alpha 0x44, read back from the background view's tag.
        advance(120000);
        assertEquals("0:04:40", text(sun.timeLeftHolder.title));
        assertEquals(ColorUtils.setAlphaComponent(Color.RED, 0x44), sun.timeLeftHolder.background.getTag());

        // UV 0 turns the countdown back into the safe-for-hours text.
        postWeather(0, 20, 68, "Cloudy");
        assertEquals("Safe for more than 10 hours", text(sun.timeLeftHolder.title));
    }

    /** A page tinted as a warning leaves the next page made from its layout plain. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPagesTintStaysOnThatPage() {
        // Two holders are bound to separate inflations of the same layout, and only the first is
        // tinted.
        DashboardBaseFragment.DashboardPageHolder[] pages = new DashboardBaseFragment.DashboardPageHolder[2];
        for (int i = 0; i < 2; i++) {
            pages[i] = new DashboardBaseFragment.DashboardPageHolder();
            ButterKnife.bind(pages[i], LayoutInflater.from(app()).inflate(R.layout.dashboard_page_sun, null));
            if (i == 0) pages[i].tintBackground(ColorUtils.setAlphaComponent(Color.RED, 0x44));
        }
        // Drawables inflated from one resource can share state, so the second page's background is
        // drawn into a 1×1 bitmap. NATIVE graphics mode gives that bitmap real pixels, and the
        // pixel must still be the plain sun colour.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pages[1].background.getBackground().setBounds(0, 0, 1, 1);
        pages[1].background.getBackground().draw(new Canvas(bitmap));
        assertEquals(ContextCompat.getColor(app(), R.color.dashboard_sun_background), bitmap.getPixel(0, 0));
    }

    @Test
    public void spfAndClothingDialogsSaveTheChoice() throws Exception {
        DashboardActivity d = open(true);
        // Profile choices are stored in the app_state preferences as enum ordinals; -1 is the
        // default returned when a key is missing.
        SharedPreferences saved = app().getSharedPreferences("app_state", Context.MODE_PRIVATE);
        postWeather(8, 20, 68, "Clear");
        press(d.findViewById(R.id.action_alarm));
        advance(600500);
        TextView timeLeft = ((SunDashboardFragment) tab(d, 0)).adapter.timeLeftHolder.title;
        assertEquals("0:06:40", text(timeLeft));

        // Picking SPF 30 closes the dialog, saves the level and lengthens the remaining time. The
        // tracker then reports 7200000 ms, and the label and icon update.
        press(d.findViewById(R.id.action_spf));
        Dialog spf = dialog(d, ProfileSpfDialogFragment.TAG);
        press(spf.findViewById(R.id.spf_30));
        assertFalse(spf.isShowing());
        assertEquals(SpfLevel.spfThirty.ordinal(), saved.getInt("profile_spf", -1));
        assertEquals(7200000, tracker().getRemainingMillis());
        assertEquals("1:39:19", text(timeLeft));
        assertEquals("30", spfText(d));

        press(d.findViewById(R.id.action_wear));
        Dialog wear = dialog(d, ProfileWearDialogFragment.TAG);
        // Picking a top alone keeps the dialog open, and the tank choice is stored as TopLess.
        // Picking a bottom then closes the dialog and stores SleevelessShirt together with Pants.
        press(wear.findViewById(R.id.wear_top_tank));
        assertTrue(wear.isShowing());
        assertEquals(UpperBodyCover.TopLess.ordinal(), saved.getInt("profile_upper", -1));
        press(wear.findViewById(R.id.wear_bottom_pants));
        assertFalse(wear.isShowing());
        assertEquals(UpperBodyCover.SleevelessShirt.ordinal(), saved.getInt("profile_upper", -1));
        assertEquals(LowerBodyCover.Pants.ordinal(), saved.getInt("profile_lower", -1));
        assertEquals(R.drawable.ic_wear_top_male_tank, resOf(d.findViewById(R.id.action_wear_top)));

        // After the gender is changed to female, the same dialog shows female icons, and choosing
        // no top saves BikiniTop.
        app().getAppState().getSettings().setGender(Gender.FEMALE);
        app().refreshDosageState(false);
        idle();
        press(d.findViewById(R.id.action_wear));
        wear = dialog(d, ProfileWearDialogFragment.TAG);
        assertEquals(R.drawable.ic_wear_top_female_bikini, resOf(wear.findViewById(R.id.wear_top_none)));
        press(wear.findViewById(R.id.wear_top_none));
        press(wear.findViewById(R.id.wear_bottom_underwear));
        assertEquals(UpperBodyCover.BikiniTop.ordinal(), saved.getInt("profile_upper", -1));
        assertEquals(R.drawable.ic_wear_top_female_bikini, resOf(d.findViewById(R.id.action_wear_top)));
        assertEquals(R.drawable.ic_wear_bottom_female_bikini, resOf(d.findViewById(R.id.action_wear_bottom)));
    }

    /**
     * Picks from the latest popup window by matching each item's String.valueOf text, and fails
     * with the title when nothing matches.
     */
    private static void pickPopupItem(String title) {
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void uvSourceIsManualFromThePickerOrTheWeathers() {
        DashboardActivity d = open(true);
        postWeather(4, 20, 68, "Clear");
        View uvView = (View) d.findViewById(R.id.appbar_uv_value).getParent();
        // A long press only shows a hint; a tap opens the source menu.
        assertTrue(uvView.performLongClick());
        assertEquals("Tap to choose the UV index source", ShadowToast.getTextOfLatestToast());

        press(uvView);
        pickPopupItem("Set UV index by hand");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Manual entry opens a dialog whose NumberPicker starts at the current UV, 4.
        NumberPicker picker = find(dialog.getWindow().getDecorView(), NumberPicker.class).get(0);
        assertEquals(4, picker.getValue());
        picker.setValue(9);
        // NumberPicker.setValue does not call the change listener, so the listener is called by
        // hand, as a user's scroll would trigger it.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 4, 9);
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertUv(d, "9", R.color.uv_severe);
        // In manual mode, new weather readings leave the shown UV unchanged.
        postWeather(3, 20, 68, "Clear");
        assertUv(d, "9", R.color.uv_severe);

        press(uvView);
        // Switching back to the weather source shows the latest reading, 3, at once in the light
        // colour.
        pickPopupItem("Use UV index from the weather");
        assertUv(d, "3", R.color.uv_light);
    }

    /** Title and button of the help overlay shown after its delay (null if none), then presses its button. */
    private static String[] overlayStep(Activity activity) {
        // The overlay appears after a delay, so 300 ms of clock run first. Its first TextView is
        // the title and its last is the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<MaterialShowcaseView> shown = find(activity.getWindow().getDecorView(), MaterialShowcaseView.class);
        if (shown.isEmpty()) return null;
        List<TextView> texts = find(shown.get(0), TextView.class);
        TextView button = texts.get(texts.size() - 1);
        String[] step = {text(texts.get(0)), text(button)};
        press(button);
        return step;
    }

    @Test
    public void helpOverlayWalksWeatherUvSpfClothingAndTimer() {
        // open(false) lets the overlay run, and the help flag is already set once it starts.
        DashboardActivity d = open(false);
        assertTrue(AwsSession.hasShownHelp());
        String[] titles = {"Weather", "UV index", "Sunscreen", "Clothing", "Sun timer"};
        for (int i = 0; i < titles.length; i++) {
            String[] step = overlayStep(d);
            assertEquals(titles[i], step[0]);
            assertEquals(i < 4 ? "NEXT" : "FINISH", step[1]);
        }
        // After Finish no further overlay appears; the info button starts it again from Weather.
        assertNull(overlayStep(d));

        press(d.findViewById(R.id.action_info));
        assertEquals("Weather", overlayStep(d)[0]);
    }

    @Test
    public void menuOpensProfileSettingsAndTutorial() {
        DashboardActivity d = open(true);
        int[] items = {R.id.action_profile, R.id.action_settings, R.id.action_tutorial};
        Class<?>[] screens = {ProfileActivity.class, SettingsActivity.class, TutorialActivity.class};
        // Each menu item starts its own screen, and the started-activity queue is read once per
        // item.
        for (int i = 0; i < items.length; i++) {
            menu(d, items[i]);
            assertEquals(screens[i].getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
