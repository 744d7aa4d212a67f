// Stand-in for Google Mobile Ads' AdRequest: there is no ad server to hand its settings to.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * Drops its argument; the real builder keeps it for the request.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
