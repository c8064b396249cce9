/*
 * Checks runtime permissions against the application context and records, in a private preferences
 * file, which permissions the app has asked for. isPermanentlyDenied combines that record with the
 * grant state and the rationale flag, so its answer is only useful when callers call markRequested
 * whenever they show the system request.
 */
package shared.permission.runtime.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks. Which permissions were already asked for is kept in
 * SharedPreferences, so a permanent denial can be told apart from a permission never asked for.
 */
public class PermissionHelper {

    private static final String PREFS_NAME = "runtime_permissions";

    private final Context context;
    private final SharedPreferences preferences;

    public PermissionHelper(Context context) {
        // The application context is kept, so the helper holds no reference to the activity it was
        // given.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public PermissionHelper(Activity activity) {
        this((Context) activity);
    }

    /**
     * Permissions are granted at run time from Android 6.0 (API 23) on.
     */
    public boolean isRuntimeCheckNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The ones among permissions not granted yet, in the given order.
     */
    public String[] getMissingPermissions(String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            // Empty input gives an empty array.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[missing.size()]);
    }

    /**
     * True when the permission was asked for before, is not granted, and the system no longer
     * shows its request dialog ("don't ask again").
     */
    public boolean isPermanentlyDenied(Activity activity, String permission) {
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // don't ask again, so the stored flag tells the two cases apart.
        return wasRequested(permission)
                && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public void markRequested(String permission) {
        // Keyed by the permission name; apply writes to disk in the background, while wasRequested
        // sees the new value at once.
        preferences.edit().putBoolean(permission, true).apply();
    }

    public boolean wasRequested(String permission) {
        return preferences.getBoolean(permission, false);
    }
}
