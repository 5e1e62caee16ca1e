package com.fenriro.sdk.cameraui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.cameraui.ui.CameraFragment
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitFor
import java.io.File
import java.time.Duration
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.StreamConfigurationMapBuilder


/**
 * The camera screen as the app opens it: the record button of MainActivity (after the launcher) ->
 * FenriroCamera.openVideoEditor -> VideoCreationActivity -> CameraFragment. Robolectric's camera shadows stand in
 * for the device (a back and a front camera); they deliver no frames, so nothing reaches the encoder.
 */
abstract class CameraScreen {
    protected val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Behind the SDK licence: the test sets a parsed licence and the session's check itself.
        TestLicence.grant("""{"veSdk": {"ppEffects": []}}""")
        // The device: two cameras with their stream sizes, the permissions granted, free space for recordings.
        val cameras = context.getSystemService(CameraManager::class.java)
        for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
            val sizes = StreamConfigurationMapBuilder.newBuilder()
            // RGBA, JPEG (blob), the preview texture (implementation-defined) and YUV, as the HAL numbers them
            for (format in listOf(1, 0x21, 0x22, 0x23)) sizes.addOutputSize(format, Size(1280, 720))
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build())
            shadowOf(cameras).addCamera(id, characteristics)
        }
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        ShadowStatFs.registerStats(context.dataDir, 100_000, 100_000, 100_000)
    }

    protected fun media(name: String, source: String): File {
        val file = File(context.cacheDir, name)
        val ffmpeg = ProcessBuilder(System.getProperty("fenriro.ffmpeg", "ffmpeg"), "-y", "-loglevel", "error",
            "-f", "lavfi", "-i", source, file.path).inheritIO().start()
        check(ffmpeg.waitFor() == 0 && file.length() > 0) { "ffmpeg made no $name" }
        return file
    }

    protected fun openCameraFromTheRecordButton(
        user: String,
        launch: (MainActivity) -> Unit = { it.findViewById<View>(R.id.record_video_button).performClick() },
    ): CameraFragment {
        TestSession.signInThroughApp(user)
        val main = TestSession.launch(context).get()
        launch(main)
        val intent: Intent = waitFor("no camera started") {
            shadowOf(main).nextStartedActivityForResult?.intent?.takeIf { it.hasExtra("EXTRA_ENTRY_POINT") }
        }
        // Frames are drawn only as the clock moves on, as on a device.
        ShadowChoreographer.setPaused(true)
        ShadowLog.setupLogging()
        val creation = Robolectric.buildActivity(VideoCreationActivity::class.java, intent).setup().get()
        val camera = waitFor("no camera screen") {
            creation.supportFragmentManager.fragments.filterIsInstance<CameraFragment>().singleOrNull()?.takeIf { it.isResumed }
        }
        // The window gives the preview its surface; the render thread then starts the camera thread, which opens the camera.
        val holder = shadowOf(camera.binding.surfaceView).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, 0, 720, 1280) }
        waitFor("the camera did not open") { cameraLog().firstOrNull { it.startsWith("Start camera request") } }
        return camera
    }

    protected fun cameraLog(tag: String = "CameraFenriro") = ShadowLog.getLogsForTag(tag).map { it.msg }

    protected fun recordButton(camera: CameraFragment) =
        camera.binding.cameraOverlayView.cameraOverlayBinding.cameraOverlayRecordButtonContainer.getChildAt(0)

    /** A tap a moment after the last one (the screen takes one action per interval). */
    protected fun tap(view: View) {
        settle()
        view.performClick()
        settle()
    }

    protected fun press(view: View) {
        settle()
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        settle()
    }

    protected fun pinch(view: View) {
        val now = SystemClock.uptimeMillis()
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun event(action: Int, time: Long, span: Float, pointers: Int) = MotionEvent.obtain(now, now + time, action, pointers, props,
            Array(pointers) { MotionEvent.PointerCoords().apply { x = 360f + (if (it == 0) -span else span) / 2; y = 640f } },
            0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 200f, 1))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 200f, 2))
        for (step in 1..5) view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10L + 20 * step, 200f + 80 * step, 2))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 600f, 2))
        settle()
    }

    /** Lets a second pass on the main looper (animations, frames) while the camera and render threads work. */
    protected fun settle() {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
