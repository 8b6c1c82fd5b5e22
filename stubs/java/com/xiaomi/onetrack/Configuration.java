// Stand-in for OneTrack's configuration: the values are only kept.
package com.xiaomi.onetrack;

public class Configuration {
    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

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
            return new Configuration();
        }
    }
}
