/*
 * Reports whether an installed package is disabled; a package that is not installed is reported as
 * not disabled (false).
 */
package app.wellness.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageStatus {

	public static boolean isAppDisabled(Context context, String packageName) {
		try {
			return !context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
