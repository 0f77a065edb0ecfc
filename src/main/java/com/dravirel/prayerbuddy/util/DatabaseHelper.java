/*
 * Stores app notifications in one SQLite table and hands them out as NotificationModel lists. Each
 * row is inserted with status_id 1 and a "yyyy-MM-dd HH:mm:ss" timestamp string.
 * updateNotificationRead sets every row to 0, and getUnReadNotificationsCount counts the rows
 * still at 1. Reads order by that timestamp text, newest first, and getNotifications reformats it
 * for display. The connection comes from SQLiteOpenHelper, which runs onCreate the first time the
 * database file is opened.
 */
package com.dravirel.prayerbuddy.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dravirel.prayerbuddy.model.NotificationModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "PrayerBuddyDB";

	private static final String TABLE_NOTIFICATIONS = "notifications";

	/**
	 * notification_date is declared DATETIME but receives the formatted string from getDateTime;
	 * status_id uses 1 for unread and 0 for read.
	 */
	private static final String CREATE_TABLE_NOTIFICATIONS = "CREATE TABLE " + TABLE_NOTIFICATIONS + "(notification_id INTEGER PRIMARY KEY AUTOINCREMENT ,notification_message TEXT ," +
			"status_id INTEGER ,notification_date DATETIME )";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

		sqLiteDatabase.execSQL(CREATE_TABLE_NOTIFICATIONS);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table before recreating it, so every stored notification is
		// lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
		onCreate(db);
	}

	public void closeDB() {
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	/**
	 * The zero-padded, largest-unit-first layout makes text order match time order, which the
	 * ORDER BY clauses in this class depend on.
	 */
	public String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

	public String getNow() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

	/*
    * Deleting a notification
     */
    public void removeNotification(NotificationModel cardModel) {
        // A null model is ignored; otherwise the row whose notification_id equals the model's id
        // is deleted, and an unknown id deletes nothing.
        if (cardModel != null) {
			Log.i("tag","ID "+cardModel.getId());
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_NOTIFICATIONS, "notification_id = ?",
                    new String[]{String.valueOf(cardModel.getId())});
        }
    }

	/*
	 * Creating a notification
	 */
	public long insertNotification(String notification) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("notification_date" , getDateTime());
		values.put("notification_message", notification);
		values.put("status_id", 1);

		// insert row
		long notification_id = db.insert(TABLE_NOTIFICATIONS, null, values);

		// Returns the new notification_id, or -1 when SQLite fails to insert the row.
		return notification_id;
	}

	/**
	 * Get All Notifications
	 */
	public ArrayList<NotificationModel> getNotifications() {

		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<NotificationModel> notificationList = new ArrayList<NotificationModel>();

		String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATIONS + " ORDER BY notification_date DESC ";

		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				NotificationModel notification = new NotificationModel();
				notification.setNotfication_message(c.getString(c.getColumnIndex("notification_message")));
				notification.setId(c.getInt(c.getColumnIndex("notification_id")));
				notification.setStatus_id(c.getInt(c.getColumnIndex("status_id")));

				try{
					// The stored 24-hour text is reparsed and rewritten in 12-hour form, so
					// 13:30:00 shows as 01:30 with a PM marker; if parsing fails the exception is
					// printed, the model keeps no date, and the row is still added to the list.
					String originalString = c.getString(c.getColumnIndex("notification_date"));

					// Convert the string to a date
					Date date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(originalString);

					SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa");

					String dateString = df2.format(date);

					notification.setNotification_date(dateString);

				}catch (Exception e){e.printStackTrace();}

				// adding to list
				notificationList.add(notification);
			} while (c.moveToNext());
		}
		c.close();

		return notificationList;
	}

	/**
	 * Counts the unread notifications
	 * @return number of notifications with status_id 1
	 */
	public int getUnReadNotificationsCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		// The count comes from fetching every unread row and reading the cursor's size; the ORDER
		// BY has no effect on the result.
		String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATIONS + " WHERE status_id = "+1+"  ORDER BY notification_date DESC ";

		Cursor c = db.rawQuery(selectQuery, null);

		int itemCount = c.getCount();
		c.close();
		return itemCount;
	}

	/**
	 * Marks all notifications as read
	 */
	public void updateNotificationRead() {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// With no where clause, every row, read or not, is set to 0.
		values.put("status_id", 0);

		// updating all rows
		db.update(TABLE_NOTIFICATIONS, values, null, null);

	}

}
