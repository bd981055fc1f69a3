/*
 * Stand-in for the sleepbot time picker library (its served release does not fit this code): the
 * picker's view type, handed to OnTimeSetListener.
 */
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

public class RadialPickerLayout extends TimePicker {
    public RadialPickerLayout(Context context) {
        super(context);
    }
}
