/*
 * Swaps in an Application subclass that resets Picasso's static singleton by reflection before the
 * normal startup runs.
 */
package com.altano.violet.app;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The app's own Application for tests: each test gets a new Application in the same process, so
 * the Picasso instance the previous one set is cleared first.
 */
public class TestVioletApplication extends VioletApplication {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field stops startup with an error instead of leaving the earlier instance
            // in place.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
