/*
 * Mutable holder filled through setters and read back through getters; a new model has id and
 * status_id at 0, null strings and toDelete false.
 */
package com.dravirel.prayerbuddy.model;

/**
 * One row of the local notifications table; toDelete is only an in-memory mark.
 */
public class NotificationModel {
	protected int id;
	protected String notification_message;
	protected int status_id;
	protected String notification_date;
	protected boolean toDelete;

	public NotificationModel() {
	}

	/**
	 * Only the message is set; id and status_id stay 0, the date stays null and toDelete false.
	 */
	public NotificationModel(String message) {
		this.notification_message = message;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNotification_message() {
		return notification_message;
	}

	public void setNotfication_message(String notification_message) {
		this.notification_message = notification_message;
	}

	public int getStatus_id() {
		return status_id;
	}

	public void setStatus_id(int status_id) {
		this.status_id = status_id;
	}

	public String getNotification_date() {
		return notification_date;
	}

	public void setNotification_date(String notification_date) {
		this.notification_date = notification_date;
	}

	public boolean isToDelete() {
		return toDelete;
	}

	/**
	 * Changes only this object; nothing here writes the mark back to the table.
	 */
	public void setToDelete(boolean toDelete) {
		this.toDelete = toDelete;
	}
}
