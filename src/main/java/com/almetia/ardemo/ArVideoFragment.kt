/*
 * Plays a looping remote video on top of a tracked image, using ARCore augmented images and a
 * Sceneform model whose texture is fed by a MediaPlayer. onCreate builds idsMap from stored home
 * data, getSessionConfiguration loads the image database, and onCreateView builds the video model
 * and an anchor node. Each frame, onUpdate pauses the video when the active image loses full
 * tracking and resumes it when tracking returns. Otherwise it hands the first fully tracked image
 * to loadUrl, which uses a cached URL or fetches the video description before calling
 * playbackArVideo. The player, anchor node, the flags isInitialized and isVideoLoading,
 * loadingVimeoId and call are shared across these callbacks; onPause cancels and resets, and
 * onDestroy releases the player.
 */
package com.almetia.ardemo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.google.ar.core.AugmentedImage
import com.google.ar.core.AugmentedImageDatabase
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ExternalTexture
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.ux.ArFragment
import com.tallevia.tinytours.api.BaseApp
import com.tallevia.tinytours.api.RestApi
import com.tallevia.tinytours.model.CommonResponse
import com.tallevia.tinytours.model.HomeDataPref
import com.tallevia.tinytours.model.HomeJsonResponse
import com.tallevia.tinytours.widgets.SettingsPreferences
import com.tnartours.arapp.R

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class ArVideoFragment : ArFragment() {

    class MediaHolder(image: String, video: String, type: Int) {

    }

    /**
     * Assigned only when the model finishes loading asynchronously in createArScene.
     */
    private lateinit var videoRenderable: ModelRenderable
    /**
     * Created once in createArScene; its anchor is replaced for each image in playbackArVideo and
     * detached in dismissArVideo.
     */
    private lateinit var videoAnchorNode: AnchorNode
    private lateinit var mediaPlayer: MediaPlayer
    /**
     * Its surface is the player's output and also the model material's video texture, which is how
     * player frames reach the model.
     */
    private lateinit var externalTexture: ExternalTexture
    /**
     * The image whose anchor carries the video; onUpdate compares it with updated images by index,
     * and dismissArVideo clears it.
     */
    private var activeAugmentedImage: AugmentedImage? = null

    /**
     * Keyed by entry id; findHomeJson matches image names against these keys as prefixes.
     */
    var idsMap = HashMap<String, HomeJsonResponse>()
    /**
     * The most recent video description request; it is cancelled before a new one starts and in
     * onPause, and onFailure compares against it.
     */
    var call: Call<ResponseBody>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so that createArScene, run from onCreateView, can attach its output
        // surface.
        mediaPlayer = MediaPlayer()
        // With no stored data the map stays empty, findHomeJson returns null for every image, and
        // loadUrl does nothing.
        val map = SettingsPreferences.getObject(context, "home_data", HomeDataPref::class.java)
        if (map != null) {
            for (i in map.data) {
                // A duplicate id overwrites the earlier entry.
                idsMap[i.id] = i
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Plane guidance, plane rendering and light estimation are switched off; the scene only
        // shows the video model on detected images.
        planeDiscoveryController.hide()
        planeDiscoveryController.setInstructionView(null)
        arSceneView.planeRenderer.isEnabled = false
        arSceneView.setLightEstimationEnabled(false)

        initializeSession()
        // Runs after super.onCreateView because it needs arSceneView.scene.
        createArScene()
        return view
    }

    override fun getSessionConfiguration(session: Session): Config {
        // Prefers a database file whose path was saved under "imgdb" and falls back to the
        // database bundled in assets. It returns false on an IOException or
        // IllegalArgumentException, and true once either database is set.
        fun setupAugmentedImageDatabase(config: Config, session: Session): Boolean {
            try {
                val path = SettingsPreferences.getString(activity, "imgdb")
                // A null path or a missing file falls through to the asset copy.
                if (path != null && File(path).exists()) {
                    val augmentedImageDatabase = FileInputStream(File(path)).use {
                        AugmentedImageDatabase.deserialize(session, it)
                    }
                    config.augmentedImageDatabase = augmentedImageDatabase
                    Log.e("ARVIDEO", "AR DB FOUND.")
                    return true
                }
                // Fall back to the database bundled in the assets
                try {
                    requireContext().assets.open("tinytours.imgdb").use { `is` ->
                        val augmentedImageDatabase = AugmentedImageDatabase.deserialize(session, `is`)
                        config.augmentedImageDatabase = augmentedImageDatabase
                    }
                } catch (e: IOException) {
                    Log.e("ARVIDEO", "IO exception loading augmented image database.", e)
                    return false
                }
                return true
            } catch (e: IOException) {
                Log.e(TAG, "IO exception loading augmented image bitmap.", e)
                return false
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "Could not add bitmap to augmented image database", e)
                return false
            }
        }

        fun loadAugmentedImageBitmap(imageName: String): Bitmap {
            return BitmapFactory.decodeFile(imageName)
        }

        // Builds on ArFragment's default configuration and then turns off light estimation and
        // sets autofocus.
        val config = super.getSessionConfiguration(session)
        config.lightEstimationMode = Config.LightEstimationMode.DISABLED
        config.setFocusMode(Config.FocusMode.AUTO)
        // A failure only shows a toast; the config is still returned without an image database.
        if (!setupAugmentedImageDatabase(config, session)) {
            Toast.makeText(
                requireContext(),
                "Could not setup augmented image database",
                Toast.LENGTH_LONG
            ).show()
        }
        return config
    }

    private fun createArScene() {
        externalTexture = ExternalTexture()
        // Routes decoded video frames into the external texture.
        mediaPlayer.setSurface(externalTexture.surface)
        // The model and anchor node are created only on API level N and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ModelRenderable.builder().setSource(requireContext(), R.raw.augmented_video_model)
                .build().thenAccept { modelRenderable: ModelRenderable ->
                    videoRenderable = modelRenderable
                    modelRenderable.isShadowCaster = false
                    modelRenderable.isShadowReceiver = false
                    // "videoTexture" is the material parameter that receives the external texture.
                    modelRenderable.material.setExternalTexture("videoTexture", externalTexture)
                }.exceptionally { throwable: Throwable? ->
                    Log.e(
                        TAG,
                        "Could not create ModelRenderable", throwable
                    )
                    // Returning null completes the future after logging; videoRenderable stays
                    // unset.
                    null
                }
            videoAnchorNode = AnchorNode()
            // The node is attached to the scene now and gets its anchor later in playbackArVideo.
            videoAnchorNode.setParent(arSceneView.scene)
        }
    }

    override fun onUpdate(frameTime: FrameTime) {
        // Frames that are not yet available are skipped.
        val frame = arSceneView.arFrame ?: return
        val updatedAugmentedImages = frame.getUpdatedTrackables(
            AugmentedImage::class.java
        )

        // Updated images whose tracking method is anything other than FULL_TRACKING.
        val lastTrackingLostImage =
            updatedAugmentedImages.filter { it.trackingMethod != AugmentedImage.TrackingMethod.FULL_TRACKING }
        activeAugmentedImage?.let { activeImage ->
            if (isArVideoPlaying()) {
                // The video pauses only if the active image is among those images and the player
                // is running.
                if (lastTrackingLostImage.any { it.index == activeImage.index }) {
                    pauseArVideo()
                }
            }
        }

        val newCurrentTrackedImages =
            updatedAugmentedImages.filter { it.trackingMethod == AugmentedImage.TrackingMethod.FULL_TRACKING }

        // With no fully tracked image in this frame, nothing else changes.
        if (newCurrentTrackedImages.isEmpty())
            return
        // When the active image is fully tracked again, it is resumed if paused, and the early
        // return keeps it from being reloaded.
        activeAugmentedImage?.let { activeImage ->
            if (newCurrentTrackedImages.any { it.index == activeImage.index }) {
                if (!isArVideoPlaying()) {
                    resumeArVideo()
                }
                return
            }
        }
        // Only the first fully tracked image is used; any others updated in the same frame are
        // ignored. Until playbackArVideo sets activeAugmentedImage, this path runs on each frame
        // that reports the image, and loadUrl's isVideoLoading check absorbs the repeats.
        val currentAugmentedImage = newCurrentTrackedImages.firstOrNull()
        currentAugmentedImage?.let {
            try {
                // Hides the hint layout once an image is found.
                activity?.findViewById<LinearLayout>(R.id.ll_hand)!!.visibility = View.GONE
                loadUrl(it)

            } catch (e: Exception) {
                Log.e(TAG, "Could not play video [${it.name}]", e)
            }
        }
    }

    private fun isArVideoPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    private fun pauseArVideo() {
        // Hiding the model along with the player keeps a frozen frame from staying on the image.
        videoAnchorNode.renderable = null
        mediaPlayer.pause()
    }

    /**
     * Starts the player and shows the model only once the current video has been prepared.
     */
    private fun resumeArVideo() {
        // Example: if the image is regained while a new video is still preparing, isInitialized is
        // false, so nothing starts here; onPrepared starts the video instead.
        if (isInitialized) {
            mediaPlayer.start()
            videoAnchorNode.renderable = videoRenderable
        }
    }

    /**
     * Fully resets playback: reset() returns the player to its idle state, so a new data source is
     * needed, and clearing activeAugmentedImage sends the next tracked image through loadUrl.
     */
    private fun dismissArVideo() {
        videoAnchorNode.anchor?.detach()
        videoAnchorNode.renderable = null
        activeAugmentedImage = null
        mediaPlayer.reset()
    }

    /**
     * isVideoLoading and loadingVimeoId together mark a description request in flight;
     * isInitialized is true only between onPrepared and the next loadUrl.
     */
    var isVideoLoading = false
    var isInitialized = false
    var loadingVimeoId = ""


    /**
     * Case-insensitive prefix match ending in an underscore: key "12" matches image "12_front" but
     * not "123_front". The first matching key in HashMap iteration order wins.
     */
    fun findHomeJson(name: String): HomeJsonResponse? {
        for (key in idsMap.keys) {
            if (name.lowercase(Locale.getDefault()).startsWith("${key.lowercase(Locale.getDefault())}_")) {
                return idsMap[key]
            }
        }
        return null
    }

    @Throws(IOException::class)
    fun loadUrl(augmentedImage: AugmentedImage) {
        // Images with no matching entry are ignored.
        val homeDataResponse = findHomeJson(augmentedImage.name) ?: return
        // A repeat request for the video already being fetched is dropped, while a different
        // vimeoID cancels it and starts over.
        if (isVideoLoading && homeDataResponse.vimeoID == loadingVimeoId) {
            return
        }
        activity?.findViewById<TextView>(R.id.txt_status)!!.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.txt_status)!!.text =
            "Please wait..fetching video details"

        // Stops the current video before its details are fetched or it is replaced; the next one
        // is not started until it has been prepared.
        mediaPlayer.stop()
        // reset() after stop() leaves the player idle and ready for a new data source;
        // isInitialized is cleared so resumeArVideo cannot start it meanwhile.
        mediaPlayer.reset()
        isInitialized = false

        // A URL cached by an earlier response skips the network request.
        if (RestApi.getInstance().getCachedVimeoUrl(homeDataResponse.vimeoID) != null) {
            call?.cancel()
            playbackArVideo(
                augmentedImage,
                homeDataResponse,
                RestApi.getInstance().getCachedVimeoUrl(homeDataResponse.vimeoID)
            )
        } else {
            call?.cancel()
            // Set before enqueueing so frames arriving while the request is pending return early
            // at the check above.
            isVideoLoading = true
            loadingVimeoId = homeDataResponse.vimeoID
            // Progress
            activity?.findViewById<ProgressBar>(R.id.progress)!!.visibility = View.VISIBLE
            call =
                RestApi.getInstance().getService()
                    .callVimeoDesc(RestApi.getVimeoUrl(homeDataResponse.vimeoID))
            // Retrofit on Android delivers these callbacks on the main thread, which lets them
            // touch views directly.
            call!!.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    isVideoLoading = false
                    try {
                        activity?.findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE
                    } catch (e: Exception) {

                    }

                    // An unsuccessful response leaves nothing playing and shows no message.
                    if (response.isSuccessful) {
                        try {
                            // Expects the URL list at request.files.progressive in the response
                            // JSON.
                            val videoData = JSONObject(response.body()!!.string())
                            val jaVideoData =
                                videoData.getJSONObject("request")
                                    .getJSONObject("files")
                                    .getJSONArray("progressive")
                            for (i in 0 until jaVideoData.length()) {
                                val joVideoData = jaVideoData.getJSONObject(i)
                                val width = joVideoData.optInt("width")
                                val height = joVideoData.optInt("height")
                                val url = joVideoData.optString("url")
                                val quality = joVideoData.optString("quality")
                                // The entry is chosen by its quality string and by
                                // getConnectionStatus: status 2 takes "360p" and status 1 takes
                                // "720p". For example, with status 1 and entries [360p, 720p], the
                                // first is skipped and the second is cached through addUrls,
                                // played, and ends the loop. Any other status or quality plays
                                // nothing.
                                if (quality == "360p" && BaseApp.getConnectionStatus(
                                        BaseApp.getInstance()
                                    ) == 2
                                ) {
                                    Log.i(
                                        "VideoQuality",
                                        quality
                                    )
                                    RestApi.getInstance()
                                        .addUrls(
                                            homeDataResponse.vimeoID,
                                            url
                                        )
                                    try {
                                        playbackArVideo(augmentedImage, homeDataResponse, url)
                                    } catch (e: Exception) {
                                        Log.e(TAG, "Could not play video [$url]", e)
                                    }
                                    break
                                } else if (quality == "720p" && BaseApp.getConnectionStatus(
                                        BaseApp.getInstance()
                                    ) == 1
                                ) {
                                    Log.i(
                                        "VideoQuality",
                                        quality
                                    )
                                    RestApi.getInstance()
                                        .addUrls(
                                            homeDataResponse.vimeoID,
                                            url
                                        )
                                    try {
                                        playbackArVideo(augmentedImage, homeDataResponse, url)
                                    } catch (e: Exception) {
                                        Log.e(TAG, "Could not play video [$url]", e)
                                    }
                                    break
                                } else if (BaseApp.getConnectionStatus(BaseApp.getInstance()) == 3) {
                                    Toast.makeText(
                                        activity,
                                        "Network is not available.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    activity?.finish()
                                }
                            }

                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                // Clears the loading flag so a later frame can request the same video again; a
                // request that a newer one replaced leaves the newer one's state alone.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    if (call !== this@ArVideoFragment.call) return
                    try {
                        isVideoLoading = false
                        activity?.findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE

                    } catch (e: Exception) {

                    }
                }
            })

        }

    }

    @Throws(IOException::class)
    private fun playbackArVideo(
        augmentedImage: AugmentedImage,
        homeDataResponse: HomeJsonResponse,
        url: String
    ) {
        // Expects the player to be idle after loadUrl; reset() here also covers direct calls.
        Log.d(TAG, "playbackVideo = " + url)
        activity?.findViewById<TextView>(R.id.txt_status)!!.text = "Buffering.."

        mediaPlayer.reset()
        // Looping keeps the video playing for as long as the image stays tracked.
        mediaPlayer.isLooping = true
        val context: Context? = context
        if (context != null) {
            mediaPlayer.setDataSource(context, Uri.parse(url))
        }
        mediaPlayer.prepareAsync()

        // Rendering start clears the status text, and buffering start and end toggle the progress
        // bar and status. Returning false reports the event as not handled.
        mediaPlayer.setOnInfoListener(object : MediaPlayer.OnInfoListener {
            override fun onInfo(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
                when (what) {
                    MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                        activity?.findViewById<TextView>(R.id.txt_status)!!.text = ""
                    }
                    MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                        activity?.findViewById<ProgressBar>(R.id.progress)!!.visibility =
                            View.VISIBLE
                        activity?.findViewById<TextView>(R.id.txt_status)!!.visibility =
                            View.VISIBLE
                        activity?.findViewById<TextView>(R.id.txt_status)!!.text = "Buffering.."
                    }
                    MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                        activity?.findViewById<ProgressBar>(R.id.progress)!!.visibility =
                            View.GONE
                        activity?.findViewById<TextView>(R.id.txt_status)!!.visibility =
                            View.GONE
                        activity?.findViewById<TextView>(R.id.txt_status)!!.text = ""
                    }
                }
                return false
            }
        })
        activity?.findViewById<ProgressBar>(R.id.progress)!!.visibility = View.VISIBLE

        mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mediaPlayer: MediaPlayer) {

                // Lets resumeArVideo restart this video after a pause.
                isInitialized = true
                activity?.findViewById<TextView>(R.id.txt_status)!!.visibility = View.GONE
                activity?.findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE

                mediaPlayer.start()
            }
        })

        // Any earlier anchor is detached before a new one is placed at the image's center pose.
        videoAnchorNode.anchor?.detach()
        videoAnchorNode.anchor = augmentedImage.createAnchor(augmentedImage.centerPose)

        // Scales the model on x and z by the image's physical extents, keeping y at 1.
        videoAnchorNode.localScale =
            Vector3(
                augmentedImage.extentX, 1f,
                augmentedImage.extentZ
            )
        // From the next frame, onUpdate treats this image as active and stops calling loadUrl for
        // it.
        activeAugmentedImage = augmentedImage
        // Show the video model only once the first frame has arrived
        externalTexture.surfaceTexture.setOnFrameAvailableListener(object :
            SurfaceTexture.OnFrameAvailableListener {
            override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
                // The listener removes itself, so the renderable is assigned only once for each
                // playback.
                surfaceTexture.setOnFrameAvailableListener(null)
                videoAnchorNode.renderable = videoRenderable
            }
        })
        // Reports each playback start under the entry's poster id.
        logAppUserInteractions(homeDataResponse.oK_PosterID)
    }

    /**
     * Sends a single report with the device model, SDK level and manufacturer; both the response
     * and any failure are ignored. It is open so a subclass can replace it.
     */
    open fun logAppUserInteractions(id: String) {
        RestApi.getInstance().getService().SaveMobileApp_Usernteractions(
            id,
            "", "", "", Build.MODEL, "Android ${Build.VERSION.SDK}", Build.MANUFACTURER,
            "", "", "", "", ""
        )
            .enqueue(object : Callback<CommonResponse> {

                override fun onResponse(
                    call: Call<CommonResponse>,
                    response: Response<CommonResponse>
                ) {

                }

                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {

                }
            })
    }

    override fun onPause() {
        super.onPause()
        // Cancelling before dismissing keeps a late response from starting playback; after resume,
        // the image is loaded again through loadUrl.
        call?.cancel()
        dismissArVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After release the player cannot be used again, so this must come last.
        mediaPlayer.release()
    }

    companion object {
        private const val TAG = "ArVideoFragment"
    }

}
