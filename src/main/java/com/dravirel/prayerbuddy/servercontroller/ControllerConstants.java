/*
 * Central table of server settings, endpoint URLs, data field names and fixed codes shared by the
 * app's server calls. The server host comes from the prayerbuddy.server system property, with a
 * built-in default. Every endpoint URL is built from that host once, when the class initialises.
 * The TAG and BOOKMARK constants hold the literal key strings read from or written into request
 * and response data. The integer constants are fixed codes, and the PUSH values hold notification
 * hub settings.
 */
package com.dravirel.prayerbuddy.servercontroller;

public class ControllerConstants {
	
	/**
	 * Names the request header that carries ACCESS_KEY; the X- prefix marks a custom HTTP header.
	 */
	public static String ACCESS_KEY_NAME = "X-Oc-Merchant-Id";
	public static String ACCESS_KEY = "123";
	/**
	 * Header name for the session value, kept apart from the access key header.
	 */
	public static String ACCESS_KEY_SESSION = "X-Oc-Session";
	
	public static String IP_ADDRESS = System.getProperty("prayerbuddy.server", "mobile.app-server.example/complete-muslim");
	
	/**
	 * Each URL is plain http on IP_ADDRESS. These fields are not final, so code can reassign any
	 * one, but reassigning IP_ADDRESS alone leaves them all on the old host.
	 */
	public static String URL_AUTH_USER= "http://"+IP_ADDRESS+"/authUser";
	public static String URL_GET_USER_FRIENDS= "http://"+IP_ADDRESS+"/getUserFriends";
	public static String URL_GET_USER_STATS= "http://"+IP_ADDRESS+"/getUserStats";
	public static String URL_GET_USER_WEEK_LOG= "http://"+IP_ADDRESS+"/prayerWeekStats";
	public static String URL_GET_USER_PRAYER_LOG= "http://"+IP_ADDRESS+"/getUserPrayerLog";
	public static String URL_SET_USER_PRAYER_LOG= "http://"+IP_ADDRESS+"/setUserPrayerLogDetail";
	public static String URL_GET_LOCATION_ALL= "http://"+IP_ADDRESS+"/getAllLocations";
	public static String URL_VERIFY_LOCATION= "http://"+IP_ADDRESS+"/newVerifyLocation";
	public static String URL_SET_USER_LOCATION= "http://"+IP_ADDRESS+"/setUserLocation";
	public static String URL_GET_USER_LOCATION= "http://"+IP_ADDRESS+"/getUserLocation";
	public static String URL_GET_PRAYER_ALERT= "http://"+IP_ADDRESS+"/getPrayerAlerts";
	public static String URL_SET_PRAYER_ALERT= "http://"+IP_ADDRESS+"/setPrayerAlerts";
	public static String URL_CONG_ALERT= "http://"+IP_ADDRESS+"/congratulateFriends";
	public static String URL_GET_PRAYER_TARGET = "http://"+IP_ADDRESS+"/getUserPrayerTarget";
	public static String URL_SET_PRAYER_TARGET = "http://"+IP_ADDRESS+"/setUserPrayerTarget";
	public static String URL_GET_FRIENDS_PRAYED = "http://"+IP_ADDRESS+"/getFreindsPrayed";
	public static String URL_GET_ZIKR_BY_DATE = "http://"+IP_ADDRESS+"/getZikrByDate";
	public static String URL_GET_ZIKR = "http://"+IP_ADDRESS+"/getZikr";
	public static String URL_ADD_ZIKR = "http://"+IP_ADDRESS+"/addZikr";
	public static String URL_EDIT_ZIKR = "http://"+IP_ADDRESS+"/editZikr";
	public static String URL_DELETE_ZIKR = "http://"+IP_ADDRESS+"/deleteZikrByID";
	public static String URL_SET_QURAN_TARGET = "http://"+IP_ADDRESS+"/setQuranTarget";
	/**
	 * The field names and paths differ here: URL_GET_QURAN_TARGET calls getQuranStats and
	 * URL_GET_QURAN calls getUsersReciteByUserID, so go by the path.
	 */
	public static String URL_GET_QURAN_TARGET = "http://"+IP_ADDRESS+"/getQuranStats";
	public static String URL_GET_QURAN = "http://"+IP_ADDRESS+"/getUsersReciteByUserID";
	public static String URL_GET_USER_RECITE = "http://"+IP_ADDRESS+"/getUsersRecite";
	public static String URL_SET_CONNECT_TO_FRIEND = "http://"+IP_ADDRESS+"/connectToAFriend";
	public static String URL_UPDATE_INVITE="http://"+IP_ADDRESS+"/updateInvite";
	public static String URL_UNFRIEND="http://"+IP_ADDRESS+"/unFriendUser";
	public static String URL_SALAAT_TARGET_STATS="http://"+IP_ADDRESS+"/slatTargetStats";
	public static String URL_SALAAT_HISTORY_STATS="http://"+IP_ADDRESS+"/prayerLogHistory";
	public static String URL_SET_BOOKMARK="http://"+IP_ADDRESS+"/setBookmark";
	public static String URL_GET_BOOKMARK="http://"+IP_ADDRESS+"/getBookmark";
	public static String URL_GET_TOP_PLAYERS="http://"+IP_ADDRESS+"/getTopPlayers";
	
	/**
	 * Key names for a response's success flag and its data payload.
	 */
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_DATA = "data";
	/**
	 * Numeric ids of the static content pages for FAQ, about us, and terms and conditions.
	 */
	public static final int STATIC_CONTENT_ID_FAQ = 13;
	public static final int STATIC_CONTENT_ID_ABOUT_US = 4;
	public static final int STATIC_CONTENT_ID_TERMS_AND_CONDITIONS = 5;
	
	/**
	 * Keys for user profile fields. Key lookup is case-sensitive, so each value must be used
	 * exactly as written.
	 */
	public static final String TAG_USER_ID = "user_id";
	public static final String TAG_FIRST_NAME = "first_name";
	public static final String TAG_LAST_NAME = "last_name";
	public static final String TAG_LANGUAGE = "language";
	public static final String TAG_GENDER = "gender";
	public static final String TAG_EMAIL = "email";
	public static final String TAG_MOBILE = "mobile";
	public static final String TAG_STATUS = "status";
	public static final String TAG_STATUS_ID = "status_id";
	public static final String TAG_IP = "ip";
	public static final String TAG_LOCATION_ID = "location_id";
	
	/**
	 * Keys for location, alert, prayer and friend-request data.
	 */
	public static final String TAG_CITY = "city";
	public static final String TAG_COUNTRY = "country";
	public static final String TAG_TIME_ZONE = "time_zone";
	public static final String TAG_SET_ALARM = "set_alarm";
	public static final String TAG_LOCATION_CITY = "city_location";
	public static final String TAG_ID = "id";
	public static final String TAG_TITLE = "title";
	public static final String TAG_NAME_DAYS="name_of_days";
	public static final String TAG_DURATION_TYPE= "duration_type";
	public static final String TAG_ALERTTYPE="alert_type";
	public static final String TAG_ALL_USERS="allusers";
	public static final String TAG_ANDROID = "android";
	public static final String TAG_PRAYERS="prayers";
	public static final String TAG_ACTION_TYPE="action_type";
	public static final String TAG_CREATED_AT="created_at";
	public static final String TAG_UPDATED_AT="updated_at";
	public static final String TAG_NOTIFICATION_DATE="notification_date";
	public static final String TAG_JAMMAT = "jammat";
	public static final String TAG_ACCEPTED="accepted";
	public static final String TAG_REJECTED="rejected";
	public static final String TAG_PENDING="pending";
	public static final String TAG_PARENT="parent";
	public static final String TAG_TIME= "time";
	public static final String TAG_PRAYERTYPE ="prayer_type";
	public static final String TAG_NO_OF_DAYS="no_of_days";
	public static final String TAG_DATE ="date";
	public static final String TAG_ACH_COUNT = "achieved_count";
	public static final String TAG_TOTAL_COUNT ="total_count";
	public static final String TAG_UNIQUE_ID = "unique_id";
	/**
	 * TAG_SLOT_ID and TAG_SLOT_DATE both hold "Slot_ID", so either name reads the same field. Like
	 * MIC_ID, that key is capitalised, unlike the rest.
	 */
	public static final String TAG_SLOT_ID = "Slot_ID";
	public static final String TAG_CITY_ID = "city_id";
	public static final String TAG_AYYAT_ID="ayyat_id";
	/**
	 * "from_surah" and "to_surah" are different keys from TAG_FROM_SURAH and TAG_TO_SURAH, which
	 * end in "_id".
	 */
	public static final String TAG_FROM_SURAH_NAME="from_surah";
	public static final String TAG_TO_SURAH_NAME="to_surah";
	public static final String TAG_SURAH_ID="surah_id";
	public static final String TAG_DATE_END="date_ended";
	public static final String TAG_AYAT = "ayat";
	public static final String TAG_ZIKR_ID="zikr_id";
	public static final String TAG_MIC_ID="MIC_ID";
	public static final String TAG_PRAYERID = "prayer_id";
	public static final String TAG_SLOT_DATE="Slot_ID";
	public static final String TAG_COORDINATES="coords";
	public static final String TAG_MOVIE_ID="movie_id";
	public static final String TAG_TONEID="tone_id";
	public static final String TAG_NOTIFICATION_MESSAGE="notification_message";
	public static final String TAG_NOTIFICATION_ID="notification_id";
	public static final String TAG_THUMBNAIL="thumbnail";
	public static final String TAG_BANNER="banner";
	public static final String TAG_PLOT="plot";
	public static final String TAG_TRAILER="trailer";
	public static final String TAG_TECHNOLOGY="technology";
	public static final String TAG_DIRECTOR="director";
	public static final String TAG_CAST="cast";
	
	/**
	 * Further keys for listing, contact, content and profile data. TAG_CONTENT_ID maps to
	 * "information_id".
	 */
	public static final String TAG_RATING="rating";
	public static final String TAG_IMDB_RATING="imdb_rating";
	public static final String TAG_GENRE="genre";
	public static final String TAG_ALONE="alone";
	public static final String TAG_PHONE="phone";
	public static final String TAG_ADDRESS="address";
	public static final String TAG_RUNTIME="runtime";
	public static final String TAG_RELEASE_DATE="release_date";
	public static final String TAG_FEATURED="featured";
	public static final String TAG_CONTENT_ID="information_id";
	public static final String TAG_FB_ID="fb_id";
	public static final String TAG_DOB="dob";
	/**
	 * Keys for the first and last ayat of a surah range, paired with the surah id keys below.
	 */
	public static final String TAG_FROM_SURAH_AYAT="from_surah_ayat";
	public static final String TAG_TO_SURAH_AYAT="to_surah_ayat";
	
	public static final String TAG_FROM_SURAH="from_surah_id";
	public static final String TAG_TO_SURAH="to_surah_id";
	public static final String TAG_SURAH="surah";
	

	/**
	 * Integer codes for pending, accepted and rejected states. Rejected is -1, below the two
	 * positive codes.
	 */
	public static final int PENDING = 1;
	public static final int ACCEPTED = 2;
	public static final int REJECTED = -1;
	/**
	 * Push settings. The connection string follows the Service Bus format of semicolon-separated
	 * Endpoint, SharedAccessKeyName and SharedAccessKey parts, and PUSH_HUB_NAME names the hub.
	 */
	public static final String PUSH_SENDER_ID ="YOUR_PUSH_SENDER_ID";
	public static final String PUSH_CONNECTION_STRING ="Endpoint=sb://YOUR_NAMESPACE.servicebus.windows.net/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
	public static final String PUSH_HUB_NAME ="prayerbuddyhub";
	/**
	 * Request code used to recognise the result returned from the Wi-Fi settings screen.
	 */
	public static final int ACTIVTY_RESULT_FOR_WIFI_SETTINGS=1;

	// bookmarks

	public static final String BOOKMARK_ID = "bookmark_id";
	/**
	 * Same key strings as TAG_AYYAT_ID and TAG_SURAH_ID, so bookmark data and ayat data use the
	 * same field names.
	 */
	public static final String BOOKMARK_AYAT ="ayyat_id";
	public static final String BOOKMARK_SURAH ="surah_id";
	

	
}
