/*
 * Mutable holder filled field by field through setters. The ints start at 0, the strings at null
 * and the two send flags at false until set. request_status and requestSent are separate ints, and
 * neither setter checks its value.
 */
package com.dravirel.prayerbuddy.model;

/**
 * A Facebook friend or a connection from the server. request_status: 1 pending, 2 accepted, -1
 * rejected; the two send flags are the user's choices on screen.
 */
public class UserModel {
	/**
	 * user_id and friend_id have setters only; the three ids all start at 0.
	 */
	protected int user_id;
	protected int friend_id;
	protected int invite_id;
	protected String fb_id;
	protected String first_name;
	protected String last_name;
	/**
	 * Starts at 0, which is none of the listed states, until setRequest_status is called.
	 */
	protected int request_status;
	/**
	 * A separate int from request_status; it starts at 0.
	 */
	protected int requestSent;
	/**
	 * Both flags start false on a new model and are changed only through their setters.
	 */
	protected boolean sendConnectRequest;
	protected boolean sendUnFriendRequest;

	public UserModel() {
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setFriend_id(int friend_id) {
		this.friend_id = friend_id;
	}

	public int getInvite_id() {
		return invite_id;
	}

	public void setInvite_id(int invite_id) {
		this.invite_id = invite_id;
	}

	public String getFb_id() {
		return fb_id;
	}

	public void setFb_id(String fb_id) {
		this.fb_id = fb_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public int getRequest_status() {
		return request_status;
	}

	public void setRequest_status(int request_status) {
		this.request_status = request_status;
	}

	public int getRequestSent() {
		return requestSent;
	}

	public void setRequestSent(int requestSent) {
		this.requestSent = requestSent;
	}

	public boolean isSendConnectRequest() {
		return sendConnectRequest;
	}

	public void setSendConnectRequest(boolean sendConnectRequest) {
		this.sendConnectRequest = sendConnectRequest;
	}

	public boolean isSendUnFriendRequest() {
		return sendUnFriendRequest;
	}

	public void setSendUnFriendRequest(boolean sendUnFriendRequest) {
		this.sendUnFriendRequest = sendUnFriendRequest;
	}
}
