/*
 * Opens a date picker dialog and writes the chosen date into a target TextView as day/month/year.
 * newInstance stores an optional starting date in epoch milliseconds. onCreateDialog starts the
 * picker on that date, or on today when none was given, and applies a maximum date when the
 * arguments carry positive MAX_YEAR, MAX_MONTH and MAX_DAY values. setTargetView must be called
 * before a date is picked, or the pick is dropped.
 */
package com.ralrivo.apps.vsb.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;


import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Held only in memory, not in the arguments bundle.
     */
    private View targetView;

    public static DatePickerFragment newInstance(long defaultDate) {
        DatePickerFragment fragment = new DatePickerFragment();
        // Zero or a negative value means no starting date, and then no arguments bundle is set at
        // all.
        if (defaultDate > 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("DEFAULT_DATE", defaultDate);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        long defaultDate = -1;
        int maxYear = 0;
        int maxMonth = 0;
        int maxDay = 0;

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            maxYear = bundle.getInt("MAX_YEAR");
            maxMonth = bundle.getInt("MAX_MONTH");
            maxDay = bundle.getInt("MAX_DAY");
            // Missing keys read as 0, which the checks below treat as not set.
            defaultDate = bundle.getLong("DEFAULT_DATE");
        }

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // The dialog built on today's date is replaced when a positive starting date is present.
        if (defaultDate > 0) {
            c.setTime(new Date(defaultDate));
            dialog = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }

        // A maximum date is applied only when all three values are positive.
        if (maxYear > 0 && maxMonth > 0 && maxDay > 0) {
            dialog.getDatePicker().setMaxDate(new Date(maxYear, maxMonth, maxDay).getTime());
        }

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month index starts at 0, so 1 is added: index 0 is written as 1, and
        // neither day nor month is zero-padded.
        if (this.targetView != null && targetView instanceof TextView) {
            ((TextView) this.targetView).setText(day + "/" + (month + 1) + "/" + year);
        }
    }
}
