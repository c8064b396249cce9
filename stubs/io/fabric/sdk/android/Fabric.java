// Stand-in for Fabric's io.fabric.sdk.android (crash and usage analytics), not served by any
// registry here and a reporting service not rebuilt: keeps the kits the app starts, one per class.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {

    private static Fabric singleton;

    private Context context;
    private final Map<Class<? extends Kit>, Kit> kits = new LinkedHashMap<>();

    private Fabric(Context context) {
        this.context = context;
    }

    /**
     * Starts Fabric with the kits; later calls only add kits of classes not yet present.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (singleton == null) {
            singleton = new Fabric(appContext);
        } else if (singleton.context == null) {
            singleton.context = appContext;
        }
        // Kits are only stored and none is initialised or started, unlike Fabric, which
        // initialises each kit it is given.
        for (Kit kit : kits) {
            if (!singleton.kits.containsKey(kit.getClass())) {
                singleton.kits.put(kit.getClass(), kit);
            }
        }
        return singleton;
    }

    /**
     * The started kit of this class, or null.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends Kit> T getKit(Class<T> cls) {
        return singleton == null ? null : (T) singleton.kits.get(cls);
    }

    /**
     * Registers a kit of a class not yet present, with or without a started Fabric, and returns the
     * one registered for that class.
     */
    @SuppressWarnings("unchecked")
    static synchronized <T extends Kit> T getOrAddKit(Class<T> cls, T kit) {
        if (singleton == null) {
            singleton = new Fabric(null);
        }
        if (!singleton.kits.containsKey(cls)) {
            singleton.kits.put(cls, kit);
        }
        return (T) singleton.kits.get(cls);
    }

    public Context getContext() {
        return context;
    }
}
