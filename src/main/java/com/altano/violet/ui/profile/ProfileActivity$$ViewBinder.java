/*
 * Connects ProfileActivity's annotated fields and handlers to the views of a source through
 * ButterKnife's Finder. bind looks up each required view by id and casts it into its field. It
 * forwards text changes in six fields to onTextChanged, clicks on the skin-type and logout buttons
 * to onClick, and clicks on the six swatches to onClickSkins. unbind nulls every field that bind
 * assigned.
 */
package com.altano.violet.ui.profile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.altano.violet.R;

/**
 * The type bound lets one binder serve ProfileActivity or any subclass; fields are assigned
 * directly, so they must stay non-private in the activity.
 */
public class ProfileActivity$$ViewBinder<T extends com.altano.violet.ui.profile.ProfileActivity> implements ViewBinder<T> {
  /**
   * If any id below is absent from the source, findRequiredView fails with the description string
   * naming the field or method, so the layout must contain every one of them.
   */
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // Each lookup reuses the local view; castView converts it to the field's declared type, so a
    // widget of another class fails here instead of later.
    view = finder.findRequiredView(source, R.id.profile_icon, "field 'mProfileIcon'");
    target.mProfileIcon = finder.castView(view, R.id.profile_icon, "field 'mProfileIcon'");
    // This field gets both a field binding and a text watcher, as its description says; the
    // watcher is attached to the same view that was just assigned.
    view = finder.findRequiredView(source, R.id.profile_name, "field 'mProfileName' and method 'onTextChanged'");
    target.mProfileName = finder.castView(view, R.id.profile_name, "field 'mProfileName'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only this callback forwards to the activity; the before and after callbacks exist because
      // TextWatcher requires them, so each edit of the text reaches target.onTextChanged.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.skintype, "field 'mFindSkinType' and method 'onClick'");
    target.mFindSkinType = finder.castView(view, R.id.skintype, "field 'mFindSkinType'");
    // DebouncingOnClickListener drops clicks that arrive before it has reset, which keeps
    // near-simultaneous taps from reaching onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.height_imperial, "field 'mHeightImperialContainer'");
    // The two height containers stay plain View fields with no cast because the activity only
    // changes their visibility.
    target.mHeightImperialContainer = view;
    view = finder.findRequiredView(source, R.id.height_metric, "field 'mHeightMetricContainer'");
    target.mHeightMetricContainer = view;
    // The cm, ft, in, weight and age fields all route to the same onTextChanged, so the activity
    // learns only that some text changed, not which field.
    view = finder.findRequiredView(source, R.id.height_cm, "field 'mHeightCm' and method 'onTextChanged'");
    target.mHeightCm = finder.castView(view, R.id.height_cm, "field 'mHeightCm'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.height_ft, "field 'mHeightFt' and method 'onTextChanged'");
    target.mHeightFt = finder.castView(view, R.id.height_ft, "field 'mHeightFt'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.height_in, "field 'mHeightIn' and method 'onTextChanged'");
    target.mHeightIn = finder.castView(view, R.id.height_in, "field 'mHeightIn'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.weight, "field 'mWeight' and method 'onTextChanged'");
    target.mWeight = finder.castView(view, R.id.weight, "field 'mWeight'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.weight_label, "field 'mWeightLabel'");
    target.mWeightLabel = finder.castView(view, R.id.weight_label, "field 'mWeightLabel'");
    view = finder.findRequiredView(source, R.id.gender, "field 'mGenderSpinner'");
    target.mGenderSpinner = finder.castView(view, R.id.gender, "field 'mGenderSpinner'");
    view = finder.findRequiredView(source, R.id.system, "field 'mUnitSpinner'");
    target.mUnitSpinner = finder.castView(view, R.id.system, "field 'mUnitSpinner'");
    view = finder.findRequiredView(source, R.id.age, "field 'mAge' and method 'onTextChanged'");
    target.mAge = finder.castView(view, R.id.age, "field 'mAge'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    // The logout button has a click handler but no field; onClick tells it apart from the
    // skin-type button by view id.
    view = finder.findRequiredView(source, R.id.button_logout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    // Each swatch gets its own debouncing listener, and all of them call onClickSkins, which maps
    // the clicked id to a skin type.
    view = finder.findRequiredView(source, R.id.skin_1, "method 'onClickSkins'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickSkins(v);
        }
      });
    view = finder.findRequiredView(source, R.id.skin_2, "method 'onClickSkins'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickSkins(v);
        }
      });
    view = finder.findRequiredView(source, R.id.skin_3, "method 'onClickSkins'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickSkins(v);
        }
      });
    view = finder.findRequiredView(source, R.id.skin_4, "method 'onClickSkins'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickSkins(v);
        }
      });
    view = finder.findRequiredView(source, R.id.skin_5, "method 'onClickSkins'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickSkins(v);
        }
      });
    view = finder.findRequiredView(source, R.id.skin_6, "method 'onClickSkins'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickSkins(v);
        }
      });
    // listOf keeps argument order, so index 0 is skin_1 through index 5 for skin_6;
    // setupSkinImages and setSkinType depend on that order.
    target.mSkins = Finder.listOf(
        finder.<ImageView>findRequiredView(source, R.id.skin_1, "field 'mSkins'"), 
        finder.<ImageView>findRequiredView(source, R.id.skin_2, "field 'mSkins'"), 
        finder.<ImageView>findRequiredView(source, R.id.skin_3, "field 'mSkins'"), 
        finder.<ImageView>findRequiredView(source, R.id.skin_4, "field 'mSkins'"), 
        finder.<ImageView>findRequiredView(source, R.id.skin_5, "field 'mSkins'"), 
        finder.<ImageView>findRequiredView(source, R.id.skin_6, "field 'mSkins'"));
  }

  /**
   * Clears each field set in bind, so the target no longer refers to these views; the listeners
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mProfileIcon = null;
    target.mProfileName = null;
    target.mScrollView = null;
    target.mToolbar = null;
    target.mFindSkinType = null;
    target.mHeightImperialContainer = null;
    target.mHeightMetricContainer = null;
    target.mHeightCm = null;
    target.mHeightFt = null;
    target.mHeightIn = null;
    target.mWeight = null;
    target.mWeightLabel = null;
    target.mGenderSpinner = null;
    target.mUnitSpinner = null;
    target.mAge = null;
    target.mSkins = null;
  }
}
