// Stand-in for the Sherlock crash reporter (com.singhajit.sherlock): init installs an
// uncaught-exception handler that writes each crash (the provider's app details, then the stack
// trace) to files/sherlock/crash-<time>.txt and then hands the crash to the previous handler.
package com.singhajit.sherlock.core;

import android.content.Context;

import com.singhajit.sherlock.core.investigation.AppInfoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;

public class Sherlock {
    private static Context context;
    private static AppInfoProvider appInfoProvider;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Handler) return;
        Thread.setDefaultUncaughtExceptionHandler(new Handler(previous));
    }

    public static void setAppInfoProvider(AppInfoProvider provider) {
        appInfoProvider = provider;
    }

    private static void record(Throwable throwable) throws IOException {
        File dir = new File(context.getFilesDir(), "sherlock");
        dir.mkdirs();
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".txt");
        try (PrintStream out = new PrintStream(new FileOutputStream(file), true, "UTF-8")) {
            if (appInfoProvider != null) {
                for (Map.Entry<String, String> e : appInfoProvider.getAppInfo().getAppDetails().entrySet()) {
                    out.println(e.getKey() + ": " + e.getValue());
                }
            }
            throwable.printStackTrace(out);
        }
    }

    private static class Handler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Handler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                record(throwable);
            } catch (Exception ignored) {
                // The crash still goes to the previous handler.
            }
            if (previous != null) previous.uncaughtException(thread, throwable);
        }
    }
}
