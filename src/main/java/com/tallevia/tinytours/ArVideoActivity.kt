/*
 * Shows an AR video screen that first checks a stored "imgdb" setting and the device's OpenGL ES
 * version, then hosts ArVideoFragment in the fragmentContainer view. In onCreate, a missing
 * "imgdb" value or a version below 3.0 shows a dialog whose OK button finishes the activity.
 * Otherwise the fragment is added at once when "home_data" is already stored, or after callHome's
 * request completes. callHome saves a successful response under "home_data", and it adds the
 * fragment on success, on an unsuccessful response and on failure alike, so the screen opens even
 * without fresh data.
 */
package com.tallevia.tinytours

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.SurfaceView
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.tallevia.tinytours.api.BaseApp
import com.tallevia.tinytours.api.RestApi
import com.tallevia.tinytours.model.HomeDataPref
import com.tallevia.tinytours.model.HomeJsonResponse
import com.tallevia.tinytours.widgets.SettingsPreferences
import com.almetia.ardemo.ArVideoFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ArVideoActivity : AppCompatActivity() {
    private val openGlVersion: String by lazy {
        val configurationInfo =
            (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).deviceConfigurationInfo
        configurationInfo.glEsVersion
    }
    lateinit var surfaceView: SurfaceView
    lateinit var iv_hand_scan: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar_video)
        supportActionBar?.hide()
        surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
        iv_hand_scan = findViewById<ImageView>(R.id.iv_hand_scan)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Swings the hand image between -20 and 20 degrees around its bottom-centre point (0.5 of
        // its width, 1.0 of its height), taking 2 seconds each way and reversing forever at
        // constant speed.
        val animation = RotateAnimation(
            -20f, 20f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 1.0f)
        animation.duration = 2000
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        animation.interpolator = LinearInterpolator()
        iv_hand_scan.startAnimation(animation)

        if (SettingsPreferences.getString(this, "imgdb") == null) {
            AlertDialog.Builder(this)
                .setTitle("AR Database Error")
                .setMessage("AR Database is not available at this moment. Please try again after sometime.")
                .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
                .show()
            // Returns before the API reset and the version check, so nothing else starts while the
            // dialog waits for OK.
            return
        }

        RestApi.getInstance().clear()
        // Example: a reported "3.1" parses to 3.1 and passes, while "2.0" fails and shows the
        // unsupported-device dialog.
        if (openGlVersion.toDouble() >= MIN_OPEN_GL_VERSION) {

            if (SettingsPreferences.getObject(this,
                    "home_data",
                    HomeDataPref::class.java) == null
            )
                callHome()
            else {
                addFragment()
            }
        } else {
            AlertDialog.Builder(this)
                .setTitle("Device is not supported")
                .setMessage(
                    "OpenGL ES " + MIN_OPEN_GL_VERSION + " or higher is required."
                            + " The device is running OpenGL ES " + openGlVersion + "."
                )
                .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
                .show()
        }
    }

    fun addFragment() {
        try {
            val fragment = ArVideoFragment()
            // The activity's launch extras become the fragment's arguments as they are.
            fragment.arguments = intent.extras
            supportFragmentManager.inTransaction {
                replace(R.id.fragmentContainer, fragment)
            }
        } catch (e: Exception) {
            // Any exception while building or committing is printed and swallowed, leaving the
            // container empty.
            e.printStackTrace()
        }
    }


    fun callHome() {
        val call = RestApi.getInstance().getService().callHomeJson("https://content.example/CMSApp/30042/ARAppContent/ARAppContent.json")
        call.enqueue(object : Callback<List<HomeJsonResponse>> {
            override fun onResponse(call: Call<List<HomeJsonResponse>>, response: Response<List<HomeJsonResponse>>) {
                if (response.isSuccessful) {
                    val dataPref = HomeDataPref()
                    dataPref.setData(
                        response.body()
                    )
                    // Only a successful response is saved, and under the same key that onCreate
                    // checks, so a later launch skips the request.
                    SettingsPreferences.saveObject(BaseApp.getInstance(), "home_data", dataPref)
                }
                // Runs after any response, including HTTP errors, so the fragment opens without
                // new data.
                addFragment()
            }

            override fun onFailure(call: Call<List<HomeJsonResponse>>, t: Throwable) {
                addFragment()
            }
        })
    }


    /**
     * Uses commitAllowingStateLoss, so a network callback arriving after onSaveInstanceState does
     * not throw, though the transaction may be lost if the state is restored.
     */
    private inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
        beginTransaction().func().commitAllowingStateLoss()
    }

    companion object {
        /**
         * Compared with the parsed glEsVersion string, so only its major and minor parts count.
         */
        private const val MIN_OPEN_GL_VERSION = 3.0
    }
}
