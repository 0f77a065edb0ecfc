/*
 * Schedules the next prayer alarm and its reminder alarms, and turns each alarm that fires into a
 * service start. setNext reads the stored coordinates and the session's time zone, computes
 * today's prayer times with PrayTime and drops one of them. It then picks the first remaining time
 * still ahead of the current wall-clock time in that zone, rolling over to the first time tomorrow
 * when none is left. set registers an RTC_WAKEUP alarm that broadcasts back to this receiver, plus
 * one or two reminder broadcasts to NamazReminderReceiver. When the alarm fires, onReceive takes a
 * wake lock and hands the alarm's extras to StartPBNotificationService.
 */
package islam.pb.adhanalarm.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dravirel.prayerbuddy.util.NamazReminderReceiver;
import com.dravirel.prayerbuddy.util.PrayTime;
import com.dravirel.prayerbuddy.util.SessionManager;

import islam.pb.adhanalarm.Preferences;
import islam.pb.adhanalarm.Schedule;
import islam.pb.adhanalarm.WakeLock;
import islam.pb.adhanalarm.service.StartPBNotificationService;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.joda.time.LocalTime;

public class StartPBNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("HERE", "Calling the reciver...");
		// The wake lock is taken before startService, and the extras written by set
		// (extra_actual_time, extra_time_index) are copied onto the service intent.
		WakeLock.acquire(context);
		context.startService(
				new Intent(context, StartPBNotificationService.class)
				.putExtras(intent));
	}
	
	public static void setNext(Context context) {
		
	    SessionManager sessionManager = new SessionManager(context);
		
		Calendar c = Calendar.getInstance();
	
	        double latitude = 0d;
			double longitude = 0d;
			
			// Index 0 of the stored location is read as latitude and index 1 as longitude, so the
			// zero defaults are always overwritten.
			latitude = Preferences.getInstance(context).getLocation()[0];
			longitude = Preferences.getInstance(context).getLocation()[1];
			
			Log.i("tag3", "Lat "+latitude +" Long "+longitude);
	        PrayTime prayers = new PrayTime();
	        prayers.setTimeFormat(prayers.Time24);
	        prayers.setCalcMethod(prayers.MWL);
	        prayers.setAsrJuristic(prayers.Shafii);
	        prayers.setAdjustHighLats(prayers.AngleBased);//compensate for the sun position near the poles
	        int[] offsets= {0, 0, 0, 0, 0, 0, 0};
	        prayers.tune(offsets); //optional time adjustments

	        
	        Date now = new Date();
			Calendar cal = Calendar.getInstance();
	        cal.setTime(now);
	        Log.i("tag3", "date-->"+now.toString());
	        cal.setTimeZone(TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone")));
	        double hoursDiff;
	        
			TimeZone targetTimeZone = TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone"));
			Log.i("tag3", "TIME ZONE " + targetTimeZone.toString());
			Calendar mbCal = new GregorianCalendar( targetTimeZone );
			mbCal.setTimeInMillis( now.getTime() );
			
			// copy the wall-clock time of the target zone into a calendar of the default zone
			Calendar localCal = Calendar.getInstance();
			localCal.set( Calendar.YEAR, mbCal.get( Calendar.YEAR ) );
			localCal.set( Calendar.MONTH, mbCal.get( Calendar.MONTH ) );
			localCal.set( Calendar.DATE, mbCal.get( Calendar.DATE ) );
			localCal.set( Calendar.HOUR_OF_DAY, mbCal.get( Calendar.HOUR_OF_DAY ) );
			localCal.set( Calendar.MINUTE, mbCal.get( Calendar.MINUTE ) );
			localCal.set( Calendar.SECOND, mbCal.get( Calendar.SECOND ) );
			localCal.set( Calendar.MILLISECOND, mbCal.get( Calendar.MILLISECOND ) );
			
			// With DST the offset is taken at the current instant, so it includes any daylight
			// shift in force. Otherwise the raw offset is used: a zone at UTC+5:30 gives 19800000
			// ms / 1000 / 3600 = 5.5.
			if(targetTimeZone.useDaylightTime()){
				Log.i("tag3", "EXEuting DST");
			    double offsetHours = targetTimeZone.getOffset(now.getTime())/1000.0/3600.0;
			    hoursDiff = offsetHours;
			}else{
				Log.i("tag3", "EXEuting OFFSET");
				hoursDiff = cal.getTimeZone().getRawOffset()/1000.0/3600.0;
			}
	       
	        Log.i("tag3", "Hrs Diff "+hoursDiff);
			// The date comes from localCal, which is today as seen in the session's zone, and
			// hoursDiff is passed as that zone's offset from UTC in hours.
			ArrayList<String> prayerTimes = prayers.getPrayerTimes(localCal, latitude, longitude, hoursDiff);
			ArrayList<PrayTime.PRAYER> prayerNames = prayers.getTimeNames();
			
			ArrayList<LocalTime> prayerTimesJoda = new ArrayList<LocalTime>(); 
			// Because index 4 is skipped, each position from 4 upward in prayerTimesJoda holds the
			// entry one place later in prayerTimes. These shifted positions are the ones that
			// later become extra_time_index.
			for(int i =0; i < prayerTimes.size();i++){
				Log.i("tag3", "FIRST ONE i = "+i+ " Time "+prayerNames.get(i) + " - "+prayerTimes.get(i));
				if(i == 4){ // leave out the time at index 4
					continue;
				}else{
					GregorianCalendar date = new GregorianCalendar();
		        	
		        	
		        	int year = c.get(Calendar.YEAR);
		        	int month = c.get(Calendar.MONTH);
		        	Log.i("tag", "Month -- > "+c.get(Calendar.MONTH));
		        	int day = c.get(Calendar.DAY_OF_MONTH);
		        	// Parses a 24-hour string such as "13:05", produced under Time24. Only
		        	// localTime goes into the list; the calendar built around it is not kept.
		        	LocalTime localTime = new LocalTime(prayerTimes.get(i));
		        	date.set(year, month, day);
		        	date.setTime(new Time(localTime.toDateTimeToday().getMillis()));
		        	
		        	date.setTimeZone(TimeZone.getTimeZone(sessionManager.getKey("time_zone")));
		        	
		        	prayerTimesJoda.add(localTime);
				}
			}
			
			
			for(int i =0; i < prayerTimesJoda.size();i++){
				Log.i("tag3", " JODA i = "+i + " Time "+prayerTimesJoda.get(i).toString());
			}
			
			// Only the hour, minute and second of this calendar matter to getNextNamazIndex.
			Calendar currentTime = getCurrentTimeAccordingToTimeZone(sessionManager);
			
			Log.i("tag3", "Currrent Time "+currentTime.toString());
			
			int nextNamaz = getNextNamazIndex(currentTime, prayerTimesJoda);
			
			Log.i("tag3", "Capturend NExt Namaz   "+ nextNamaz);
		
			GregorianCalendar date;
			
			GregorianCalendar zoneCal = new GregorianCalendar();
			zoneCal.setTimeZone(TimeZone.getTimeZone(sessionManager.getKey("time_zone")));
			
		    boolean isNextDay = false;
			if(nextNamaz < 0){
				// no prayer left today: take the first one tomorrow
				isNextDay = true;
				nextNamaz = 0;
			}
			// On rollover, today's first computed time is reused as tomorrow's alarm time.
			LocalTime nextNamazTimeAlarm = prayerTimesJoda.get(nextNamaz);
			// The calendar starts at the current instant in the session's zone. Only hour, minute
			// and second are replaced, so the date stays today in that zone and the milliseconds
			// carry over. For example, at 13:00 with a next time of 15:30, it becomes today at
			// 15:30:00.
			date = new GregorianCalendar();
			date.setTimeZone(TimeZone.getTimeZone(sessionManager.getKey("time_zone")));
			date.set(Calendar.HOUR_OF_DAY, nextNamazTimeAlarm.getHourOfDay());
			date.set(Calendar.MINUTE, nextNamazTimeAlarm.getMinuteOfHour());
			date.set(Calendar.SECOND, nextNamazTimeAlarm.getSecondOfMinute());
			
			if(isNextDay){
				date.add(Calendar.DATE, 1);
			}
			
			Schedule.today(context);
			set(context, (short) nextNamaz, date);
			
	}

	/**
	 * Does nothing if time is already past. The prayer alarm uses request code 0 with
	 * FLAG_CANCEL_CURRENT, so each call replaces the prayer alarm this receiver scheduled before.
	 */
	private static void set(Context context, short timeIndex, GregorianCalendar time) {
		Calendar nowTime = Calendar.getInstance();
		if(nowTime.after(time))
			return;
		
		Intent intent = new Intent(context, StartPBNotificationReceiver.class);
		intent.putExtra("extra_actual_time", time.getTimeInMillis());
		intent.putExtra("extra_time_index", timeIndex);
		
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
				PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));

		// From here time is shifted in place, after the prayer alarm has already read its millis,
		// so only the reminders see the shift. Index 1 moves 1 minute earlier; 3, 4 and 5 move 30
		// minutes earlier. Any other index leaves the reminder at the prayer time itself.
		Log.i("tag5", "Calling Other Alarm "+timeIndex);
		
		// move the reminder ahead of the prayer time
		if(timeIndex == 3 || timeIndex == 4){
			time.add(Calendar.MINUTE, - 30);	
		}else if(timeIndex == 1){
			time.add(Calendar.MINUTE, - 1);	
		}else if(timeIndex == 5){
			time.add(Calendar.MINUTE, -30);
		}
					
				// This reminder also uses request code 0, but its intent targets
				// NamazReminderReceiver, so its PendingIntent is separate from the prayer alarm
				// and does not replace it.
				Intent iReminder = new Intent(context, NamazReminderReceiver.class);
				iReminder.putExtra("extra_time_index", timeIndex);
				PendingIntent pReminderIntent = PendingIntent.getBroadcast(context, 13, iReminder, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager amReminder = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				amReminder.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
						PendingIntent.getBroadcast(context, 0, iReminder, PendingIntent.FLAG_CANCEL_CURRENT));
				
				// The 120 minutes are added to the already shifted time, so the second reminder
				// fires 90 minutes after the prayer time: a time of 20:00 gives reminders at 19:30
				// and 21:30. Request code 14 and the isIsha extra keep it apart from the first
				// reminder.
				if(timeIndex == 5){
					// second reminder alarm for index 5
					time.add(Calendar.MINUTE, + 120);
					Log.i("tag5", "Time "+time.toString());
					iReminder = new Intent(context, NamazReminderReceiver.class);
					iReminder.putExtra("extra_time_index", timeIndex);
					iReminder.putExtra("isIsha", true);
					pReminderIntent = PendingIntent.getBroadcast(context, 14, iReminder, PendingIntent.FLAG_UPDATE_CURRENT);
					amReminder = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					amReminder.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
							PendingIntent.getBroadcast(context, 14, iReminder, PendingIntent.FLAG_CANCEL_CURRENT));
				}		
	}
	
	/**
	 * Expects a non-empty list in ascending order. A now exactly equal to an entry counts as past
	 * it, so the next entry follows.
	 */
	private static int getNextNamazIndex(Calendar c, ArrayList<LocalTime> prayerTimes) {
		// Only hour, minute and second are compared, read in c's own zone, so c's date plays no
		// part.
		LocalTime localTimeNow = new LocalTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		Log.i("tag3", "Locl Time Now is " + localTimeNow.toString() + " WITH HOUR IS:"+c.get(Calendar.HOUR_OF_DAY));
		
		if(localTimeNow.isBefore(prayerTimes.get(0))){
			return 0;
			
		}
		Log.i("tag3", "EXE 0");
		// The loop returns i+1 for the first i where times[i] <= now < times[i+1]. For [05:00,
		// 12:00, 15:30] and a now of 13:00, i=0 fails because 13:00 is not before 12:00, and i=1
		// returns 2.
		for(int i = 0; i < prayerTimes.size(); i++){
			if(!localTimeNow.isBefore(prayerTimes.get(i))){
				if((i + 1 < prayerTimes.size()) && (localTimeNow.isBefore(prayerTimes.get(i+1)))){
					return i+1;
				}else{
					continue;
				}
			}
		}
		
		// Reached when now is at or after the last entry, which tells setNext to roll over to
		// tomorrow.
		return -1;
	}
	
	/**
	 * Copies the wall-clock fields of the session's zone onto a default-zone calendar, then
	 * switches that calendar to the session's zone. The hour, minute and second it reports are the
	 * current time in that zone.
	 */
	private static Calendar getCurrentTimeAccordingToTimeZone(SessionManager sessionManager) {
		Date now = new Date();
		TimeZone targetTimeZone = TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone"));
		Calendar mbCal = new GregorianCalendar( targetTimeZone );
		mbCal.setTimeInMillis( now.getTime() );
		
		Calendar localCal = Calendar.getInstance();
		localCal.setTime(now);
		localCal.set( Calendar.YEAR, mbCal.get( Calendar.YEAR ) );
		localCal.set( Calendar.MONTH, mbCal.get( Calendar.MONTH ) );
		localCal.set( Calendar.DATE, mbCal.get( Calendar.DATE ) );
		localCal.set( Calendar.HOUR_OF_DAY, mbCal.get( Calendar.HOUR_OF_DAY ) );
		localCal.set( Calendar.MINUTE, mbCal.get( Calendar.MINUTE ) );
		localCal.set( Calendar.SECOND, mbCal.get( Calendar.SECOND ) );
		localCal.set( Calendar.MILLISECOND, mbCal.get( Calendar.MILLISECOND ) );
		localCal.setTimeZone(targetTimeZone);
		
		return localCal;
	}
	

}
