/*
 * Shows three swipeable sun pages: time left before skin damage, time spent in the sun, and
 * accumulated UV dose, each read from the app state's dosage tracker. onViewCreated builds the
 * pager adapter and attaches it to the pager and indicator. onStart then registers the adapter on
 * the application's event bus and refreshes all pages, and onStop unregisters it. While
 * registered, each ProfileHolder event rebinds all three pages. Pages not currently bound are
 * skipped, because every bind method returns early when its holder's title view is null.
 */
package com.altano.violet.ui.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;

import app.wellness.util.TimeFormat;
import app.wrapper.ProfileHolder;

import com.squareup.otto.Subscribe;

import butterknife.ButterKnife;

import com.altano.violet.R;
import com.altano.violet.app.AppState;
import com.altano.violet.app.VioletApplication;

import pelmetro.PelmeTroTracker;

import textkit.format.spans.builder.SpanBuilder;

import java.util.Locale;

public class SunDashboardFragment extends DashboardBaseFragment {
	VioletApplication application;
	SunPagerAdapter adapter;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (VioletApplication) getContext().getApplicationContext();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dashboard_sun, container, false);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override public void onStart() {
		super.onStart();

		// adapter is created in onViewCreated, which runs before onStart, so it is set here.
		// Registering on start and unregistering on stop keeps bus events from reaching the pages
		// while the fragment is stopped.
		application.getBus().register(adapter);
		adapter.refreshAll();
	}

	@Override public void onStop() {
		application.getBus().unregister(adapter);
		super.onStop();
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adapter = new SunPagerAdapter(application.getAppState());
		mPager.setAdapter(adapter);
		mIndicator.setViewPager(mPager);
	}

	static class SunPagerAdapter extends LayoutPagerAdapter {
		/**
		 * One holder per page; a holder's views are set only between bindView and unbindView for
		 * that page index.
		 */
		final DashboardPageHolder timeLeftHolder = new DashboardPageHolder();
		final DashboardPageHolder sunExposureHolder = new DashboardPageHolder();
		final DashboardPageHolder uvDoseHolder = new DashboardPageHolder();
		final AppState appComponent;
		public SunPagerAdapter(AppState appState) {
			appComponent = appState;
		}

		private void styleHolder(PelmeTroTracker dose, DashboardPageHolder holder) {
			// five minutes or less before skin damage
			boolean canDamageSkinSoon = dose.getFirstThresholdMillis() <= 300000 && dose.hasThresholdTimes();
			if (canDamageSkinSoon) {
				holder.tintBackground(ColorUtils.setAlphaComponent(Color.RED, 0x44));
			} else
				holder.tintBackground(Color.TRANSPARENT);
		}

		private void bindSunExposure() {
			// A null title means page 1 is not bound (not yet created or already unbound), so
			// there is nothing to update.
			if (sunExposureHolder.title == null)
				return;

			PelmeTroTracker dose = appComponent.getDosage();
			String timeExposure = TimeFormat.formatDuration(dose.getElapsedMillis(), true);
			sunExposureHolder.setTitle(timeExposure);

			double medFraction = dose.getMedFraction();
			// Progress shows the remaining share: a med fraction of 0.3 gives 0.7.
			sunExposureHolder.setProgressFraction(1.0 - medFraction);
			styleHolder(dose, sunExposureHolder);
		}

		private void bindSkinDamageTime() {
			if (timeLeftHolder.title == null)
				return;

			PelmeTroTracker dose = appComponent.getDosage();

			long timeLeftBeforeDamage = dose.getFirstThresholdMillis();
			Context context = timeLeftHolder.title.getContext();

			// ten hours or more, or no threshold times known
			boolean unknownTillDamage = !(timeLeftBeforeDamage < 36000000L && dose.hasThresholdTimes());

			if (unknownTillDamage) {
				timeLeftHolder.setTitle(context.getString(R.string.label_uv_safe_x_hours, 10));
			} else {
				String timeLeft = TimeFormat.formatDuration(timeLeftBeforeDamage, true);
				timeLeftHolder.setTitle(timeLeft);
			}
			double medFraction = dose.getMedFraction();

			timeLeftHolder.setProgressFraction(1.0 - medFraction);

			styleHolder(dose, timeLeftHolder);
		}

		private void bindUvDose() {
			if (uvDoseHolder.title == null)
				return;

			PelmeTroTracker tracker = appComponent.getDosage();
			SpanBuilder text = new SpanBuilder();

			// The dose is shown with two decimals in the default locale, so 3.456 becomes 3.46, or
			// 3,46 where a comma is the decimal mark. The unit follows at 0.8 size with a raised
			// 2. Spans pop in reverse push order, so the 2 sits under both the size and
			// superscript spans.
			text.append(String.format(Locale.getDefault(),"%.2f", tracker.getDoseMjPerM2()));
			text.pushSpan(new RelativeSizeSpan(0.8f));
			text.append(" mJ/m");
			text.pushSpan(new SuperscriptSpan());
			text.append("2");
			text.popSpan();
			text.popSpan();

			uvDoseHolder.setTitle(text.build());
			double medFraction = tracker.getMedFraction();

			uvDoseHolder.setProgressFraction(1.0 - medFraction);

			styleHolder(tracker, uvDoseHolder);
		}

		@Override public void bindView(View view, int pageIndex) {
			// Translucent black at alpha 0x44, used for the progress style on every page.
			int accentColor = Color.parseColor("#44000000");
			// Cases 0 to 2 match getPageCount. Each case binds the page's holder to its view, sets
			// style and caption, then fills in the values at once rather than waiting for the next
			// refresh.
			switch (pageIndex) {
				case 0: {
					ButterKnife.bind(timeLeftHolder, view);
					timeLeftHolder.setProgressStyle(accentColor, true);
					timeLeftHolder.setTextRes(R.string.label_time_left_before_skin_damage);
					bindSkinDamageTime();
				} break;
				case 1: {
					ButterKnife.bind(sunExposureHolder, view);
					sunExposureHolder.setProgressStyle(accentColor, true);
					sunExposureHolder.setTextRes(R.string.label_sun_exposure);
					bindSunExposure();
				} break;
				case 2: {
					ButterKnife.bind(uvDoseHolder, view);
					uvDoseHolder.setProgressStyle(accentColor, true);
					uvDoseHolder.setTextRes(R.string.label_uv_dose_accumulated);
					bindUvDose();
				} break;
			}
		}

		public void refreshAll() {
			// Called from onStart; the null-title checks make it harmless when no page is bound
			// yet.
			bindSkinDamageTime();
			bindSunExposure();
			bindUvDose();
		}

		/**
		 * The bus delivers this only between onStart and onStop. The event's content is not read;
		 * it only triggers a rebind from the tracker.
		 */
		@Subscribe public void onEvent(ProfileHolder holder) {
			bindSkinDamageTime();
			bindSunExposure();
			bindUvDose();
		}

		@Override public void unbindView(View view, int pageIndex) {
			// Clears the holder's bound views, after which the matching bind method returns early
			// until the page is bound again.
			switch (pageIndex) {
				case 0:
					ButterKnife.unbind(timeLeftHolder);
					break;
				case 1:
					ButterKnife.unbind(sunExposureHolder);
					break;
				case 2:
					ButterKnife.unbind(uvDoseHolder);
					break;
			}
		}

		@Override public int getPageCount() {
			return 3;
		}

		@Override public int getLayoutId() {
			return R.layout.dashboard_page_sun;
		}
	}

}
