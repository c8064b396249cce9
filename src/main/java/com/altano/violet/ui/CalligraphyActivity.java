/*
 * Base activity that wraps the base context with Calligraphy, so subclasses inflate their views
 * through that wrapper.
 */
package com.altano.violet.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class CalligraphyActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
