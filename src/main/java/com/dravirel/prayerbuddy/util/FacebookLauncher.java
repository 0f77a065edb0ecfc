package com.dravirel.prayerbuddy.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class FacebookLauncher {
    private String url;
    private Activity activity;

    public FacebookLauncher(Activity activity, String url)
            throws IllegalArgumentException {
        if (url.startsWith("fb.me/")) {
            url = "https://www.facebook.com"
                    + url.substring(url.lastIndexOf("/"));
        } else if (url.startsWith("https://facebook.com")) {
            url = url.replaceFirst("https://", "https://www.");
        }

        if (url.startsWith("https://www.facebook.com/")) {
            this.activity = activity;
            this.url = url;
        } else {
            throw new IllegalArgumentException(url + " is not a valid Facebook URL");
        }
    }

    public void launch() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is missing, so the
            // catch below is the no-app path; the network lookup runs off the UI thread, and
            // startActivity is posted back to it.
            if (this.activity.getPackageManager().getPackageInfo(
                    "com.facebook.katana", 0) != null) {
                new Thread() {
                    public void run() {
                        // Get the Uri to launch the Facebook page in the Facebook App, if possible
                        final Uri URI = FacebookLauncher.this.getFacebookPageUri();
                        FacebookLauncher.this.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (URI == null)
                                    FacebookLauncher.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FacebookLauncher.this.url)));
                                else FacebookLauncher.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, URI));
                            }
                        });
                    }
                }.start();
            }
        } catch (PackageManager.NameNotFoundException e1) {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private String getFacebookGraphUrl() {
        return url.replaceFirst("www", "graph");
    }

    private String getFacebookGraphData() throws MalformedURLException, IOException {
        StringBuilder sb = new StringBuilder();

        InputStream is = new URL(getFacebookGraphUrl()).openStream();

        try {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is,
                Charset.forName("UTF-8")));
        int cp;
        // Reads one character at a time until end of stream; closing the raw stream in finally
        // also covers reads that throw.
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        } finally {
        is.close();
        }

        return sb.toString();
    }

    private String getFacebookPageId() {
        String pageId = null;
        try {
            // Call Facebook API to get Facebook Page id
            JSONObject json = new JSONObject(getFacebookGraphData());
            pageId = json.getString("id");
        } catch (Exception e) {
        }
        return pageId;
    }

    private Uri getFacebookPageUri() {
        // Using the page id to create the Uri pointing to the Facebook page via Facebook App
        String pageId = getFacebookPageId();
        return pageId == null ? null : Uri.parse("fb://page/" + pageId);
    }
}
