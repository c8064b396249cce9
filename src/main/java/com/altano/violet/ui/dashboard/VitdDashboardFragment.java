/*
 * Shows two vitamin D pages: the time until the profile's vitamin D target is reached, and the IU
 * accumulated so far. Both come from the app state's dosage tracker and settings. onViewCreated
 * creates the adapter, onStart registers it on the bus and refreshes both pages, and onStop
 * unregisters it. ProfileHolder events rebind both pages, while UserProfileHolder events rebind
 * only the time page, the only one that reads settings. Each bind method returns early when its
 * holder's title view is null, that is, while its page is not bound.
 */
package com.altano.violet.ui.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.belvaro.UserProfile;
import app.wellness.util.TimeFormat;
import app.wrapper.ProfileHolder;
import app.wrapper.UserProfileHolder;

import com.squareup.otto.Subscribe;

import butterknife.ButterKnife;

import com.altano.violet.R;
import com.altano.violet.app.AppState;
import com.altano.violet.app.VioletApplication;

import pelmetro.PelmeTroTracker;

import textkit.format.spans.builder.SpanBuilder;

import java.util.Locale;

public class VitdDashboardFragment extends DashboardBaseFragment {
	VioletApplication application;
	VitdPagerAdapter adapter;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (VioletApplication) getContext().getApplicationContext();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dashboard_vitd, container, false);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override public void onStart() {
		super.onStart();

		application.getBus().register(adapter);
		adapter.refreshAll();
	}

	@Override public void onStop() {
		application.getBus().unregister(adapter);
		super.onStop();
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adapter = new VitdPagerAdapter(application.getAppState());
		mPager.setAdapter(adapter);
		mIndicator.setViewPager(mPager);
	}

	static class VitdPagerAdapter extends LayoutPagerAdapter {
		final DashboardPageHolder timeToVitdHolder = new DashboardPageHolder();
		final DashboardPageHolder accumulatedIuHolder = new DashboardPageHolder();
		final AppState appComponent;
		public VitdPagerAdapter(AppState appState) {
			appComponent = appState;
		}

		private void bindAccumulatedIu() {
			if (accumulatedIuHolder.title == null)
				return;

			PelmeTroTracker dose = appComponent.getDosage();
			SpanBuilder doseIuText = new SpanBuilder();
			// %.0f rounds to a whole number, so 812.6 becomes 813, and the unit is drawn at 0.8
			// size.
			doseIuText.append(String.format(Locale.getDefault(),"%.0f", dose.getDoseIu()));
			doseIuText.pushSpan(new RelativeSizeSpan(0.8f));
			doseIuText.append(" IU");
			doseIuText.popSpan();
			accumulatedIuHolder.setTitle(doseIuText.build());

			double iuFraction = dose.getIuFraction();

			// Progress shows the remaining share of the IU fraction: 0.25 gives 0.75.
			accumulatedIuHolder.setProgressFraction(1.0 - iuFraction);
		}

		private void bindTimeToVitd() {
			if (timeToVitdHolder.title == null)
				return;

			Context context = timeToVitdHolder.text.getContext();
			UserProfile profile = appComponent.getSettings();
			// The caption is rebuilt with the profile's current target on every bind, which is why
			// bindView sets no caption for this page.
			timeToVitdHolder.setText(context.getString(R.string.label_time_to_get_x_iu_of_vitamin_d, profile.getVitdTarget()));

			PelmeTroTracker dose = appComponent.getDosage();
			long timeToVitd = dose.getSecondThresholdMillis();

			// ten hours or more, or no threshold times known
			boolean notEnoughToGetVitd = !(timeToVitd < 36000000L && dose.hasThresholdTimes());

			if (notEnoughToGetVitd) {
				timeToVitdHolder.setTitleRes(R.string.label_vitd_insufficient);
			} else {
				// Within one second of the threshold counts as reached, but only once some IU has
				// been collected. So 900 ms with 400 IU shows the completed label, while 900 ms
				// with 0 IU shows the formatted duration.
				boolean becameCompleted = timeToVitd <= 1000 && dose.getDoseIu() > 0;

				if (becameCompleted) {
					timeToVitdHolder.setTitleRes(R.string.label_vitd_completed);
				} else {
					String timeLeft = TimeFormat.formatDuration(timeToVitd, true);
					timeToVitdHolder.setTitle(timeLeft);
				}
			}

			double iuFraction = dose.getIuFraction();

			timeToVitdHolder.setProgressFraction(1.0 - iuFraction);
		}

		/**
		 * Indexes 0 and 1 match getPageCount; clearing a holder makes its bind method skip until
		 * the page is bound again.
		 */
		@Override public void unbindView(View view, int pageIndex) {
			switch (pageIndex) {
				case 0:
					ButterKnife.unbind(timeToVitdHolder);
					break;
				case 1:
					ButterKnife.unbind(accumulatedIuHolder);
					break;
			}
		}

		@Override public void bindView(View view, int pageIndex) {
			// Translucent white at alpha 0x44, used for the progress style on both pages.
			final int accent = Color.parseColor("#44ffffff");
			switch (pageIndex) {
				case 0: {
					ButterKnife.bind(timeToVitdHolder, view);
					timeToVitdHolder.setProgressStyle(accent, true);
					bindTimeToVitd();
				} break;
				case 1: {
					ButterKnife.bind(accumulatedIuHolder, view);
					accumulatedIuHolder.setProgressStyle(accent, true);
					accumulatedIuHolder.setTextRes(R.string.label_iu_of_vitamin_d_accumulated);
					bindAccumulatedIu();
				} break;
			}
		}

		public void refreshAll() {
			bindAccumulatedIu();
			bindTimeToVitd();
		}

		@Subscribe public void onEvent(ProfileHolder holder) {
			bindTimeToVitd();
			bindAccumulatedIu();
		}

		/**
		 * Only the time page reads settings, for its target caption, so only that page is rebound
		 * here.
		 */
		@Subscribe public void onEvent(UserProfileHolder profileState) {
			bindTimeToVitd();
		}

		@Override public int getPageCount() {
			return 2;
		}

		@Override public int getLayoutId() {
			return R.layout.dashboard_page_vitd;
		}
	}


}
