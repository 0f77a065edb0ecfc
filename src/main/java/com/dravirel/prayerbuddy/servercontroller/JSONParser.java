/*
 * Makes one HTTP request per call on the calling thread: it sets the access-key and session
 * headers, writes a UTF-8 JSON body only for POST, reads the whole response and parses it as a
 * single JSON object. The connection is disconnected in finally on both success and failure.
 */
package com.dravirel.prayerbuddy.servercontroller;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Blocking JSON calls for the background tasks. POST sends the object as the JSON body, GET asks
 * for the URL as given. Any failure returns null.
 */
public class JSONParser {

	public enum REQUEST_TYPE {
		GET,
		POST
	}

	/**
	 * The context is not kept.
	 */
	public JSONParser(Context context) {
	}

	public JSONObject makeHttpRequest(String url, REQUEST_TYPE method, JSONObject params, String session) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty(ControllerConstants.ACCESS_KEY_NAME, ControllerConstants.ACCESS_KEY);
			// Sent on GET and POST alike, even when session is empty.
			connection.setRequestProperty(ControllerConstants.ACCESS_KEY_SESSION, session);
			if (method == REQUEST_TYPE.POST) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				// A null params sends an empty object rather than no body.
				out.write((params == null ? "{}" : params.toString()).getBytes("UTF-8"));
				out.close();
			}
			// getInputStream throws for status 400 and above, so such replies end in the catch and
			// return null.
			InputStream in = connection.getInputStream();
			// The \A delimiter makes next return the whole stream as one token; an empty body
			// throws NoSuchElementException, which also returns null.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			// A body that is not a JSON object, such as an array, throws here.
			return new JSONObject(body);
		} catch (Exception e) {
			Log.e("JSONParser", url + ": " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
