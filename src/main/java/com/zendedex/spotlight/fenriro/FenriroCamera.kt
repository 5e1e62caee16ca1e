/*
 * Opens the Fenriro video-creation activity in one of three modes and sends its result to the
 * launcher given to the constructor: a normal camera session (downloading the chosen track first
 * when needed), a picture-in-picture session over an existing video, and a stripped-down consent
 * recording. Each entry point first resets cameraLaunchData and pipLaunchEvent so that at most the
 * one matching its mode is set. The camera and consent modes push a FenriroCameraConfig into
 * VideoEditorModule before calling launcher.launch, so the editor opens with those limits. All
 * launching happens on the activity's UI thread.
 */
package com.zendedex.spotlight.fenriro

import android.content.Intent
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity

import com.fenriro.sdk.cameraui.data.PipConfig
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.google.android.material.snackbar.Snackbar
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.presentation.songs.Song
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.utils.SharedPreferenceUtils

import io.github.rupinderjeet.kprogresshud.KProgressHUD
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

/**
 * Entry point to the Fenriro video editor; results arrive through the given launcher. Only one of
 * cameraLaunchData and pipLaunchEvent is set at a time, so the result handler can tell which flow
 * produced the result.
 */
class FenriroCamera(val launcher: ActivityResultLauncher<Intent?>) {
    var cameraLaunchData: FenriroCameraLaunchEvent? = null
    var pipLaunchEvent: FenriroPIPLaunchEvent? = null

    /**
     * Gives the recording limit for the camera session. It starts at 60000 for ordinary users;
     * creators and premium subscribers get the remote-config value in seconds times 1000, so 90
     * becomes 90000. A non-null track duration overrides both and is returned as it is.
     */
    private fun getMaximumDuration(context: AppCompatActivity, track: Song?): Long {
        val profile: User = SharedPreferenceUtils.getUserProfile(context)
        var maximumDuration = 60000L

        if (profile.isCreator() || profile.isPremiumSubscriber()) {
            maximumDuration =
                ((FirebaseRemoteConfigService.getInstance()
                    .getInt(FirebaseRemoteConfigKey.creatormaximumVideoDuration))
                        * 1000).toLong()
        }

        val trackDuration = track?.duration

        if (trackDuration != null) {
            return trackDuration
        }

        return maximumDuration
    }

    /**
     * Stores the event before anything else, because the result handler reads cameraLaunchData
     * after the editor closes. The track needs to be downloaded first only when the event is
     * non-null, has a track and that track is not yet downloaded. Otherwise the camera opens at
     * once, even for a null event.
     */
    fun openVideoEditor(context: AppCompatActivity, cameraLaunchData: FenriroCameraLaunchEvent?) {
        pipLaunchEvent = null
        this.cameraLaunchData = cameraLaunchData
        val track = cameraLaunchData?.track

        if (cameraLaunchData != null && track != null && !track.isDownloaded) {
            // The progress HUD stays null when the activity is already finishing, so the callbacks
            // below skip showing and dismissing it.
            var hud: KProgressHUD? = null

            if (!context.isFinishing) {
                hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            }

            // The download runs on the IO scheduler and its callbacks run on the main thread, so
            // the HUD and the launch stay on the UI thread.
            cameraLaunchData.track?.download(context)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DisposableCompletableObserver() {
                    override fun onStart() {
                        super.onStart()
                        hud?.show()
                    }

                    override fun onComplete() {
                        hud?.dismiss()
                        launchCamera(
                            context,
                            this@FenriroCamera,
                            cameraLaunchData,
                            cameraLaunchData.track?.toTrackData()
                        )
                    }

                    // On failure the HUD is dismissed and the camera is not opened, so the user
                    // stays on the current screen.
                    override fun onError(e: Throwable) {
                        hud?.dismiss()
                        Log.d("FenriroCamera", "Unable to download track.")
                    }

                })
        } else {
            launchCamera(
                context,
                this,
                cameraLaunchData,
                cameraLaunchData?.track?.toTrackData()
            )
        }
    }

    /**
     * Builds the camera intent and the config. The camera argument supplies the launcher and the
     * duration rule.
     */
    private fun launchCamera(
        activity: AppCompatActivity,
        camera: FenriroCamera,
        event: FenriroCameraLaunchEvent?,
        track: TrackData?
    ) {
        activity.runOnUiThread {
            val intent = VideoCreationActivity.startFromCamera(activity, null, null, track, null)
            // FLAG_ACTIVITY_NO_HISTORY replaces all other flags on the intent, so the editor
            // activity is not kept in the back stack once the user leaves it.
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

            camera.getMaximumDuration(activity, event?.track).let { maximumDuration ->
                val enableGifFeatureAlways = FirebaseRemoteConfigService.getInstance()
                    .getBool(FirebaseRemoteConfigKey.enableFenriroGiphyFeature)

                // The config has to be reloaded before launch so the editor reads these values.
                // Camera music selection is turned off whenever the event carries a hashtag, and
                // it stays on when there is no event at all.
                VideoEditorModule.reloadCameraConfigModules(
                    FenriroCameraConfig(
                        duration = maximumDuration,
                        enableCameraMusicSelection = event?.hashTag == null,
                        enableEditorGifFeature = enableGifFeatureAlways
                    )
                )

                camera.launcher.launch(intent)
            }
        }
    }

    /**
     * Sets pipLaunchEvent and clears cameraLaunchData, so the result is handled as a
     * picture-in-picture result. No camera config is reloaded on this path.
     */
    fun openPIP(context: AppCompatActivity, launchData: FenriroPIPLaunchEvent) {
        cameraLaunchData = null
        pipLaunchEvent = launchData

        context.runOnUiThread {
            val videoUri = launchData.videoUri
            val pipConfig = PipConfig(videoUri, false)
            val intent = VideoCreationActivity.startFromCamera(context, pipConfig, null, null, null)
            launcher.launch(intent)
        }
    }

    /**
     * Clears both launch events, so the result matches neither flow. The session is limited to
     * 30000 and every optional camera, editor and gallery feature is turned off.
     */
    fun openConsent(context: AppCompatActivity) {
        pipLaunchEvent = null
        cameraLaunchData = null

        context.runOnUiThread {
            val intent = VideoCreationActivity.startFromCamera(context, null, null, null, null)
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

            VideoEditorModule.reloadCameraConfigModules(
                FenriroCameraConfig(
                    duration = 30000L,
                    enableCameraMusicSelection = false,
                    startFrontCameraFirst = false,
                    enableCameraFilterFeature = false,
                    enableCameraSpeedFeature = false,
                    enableTrimFeature = false,
                    enableEditorGifFeature = false,
                    enableEditorTextFeature = false,
                    enableEditorEffectsFeature = false,
                    enableEditorMusicMixerFeature = false,
                    enableEditorTimeEffectFeature = false,
                    enableEditorBlurFeature = false,
                    enableEditorMaskFeature = false,
                    enableEditorFilterFeature = false,
                    galleryFeatureEnabled = false
                )
            )

            launcher.launch(intent)

            // Show the consent prompt over the camera once it has opened
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    val activity = SpotlightApp.getInstance()?.currentActivity

                    if (activity != null) activity.runOnUiThread {
                        // LENGTH_INDEFINITE keeps the prompt on screen until it is dismissed,
                        // since the parent reads it aloud while recording.
                        val duration = Snackbar.LENGTH_INDEFINITE
                        val warningText =
                            "Parent, please say:\n\"My name is ___________\nand I give permission to use Spotlight\""

                        val snackbar = Snackbar.make(
                            activity.window.decorView.rootView,
                            warningText,
                            duration
                        )

                        val view = snackbar.view
                        view.setBackgroundColor(
                            activity.resources.getColor(
                                R.color.color_transparent_black,
                                null
                            )
                        )

                        // Gets the Material snackbar's internal text view so the text can be
                        // styled beyond what Snackbar itself offers.
                        val text = view.findViewById(com.google.android.material.R.id.snackbar_text) as TextView
                        text.maxLines = 7
                        text.textSize = 18f
                        text.setLineSpacing(6f, 1.0f)
                        text.textAlignment = View.TEXT_ALIGNMENT_CENTER
                        val formattedText =
                            "<p style=\"text-align: center; font-size: 120%;\">Parent, please say:</p>\n" +
                                    "<p style=\"text-align: center; font-size: 120%;\">\"<strong>My name is</strong> ___________</p>\n" +
                                    "<p style=\"text-align: center; font-size: 120%;\"><strong>and I give permission to use Spotlight\"</strong></p>"
                        // The HTML version replaces warningText, which is only used to create the
                        // snackbar. trim('\n') removes the newlines that fromHtml puts around
                        // paragraphs, so no blank line appears at the top or bottom.
                        text.text =
                            Html.fromHtml(formattedText, Html.FROM_HTML_MODE_COMPACT).trim('\n')

                        // The cast expects the snackbar view to sit inside a FrameLayout, here the
                        // decor view's root. Setting the params back applies the centered gravity.
                        val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
                        params.gravity = Gravity.CENTER
                        snackbar.view.layoutParams = params

                        snackbar.show()
                    }
                }
            }, 3000)
        }
    }
}
