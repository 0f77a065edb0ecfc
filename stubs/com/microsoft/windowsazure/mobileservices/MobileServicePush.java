// Stand-in for the Azure Mobile Services client (not served): records the tags of each push registration.
package com.microsoft.windowsazure.mobileservices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MobileServicePush {
    public final List<List<String>> registrations = new ArrayList<List<String>>();

    public void register(String pnsHandle, String[] tags) {
        registrations.add(Arrays.asList(tags));
    }
}
