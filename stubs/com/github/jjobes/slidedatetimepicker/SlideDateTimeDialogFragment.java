// Stand-in for SlideDateTimePicker's dialog: a platform AlertDialog with a DatePicker and a
// TimePicker; OK hands the picked date and time, kept within [min, max], to the listener.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimeDialogFragment extends DialogFragment {
    private SlideDateTimeListener listener;
    private Date initial, min, max;
    private boolean is24Hour;
    private int theme;

    public static DialogFragment newInstance(SlideDateTimeListener listener, Date initial, Date min, Date max,
                                             boolean isClientSpecified24HourTime, boolean is24HourTime,
                                             int theme, int indicatorColor) {
        SlideDateTimeDialogFragment d = new SlideDateTimeDialogFragment();
        d.listener = listener;
        d.initial = initial;
        d.min = min;
        d.max = max;
        d.is24Hour = is24HourTime;
        d.theme = theme;
        return d;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme);
        Context ctx = builder.getContext();
        Calendar c = Calendar.getInstance();
        c.setTime(initial);
        final DatePicker date = new DatePicker(ctx);
        if (min != null) date.setMinDate(min.getTime());
        if (max != null) date.setMaxDate(max.getTime());
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        final TimePicker time = new TimePicker(ctx);
        time.setIs24HourView(is24Hour);
        time.setHour(c.get(Calendar.HOUR_OF_DAY));
        time.setMinute(c.get(Calendar.MINUTE));
        LinearLayout column = new LinearLayout(ctx);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(date);
        column.addView(time);
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(column);
        return builder.setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute());
                        Date d = picked.getTime();
                        if (min != null && d.before(min)) d = min;
                        if (max != null && d.after(max)) d = max;
                        listener.onDateTimeSet(d);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
