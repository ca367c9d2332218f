/*
 * One object acts as both the date-set and time-set listener for the pickup picker dialogs. Both
 * events go to static dispatch methods on SelectPickupDateViewModel, each given the same stored
 * four-argument callback, the dialog and its three int values.
 */
package com.ralvirex.premiumapp3.viewmodels;

import com.ralvirex.materialdatetimepicker.date.DatePickerDialog;
import com.ralvirex.materialdatetimepicker.time.TimePickerDialog;

import kotlin.jvm.functions.Function4;

public final class PickupDateSetListener implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * The same callback is passed for both date and time events. It is up to the dispatch methods
     * to tell the two kinds apart.
     */
    public final Function4 callback;

    public PickupDateSetListener(Function4 function4) {
        this.callback = function4;
    }

    @Override // com.ralvirex.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePickerDialog datePickerDialog, int i, int i2, int i3) {
        // The three ints are passed on in the order the dialog supplied them.
        SelectPickupDateViewModel.dispatchDateSelected(this.callback, datePickerDialog, i, i2, i3);
    }

    @Override // com.ralvirex.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener
    public final void onTimeSet(TimePickerDialog timePickerDialog, int i, int i2, int i3) {
        SelectPickupDateViewModel.dispatchTimeSelected(this.callback, timePickerDialog, i, i2, i3);
    }
}
