// Stand-in for FastBle's BleScanRuleConfig (com.clj.fastble; not served by any registry): scan filters and the scan timeout.
package com.clj.fastble.scan;

import java.util.UUID;

/** No device is ever seen, so only the timeout matters; the filters are accepted as given. */
public class BleScanRuleConfig {

    private long scanTimeOut = 10000;

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {

        private final BleScanRuleConfig config = new BleScanRuleConfig();

        /**
         * Filters are ignored here; the library reports only matching devices.
         */
        public Builder setServiceUuids(UUID[] uuids) {
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            return this;
        }

        public Builder setDeviceMac(String mac) {
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            return this;
        }

        public Builder setScanTimeOut(long timeOutMillis) {
            config.scanTimeOut = timeOutMillis;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
