/*
 * Stand-in for the sleepbot time picker library (its served release does not fit this code): an
 * android.app.DialogFragment around the framework's time picker, with the members the app calls.
 * The service time is shown as the dialog's title.
 */
package com.sleepbot.datetimepicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private int hour;
    private int minute;
    private boolean is24HourMode;
    private String serviceTime;

    /**
     * vibrate is ignored here, unlike the library.
     */
    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hour, int minute,
                                               boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hour = hour;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setStartTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setServiceTime(String start, String end) {
        serviceTime = start + "~" + end;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.TimePickerDialog dialog = new android.app.TimePickerDialog(getActivity(), this, hour, minute, is24HourMode);
        dialog.setTitle(serviceTime);
        return dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (listener != null) {
            // A new layout is passed rather than the shown picker, which the library hands over;
            // only hour and minute carry data.
            listener.onTimeSet(new RadialPickerLayout(getActivity()), hourOfDay, minute);
        }
    }
}
