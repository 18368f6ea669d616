// Stand-in for the Sherlock crash reporter's AppInfoProvider (com.singhajit.sherlock): supplies the
// app details written into each crash report.
package com.singhajit.sherlock.core.investigation;

public interface AppInfoProvider {
    AppInfo getAppInfo();
}
