// Stand-in for the Facebook share SDK (not served): records each app invite it is asked to show.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;

public class AppInviteDialog {
    public static final List<AppInviteContent> shown = new ArrayList<AppInviteContent>();

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        shown.add(content);
    }
}
