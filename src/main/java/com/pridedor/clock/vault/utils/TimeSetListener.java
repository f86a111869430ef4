/*
 * Handles a time picker's confirmation by logging the chosen hour and minute at error level and
 * nothing else.
 */
package com.pridedor.clock.vault.utils;

import android.app.TimePickerDialog;
import android.util.Log;
import android.widget.TimePicker;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Log.e("TAG", "onTimeSet: Hour : "+hourOfDay+" Minute: "+minute);
	}
}
