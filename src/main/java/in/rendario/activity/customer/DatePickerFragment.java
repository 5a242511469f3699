/*
 * Shows a date picker dialog that cannot go back past the current moment. The caller sets
 * selectedTime to choose the starting day, or leaves it at 0 to start on today. The caller also
 * sets dateSetListener, which receives the chosen date.
 */
package in.rendario.activity.customer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
    public long selectedTime;
    public DatePickerDialog.OnDateSetListener dateSetListener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        Calendar c = Calendar.getInstance();
        int year, month, day;
        // Zero means no date was chosen yet; both branches read the same fields and differ only in
        // the start time. Calendar.MONTH is zero-based, for example 0 for January, as
        // DatePickerDialog expects.
        if (selectedTime == 0) {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            c.setTimeInMillis(selectedTime);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        // Create a new instance of DatePickerDialog and return it

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
        // The minimum is set to now, so earlier days cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        return datePickerDialog;
    }
}
