/*
 * Application subclass that, on startup, installs the Sherlock crash reporter and starts two
 * asynchronous Retrofit requests through RestApi. After startup it serves as a process-wide
 * singleton for network checks and an in-memory bitmap cache. One request streams an image
 * database file into the app's external files directory on a background task and records its path
 * under the "imgdb" preference. The other fetches the home content list and stores it under
 * "home_data". Both write preferences only on success, so readers of those keys must cope with
 * them being absent or stale.
 */
package com.tallevia.tinytours.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.tallevia.tinytours.BuildConfig;
import com.tallevia.tinytours.model.HomeDataPref;
import com.tallevia.tinytours.model.HomeJsonResponse;
import com.tallevia.tinytours.widgets.SettingsPreferences;
import com.singhajit.sherlock.core.Sherlock;
import com.singhajit.sherlock.core.investigation.AppInfo;
import com.singhajit.sherlock.core.investigation.AppInfoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseApp extends MultiDexApplication {
    private static final String TAG = "BaseApp";
    /**
     * Set in onCreate and read by getInstance and hasNetwork. Before onCreate runs, getInstance
     * returns null and hasNetwork returns false.
     */
    private static BaseApp instance;
    /**
     * Keyed by the file path passed to putImages. Being static, entries live for the whole
     * process, and nothing here removes them.
     */
    private static Map<String, Bitmap> mCache = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the requests start because their callbacks call getInstance to reach
        // preferences.
        instance = this;

        Sherlock.init(this);
        // Adds a fixed "Version" entry to the app info that Sherlock attaches to its crash
        // reports.
        Sherlock.setAppInfoProvider(new AppInfoProvider() {
            @Override
            public AppInfo getAppInfo() {
                return new AppInfo.Builder()
                                    .with("Version", "1.0.18").build();
            }
        });

        String url = "http://cms.example/CMSApp/30042/ARAppContent/tinytours.imgdb";
        download(this, url);
        callHome();
    }

    void callHome() {
        // On a successful response the whole list is wrapped in a HomeDataPref and saved. A
        // non-2xx response or a failure leaves any earlier saved value untouched.
        Call<List<HomeJsonResponse>> call = RestApi.getInstance().getService().callHomeJson("https://cms.example/CMSApp/30042/ARAppContent/ARAppContent.json");
        call.enqueue(new Callback<List<HomeJsonResponse>>() {
            @Override
            public void onResponse(Call<List<HomeJsonResponse>> call, Response<List<HomeJsonResponse>> response) {
                if (response.isSuccessful()) {
                    HomeDataPref homeDataPref = new HomeDataPref();
                    homeDataPref.setData(response.body());
                    SettingsPreferences.saveObject(BaseApp.getInstance(), "home_data", homeDataPref);
                }
            }

            @Override
            public void onFailure(Call<List<HomeJsonResponse>> call, Throwable t) {

            }
        });
    }

    static void download(Context ctx, String url) {
        // File.getName keeps only the text after the last slash, so the saved file is named after
        // the URL's last path segment and a later download of the same URL overwrites it.
        String fileName = new File(url).getName();
        final File dest = new File(ctx.getExternalFilesDir(null) + File.separator + fileName);
        RestApi.getInstance().getService().downloadFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Retrofit delivers onResponse on the main thread on Android, so the blocking
                    // copy to disk runs in an AsyncTask. The preference is written only after the
                    // whole body is on disk.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            boolean saved = writeResponseBodyToDisk(dest, response.body());
                            if (saved)
                                SettingsPreferences.saveString(BaseApp.getInstance(), "imgdb", dest.getAbsolutePath());
                            if (BuildConfig.DEBUG) Log.d(TAG, "file download was a success? [" + url + ", " + saved + "]");
                            return null;
                        }
                    }.execute();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "Error downloading file");
            }
        });

    }

    /**
     * Copies the body in chunks of up to 4096 bytes until read returns -1; for example, a
     * 10000-byte body read in full chunks logs 4096, 8192 and then 10000. Returns true after
     * flushing. On any IOException, including one thrown while closing the streams, it deletes the
     * partial file and returns false.
     */
    private static boolean writeResponseBodyToDisk(File dest, ResponseBody body) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] buffer = new byte[4096];

                // Used only in the debug progress log, where OkHttp reports -1 if the length is
                // unknown.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(dest);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;
                    if (BuildConfig.DEBUG) Log.d(TAG, "file download: " + dest.getName() + " >> " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                dest.delete();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            dest.delete();
            return false;
        }
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public static boolean hasNetwork() {
        return isNetworkAvailable(instance);
    }

    /**
     * Airplane mode counts as offline even if the system still reports an active network.
     * Otherwise, a network that is connected or still connecting counts as available.
     */
    private static boolean isNetworkAvailable(Context ctx) {
        if (ctx == null) return false;
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (Settings.System.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            return false;
            }
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Returns 1 when Wi-Fi is connected or connecting, 2 when only mobile data is, and 3 when
     * neither is. Wi-Fi is checked first, so a device with both returns 1.
     */
    public static int getConnectionStatus(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // either network type may be absent on the device
        if (wifi != null && wifi.isConnectedOrConnecting()) {
            return 1;
        } else if (mobile != null && mobile.isConnectedOrConnecting()) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Returns a fresh list, so callers can change it without touching the cache. The order follows
     * HashMap iteration, not the order in which images were added.
     */
    public List<Bitmap> getBitmapsList() {
        List<Bitmap> bitmapList = new ArrayList<>();
        for (Map.Entry<String, Bitmap> entry : mCache.entrySet()) {
            bitmapList.add(entry.getValue());
        }
        return bitmapList;
    }

    public Bitmap getBitmap(String name) {
        return mCache.get(name);
    }

    /**
     * BitmapFactory.decodeFile returns null for a missing or undecodable file, so the cache can
     * hold a null entry under that path. getBitmap then returns null for it, just as for an
     * unknown name.
     */
    public void putImages(String file) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file);
            mCache.put(file, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
