/*
 * Hosts a SettingsFragment under a toolbar with an up button. Results for request code 462 are
 * forwarded to that fragment, because the fragment starts the location-settings resolution against
 * this activity and the result therefore arrives here first.
 */
package com.altano.violet.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.altano.violet.R;
import com.altano.violet.ui.CalligraphyActivity;

public class SettingsActivity extends CalligraphyActivity {

  @Bind(R.id.toolbar) Toolbar toolbar;

  SettingsFragment settingsFragment;

  public static Intent newIntent(Context context) {
    return new Intent(context, SettingsActivity.class);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 462: {
        settingsFragment.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up button arrives as android.R.id.home and is handled like a back press.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_empty);
    ButterKnife.bind(this);

    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);

    // On re-creation the fragment manager has already restored the fragment, so adding a new one
    // would stack a second copy; the restored one is looked up so onActivityResult still has a
    // target.
    if (savedInstanceState == null) {
      settingsFragment = new SettingsFragment();

      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.content, settingsFragment);
      fragmentTransaction.commit();
    } else {
      settingsFragment =
          (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }
  }
}
