/*
 * Shows the questionnaire's result page. When the pager makes this page current, setMenuVisibility
 * sums the activity's answers and stores a skin type of 1 to 6 in the activity's skinType. It then
 * fills the title, a colour swatch for that type and a description from the page's string array.
 * The arguments are read once the view is bound in onViewCreated.
 */
package com.altano.violet.ui.profile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.belvaro.SkinType;
import app.wellness.util.SunscreenDrawables;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.altano.violet.R;

public class SkinDetectCompleteFragment extends Fragment {
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.type)
    ImageView type;
    @Bind(R.id.desc)
    TextView description;
    /**
     * Holds a string-array resource id. Entry 0 is the title and entry n is the text for skin type
     * n, so the array needs at least seven entries.
     */
    private int question;

    /**
     * offset is not stored, because this page needs only its string array.
     */
    static SkinDetectCompleteFragment newInstance(int offset, int question) {
        SkinDetectCompleteFragment f = new SkinDetectCompleteFragment();

        Bundle args = new Bundle();
        args.putInt("question", question);
        f.setArguments(args);

        return f;
    }

    /**
     * Ten answers of 0 to 4 give a score from 0 to 40, split into bands of seven. For example, all
     * answers 2 gives 20, which falls in 14 to 20 and yields type 3; any score from 35 to 40 gives
     * type 6. A negative score leaves skinType unchanged.
     */
    private void calculateSkinType() {
        int score = 0;
        for (int i = 0; i< getSkinActivity().answers.length; i++) {
            score += getSkinActivity().answers[i];
        }
        if (score >= 0 && score < 7) {
            getSkinActivity().skinType = 1;
        } else if (score >= 7 && score < 14) {
            getSkinActivity().skinType = 2;
        } else if (score >= 14 && score < 21) {
            getSkinActivity().skinType = 3;
        } else if (score >= 21 && score < 28) {
            getSkinActivity().skinType = 4;
        } else if (score >= 28 && score < 35) {
            getSkinActivity().skinType = 5;
        } else if (score >= 35) {
            getSkinActivity().skinType = 6;
        }
    }

    private SkinDetectActivity getSkinActivity() {
        return (SkinDetectActivity) getActivity();
    }

    void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            question = args.getInt("question");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skin_detect_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        readArguments();
    }

    /**
     * FragmentPagerAdapter marks the current page menu-visible, so the result is recomputed each
     * time this page becomes current.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            String[] strings = getResources().getStringArray(question);

            calculateSkinType();

            title.setText(strings[0]);

            SkinType skinType = SunscreenDrawables.skinTypeFromIndex(getSkinActivity().skinType);
            int size = getResources().getDimensionPixelSize(R.dimen.skin_type_result_size);
            Drawable d = SunscreenDrawables.createSkinSwatch(skinType, getContext(), size);
            type.setImageDrawable(d);
            description.setText(strings[getSkinActivity().skinType]);
        }

    }

}
