// Stand-in for the support-preference library's RingtonePreference (net.xpece.android.support.preference),
// which no registry reachable here serves. A click opens the system ringtone picker; the chosen
// ringtone's URI is handed to the change listener and persisted as a String under the preference key
// ("" for silent). Unlike the library it shows no picker dialog of its own.
package net.xpece.android.support.preference;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

public class RingtonePreference extends Preference {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    // Fragments may only use the lower 16 bits of a request code.
    private static final int REQUEST_CODE_RINGTONE = 0x5250;
    private static final String PICKER_FRAGMENT_TAG = "RingtonePreference.picker";

    private int ringtoneType;
    private boolean showDefault;
    private boolean showSilent;

    public RingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RingtonePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    // The same android: attributes as the platform's RingtonePreference, with its defaults.
    private void readAttributes(AttributeSet attrs) {
        ringtoneType = RingtoneManager.TYPE_RINGTONE;
        showDefault = true;
        showSilent = true;
        if (attrs != null) {
            ringtoneType = attrs.getAttributeIntValue(ANDROID_NS, "ringtoneType", ringtoneType);
            showDefault = attrs.getAttributeBooleanValue(ANDROID_NS, "showDefault", showDefault);
            showSilent = attrs.getAttributeBooleanValue(ANDROID_NS, "showSilent", showSilent);
        }
    }

    /**
     * The system's label for "no ringtone".
     */
    public static String getRingtoneSilentString(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("ringtone_silent", "string", "android");
        return id != 0 ? res.getString(id) : "";
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A null default means a value is already stored and is kept.
        if (defaultValue instanceof String) {
            persistString((String) defaultValue);
        }
    }

    @Override
    protected void onClick() {
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        Intent intent = buildPickerIntent();
        if (activity instanceof FragmentActivity) {
            // A preference gets no activity result, so a fragment without a view starts the
            // picker and passes the answer back here.
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fm.isStateSaved()) {
                return;
            }
            Fragment old = fm.findFragmentByTag(PICKER_FRAGMENT_TAG);
            if (old != null) {
                fm.beginTransaction().remove(old).commitNow();
            }
            PickerFragment picker = new PickerFragment();
            picker.preference = this;
            fm.beginTransaction().add(picker, PICKER_FRAGMENT_TAG).commitNow();
            picker.startActivityForResult(intent, REQUEST_CODE_RINGTONE);
        } else {
            // The activity has to hand its result to onActivityResult.
            activity.startActivityForResult(intent, REQUEST_CODE_RINGTONE);
        }
    }

    private Intent buildPickerIntent() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        String current = getPersistedString(null);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                TextUtils.isEmpty(current) ? null : Uri.parse(current));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, showDefault);
        if (showDefault) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    RingtoneManager.getDefaultUri(ringtoneType));
        }
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, showSilent);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getTitle());
        return intent;
    }

    /**
     * Takes the picker's answer. Returns true when the request code was this preference's. A
     * cancelled pick changes nothing; a picked "silent" is stored as "".
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_RINGTONE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            String value = uri == null ? "" : uri.toString();
            if (callChangeListener(value)) {
                persistString(value);
            }
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Starts the picker for a RingtonePreference and removes itself once the answer is passed on.
     * If the activity was recreated meanwhile the preference is gone and the answer is dropped.
     */
    public static class PickerFragment extends Fragment {

        RingtonePreference preference;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (preference != null) {
                preference.onActivityResult(requestCode, resultCode, data);
                preference = null;
            }
            FragmentManager fm = getFragmentManager();
            if (fm != null && !fm.isStateSaved()) {
                fm.beginTransaction().remove(this).commit();
            }
        }
    }
}
