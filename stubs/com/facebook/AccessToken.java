// Stand-in for Facebook sign-in (not served): the account signed in on the device is the one the system
// property facebook.account names (its Facebook id); with none set, nobody is signed in.
package com.facebook;

public class AccessToken {
    private final String userId;

    private AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        String account = System.getProperty("facebook.account");
        return account == null || account.isEmpty() ? null : new AccessToken(account);
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return "token-" + userId;
    }
}
