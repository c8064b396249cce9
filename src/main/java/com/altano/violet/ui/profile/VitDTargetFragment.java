/*
 * Shows the selected vitamin D target as a two-line row and, on tap, opens a popup list of every
 * choice read from resources. onViewCreated builds the adapter and then binds the row views.
 * setVitD fills the row from the adapter, so it needs a created view. A pick in the popup records
 * the value and reports it to the host, which must implement VitDSelectionListener. Before attach
 * and after detach the listener is a do-nothing instance.
 */
package com.altano.violet.ui.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.violet.R;

import java.util.Locale;

import lib.android.base.fragment.BaseFragment;
import lib.android.base.view.ViewHolder;

public class VitDTargetFragment extends BaseFragment {

    @Bind(R.id.item)
    View item;
    @Bind(android.R.id.text1)
    TextView itemTitle;
    @Bind(android.R.id.text2)
    TextView itemSubtitle;

    /**
     * Starting as the do-nothing listener means a pick made while no host is attached calls
     * nothing.
     */
    private VitDSelectionListener listener = VitDSelectionListener.NO_OP;
    private VitDAdapter adapter;

    /**
     * The value last shown by setVitD or picked from the popup.
     */
    private int selectedValue;

    @OnClick(R.id.item)
    public void onClick(final View anchor) {
        final ListPopupWindow popup = new ListPopupWindow(getContext(), null, R.attr.actionOverflowMenuStyle);
        // Each tap builds a fresh popup, and storing it as the anchor's tag keeps it reachable
        // from the row view.
        anchor.setTag(popup);
        popup.setAdapter(adapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item ID is the vitamin D value itself, so id carries the chosen
                // value, not its position.
                selectedValue = (int)id;
                listener.onVitDSelected(VitDTargetFragment.this, selectedValue);
                popup.dismiss();
            }
        });
        popup.setAnchorView(anchor);
        popup.setHorizontalOffset(anchor.getPaddingLeft());
        // The offset and width line the list up with the row's content area. For example, a 400px
        // row with 16px padding on each side gives a 368px list that starts 16px in.
        popup.setContentWidth(anchor.getWidth() - anchor.getPaddingLeft() - anchor.getPaddingRight());
        popup.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement
        // VitDSelectionListener.
        listener = (VitDSelectionListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vitamind_target, container, false);
    }

    @Override
    public void onDestroyView() {
        // The views and the adapter are nulled here, so setVitD must not run between this call and
        // the next onViewCreated.
        ButterKnife.unbind(this);
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        listener = VitDSelectionListener.NO_OP;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter exists before binding, so any click after binding finds it.
        adapter = new VitDAdapter(getContext());
        ButterKnife.bind(this, view);
    }

    /**
     * A value missing from the resource array falls back to the first entry. For example, with
     * values {400, 800}, a call with 600 shows and stores 400.
     */
    public void setVitD(int value) {
        int i = adapter.indexOfValue(value);
        if (i < 0) {
            i = 0;
            // getItem returns a boxed int, which the cast unboxes. An empty values array would
            // throw here.
            value = (int) adapter.getItem(0);
        }
        selectedValue = value;
        itemTitle.setText(adapter.getTitle(i));
        itemSubtitle.setText(adapter.getSubtitle(i));
    }

    /**
     * Lists the choices from two parallel resource arrays, where position i pairs values[i] with
     * subtitles[i].
     */
    static class VitDAdapter extends BaseAdapter {

        private int[] values;
        private CharSequence[] subtitles;

        public VitDAdapter(Context context) {
            final Resources resources = context.getResources();
            values = resources.getIntArray(R.array.vitd_values);
            subtitles = resources.getTextArray(R.array.vitd_subtitles);

            // This check keeps the arrays parallel, so every position valid for values is also
            // valid for subtitles.
            if (values.length != subtitles.length) {
                throw new IllegalArgumentException("Array lengths do not match.");
            }
        }

        /**
         * A linear search that returns the first matching position, or -1 when the value is
         * absent.
         */
        public int indexOfValue(int value) {
            for (int i = 0, count = values.length; i < count; ++i) {
                if (value == values[i]) {
                    return i;
                }
            }
            return -1;
        }

        public CharSequence getSubtitle(int position) {
            return subtitles[position];
        }

        public CharSequence getTitle(int position) {
            final int value = values[position];
            // Uses the default locale, so 1000 becomes "1000 IU", written with that locale's
            // digits.
            return String.format(Locale.getDefault(), "%d IU", value);
        }

        @Override
        public int getCount() {
           return values.length;
        }

        @Override
        public Object getItem(int position) {
            return values[position];
        }

        /**
         * Returning the value as the ID is what lets the popup's click handler read the choice
         * from id.
         */
        @Override
        public long getItemId(int position) {
            return values[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses convertView when one is given and inflates a two-line row only when it is
            // null.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_line, parent, false);
            }

            TextView title = ViewHolder.get(view, android.R.id.text1);
            TextView subtitle = ViewHolder.get(view, android.R.id.text2);
            title.setText(getTitle(position));
            subtitle.setText(getSubtitle(position));
            return view;
        }
    }

    public interface VitDSelectionListener {

        /**
         * A shared listener that ignores every selection. It is used before attach and after
         * detach.
         */
        VitDSelectionListener NO_OP = new VitDSelectionListener() {
            @Override
            public void onVitDSelected(VitDTargetFragment fragment, int value) {
                // no operation
            }
        };

        void onVitDSelected(VitDTargetFragment fragment, int value);
    }
}
