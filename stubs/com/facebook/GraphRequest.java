// Stand-in for the Facebook Graph API client (not served): asks the Graph server that the system property
// facebook.graph names (scheme, host and port) for the path, and calls back on the main thread.
package com.facebook;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final String path;
    private Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, String path, Callback callback) {
        this.token = token;
        this.path = path;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken token, String path, Callback callback) {
        return new GraphRequest(token, path, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns nothing, whereas the Facebook SDK's executeAsync returns the GraphRequestAsyncTask
     * it started.
     */
    public void executeAsync() {
        new AsyncTask<Void, Void, GraphResponse>() {
            @Override
            protected GraphResponse doInBackground(Void... params) {
                return new GraphResponse(fetch());
            }

            @Override
            protected void onPostExecute(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        }.execute();
    }

    private JSONObject fetch() {
        Uri.Builder url = Uri.parse(System.getProperty("facebook.graph", "https://graph.facebook.com"))
                .buildUpon().appendEncodedPath(path);
        for (String key : parameters.keySet()) {
            url.appendQueryParameter(key, parameters.getString(key));
        }
        if (token != null) {
            url.appendQueryParameter("access_token", token.getToken());
        }
        try (InputStream in = new URL(url.build().toString()).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
