/*
 * Shows one questionnaire page and records the chosen answer in its activity. newInstance puts the
 * pager position and a string-array id into the arguments, and onViewCreated binds the views and
 * reads those arguments. onActivityCreated, which runs later, fills the title and answer labels
 * from the array. A tap stores the answer's value into the activity's answers and asks the
 * activity to move on a moment later.
 */
package com.altano.violet.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.violet.R;

public class SkinDetectFragment extends Fragment {

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.answer1)
    RadioButton answer1;
    @Bind(R.id.answer2)
    RadioButton answer2;
    @Bind(R.id.answer3)
    RadioButton answer3;
    @Bind(R.id.answer4)
    RadioButton answer4;
    @Bind(R.id.answer5)
    RadioButton answer5;
    /**
     * Set in onActivityCreated; both onClick and the delayed step use it.
     */
    private SkinDetectActivity activity;

    /**
     * The pager position of this page; question pages 1 to 10 write to answers[offset - 1].
     */
    private int offset;
    private int question;

    void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            offset = args.getInt("offset");
            question = args.getInt("question");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SkinDetectActivity) getActivity();

        // Entry 0 is the question and entries 1 to 5 are the answer labels. An array with only the
        // title hides all five buttons, so any array longer than one entry needs at least six.
        String[] strings = activity.getResources().getStringArray(question);
        title.setText(strings[0]);
        if (strings.length > 1) {
            answer1.setText(strings[1]);
            answer2.setText(strings[2]);
            answer3.setText(strings[3]);
            answer4.setText(strings[4]);
            answer5.setText(strings[5]);
        } else {
            answer1.setVisibility(View.GONE);
            answer2.setVisibility(View.GONE);
            answer3.setVisibility(View.GONE);
            answer4.setVisibility(View.GONE);
            answer5.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4, R.id.answer5, R.id.title})
    public void onClick(final View view) {
        // Each answer's value is its button number minus one, from 0 to 4. A title tap falls
        // through without storing anything and still schedules the step forward.
        switch (view.getId()) {
            case R.id.answer1:
                activity.answers[offset - 1] = 0;
                break;
            case R.id.answer2:
                activity.answers[offset - 1] = 1;
                break;
            case R.id.answer3:
                activity.answers[offset - 1] = 2;
                break;
            case R.id.answer4:
                activity.answers[offset - 1] = 3;
                break;
            case R.id.answer5:
                activity.answers[offset - 1] = 4;
                break;
        }
        // The page turns 250 ms after the tap, counting from whatever page is current then. On
        // pages 1 to 10, goToPage still blocks the move if this page has no answer.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.goToPage(activity.pager.getCurrentItem() + 1);
            }
        }, 250);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skin_detect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        readArguments();
    }

    /**
     * offset is expected to be the pager position, as SkinDetectPagerAdapter passes it.
     */
    static SkinDetectFragment newInstance(int offset, int question) {
        SkinDetectFragment f = new SkinDetectFragment();
        Bundle args = new Bundle();
        args.putInt("offset", offset);
        args.putInt("question", question);
        f.setArguments(args);

        return f;
    }

}
