/*
 * Stand-in for Android-PickerView's TimePickerView (its obfuscated build is what the app calls; the
 * library is not to be had here). Under the member names the app calls: a(int,int) = setRange,
 * a(Date) = setTime, a(boolean) = setCyclic, b(boolean) = setCancelable, a(a_2) =
 * setOnTimeSelectListener, d() = show. It shows the platform's date picker dialog.
 */
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class b_2 {

	public enum b_3 {
		YEAR_MONTH_DAY
	}

	public interface a_2 {
		void a(Date date);
	}

	private final Context context;
	private final Calendar selected = Calendar.getInstance();
	private int startYear = 0;
	private int endYear = 0;
	private boolean cancelable = true;
	private a_2 listener = null;

	public b_2(Context context, b_3 type) {
		this.context = context;
	}

	public void a(int startYear, int endYear) {
		this.startYear = startYear;
		this.endYear = endYear;
	}

	public void a(Date date) {
		selected.setTime(date);
	}

	public void a(boolean cyclic) {
	}

	public void b(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public void d() {
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				selected.set(year, month, dayOfMonth);
				if (listener != null) {
					listener.a(selected.getTime());
				}
			}
		}, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
		if (startYear > 0 && endYear >= startYear) {
			Calendar min = Calendar.getInstance();
			min.set(startYear, Calendar.JANUARY, 1);
			Calendar max = Calendar.getInstance();
			max.set(endYear, Calendar.DECEMBER, 31);
			dialog.getDatePicker().setMinDate(min.getTimeInMillis());
			dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
		}
		dialog.setCancelable(cancelable);
		dialog.show();
	}
}
