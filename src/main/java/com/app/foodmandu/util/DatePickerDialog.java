package com.app.foodmandu.util;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker shown as a DialogFragment: starts on the given date, limits the selectable years to
 * {@link #setYearRange} and reports the chosen date to its {@link OnDateSetListener} (monthOfYear
 * is zero-based, as in Calendar). The listener is told the dialog itself, so it can read the tag
 * the dialog was shown with.
 */
public class DatePickerDialog extends DialogFragment {

    /** The first year offered when no range is set. */
    public static final int FIRST_YEAR = 1900;

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    private static final String KEY_MIN_YEAR = "min_year";
    private static final String KEY_MAX_YEAR = "max_year";

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mCallBack;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mMinYear = FIRST_YEAR;
    private int mMaxYear = 2100;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mCallBack = callBack;
        dialog.mYear = year;
        dialog.mMonth = monthOfYear;
        dialog.mDay = dayOfMonth;
        return dialog;
    }

    public void setYearRange(int minYear, int maxYear) {
        if (maxYear < minYear) {
            throw new IllegalArgumentException("Year end must be larger than or equal to year start");
        }
        mMinYear = minYear;
        mMaxYear = maxYear;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        mCallBack = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mYear = savedInstanceState.getInt(KEY_YEAR);
            mMonth = savedInstanceState.getInt(KEY_MONTH);
            mDay = savedInstanceState.getInt(KEY_DAY);
            mMinYear = savedInstanceState.getInt(KEY_MIN_YEAR);
            mMaxYear = savedInstanceState.getInt(KEY_MAX_YEAR);
        }
        // After re-creation the listener is found again on the activity that hosts the dialog.
        if (mCallBack == null && getActivity() instanceof OnDateSetListener) {
            mCallBack = (OnDateSetListener) getActivity();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(requireContext(),
                (picker, year, month, dayOfMonth) -> {
                    mYear = year;
                    mMonth = month;
                    mDay = dayOfMonth;
                    if (mCallBack != null) {
                        mCallBack.onDateSet(DatePickerDialog.this, year, month, dayOfMonth);
                    }
                }, mYear, mMonth, mDay);

        Calendar min = Calendar.getInstance();
        min.set(mMinYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(mMaxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_YEAR, mYear);
        outState.putInt(KEY_MONTH, mMonth);
        outState.putInt(KEY_DAY, mDay);
        outState.putInt(KEY_MIN_YEAR, mMinYear);
        outState.putInt(KEY_MAX_YEAR, mMaxYear);
    }
}
