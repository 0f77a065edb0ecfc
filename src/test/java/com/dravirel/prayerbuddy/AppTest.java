package com.dravirel.prayerbuddy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.util.SessionManager;

import islam.pb.adhanalarm.Preferences;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Runs the app as its host would: the replacement servers of stubs/server on this machine, the
 * settings pointing the app at them, and HomeActivity started under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final StubServer server;

    static {
        try {
            server = new StubServer(new File("stubs/server"));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        String host = "127.0.0.1:" + server.port();
        System.setProperty("prayerbuddy.server", host + "/complete-muslim");
        System.setProperty("google.maps", "http://" + host);
        System.setProperty("facebook.graph", "http://" + host + "/graph");
    }

    @Before
    public void clearServer() {
        server.clear();
        System.setProperty("facebook.account", "1001");
    }

    /** Starts the app and lets it settle on its first screen. */
    public static HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Starts the app past its first run, at a place whose solar noon was the given hours ago, in
     * the GMT zone: one hour after noon the current prayer is Zuhur.
     */
    public static HomeActivity startOnDashboard(double hoursAfterNoon) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setFirstTimeIn();
        session.setTimeZone("time_zone", "GMT");
        double utc = (System.currentTimeMillis() / 3600000.0) % 24;
        double longitude = (12 - (utc - hoursAfterNoon)) * 15;
        longitude = ((longitude + 540) % 360) - 180;
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLocation(21.4225, longitude);
        return start();
    }

    /** Calls the backend as another device would. */
    public static JSONObject post(String service, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + System.getProperty("prayerbuddy.server") + "/" + service).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** Signs a Facebook account of graph.json up on the backend; answers its user id. */
    public static int signUp(String fbId, String first, String last) throws Exception {
        return post("authUser", new JSONObject().put("fb_id", fbId).put("first_name", first).put("last_name", last)
                .put("email", first.toLowerCase() + "@example.com")).getJSONObject("data").getInt("user_id");
    }

    /** Makes the two users friends: the first asks, the second accepts. */
    public static void befriend(int user, String userFbId, int friend, String friendFbId) throws Exception {
        post("connectToAFriend", new JSONObject().put("user_id", "" + user).put("user_friend_id", new JSONArray().put(friendFbId)));
        int invite = post("getUserFriends", new JSONObject().put("user_id", "" + friend).put("status", 1))
                .getJSONArray("data").getJSONObject(0).getInt("Invite_id");
        post("updateInvite", new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", invite).put("status", 2))));
    }

    /** Runs the main looper until the background requests have answered and nothing is left to do. */
    public static void settle() {
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - Math.max(start, server.lastAnswer) > 300, 5000);
    }

    public static boolean waitFor(BooleanSupplier done) {
        return waitFor(done, 4000);
    }

    private static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The texts a person sees in the window, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || (view.isAttachedToWindow() && !view.isShown()))
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
