// Stand-in for SlideDateTimePicker and its Builder: the settings that SlideDateTimeDialogFragment.a takes.
package com.github.jjobes.slidedatetimepicker;

import android.support.v4.app.FragmentManager;

import java.util.Date;

public class SlideDateTimePicker {
    public FragmentManager a;
    public SlideDateTimeListener b;
    /** Initial, min and max dates. */
    public Date c, d, e;
    /** 24-hour flags: f set by the client, g is 24-hour. */
    public boolean f, g;
    /** Theme, indicator colour. */
    public int h, i;

    public SlideDateTimePicker(FragmentManager fm) { a = fm; }

    public static class Builder {
        public FragmentManager a;
        public SlideDateTimeListener b;
        public Date c, d, e;
        public boolean f, g;
        public int h, i;

        public Builder(FragmentManager fm) { a = fm; }
    }
}
