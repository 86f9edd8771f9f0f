/*
 * Schedules a repeating alarm that starts SyncTrackingData every 30 seconds, and also starts that
 * service once right away. The first delay is derived from today's midnight, parsed from a date
 * string built from the current calendar.
 */
package sylarix.chemacademy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import sylarix.chemacademy.utils.Global;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TrackingReceiver extends BroadcastReceiver {

	private static final long ScheduleTime = 1000 * 30;
	private static DateFormat frm = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

	static void scheduleAlarms(Context context) {
		Date alramTime = null;

		try {
			// Builds today's midnight as month/day/year, adding 1 because Calendar months start at
			// 0. This attempt puts two spaces before the time and the fallback puts one.
			alramTime = frm.parse((Calendar.getInstance().get(Calendar.MONTH) + 1 + "/"
					+ Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) + "/"
					+ Calendar.getInstance().get(Calendar.YEAR)
					+ "  00:00:00");
		} catch (ParseException e) {
			e.printStackTrace();
			try {
				alramTime = frm
						.parse(((Calendar.getInstance().get(Calendar.MONTH)) + 1 + "/"
								+ Calendar.getInstance().get(
										Calendar.DAY_OF_MONTH))
								+ "/" + Calendar.getInstance().get(Calendar.YEAR)
								+ " 00:00:00");
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
		}
		long diff;
		// Midnight today has normally passed, so the else branch sets the delay to 30 seconds
		// minus the time since midnight. At 00:00:10 that is 20000 ms; later in the day it is
		// negative, so the alarm is due at once.
		if (alramTime.getTime() > Calendar.getInstance().getTimeInMillis()) {
			diff = alramTime.getTime()
					- Calendar.getInstance().getTimeInMillis();
		} else {
			diff = ScheduleTime
					- (Calendar.getInstance().getTimeInMillis() - alramTime
							.getTime());
		}

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 and the same Intent give the same PendingIntent on each call, so a later
		// call replaces the earlier alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				new Intent(context, SyncTrackingData.class), 0);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + diff, ScheduleTime,
				pendingIntent);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Global.sharedPreferences == null) {
			Global.AssignGlobalVariables(context);
		}
		scheduleAlarms(context);
		context.startService(new Intent(context, SyncTrackingData.class));
	}
}
