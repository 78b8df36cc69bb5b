/*
 * Stand-in for FastBle's BleScanRuleConfig (library not served): which devices a scan reports and
 * how long it runs. Builder member names are the ones the app calls: a(fuzzy, names...) = device
 * names (fuzzy: the name contains one of them), a(boolean) = auto-connect, a(long) = scan timeout
 * in ms, a() = build.
 */
package com.clj.fastble.scan;

public class BleScanRuleConfig {

    private final String[] deviceNames;
    private final boolean fuzzy;
    private final boolean autoConnect;
    private final long scanTimeout;

    BleScanRuleConfig(String[] deviceNames, boolean fuzzy, boolean autoConnect, long scanTimeout) {
        this.deviceNames = deviceNames;
        this.fuzzy = fuzzy;
        this.autoConnect = autoConnect;
        this.scanTimeout = scanTimeout;
    }

    /** True when the rule names no device or the name matches one of them. */
    public boolean matches(String name) {
        if (deviceNames == null || deviceNames.length == 0) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String wanted : deviceNames) {
            if (fuzzy ? name.contains(wanted) : name.equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    public long getScanTimeout() {
        return scanTimeout;
    }

    public static class Builder {
        private String[] deviceNames;
        private boolean fuzzy;
        private boolean autoConnect;
        private long scanTimeout = 10000;

        public Builder a(boolean fuzzy, String... names) {
            this.fuzzy = fuzzy;
            this.deviceNames = names;
            return this;
        }

        public Builder a(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Builder a(long scanTimeout) {
            this.scanTimeout = scanTimeout;
            return this;
        }

        public BleScanRuleConfig a() {
            return new BleScanRuleConfig(deviceNames, fuzzy, autoConnect, scanTimeout);
        }
    }
}
