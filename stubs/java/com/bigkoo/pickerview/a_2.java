/*
 * Stand-in for the app's picker helper that sat in the pickerview library module (not to be had
 * here). a(Context, birthday, boolean, boolean, a_3) picks a birthday and reports it in the shape
 * the register screen shows ("1993 -3 - 5"); a(Context, a_3) picks an app language and reports
 * {name, code}. The two booleans are not used.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.app.utils.R;

import java.util.Calendar;
import java.util.Date;

public class a_2 {

	public interface a_3 {
		void a(String time);

		void a(String[] values);
	}

	private static a_2 instance = null;

	public static synchronized a_2 a() {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	public void a(Context context, String birthday, boolean first, boolean second, final a_3 listener) {
		b_2 picker = new b_2(context, b_2.b_3.YEAR_MONTH_DAY);
		Calendar start = Calendar.getInstance();
		try {
			String[] parts = birthday.split("-");
			start.set(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1,
					Integer.parseInt(parts[2].trim()));
		} catch (RuntimeException e) {
			// not a birthday yet: the picker starts today
		}
		picker.a(start.getTime());
		picker.a(new b_2.a_2() {
			@Override
			public void a(Date date) {
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				listener.a(c.get(Calendar.YEAR) + " -" + (c.get(Calendar.MONTH) + 1) + " - "
						+ c.get(Calendar.DAY_OF_MONTH));
			}
		});
		picker.d();
	}

	public void a(Context context, final a_3 listener) {
		final String[] names = context.getResources().getStringArray(R.array.language);
		final String[] codes = context.getResources().getStringArray(R.array.language_code);
		new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.a(new String[] { names[which], codes[which] });
			}
		}).show();
	}
}
