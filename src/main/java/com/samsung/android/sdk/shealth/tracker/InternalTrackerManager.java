/*
 * Publishes fixed string identifiers for trackers and launch options, plus a small facade for
 * looking up and launching trackers. The class keeps one piece of state: a PrivateTrackerManager
 * built from the Context given to the constructor. Each public method forwards its arguments
 * unchanged to the same-named method on that instance and adds a trailing false argument. No
 * method here validates, caches or transforms anything, so results and failures come from
 * PrivateTrackerManager.
 */
package com.samsung.android.sdk.shealth.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The class is final, so behaviour can only be changed by editing it, not by subclassing. Every
 * public static final String here is set from a literal, which makes it a compile-time constant
 * that Java copies into each caller's class file. Changing a value therefore needs callers to be
 * recompiled too.
 */
public final class InternalTrackerManager {
    /**
     * Nothing in this class reads the LAUNCH_OPTION_KEY_* or LAUNCH_OPTION_VALUE_* strings. They
     * are only published for callers.
     */
    public static final String LAUNCH_OPTION_KEY_RECORD_ID = "record_id";
    /**
     * The stored key is "destination_menu", which does not match the constant's name. Code that
     * builds keys from constant names would not produce this string.
     */
    public static final String LAUNCH_OPTION_KEY_LANDING_MENU = "destination_menu";
    /**
     * The LAUNCH_OPTION_VALUE_* strings from here down are plain lowercase words. Each one is
     * compared as an exact string wherever it is consumed.
     */
    public static final String LAUNCH_OPTION_VALUE_INPUT_DATA = "input_data";
    public static final String LAUNCH_OPTION_VALUE_RECORD = "record";
    public static final String LAUNCH_OPTION_VALUE_TRACK = "track";
    public static final String LAUNCH_OPTION_VALUE_TODAY =  "today";
    public static final String LAUNCH_OPTION_VALUE_TREND = "trend";
    public static final String LAUNCH_OPTION_VALUE_REWARD = "reward";
    public static final String LAUNCH_OPTION_VALUE_TOGETHER = "together";
    public static final String LAUNCH_OPTION_VALUE_ROUTE = "route";
    public static final String LAUNCH_OPTION_VALUE_TARGET = "target";
    public static final String LAUNCH_OPTION_VALUE_PACER = "pacer";
    public static final String LAUNCH_OPTION_VALUE_AUTO_PAUSE = "auto_pause";

    /**
     * Every TRACKER_* identifier shares the same dotted prefix followed by a tracker-specific
     * suffix. Callers should pass the constant itself rather than joining the prefix to a name.
     */
    public static final String TRACKER_SEARCH = "com.samsung.android.shealth.tracker.search";
    public static final String TRACKER_PEDOMETER = "com.samsung.android.shealth.tracker.pedometer";

    /**
     * These non-sport identifiers use a single lowercase word after the shared prefix, with no
     * underscore or number.
     */
    public static final String TRACKER_HEART_RATE = "com.samsung.android.shealth.tracker.heartrate";
    public static final String TRACKER_BLOOD_PRESSURE = "com.samsung.android.shealth.tracker.bloodpressure";
    public static final String TRACKER_FOOD = "com.samsung.android.shealth.tracker.food";
    public static final String TRACKER_WATER = "com.samsung.android.shealth.tracker.water";
    public static final String TRACKER_WEIGHT = "com.samsung.android.shealth.tracker.weight";
    public static final String TRACKER_THERMO_HYGROMETER = "com.samsung.android.shealth.tracker.thermohygrometer";
    public static final String TRACKER_UV = "com.samsung.android.shealth.tracker.uv";
    public static final String TRACKER_SPO2 = "com.samsung.android.shealth.tracker.spo2";
    public static final String TRACKER_STRESS = "com.samsung.android.shealth.tracker.stress";
    public static final String TRACKER_BLOOD_GLUCOSE = "com.samsung.android.shealth.tracker.bloodglucose";
    public static final String TRACKER_CAFFEINE = "com.samsung.android.shealth.tracker.caffeine";

    //sport
    public static final String TRACKER_WALKING = "com.samsung.android.shealth.tracker.sport_walking";
    /**
     * From here on, most identifiers put "sport_" between the shared prefix and the activity name.
     * The sleep identifier below is an exception that sits in this group without "sport_".
     */
    public static final String TRACKER_RUNNING = "com.samsung.android.shealth.tracker.sport_running";
    public static final String TRACKER_HIKING = "com.samsung.android.shealth.tracker.sport_hiking";
    public static final String TRACKER_CYCLING = "com.samsung.android.shealth.tracker.sport_cycling";
    public static final String TRACKER_SLEEP = "com.samsung.android.shealth.tracker.sleep";

    /**
     * This identifier has no numeric suffix. That sets it apart from the numbered sport
     * identifiers that follow.
     */
    public static final String TRACKER_SPORT_OTHERS = "com.samsung.android.shealth.tracker.sport_others";

    /**
     * From this line, identifiers end in an underscore and a number. The numbers do not follow
     * declaration order; for example, the lunge value ends in 10013 and is declared before squat
     * with 10012 and bench press with 10011. Any code that relies on these strings must therefore
     * use each full string as written, never a position or a computed suffix.
     */
    public static final String TRACKER_STRETCHING = "com.samsung.android.shealth.tracker.sport_stretching_10001";
    public static final String TRACKER_SKIPPING = "com.samsung.android.shealth.tracker.sport_skipping_10002";
    public static final String TRACKER_HULA_HOOPING = "com.samsung.android.shealth.tracker.sport_hula_hooping_10003";
    public static final String TRACKER_PUSH_UP = "com.samsung.android.shealth.tracker.sport_push_up_10004";
    public static final String TRACKER_PULL_UP = "com.samsung.android.shealth.tracker.sport_pull_up_10005";
    public static final String TRACKER_SIT_UP = "com.samsung.android.shealth.tracker.sport_sit_up_10006";
    public static final String TRACKER_CIRCUIT_TRAINING = "com.samsung.android.shealth.tracker.sport_circuit_training_10007";
    public static final String TRACKER_MOUNTAIN_CLIMBER = "com.samsung.android.shealth.tracker.sport_mountain_climber_10008";
    public static final String TRACKER_STAR_JUMP = "com.samsung.android.shealth.tracker.sport_star_jump_10009";
    public static final String TRACKER_BURPEE_TEST = "com.samsung.android.shealth.tracker.sport_burpee_test_10010";
    public static final String TRACKER_LUNGE = "com.samsung.android.shealth.tracker.sport_lunge_10013";
    public static final String TRACKER_SQUAT = "com.samsung.android.shealth.tracker.sport_squat_10012";
    public static final String TRACKER_BENCH_PRESS = "com.samsung.android.shealth.tracker.sport_bench_press_10011";
    public static final String TRACKER_LEG_PRESS = "com.samsung.android.shealth.tracker.sport_leg_press_10014";
    public static final String TRACKER_LEG_EXTENSION = "com.samsung.android.shealth.tracker.sport_leg_extension_10015";
    public static final String TRACKER_LEG_CURL = "com.samsung.android.shealth.tracker.sport_leg_curl_10016";
    public static final String TRACKER_BACK_EXTENSION = "com.samsung.android.shealth.tracker.sport_back_extension_10017";
    public static final String TRACKER_LAT_PULL_DOWN = "com.samsung.android.shealth.tracker.sport_lat_pull_down_10018";
    public static final String TRACKER_DEADLIFT = "com.samsung.android.shealth.tracker.sport_deadlift_10019";
    public static final String TRACKER_SHOULDER_PRESS = "com.samsung.android.shealth.tracker.sport_shoulder_press_10020";
    public static final String TRACKER_FRONT_RAISE = "com.samsung.android.shealth.tracker.sport_front_raise_10021";
    public static final String TRACKER_LATERAL_RAISE = "com.samsung.android.shealth.tracker.sport_lateral_raise_10022";
    public static final String TRACKER_CRUNCH = "com.samsung.android.shealth.tracker.sport_crunch_10023";
    public static final String TRACKER_LEG_RAISE = "com.samsung.android.shealth.tracker.sport_leg_raise_10024";
    public static final String TRACKER_PLANK = "com.samsung.android.shealth.tracker.sport_plank_10025";
    public static final String TRACKER_ARM_CURL = "com.samsung.android.shealth.tracker.sport_arm_curl_10026";
    public static final String TRACKER_ARM_EXTENSION = "com.samsung.android.shealth.tracker.sport_arm_extension_10027";

    /**
     * Here too, the number in the later-declared value is smaller than in the earlier one. This is
     * another reason never to derive a value from its declaration order.
     */
    public static final String TRACKER_YOGA = "com.samsung.android.shealth.tracker.sport_yoga_9002";
    public static final String TRACKER_PILATES = "com.samsung.android.shealth.tracker.sport_pilates_9001";

    public static final String TRACKER_BASEBALL = "com.samsung.android.shealth.tracker.sport_baseball_2001";
    public static final String TRACKER_SOFTBALL = "com.samsung.android.shealth.tracker.sport_softball_2002";
    public static final String TRACKER_CRICKET = "com.samsung.android.shealth.tracker.sport_cricket_2003";

    public static final String TRACKER_BOWLING = "com.samsung.android.shealth.tracker.sport_bowling_3003";
    public static final String TRACKER_GOLF = "com.samsung.android.shealth.tracker.sport_golf_3001";

    public static final String TRACKER_RUGBY = "com.samsung.android.shealth.tracker.sport_rugby_4002";
    public static final String TRACKER_FIELD_HOCKEY = "com.samsung.android.shealth.tracker.sport_field_hockey_4001";
    public static final String TRACKER_BASKETBALL = "com.samsung.android.shealth.tracker.sport_basketball_4003";
    public static final String TRACKER_FOOTBALL = "com.samsung.android.shealth.tracker.sport_football_4004";
    public static final String TRACKER_HANDBALL = "com.samsung.android.shealth.tracker.sport_handball_4005";
    public static final String TRACKER_AMERICAN_FOOTBALL = "com.samsung.android.shealth.tracker.sport_american_football_4006";

    public static final String TRACKER_TENNIS = "com.samsung.android.shealth.tracker.sport_tennis_6002";
    public static final String TRACKER_SQUASH = "com.samsung.android.shealth.tracker.sport_squash_6001";
    public static final String TRACKER_RACQUETBALL = "com.samsung.android.shealth.tracker.sport_racquetball_6005";
    public static final String TRACKER_BADMINTON = "com.samsung.android.shealth.tracker.sport_badminton_6003";
    public static final String TRACKER_TABLE_TENNIS = "com.samsung.android.shealth.tracker.sport_table_tennis_6004";

    public static final String TRACKER_VOLLEYBALL = "com.samsung.android.shealth.tracker.sport_volleyball_5001";
    public static final String TRACKER_BEACH_VOLLEYBALL = "com.samsung.android.shealth.tracker.sport_beach_volleyball_5002";

    public static final String TRACKER_BOXING = "com.samsung.android.shealth.tracker.sport_boxing_7002";
    public static final String TRACKER_MARTIAL_ARTS = "com.samsung.android.shealth.tracker.sport_martial_arts_7003";

    public static final String TRACKER_BALLET = "com.samsung.android.shealth.tracker.sport_ballet_8001";
    public static final String TRACKER_BALLROOM_DANCE = "com.samsung.android.shealth.tracker.sport_ballroom_dance_8003";
    public static final String TRACKER_DANCING = "com.samsung.android.shealth.tracker.sport_dancing_8002";
    public static final String TRACKER_ARCHERY = "com.samsung.android.shealth.tracker.sport_archery_11004";
    public static final String TRACKER_FRISBEE = "com.samsung.android.shealth.tracker.sport_frisbee_11008";
    public static final String TRACKER_HANG_GLIDING = "com.samsung.android.shealth.tracker.sport_hang_gliding_11002";
    public static final String TRACKER_HORSEBACK_RIDING = "com.samsung.android.shealth.tracker.sport_horseback_riding_11005";
    public static final String TRACKER_INLINE_SKATING = "com.samsung.android.shealth.tracker.sport_inline_skating_11001";
    public static final String TRACKER_ROLLER_SKATING = "com.samsung.android.shealth.tracker.sport_roller_skating_11009";

    public static final String TRACKER_ALPINE_SKIING = "com.samsung.android.shealth.tracker.sport_alpine_skiing_16008";
    public static final String TRACKER_CROSS_COUNTRY_SKIING = "com.samsung.android.shealth.tracker.sport_cross_country_skiing_16001";
    public static final String TRACKER_ICE_DANCING = "com.samsung.android.shealth.tracker.sport_ice_dancing_16003";
    public static final String TRACKER_ICE_HOCKEY = "com.samsung.android.shealth.tracker.sport_ice_hockey_16006";
    public static final String TRACKER_ICE_SKATING = "com.samsung.android.shealth.tracker.sport_ice_skating_16004";
    /**
     * This value does not follow the sport_<name>_<number> shape of its neighbours. Like every
     * identifier here, it must be used exactly as written.
     */
    public static final String TRACKER_SKIING = "com.samsung.android.shealth.tracker.sport_missport_skiing_16002";
    public static final String TRACKER_SNOWBOARDING = "com.samsung.android.shealth.tracker.sport_snowboarding_16007";
    public static final String TRACKER_SNOW_SHOEING = "com.samsung.android.shealth.tracker.sport_snow_shoeing_16009";

    public static final String TRACKER_ELLIPTICAL_TRAINER = "com.samsung.android.shealth.tracker.sport_elliptical_trainer_15006";
    public static final String TRACKER_EXERCISE_BIKE = "com.samsung.android.shealth.tracker.sport_exercise_bike_15003";
    public static final String TRACKER_ROWING_MACHINE = "com.samsung.android.shealth.tracker.sport_rowing_machine_15004";
    public static final String TRACKER_STEP_MACHINE = "com.samsung.android.shealth.tracker.sport_step_machine_15001";
    public static final String TRACKER_TREADMILL = "com.samsung.android.shealth.tracker.sport_treadmill_15005";
    public static final String TRACKER_WEIGHT_MACHINE = "com.samsung.android.shealth.tracker.sport_weight_machine_15002";

    public static final String TRACKER_AEROBIC = "com.samsung.android.shealth.tracker.sport_aerobic_12001";
    public static final String TRACKER_AQUAROBICS = "com.samsung.android.shealth.tracker.sport_aquarobics_14002";
    public static final String TRACKER_SWIMMING = "com.samsung.android.shealth.tracker.sport_swimming_14001";
    public static final String TRACKER_CANOEING = "com.samsung.android.shealth.tracker.sport_canoeing_14003";
    public static final String TRACKER_ROWING = "com.samsung.android.shealth.tracker.sport_rowing_14010";
    public static final String TRACKER_KAYAKING = "com.samsung.android.shealth.tracker.sport_kayaking_14007";
    public static final String TRACKER_KITE_SURFING = "com.samsung.android.shealth.tracker.sport_kite_surfing_14008";
    public static final String TRACKER_RAFTING = "com.samsung.android.shealth.tracker.sport_rafting_14009";
    public static final String TRACKER_SAILING = "com.samsung.android.shealth.tracker.sport_sailing_14004";
    /**
     * This value contains a double underscore. Reproducing it by hand risks a mismatch, so
     * reference the constant instead of retyping the string.
     */
    public static final String TRACKER_SKINDIVING_SCUBA_DIVING = "com.samsung.android.shealth.tracker.sport_skindiving__scuba_diving_14005";
    public static final String TRACKER_SNORKELING = "com.samsung.android.shealth.tracker.sport_snorkeling_14006";
    public static final String TRACKER_WATER_SKIING = "com.samsung.android.shealth.tracker.sport_water_skiing_14013";
    public static final String TRACKER_WINDSURFING = "com.samsung.android.shealth.tracker.sport_windsurfing_14011";
    public static final String TRACKER_YACHTING = "com.samsung.android.shealth.tracker.sport_yachting_14012";

    public static final String TRACKER_MOUNTAIN_BIKING = "com.samsung.android.shealth.tracker.sport_mountain_biking_13004";
    public static final String TRACKER_BACKPACKING = "com.samsung.android.shealth.tracker.sport_backpacking_13003";
    public static final String TRACKER_ORIENTEERING = "com.samsung.android.shealth.tracker.sport_orienteering_13005";
    public static final String TRACKER_ROCK_CLIMBING = "com.samsung.android.shealth.tracker.sport_rock_climbing_13002";

    /**
     * The field is package-private and not final, so it is set in the constructor but other
     * classes in this package could replace it. Every public method dereferences it, so a null
     * here would make each of them throw NullPointerException.
     */
    PrivateTrackerManager mPrivateTrackerManager;

    /**
     * The context goes straight into the PrivateTrackerManager and is not stored by this class.
     * Whatever lifetime rules apply to it are those of PrivateTrackerManager. A new
     * PrivateTrackerManager is built per InternalTrackerManager, so separate instances share no
     * state through this class.
     */
    public InternalTrackerManager(Context context) {
        mPrivateTrackerManager = new PrivateTrackerManager(context);
    }

    /**
     * Returns the list produced by PrivateTrackerManager without copying it. Whether the caller
     * may modify it depends on that class.
     */
    public ArrayList<TrackerInfo> getAvailableTrackers () {
        // The false argument is fixed in all three forwarding methods, so callers of this facade
        // cannot choose the other setting.
        return mPrivateTrackerManager.getAvailableTrackers(false);
    }

    /**
     * No check is made on str_name. A null or unknown identifier is passed straight through, and
     * whatever PrivateTrackerManager returns or throws for it reaches the caller unchanged. The
     * TRACKER_* constants above are the strings this parameter is meant to accept.
     */
    public TrackerInfo getTrackerInfo(final String str_name) {
        return mPrivateTrackerManager.getTrackerInfo(str_name,false);
    }

    /**
     * The activity, trackerId and intent are forwarded as given, including null values. Any launch
     * options a caller places in the intent travel with it untouched by this class.
     */
    public void startActivity(Activity activity, String trackerId, Intent intent) {
        // The call returns nothing, so a failed launch can only surface as an exception thrown
        // from PrivateTrackerManager.
        mPrivateTrackerManager.startActivity(activity, trackerId, intent, false);
    }
}
