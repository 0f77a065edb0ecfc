// Stand-in for the Facebook share SDK (not served): what an app invite shows.
package com.facebook.share.model;

public class AppInviteContent {
    /**
     * These are public fields here, while the Facebook SDK class exposes them through
     * getApplinkUrl and getPreviewImageUrl.
     */
    public final String applinkUrl;
    public final String previewImageUrl;

    AppInviteContent(String applinkUrl, String previewImageUrl) {
        this.applinkUrl = applinkUrl;
        this.previewImageUrl = previewImageUrl;
    }

    public static class Builder {
        private String applinkUrl;
        private String previewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(applinkUrl, previewImageUrl);
        }
    }
}
