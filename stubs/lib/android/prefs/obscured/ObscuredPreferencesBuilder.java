// Stand-in for the encrypted-SharedPreferences builder that AuthManager calls (no registry
// reachable here serves it). Its builder shape (application, obfuscate value, obfuscate key, file
// name, secret, create) matches an "obscured shared preferences" builder; the class and method
// names follow that library as recalled, but its package is not known here, so this readable
// package was chosen. PLAIN STAND-IN: nothing is encrypted or obscured; createSharedPrefs() returns
// the application's private SharedPreferences file of the given name.
package lib.android.prefs.obscured;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class ObscuredPreferencesBuilder {

    private Application application;
    private boolean obfuscateValue;
    private boolean obfuscateKey;
    private String sharePrefFileName;
    private String secret;

    public ObscuredPreferencesBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ObscuredPreferencesBuilder obfuscateValue(boolean obfuscateValue) {
        this.obfuscateValue = obfuscateValue;
        return this;
    }

    public ObscuredPreferencesBuilder obfuscateKey(boolean obfuscateKey) {
        this.obfuscateKey = obfuscateKey;
        return this;
    }

    public ObscuredPreferencesBuilder setSharePrefFileName(String sharePrefFileName) {
        this.sharePrefFileName = sharePrefFileName;
        return this;
    }

    public ObscuredPreferencesBuilder setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    /**
     * The flags and the secret are kept but not used: values and keys are stored as given.
     */
    public SharedPreferences createSharedPrefs() {
        if (application == null) {
            throw new IllegalStateException("setApplication was not called");
        }
        if (sharePrefFileName == null) {
            throw new IllegalStateException("setSharePrefFileName was not called");
        }
        return application.getSharedPreferences(sharePrefFileName, Context.MODE_PRIVATE);
    }
}
