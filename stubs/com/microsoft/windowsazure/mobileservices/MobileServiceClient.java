// Stand-in for the Azure Mobile Services client (not served): only its push registration.
package com.microsoft.windowsazure.mobileservices;

import android.content.Context;

public class MobileServiceClient {
    private final MobileServicePush push = new MobileServicePush();

    public MobileServiceClient(String appUrl, String appKey, Context context) {
    }

    public MobileServicePush getPush() {
        return push;
    }
}
