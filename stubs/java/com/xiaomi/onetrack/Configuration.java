// Stand-in for OneTrack's configuration: it keeps the app id; the other values are taken and dropped.
package com.xiaomi.onetrack;

public class Configuration {
    final String appId;

    private Configuration(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * This setter, setMode, setInternational and setRegion drop their value, unlike OneTrack's
         * builder; only the app id reaches the built configuration.
         */
        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            return this;
        }

        public Builder setInternational(boolean international) {
            return this;
        }

        public Builder setRegion(String region) {
            return this;
        }

        public Configuration build() {
            return new Configuration(appId);
        }
    }
}
