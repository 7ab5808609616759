// Stand-in for com.borax12.materialdaterangepicker.date.DatePickerDialog (a dialog that picks a
// start and an end date), written from the app's callers: only the members they use.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    /** Receives the picked range; months are zero-based, as in {@link Calendar}. */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    private static final String KEY_END_FOLLOWS_START = "end_follows_start";

    private OnDateSetListener listener;
    private DatePicker startPicker;
    private DatePicker endPicker;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, monthOfYear);
        args.putInt(KEY_DAY, dayOfMonth);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    /** When true, the end date is kept on or after the start date while the user picks. */
    public void setAutoHighlight(boolean autoHighlight) {
        getArguments().putBoolean(KEY_END_FOLLOWS_START, autoHighlight);
    }

    /**
     * The range is picked here with two framework DatePickers stacked in an AlertDialog, unlike
     * the library, whose dialog has its own calendar views on separate start and end tabs; the
     * listener is called only when OK is pressed.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int year = args.getInt(KEY_YEAR);
        int month = args.getInt(KEY_MONTH);
        int day = args.getInt(KEY_DAY);
        final boolean endFollowsStart = args.getBoolean(KEY_END_FOLLOWS_START);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        startPicker = new DatePicker(getActivity());
        endPicker = new DatePicker(getActivity());
        endPicker.init(year, month, day, null);
        startPicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                if (endFollowsStart) {
                    keepEndAfterStart();
                }
            }
        });
        if (endFollowsStart) {
            keepEndAfterStart();
        }
        layout.addView(label("From"));
        layout.addView(startPicker);
        layout.addView(label("To"));
        layout.addView(endPicker);
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(layout);

        return new AlertDialog.Builder(getActivity())
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this,
                                    startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                                    endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private TextView label(String text) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, 0);
        return textView;
    }

    private void keepEndAfterStart() {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth());
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
        if (end.before(start)) {
            endPicker.updateDate(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth());
        }
        endPicker.setMinDate(start.getTimeInMillis());
    }
}
