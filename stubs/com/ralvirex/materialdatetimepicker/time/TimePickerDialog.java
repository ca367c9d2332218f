// Stand-in for com.ralvirex.materialdatetimepicker.time.TimePickerDialog, a renamed copy of a material
// date/time picker library that no registry holds. A dialog fragment that hands on to the platform's
// android.app.TimePickerDialog; show it with show(FragmentManager, tag).
package com.ralvirex.materialdatetimepicker.time;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class TimePickerDialog extends DialogFragment {
    /** second is always 0: the platform picker has no seconds. */
    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener listener;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(requireContext(), (view, h, m) -> {
            if (listener != null) {
                listener.onTimeSet(this, h, m, 0);
            }
        }, hourOfDay, minute, is24HourMode);
    }
}
