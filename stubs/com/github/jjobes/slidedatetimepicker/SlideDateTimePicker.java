// Stand-in for SlideDateTimePicker and its Builder: the settings that SlideDateTimeDialogFragment.newInstance takes.
package com.github.jjobes.slidedatetimepicker;

import android.support.v4.app.FragmentManager;

import java.util.Date;

public class SlideDateTimePicker {
    public FragmentManager mFragmentManager;
    public SlideDateTimeListener mListener;
    public Date mInitialDate, mMinDate, mMaxDate;
    public boolean mIsClientSpecified24HourTime, mIs24HourTime;
    public int mTheme, mIndicatorColor;

    public SlideDateTimePicker(FragmentManager fm) { mFragmentManager = fm; }

    public static class Builder {
        public FragmentManager mFragmentManager;
        public SlideDateTimeListener mListener;
        public Date mInitialDate, mMinDate, mMaxDate;
        public boolean mIsClientSpecified24HourTime, mIs24HourTime;
        public int mTheme, mIndicatorColor;

        public Builder(FragmentManager fm) { mFragmentManager = fm; }
    }
}
