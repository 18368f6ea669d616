// Stand-in for the Sherlock crash reporter's AppInfo (com.singhajit.sherlock): app details as
// ordered key-value pairs.
package com.singhajit.sherlock.core.investigation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppInfo {
    private final Map<String, String> details;

    private AppInfo(Map<String, String> details) {
        this.details = Collections.unmodifiableMap(details);
    }

    public Map<String, String> getAppDetails() {
        return details;
    }

    public static class Builder {
        private final Map<String, String> details = new LinkedHashMap<>();

        public Builder with(String key, String value) {
            details.put(key, value);
            return this;
        }

        public AppInfo build() {
            return new AppInfo(details);
        }
    }
}
