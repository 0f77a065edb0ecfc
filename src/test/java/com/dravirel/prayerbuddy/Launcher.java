package com.dravirel.prayerbuddy;

import com.dravirel.prayerbuddy.activity.HomeActivity;

import org.junit.Test;

/**
 * The README's start command: starts the app with the device's Facebook account (the system
 * property launch.account, 1001 when unset) and prints what the screen shows.
 */
public class Launcher extends AppTest {
    @Test
    public void run() {
        String account = System.getProperty("launch.account", "1001");
        System.setProperty("facebook.account", account);
        HomeActivity activity = start();
        System.out.println("Screen of " + account + ":");
        for (String text : visibleTexts(activity.getWindow().getDecorView()))
            System.out.println("  " + text);
    }
}
