/*
 * Runs one Android Camera2 device for a live preview feed and for single JPEG photos. Opening a
 * camera finds the id with the wanted lens facing, copies its characteristics into the zoom,
 * metering, FPS and size fields, and requests an asynchronous open. mStateCallback then builds a
 * preview session whose ImageReader hands each frame to PreviewReader, which fixes the timestamp
 * and pushes the frame to the effect player. Zoom, flash, FPS and tap-to-meter calls change the
 * shared fields and rebuild the repeating request through getPreviewRequestBuilder. A photo stops
 * the preview, runs its own JPEG session, and rebuilds the preview once the capture completes,
 * while the preview format falls back from RGBA to YUV when RGBA fails.
 */
package com.fenriro.android.sdk.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Range;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.EditorEffectPlayer;
import com.fenriro.sdk.core.HardwareClass;
import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.params.CameraOrientation;
import com.fenriro.sdk.core.params.FullImageDataParams;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * ICamera2 implementation for one device at a time: mCameraDevice, mCaptureSession and
 * mImageReader describe the live device, session and preview reader, and the zoom, crop, metering,
 * flash and FPS fields are the inputs that every preview request is rebuilt from. The preview
 * format and the native library are static, so every instance in the process shares them.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class Camera2 implements ICamera2 {

    /**
     * Package-private, so other classes in this package can log under the same tag.
     */
    static final String TAG = "CameraFenriro";

    /**
     * Sent when reading camera characteristics or calling openCamera throws.
     */
    private static final String ERROR_OPEN_CAMERA = "Cannot open camera.";
    /**
     * Sent from mStateCallback.onError after the device has been released.
     */
    private static final String ERROR_OPEN_CAMERA_WITH_REASON = "Cannot open camera due to some reason";
    /**
     * Sent only when a preview session fails to configure and the format is already YUV, so no
     * further fallback is left.
     */
    private static final String ERROR_CONFIGURE_PREVIEW_SESSION = "Cannot configure session for preview.";
    /**
     * Sent when the one-shot JPEG session cannot be configured.
     */
    private static final String ERROR_CONFIGURE_TAKE_PHOTO = "Cannot create session to take photo";

    /**
     * Photo size used until the characteristics supply the largest allowed JPEG size, and kept
     * when the stream map is missing.
     */
    private static final Size SIZE_CAMERA_FHD = new Size(1920, 1080); //16:9
    /**
     * Preview size when the stream map is missing, and the second choice when the preferred size
     * is not supported.
     */
    private static final Size SIZE_CAMERA_HD = new Size(1280, 720); //16:9
    /**
     * Last-resort preview size, and the size that replaces a 360x640 request in the constructor.
     */
    private static final Size SIZE_CAMERA_VGA_4_3 = new Size(640, 480);
    /**
     * Only compared against in the constructor to spot a 360x640 request; it is never used as a
     * preview size.
     */
    private static final Size SIZE_CAMERA_VGA_16_9 = new Size(640, 360);

    @NonNull
    private final HardwareClass mHardwareClass;
    @NonNull
    private final CameraManager mCameraManager;
    @NonNull
    private final RenderMsgSender mRendererMsgSender;
    @NonNull
    private final CameraListenerSender mCameraListenerSender;
    /**
     * Set in onGlInit. It is passed to openCamera, createCaptureSession, capture and
     * setRepeatingRequest so their callbacks run on its thread, and closeCamera clears its pending
     * messages.
     */
    private Handler mHandler;
    /**
     * The caller's size with width and height swapped, so it can be matched against the stream
     * map's output sizes.
     */
    @NonNull
    private final Size mPreferredSize;
    @NonNull
    private final Context mContext;
    @NonNull
    private final FrameSenderListener mFrameSenderListener;
    @NonNull
    private final EditorEffectPlayer mCameraEffectPlayer;

    /**
     * Fixed at construction by a device-maker check in DeviceExKt. When true, PreviewReader runs
     * the native processBufferBug on the three planes of each frame before pushing it.
     */
    private final boolean mIsPossibleYUVBug;
    /**
     * Collects camera ids, facing support, the chosen format and size, and first-frame image data.
     * notifyDebugInfo and PreviewReader send its toString to the listener.
     */
    private final CameraDebugUtils.DebugInfo mDebugInfo = new CameraDebugUtils.DebugInfo();
    /**
     * Shared RGBA-to-YUV fallback, called on a failed capture and when a frame push throws
     * UnsupportedOperationException. It acts only while the format is still RGBA, so failures
     * after the switch do not reopen the camera again.
     */
    private final ISwitchToYUVByCameraClose mSwitcher = new ISwitchToYUVByCameraClose() {
        @Override
        public void closeAndSwitch() {
            if (sPreviewFormat == PixelFormat.RGBA_8888) {
                sPreviewFormat = ImageFormat.YUV_420_888;
                // Stored before reopening, so later instances for the same app version also start
                // in YUV.
                savePreferablePreviewFormat(sPreviewFormat);
                // Closing and reopening with the remembered facing makes the next preview session
                // create its ImageReader in the new format.
                closeCamera();
                openCamera(mCameraFacing);
            }
        }
    };
    /**
     * Used for ordinary preview requests; a failed capture on it triggers the format fallback.
     */
    private final CameraCaptureSession.CaptureCallback mDefaultCaptureCallback = new DefaultCaptureCallback();
    //--------
    private CameraOrientation mCameraOrientation;
    /**
     * True for a front-facing lens; passed along with every frame and photo so they can be
     * mirrored.
     */
    private boolean mRequireMirroring;
    /**
     * Lower and upper bound of the AE target FPS range in FIXED mode.
     */
    private static final int FIXED_FRAME_RATE = 30;

    /**
     * Static, so each constructor overwrites it from preferences for all instances. Every
     * assignment in the code yields either YUV_420_888 or RGBA_8888.
     */
    private static int sPreviewFormat;
    //Camera
    private CameraDevice mCameraDevice;
    /**
     * Set true when the open is requested, not when the device arrives. It blocks a second open
     * while one is pending and tells onOpened whether closeCamera cancelled the open in the
     * meantime.
     */
    private boolean mIsCameraOpened;
    /**
     * Null until a preview session is configured, after closeCamera, and after a request throws
     * IllegalStateException.
     */
    private CameraCaptureSession mCaptureSession;
    /**
     * Preview frame source, holding up to three images; replaced for each preview session.
     */
    private ImageReader mImageReader;
    /**
     * Chosen in setupCameraCharacteristics; createCameraPreviewSession returns early while it is
     * null.
     */
    private Size mPreviewSize;
    //Images
    private static final int MAX_HI_RES_IMAGE_SIZE = 8_388_608;
    private static final int HI_RES_IMAGE_FORMAT = ImageFormat.JPEG;
    /**
     * Size of the JPEG reader created for each photo request.
     */
    private Size mHDPhotoSize = SIZE_CAMERA_FHD;
    /**
     * Reader for the current photo request only; closed once its image is handled.
     */
    private ImageReader mHiResImageReader;
    //States
    private CameraFpsMode mFpsMode;
    /**
     * Remembered facing used by reopens from mSwitcher and setFlashEnable; NONE after
     * stopPreviewAndCloseCamera.
     */
    private Facing mCameraFacing = Facing.BACK;
    /**
     * Adds torch mode to preview and photo requests while true.
     */
    private boolean mFlashEnable;
    /**
     * Configuration orientation read on each openCamera, passed to new PreviewReaders and to photo
     * results.
     */
    private int mDeviceOrientation;
    private int mZoomProgress; // Zoom progress from 0 to 1000
    //Zoom
    private Float mCurrentZoom;
    /**
     * Maximum digital zoom of the current camera; null until characteristics are read.
     */
    private Float mMaxZoom;
    /**
     * Active pixel array, the coordinate space used for crop and metering rectangles.
     */
    private Rect mSensorArraySize;
    /**
     * Centered crop for the current zoom, or null at zoom 1 or before characteristics are known; a
     * null crop leaves the request's crop region unset.
     */
    private Rect mCropRegion;
    /**
     * FPS ranges the camera advertises; only ADAPTIVE mode chooses from it.
     */
    private Range<Integer>[] mAvailableFpsRange;
    /**
     * Tapped metering rectangle in sensor coordinates; null means no AE or AF regions. Zoom, FPS
     * changes, a new open and the metering timeout all reset it.
     */
    private Rect mMeteringRect;
    /**
     * Gate whether the metering rectangle is sent as AE regions and AF regions.
     */
    private boolean mSupportsAutoFocus, mSupportsAutoExposure;
    //Status of video record in external class
    private boolean mIsVideoRecordRunning;

    /**
     * Reads the stored format and every camera's debug info but opens nothing;
     * openCameraAndStartPreview does that. The listener first gets sendImageAvailable and a false
     * camera status.
     */
    public Camera2(@NonNull CameraListenerSender cameraListenerSender, @NonNull RenderMsgSender rendererMsgSender,
                   @NonNull Context context, @NonNull EditorEffectPlayer cameraEffectPlayer, @NonNull Size preferredSize, @NonNull HardwareClass hardwareClass,
                   @NonNull FrameSenderListener frameSenderListener, @NonNull CameraFpsMode cameraFpsMode) {
        mContext = context;
        mCameraEffectPlayer = cameraEffectPlayer;
        mHardwareClass = hardwareClass;
        mDebugInfo.hardwareClass = mHardwareClass;
        // Swaps to width-first order, e.g. 1080x1920 becomes 1920x1080; the one exception is
        // 360x640, which maps to 640x480 instead of 640x360.
        mPreferredSize = preferredSize.getWidth() == SIZE_CAMERA_VGA_16_9.getHeight() && preferredSize.getHeight() == SIZE_CAMERA_VGA_16_9.getWidth()
                ? SIZE_CAMERA_VGA_4_3
                : new Size(preferredSize.getHeight(), preferredSize.getWidth());

        SdkLogger.INSTANCE.debug(TAG, "Received preferred size = " + mPreferredSize);

        //Possible YUV bug on Xiaomi devices
        mIsPossibleYUVBug = DeviceExKt.isXiaomi();
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        mCameraListenerSender = cameraListenerSender;
        mRendererMsgSender = rendererMsgSender;
        mFrameSenderListener = frameSenderListener;
        // The listener starts in the closed state before any open is attempted.
        mCameraListenerSender.sendImageAvailable();
        mCameraListenerSender.sendCameraStatus(false);

        // Replaces whatever format an earlier instance left in the static field with the stored or
        // device-default one.
        sPreviewFormat = getPreferablePreviewFormat();
        SdkLogger.INSTANCE.debug(TAG, "Camera created with preview format = " + CameraDebugUtils.decodePreviewFormat(sPreviewFormat));

        mFpsMode = cameraFpsMode;

        // Only fills mDebugInfo; the camera that is opened gets its characteristics read again in
        // openCamera.
        readCameraInfo();
    }

    /**
     * Builds the preferences key from the app version code, e.g. version 42 gives "CAMERA42", so a
     * stored format stops applying after a version change. If the package lookup fails the version
     * stays 0.
     */
    private String getPreviewFormatKey(Context context) {
        long version = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // The long version code exists only from API 28; older releases use the int field.
            version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.INSTANCE.warning(TAG, "Cannot get preview key", e);
        }
        return "CAMERA" + version;
    }

    /**
     * Returns YUV when a device-maker check in DeviceExKt matches; otherwise returns the value
     * stored under the current key, with RGBA as the default. Any stored value that is neither
     * format also becomes RGBA.
     */
    private int getPreferablePreviewFormat() {
        if (DeviceExKt.isSamsung()) {
            //Samsung devices always use the YUV format
            return ImageFormat.YUV_420_888;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        int format = pref.getInt(getPreviewFormatKey(mContext), PixelFormat.RGBA_8888);

        if (format == ImageFormat.YUV_420_888 || format == PixelFormat.RGBA_8888) {
            return format;
        }

        return PixelFormat.RGBA_8888;
    }

    private void savePreferablePreviewFormat(int format) {
        String key = getPreviewFormatKey(mContext);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor ed = pref.edit();
        ed.putInt(key, format);
        // apply writes to disk asynchronously, so the call does not block the camera thread.
        ed.apply();
    }

    /**
     * Picks the first camera id whose LENS_FACING matches, loads its characteristics and requests
     * an asynchronous open; the device arrives later in mStateCallback.onOpened. When a device is
     * already held or an open is pending, only device orientation and debug info are refreshed.
     */
    private void openCamera(@NonNull Facing cameraFacing) {
        SdkLogger.INSTANCE.debug(TAG, "Open camera with facing = " + cameraFacing);

        // Stored before the NONE check, so a reopen from mSwitcher or setFlashEnable uses this
        // facing.
        mCameraFacing = cameraFacing;
        if (cameraFacing == Facing.NONE) {
            SdkLogger.INSTANCE.error(TAG, "Cannot open camera with unknown facing!", null);
            return;
        }
        if (mCameraDevice == null && !mIsCameraOpened) {
            String cameraId = null;
            Exception exception = null;
            try {
                if (mCameraManager != null) {
                    for (String id : mCameraManager.getCameraIdList()) {
                        CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(id);
                        Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                        // The Integer is unboxed for the comparison; a camera that reports no
                        // facing is skipped.
                        if (facing != null && facing == cameraFacing.getValue()) {
                            cameraId = id;
                            // Read here so preview size and zoom are known before the open;
                            // onOpened reads them again for the opened id.
                            setupCameraCharacteristics(cameraCharacteristics);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Kept so that one open error is reported to the listener after both steps.
                exception = e;
                SdkLogger.INSTANCE.error(TAG, "Cannot read camera characteristics", e);
            }
            // When no camera has the facing and nothing threw, no error is sent and only the debug
            // id becomes null.
            if (cameraId != null) {
                try {
                    // Set before the call because onOpened checks it; a closeCamera before the
                    // callback clears it, and the late device is closed at once.
                    mIsCameraOpened = true;
                    SdkLogger.INSTANCE.debug(TAG, "Open camera with id = " + cameraId);
                    //noinspection MissingPermission
                    mCameraManager.openCamera(cameraId, mStateCallback, mHandler);
                } catch (Exception e) {
                    exception = e;
                    // Cleared again so a later openCamera is not blocked by the failed attempt.
                    mIsCameraOpened = false;
                    SdkLogger.INSTANCE.error(TAG, "Cannot open camera", e);
                }
            }
            // Show debug information
            mDebugInfo.currentCameraId = cameraId;
            if (exception != null) {
                mCameraListenerSender.sendCameraOpenError(ERROR_OPEN_CAMERA);
            }
        }
        // Read on every call, but only a PreviewReader created afterwards sees the new value.
        mDeviceOrientation = mContext.getResources().getConfiguration().orientation;
        notifyDebugInfo();
    }

    /**
     * Copies one camera's capabilities into the shared request inputs: AE and AF region support,
     * maximum zoom, active array, FPS ranges, sensor orientation, mirroring, preview size and
     * largest allowed JPEG size. Zoom and crop are recomputed from the saved mZoomProgress, so a
     * zoom chosen before opening applies to this camera's limits.
     */
    private void setupCameraCharacteristics(@NonNull CameraCharacteristics cameraCharacteristics) {
        // Reset first so a missing stream map does not keep the previous camera's photo size.
        mHDPhotoSize = SIZE_CAMERA_FHD;

        //Metering regions, autofocus and zoom availability
        Integer maxRegions = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        // A camera reporting zero AE regions gets false and never receives CONTROL_AE_REGIONS.
        mSupportsAutoExposure = (maxRegions != null && maxRegions > 0);
        maxRegions = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        boolean hasAflRegions = (maxRegions != null && maxRegions > 0);
        int[] availableAFModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        boolean hasAutoFocusMode = availableAFModes != null && CameraDebugUtils.containsAutoFocus(availableAFModes);
        // AF metering needs both AF regions and an auto AF mode, e.g. a fixed-focus camera with
        // zero AF regions gets false.
        mSupportsAutoFocus = hasAflRegions && hasAutoFocusMode;
        mMaxZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        mSensorArraySize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Recomputed now that mMaxZoom belongs to this camera.
        mCurrentZoom = calculateCurrentZoom(mZoomProgress);
        mCropRegion = getCropRegion(mCurrentZoom);
        mAvailableFpsRange = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

        StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Without a stream map, orientation and mirroring keep their previous values and only the
        // preview size is set.
        if (map == null) {
            mPreviewSize = SIZE_CAMERA_HD;
            SdkLogger.INSTANCE.warning(TAG, "Cannot get camera configuration map. Preview size = " + mPreviewSize, null);
            return;
        }

        // Degrees divided by 90 give the index into CameraOrientation.values(), e.g. 270 gives
        // index 3.
        int orientation = CameraUtils.getSensorOrientation(cameraCharacteristics);
        // Frames of the front camera have to be mirrored.

        int optionOrientation = orientation / 90;
        // Front-lens frames are marked for mirroring.
        mRequireMirroring = CameraUtils.getLensFacing(cameraCharacteristics) == CameraCharacteristics.LENS_FACING_FRONT;
        mCameraOrientation = CameraOrientation.values()[optionOrientation];

        //Create image reader -> surface to receive preview
        mPreviewSize = findBestPreviewSize(map);
        SdkLogger.INSTANCE.debug(TAG, "Found the best preview size = " + mPreviewSize);
        // Candidate photo sizes are the camera's JPEG output sizes.
        Size[] outputSizes = map.getOutputSizes(HI_RES_IMAGE_FORMAT);
        List<Size> hiResSizeList = new ArrayList<>();
        for (Size size : outputSizes) {
            if (size.getWidth() * size.getHeight() < MAX_HI_RES_IMAGE_SIZE) {
                hiResSizeList.add(size);
            }
        }
        // Largest allowed area by the area comparator, e.g. from 4000x3000 and 3264x2448 only the
        // second is under the cap, so it wins.
        mHDPhotoSize = Collections.max(hiResSizeList, comparator);

    }

    /**
     * Returns the preferred size if the map supports it, else 1280x720 if supported, else 640x480
     * without a further check.
     */
    private Size findBestPreviewSize(StreamConfigurationMap map) {
        if (CameraUtils.supportsSize(map, mPreferredSize)) {
            SdkLogger.INSTANCE.debug(TAG, "Camera preview supports preferred size = " + mPreferredSize);
            return mPreferredSize;
        }
        SdkLogger.INSTANCE.warning(TAG, "Camera preview does not support preferred size. Downgrade size!", null);
        if (CameraUtils.supportsSize(map, SIZE_CAMERA_HD)) {
            return SIZE_CAMERA_HD;
        }
        return SIZE_CAMERA_VGA_4_3;
    }

    /**
     * Closes the given device, but clears the shared state only when it is the current device, so
     * a stale device's disconnect or close callback cannot mark the current camera closed.
     */
    private void onCameraClosedState(@NonNull CameraDevice cameraDevice) {
        cameraDevice.close();
        if (mCameraDevice == cameraDevice) {
            mCameraListenerSender.sendCameraStatus(false);
            mCameraDevice = null;
            mIsCameraOpened = false;
        }

    }

    /**
     * Receives the result of the asynchronous open on mHandler's thread and turns it into a
     * preview session or a closed state.
     */
    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            SdkLogger.INSTANCE.debug(TAG, "Camera opened successfully with id = " + camera.getId());
            // closeCamera ran while the open was pending, so the late device is released instead
            // of kept.
            if (!mIsCameraOpened) {
                camera.close();
                return;
            }
            // Stored before building the session, which uses it to create the capture session.
            mCameraDevice = camera;
            mCameraListenerSender.sendCameraStatus(true);
            try {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(camera.getId());
                // Refreshes the shared fields for the id that actually opened, then starts the
                // preview.
                setupCameraCharacteristics(characteristics);
                createCameraPreviewSession();
            } catch (CameraAccessException e) {
                SdkLogger.INSTANCE.warning(TAG, "Cannot read camera characteristics", e);
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            SdkLogger.INSTANCE.debug(TAG, "Camera disconnected with id = " + camera.getId());
            onCameraClosedState(camera);
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            // The numeric code and its decoded name both go to the log.
            String errorStr = "Cannot open camera, reason = " + error + ", error = " + CameraDebugUtils.decodeError(error);
            SdkLogger.INSTANCE.error(TAG, errorStr, null);
            // Releases the device before the error goes out, so a retry can open again.
            onCameraClosedState(camera);
            mCameraListenerSender.sendCameraOpenError(ERROR_OPEN_CAMERA_WITH_REASON);
        }

        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            SdkLogger.INSTANCE.debug(TAG, "Close camera with id = " + camera.getId());
            Camera2.this.onCameraClosedState(camera);
        }
    };

    /**
     * Replaces the preview ImageReader and PreviewReader and asks the device for a session on that
     * single surface; the repeating preview request starts only in onConfigured. It runs after an
     * open, after a photo completes, and again on the YUV fallback, and returns early without a
     * preview size or on an unsupported hardware class.
     */
    private void createCameraPreviewSession() {
        SdkLogger.INSTANCE.debug(TAG, "Create camera preview session");

        if (mPreviewSize == null) {
            SdkLogger.INSTANCE.error(TAG, "Cannot create camera preview session: 'preview size' is unknown!", null);
            return;
        }
        if (mHardwareClass == HardwareClass.PERF_C0_NOT_SUPPORTED) {
            SdkLogger.INSTANCE.error(TAG, "Cannot create camera preview session: device is not supported!", null);
            return;
        }
        try {
            // The previous reader is released before a new one takes its place.
            if (mImageReader != null) {
                mImageReader.close();
            }
            try {
                mImageReader = ImageReader.newInstance(
                        mPreviewSize.getWidth(),
                        mPreviewSize.getHeight(),
                        sPreviewFormat,
                        3
                );
            } catch (UnsupportedOperationException e) {
                // ImageReader rejected RGBA, so the format switches to YUV, is stored, and
                // creation is tried once more; a second failure reaches the outer catch.
                sPreviewFormat = ImageFormat.YUV_420_888;
                savePreferablePreviewFormat(sPreviewFormat);
                mImageReader = ImageReader.newInstance(
                        mPreviewSize.getWidth(),
                        mPreviewSize.getHeight(),
                        sPreviewFormat,
                        3
                );
            }

            // Show debug information
            mDebugInfo.previewFormat = CameraDebugUtils.decodePreviewFormat(sPreviewFormat);
            mDebugInfo.previewSize = mPreviewSize;
            // A new PreviewReader per session captures orientation, mirroring and size at this
            // moment and starts its first-frame flag over.
            mPreviewReader = new PreviewReader(mDebugInfo,
                    mRendererMsgSender,
                    mCameraListenerSender,
                    mIsPossibleYUVBug,
                    mCameraOrientation,
                    mRequireMirroring,
                    mDeviceOrientation,
                    mSwitcher,
                    mCameraEffectPlayer,
                    mPreviewSize);
            // With a null handler the listener runs on the looper of the thread that makes this
            // call.
            mImageReader.setOnImageAvailableListener(mPreviewReader, null);

            mCameraDevice.createCaptureSession(
                    Collections.singletonList(mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            // If the camera closed while the session was configuring, no request
                            // is started.
                            if (mCameraDevice != null) {
                                mCaptureSession = session;
                                CaptureRequest.Builder previewRequestBuilder = getPreviewRequestBuilder();
                                if (previewRequestBuilder != null) {
                                    setRepeatingRequest(previewRequestBuilder, mDefaultCaptureCallback);
                                }
                            }

                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                            SdkLogger.INSTANCE.warning(TAG, "Cannot configure preview session = " + cameraCaptureSession, null);
                            // RGBA could not be configured, so the format switches to YUV and the
                            // session is built again; the retry happens once, because the format
                            // is then YUV.
                            if (sPreviewFormat == PixelFormat.RGBA_8888) {
                                sPreviewFormat = ImageFormat.YUV_420_888;
                                savePreferablePreviewFormat(sPreviewFormat);
                                createCameraPreviewSession();
                            } else {
                                mCameraListenerSender.sendCameraOpenError(ERROR_CONFIGURE_PREVIEW_SESSION);
                            }
                        }
                    },
                    mHandler);
        } catch (Exception e) {
            SdkLogger.INSTANCE.error(TAG, "Error while requesting preview session!", e);
        }
        // Sent right after the session is requested, with the format and size chosen above.
        notifyDebugInfo();
    }

    @Override
    public void takeOriginalPhoto() {
    }

    /**
     * Takes one JPEG at mHDPhotoSize: it stops the preview's repeating request, builds a
     * still-capture session on a new two-image JPEG reader, fires one capture with the current
     * crop and flash, and leaves mHiResCompleteListener to rebuild the preview. The decoded bitmap
     * goes to the listener with the camera orientation, mirroring and device orientation.
     */
    @Override
    public void requestHighResPhoto() {
        try {
            // Stops preview frames before the device is given the photo session.
            mCaptureSession.stopRepeating();
            // Releases a reader left from an earlier photo request.
            closeHiResImageReader();
            mHiResImageReader = ImageReader.newInstance(
                    mHDPhotoSize.getWidth(),
                    mHDPhotoSize.getHeight(),
                    HI_RES_IMAGE_FORMAT,
                    2);
            mHiResImageReader.setOnImageAvailableListener(reader -> {
                Trace.beginSection(("CameraThreadIteration"));

                Image image = null;
                try {
                    image = reader.acquireLatestImage();

                    // A JPEG image has one plane whose bytes are the whole compressed file.
                    ByteBuffer buf = image.getPlanes()[0].getBuffer();
                    byte[] byteArray = new byte[buf.remaining()];
                    buf.get(byteArray);

                    // Decodes to a Bitmap here, so the listener receives pixels instead of JPEG
                    // bytes.
                    Bitmap result = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    FullImageDataParams fullImageData = new FullImageDataParams(
                            result,
                            mCameraOrientation,
                            mRequireMirroring,
                            mDeviceOrientation
                    );
                    mCameraListenerSender.sendHighResPhoto(fullImageData);
                } catch (Exception ex) {
                    SdkLogger.INSTANCE.error(TAG, "Error while processing the latest image!", ex);
                } finally {
                    try {
                        if (image != null) {
                            image.close();
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        // The reader is released after one image, so each photo request uses a
                        // fresh one.
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
                Trace.endSection();
                closeHiResImageReader();
            }, null);

            // The still-capture template is used instead of the preview one for this single shot.
            final CaptureRequest.Builder requestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Set correct CropRegion for current zoom if zoom > 1.0f
            if (mMaxZoom != null && mMaxZoom > 1.0f && mSensorArraySize != null && mCropRegion != null) {
                if (!mSensorArraySize.equals(mCropRegion)) {
                    requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, mCropRegion);
                }
            }
            // Torch mode keeps the flash lit for the capture, matching the preview request.
            if (mFlashEnable) {
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            }
            // Set the capture output
            requestBuilder.addTarget(mHiResImageReader.getSurface());

            mCameraDevice.createCaptureSession(
                    Collections.singletonList(mHiResImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            // The camera closed while the session was configuring, so no capture
                            // is sent.
                            if (mCameraDevice == null) return;
                            try {
                                // Completion goes to mHiResCompleteListener, which restores the
                                // preview.
                                session.capture(requestBuilder.build(), mHiResCompleteListener, mHandler);
                            } catch (CameraAccessException e) {
                                SdkLogger.INSTANCE.error(TAG, "Cannot access to camera while capturing!", e);
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                            SdkLogger.INSTANCE.warning(TAG, "Failed to configure camera to take photo with cameraCaptureSession = " + cameraCaptureSession, null);
                            mCameraListenerSender.sendCameraOpenError(ERROR_CONFIGURE_TAKE_PHOTO);
                        }
                    }, mHandler);
        } catch (Exception e) {
            SdkLogger.INSTANCE.error(TAG, "Error while requesting HI RES photo", e);
        }
    }

    /**
     * Runs when the photo capture completes and builds a new preview session with a new preview
     * reader.
     */
    private final CameraCaptureSession.CaptureCallback mHiResCompleteListener =
            new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    // After capturing Hi Res photo we should recreate preview session
                    createCameraPreviewSession();
                }
            };

    /**
     * Close errors are logged, so callers can keep going.
     */
    private void closeHiResImageReader() {
        if (mHiResImageReader != null) {
            try {
                mHiResImageReader.close();
            } catch (Exception e) {
                SdkLogger.INSTANCE.error(TAG, "Error while closing HI RES image reader", e);
            }
        }
    }

    /**
     * Tears down in order: clears the flag, drops pending handler work, stops and closes the
     * session, closes the device, then detaches and closes the preview reader. mCameraFacing is
     * kept, so callers can reopen with the same facing.
     */
    private void closeCamera() {
        SdkLogger.INSTANCE.debug(TAG, "Close camera");
        mCameraListenerSender.sendImageAvailable();
        // Cleared first, so an open still in flight is discarded in onOpened.
        mIsCameraOpened = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mCaptureSession != null) {
            try {
                // Exceptions here are logged so the rest of the teardown still runs.
                mCaptureSession.stopRepeating();
            } catch (CameraAccessException | IllegalStateException e) {
                SdkLogger.INSTANCE.error(TAG, "Error while stopping repeating session!", e);
            }
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (mCameraDevice != null) {
            // Nulled here, so the later onClosed callback finds no match and skips the status
            // update.
            mCameraDevice.close();
            mCameraDevice = null;
        }
        //CaptureRequests and ImageReader
        if (mImageReader != null) {
            // Detached before closing so no late frame reaches the PreviewReader being dropped.
            mImageReader.setOnImageAvailableListener(null, null);
            mImageReader.close();
            mPreviewReader = null;
            mImageReader = null;
        }
    }

    @Override
    public void stopPreviewAndCloseCamera() {
        SdkLogger.INSTANCE.debug(TAG, "Stop preview and close camera");
        closeCamera();
        // NONE stops a later reopen from mSwitcher at the facing check in openCamera.
        mCameraFacing = Facing.NONE;
    }

    /**
     * Handler() binds to the calling thread's Looper, so this has to run on a thread that has one.
     */
    @Override
    public void onGlInit() {
        // The camera thread calls this; the device's and its sessions' callbacks then run there, in
        // turn with the camera calls, as the thread's own work.
        mHandler = new Handler();
    }

    @Override
    public void release() {

    }

    /**
     * Stores zoom, facing and flash, then opens. Zoom and crop are computed here from whatever
     * mMaxZoom is held and again in setupCameraCharacteristics from the new camera's limits.
     * Clearing mMeteringRect drops any tapped region.
     */
    @Override
    public void openCameraAndStartPreview(@NonNull Facing cameraFacing, int zoomProgress, boolean flashEnable) {
        SdkLogger.INSTANCE.debug(TAG, "Open camera and start preview");

        mZoomProgress = zoomProgress;
        mCameraFacing = cameraFacing;
        mFlashEnable = flashEnable;
        mCurrentZoom = calculateCurrentZoom(mZoomProgress);
        mCropRegion = getCropRegion(mCurrentZoom);
        mMeteringRect = null;

        openCamera(mCameraFacing);
    }

    /**
     * Maps progress 0..1000 linearly onto 1..mMaxZoom, e.g. max 8 and progress 500 gives 1 + 7 *
     * 500 / 1000 = 4.5; before characteristics are read it returns 1.
     */
    private float calculateCurrentZoom(int zoomProgress) {
        return mMaxZoom != null
                ? 1 + (mMaxZoom - 1) * zoomProgress / 1000 :
                1;
    }

    /**
     * Only the back camera acts on the change: with a live session the repeating request is
     * rebuilt with or without torch, and without one the camera is closed and reopened so the new
     * session picks up the flag. For other facings the flag is only stored for the next request
     * built.
     */
    @Override
    public void setFlashEnable(boolean flashEnable) {
        SdkLogger.INSTANCE.debug(TAG, "setFlashEnable = " + flashEnable);
        mFlashEnable = flashEnable;
        if (mCameraFacing == Facing.BACK) {
            if (mCaptureSession != null) {
                CaptureRequest.Builder requestBuilder = getPreviewRequestBuilder();
                if (requestBuilder != null) {
                    setRepeatingRequest(requestBuilder, mDefaultCaptureCallback);
                }
            } else {
                //really close & open camera & create session
                closeCamera();
                openCamera(mCameraFacing);
            }
        }
    }

    @Override
    public void setMakeExtCameraTexture(boolean makeExtCameraTexture) {
    }

    /**
     * No AF trigger, so the request uses continuous video autofocus.
     */
    private CaptureRequest.Builder getPreviewRequestBuilder() {
        return getPreviewRequestBuilder(null);
    }

    /**
     * Passes a snapshot of the shared fields to the static builder, so the builder reads no
     * instance state itself.
     */
    private CaptureRequest.Builder getPreviewRequestBuilder(@Nullable Integer afTriggerValue) {
        return getPreviewRequestBuilderInternal(this.mCameraDevice,
                this.mIsCameraOpened,
                this.mImageReader,
                this.mSensorArraySize,
                this.mMaxZoom,
                this.mSupportsAutoExposure,
                this.mSupportsAutoFocus,
                this.mCropRegion,
                this.mMeteringRect,
                this.mFlashEnable,
                afTriggerValue,
                this.mAvailableFpsRange,
                mFpsMode);
    }

    /**
     * Builds a preview request aimed at the preview reader from explicit values. It returns null
     * without a device or reader, when no open is pending or active, or when request creation
     * throws. AE is always on, with its FPS range from the mode; torch, crop and AE/AF regions are
     * added only when their flags and values allow.
     */
    @Nullable
    @SuppressWarnings("SameParameterValue")
    private static CaptureRequest.Builder getPreviewRequestBuilderInternal(@Nullable CameraDevice device,
                                                                           boolean isCameraOpened,
                                                                           @Nullable ImageReader imageReader,
                                                                           @Nullable Rect mSensorArraySize,
                                                                           @Nullable Float maxZoom,
                                                                           boolean supportsAutoExposure,
                                                                           boolean supportsAutoFocus,
                                                                           @Nullable Rect cropRegion,
                                                                           @Nullable Rect meteringRect,
                                                                           boolean isFlashEnable,
                                                                           @Nullable Integer afTriggerValue,
                                                                           @Nullable Range<Integer>[] availableFpsRanges,
                                                                           @NonNull CameraFpsMode cameraFpsMode) {
        // Returning null lets callers skip sending while the camera is closed or still opening.
        if (device == null || imageReader == null || !isCameraOpened) return null;
        try {
            CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(imageReader.getSurface());

            // A trigger switches AF to AUTO mode so the trigger can start or idle a focus scan;
            // otherwise AF runs continuously.
            if (afTriggerValue != null) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                //1: CaptureRequest.CONTROL_AF_TRIGGER_START, 0: CaptureRequest.CONTROL_AF_TRIGGER_IDLE
                builder.set(CaptureRequest.CONTROL_AF_TRIGGER, afTriggerValue);
            } else {
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            }
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            // An unknown mode throws IllegalArgumentException, which the catches below do not
            // handle.
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, getAETargetFpsRange(availableFpsRanges, cameraFpsMode));

            if (isFlashEnable) {
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            }

            // Crop is set only when zoom is possible and differs from the full array, so at zoom 1
            // the request keeps its default crop.
            if (maxZoom != null && maxZoom > 1f && mSensorArraySize != null && cropRegion != null) {
                if (!mSensorArraySize.equals(cropRegion)) {
                    builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
                }

            }

            // Regions are sent only when the camera supports them and a tap has set a rectangle.
            if (supportsAutoExposure && meteringRect != null) {
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, getMeteringFromRect(meteringRect));
            }
            if (supportsAutoFocus && meteringRect != null) {
                builder.set(CaptureRequest.CONTROL_AF_REGIONS, getMeteringFromRect(meteringRect));
            }
            return builder;
        } catch (CameraAccessException e) {
            SdkLogger.INSTANCE.error(TAG, "Cannot create camera capture request", e);
        } catch (IllegalStateException e) {
            SdkLogger.INSTANCE.error(TAG, "Cannot create camera capture request", e);
        }
        return null;
    }

    /**
     * Uses getCurrentZoomFromProgress, which gives null without a maximum zoom, so the crop then
     * becomes null. The tapped rectangle was placed inside the old crop, so it is cleared before
     * the request is rebuilt.
     */
    @Override
    public void applyZoom(int zoomProgress) {
        SdkLogger.INSTANCE.debug(TAG, "applyZoom = " + zoomProgress);
        mZoomProgress = zoomProgress;
        Float currentZoom = getCurrentZoomFromProgress(zoomProgress);
        mCurrentZoom = currentZoom;
        mMeteringRect = null;
        mCropRegion = getCropRegion(currentZoom);
        CaptureRequest.Builder requestBuilder = getPreviewRequestBuilder();
        if (requestBuilder != null) {
            setRepeatingRequest(requestBuilder, mDefaultCaptureCallback);
        }
    }

    /**
     * Turns a tap in view coordinates into a metering rectangle and sends three requests in order:
     * a repeating request with the new regions, a repeating request with an idle AF trigger
     * watched by a fresh MeteringRegionsCaptureCallback, and one capture that starts autofocus.
     * The view axes are swapped: view y gives the sensor x fraction and the flipped view x gives
     * the sensor y fraction. lockAE is only logged.
     */
    @Override
    public void setAEPoint(float pointX,
                           float pointY,
                           int viewWidth,
                           int viewHeight,
                           boolean lockAE) {
        SdkLogger.INSTANCE.debug(TAG, "setAEPoint x:y  = " + pointX + ":" + pointY + " w:h = " + viewWidth + ":" + viewHeight + " lockAE = " + lockAE);
        if (mCameraFacing != Facing.BACK) {
            // For any facing other than back, y is flipped, e.g. y 100 in a view 1000 high becomes
            // 900.
            pointY = viewHeight - pointY;
        }
        // E.g. a back-camera tap at (300, 250) in a 1080x1920 view gives fractions x = 250 / 1920
        // ≈ 0.13 and y = (1080 - 300) / 1080 ≈ 0.72.
        mMeteringRect = getAeAfRectangle(pointY / viewHeight, (viewWidth - pointX) / viewWidth, mCropRegion);

        // First, apply the new AE and AF regions to the repeating preview request.
        CaptureRequest.Builder requestBuilder = getPreviewRequestBuilder();
        if (requestBuilder != null) {
            setRepeatingRequest(requestBuilder, mDefaultCaptureCallback);
        }

        // Repeat the request with an idle AF trigger and track the metering state.
        requestBuilder = getPreviewRequestBuilder(CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        if (requestBuilder != null) {
            setRepeatingRequest(requestBuilder, new MeteringRegionsCaptureCallback());
        }

        // Then issue a single capture request that starts the autofocus.
        requestBuilder = getPreviewRequestBuilder(CaptureRequest.CONTROL_AF_TRIGGER_START);
        if (requestBuilder != null) {
            setCameraRequest(false, requestBuilder, mDefaultCaptureCallback);
        }
    }

    @Override
    public void setRecordingStatus(boolean isVideoRecordRunning) {
        // Read by MeteringRegionsCaptureCallback on every result.
        mIsVideoRecordRunning = isVideoRecordRunning;
    }

    @Override
    public void setFpsMode(@NonNull CameraFpsMode cameraFpsMode) {
        SdkLogger.INSTANCE.debug(TAG, "setFpsMode = " + cameraFpsMode.name());
        // The new mode takes effect in the next preview request built below; the tapped region is
        // cleared as well.
        mFpsMode = cameraFpsMode;
        mMeteringRect = null;
        CaptureRequest.Builder requestBuilder = getPreviewRequestBuilder();
        if (requestBuilder != null) {
            setRepeatingRequest(requestBuilder, mDefaultCaptureCallback);
        }
    }

    /**
     * Places a box one tenth of the region's width wide and 16/9 of one tenth of its height tall,
     * centered on the relative point inside the crop region, or inside the whole array when not
     * zoomed, then shifts it inside. E.g. a 4000x3000 region at (0.5, 0.5): size 400x533, so left
     * 2000 - 200 = 1800 and top 1500 - 266 = 1234, giving Rect(1800, 1234, 2200, 1767). Returns
     * null before characteristics are read.
     */
    private Rect getAeAfRectangle(float relativeX, float relativeY, Rect cropRegion) {
        Rect meteringRegion = cropRegion;
        if (meteringRegion == null) {
            meteringRegion = mSensorArraySize;
        }
        if (meteringRegion != null) {
            int start_x = Math.round(relativeX * meteringRegion.width());
            int start_y = Math.round(relativeY * meteringRegion.height());
            int size_x = Math.round(meteringRegion.width() / 10.0f);
            int size_y = Math.round((meteringRegion.height() / 10.0f) * 16.0f / 9.0f);

            int left = ensureConstrains(meteringRegion.left + start_x - size_x / 2, size_x, meteringRegion.left, meteringRegion.right);
            int top = ensureConstrains(meteringRegion.top + start_y - size_y / 2, size_y, meteringRegion.top, meteringRegion.bottom);
            return new Rect(left, top, left + size_x, top + size_y);
        }
        return null;
    }

    /**
     * Moves a span of the given size into [spaceStart, spaceEnd]: first up to spaceStart, then
     * back so start + size does not pass spaceEnd, e.g. start 3900, size 400, space 0..4000 gives
     * 3600.
     */
    private int ensureConstrains(int start, int size, int spaceStart, int spaceEnd) {
        if (start < spaceStart) {
            start = spaceStart;
        }

        if (start + size > spaceEnd) {
            return spaceEnd - size;
        }
        return start;
    }

    /**
     * Watches the frames of the tapped metering request and, at most once, restores a preview
     * request without regions: 3 s after AE has converged and AF has locked, or 6 s after the
     * timer starts when that never happens. During video recording it keeps the region.
     */
    private class MeteringRegionsCaptureCallback extends BaseCaptureCallback {
        /**
         * Marks a time that has not been recorded yet.
         */
        private static final long DEFAULT_TIME = -1;
        /**
         * Makes the reset happen once, since results of in-flight frames keep arriving after the
         * request has been replaced.
         */
        private boolean mRequestWasChanged;

        private long mFirstReadyTimeNs = DEFAULT_TIME;
        private long mStartTimeNs = DEFAULT_TIME;

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            final long currentTimeNs = SystemClock.elapsedRealtimeNanos();
            // The timer starts at the first completed result, not when the tap happened.
            if (mStartTimeNs == DEFAULT_TIME) {
                mStartTimeNs = currentTimeNs;
            }
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            boolean isAeReady = aeState != null && aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED;
            // A lock that failed to focus also counts as finished, so the timer still runs.
            boolean isAfReached = afState != null && (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                    || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED);

            // Only the first ready frame is recorded; it also restarts the start timer.
            if (isAeReady && isAfReached && mFirstReadyTimeNs == DEFAULT_TIME) {
                mStartTimeNs = currentTimeNs;
                mFirstReadyTimeNs = currentTimeNs;
            }
            if (!mIsVideoRecordRunning) {
                final boolean needToResetRequestAfterReady = mFirstReadyTimeNs != DEFAULT_TIME &&
                        currentTimeNs - mFirstReadyTimeNs > METERING_REQUEST_WAIT_AFTER_READY_NS;

                final boolean needToResetRequestAfterStart = currentTimeNs - mStartTimeNs > METERING_REQUEST_WAIT_AFTER_START_NS;

                if ((needToResetRequestAfterReady || needToResetRequestAfterStart)
                        && !mRequestWasChanged) {
                    // Set before sending, so results that arrive meanwhile do not send the request
                    // again.
                    mRequestWasChanged = true;
                    // Clearing the rectangle makes the rebuilt request carry no AE or AF regions.
                    mMeteringRect = null;
                    CaptureRequest.Builder requestBuilder = getPreviewRequestBuilder();
                    if (requestBuilder != null) {
                        setRepeatingRequest(requestBuilder, mDefaultCaptureCallback);
                    }
                }
            }
        }
    }

    /**
     * Wraps the rectangle as one MeteringRectangle with maximum weight; null in gives null out.
     */
    private static MeteringRectangle[] getMeteringFromRect(@Nullable Rect meteringRect) {
        if (meteringRect != null) {
            return new MeteringRectangle[]{
                    new MeteringRectangle(meteringRect.left, meteringRect.top, meteringRect.width(), meteringRect.height(), MeteringRectangle.METERING_WEIGHT_MAX)
            };
        } else return null;
    }

    /**
     * Repeats the request on every frame until another repeating request replaces it.
     */
    private void setRepeatingRequest(@NonNull CaptureRequest.Builder builder, @NonNull CameraCaptureSession.CaptureCallback callback) {
        setCameraRequest(true, builder, callback);
    }

    /**
     * Sends the built request to the current session, either repeating or once, with callbacks on
     * mHandler; with no session the request is dropped without a log line.
     */
    private void setCameraRequest(boolean needRepeat, @NonNull CaptureRequest.Builder builder, @NonNull CameraCaptureSession.CaptureCallback callback) {
        SdkLogger.INSTANCE.debug(TAG, "Start camera request. Repeat = " + needRepeat);
        try {
            if (mCaptureSession != null) {
                CaptureRequest captureRequest = builder.build();
                if (needRepeat) {
                    mCaptureSession.setRepeatingRequest(captureRequest, callback, mHandler);
                } else {
                    mCaptureSession.capture(captureRequest, callback, mHandler);
                }
            }
        } catch (CameraAccessException e) {
            SdkLogger.INSTANCE.error(TAG, "Cannot access to camera!", e);
        } catch (IllegalStateException e) {
            // Afterwards requests are dropped until a new preview session is configured.
            mCaptureSession = null; //Or we can ignore this exception
        }
    }

    /**
     * Shared base for the capture callbacks here; onCaptureCompleted only hands off to the
     * platform method.
     */
    private abstract class BaseCaptureCallback extends CameraCaptureSession.CaptureCallback {
        private int mSensitivity;
        private int mExposureTime;

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
        }
    }

    /**
     * FIXED gives [30, 30]. ADAPTIVE picks the range with the highest upper bound and, among equal
     * upper bounds, the lowest lower bound, e.g. from [15,30], [30,30], [7,30], [24,24] it returns
     * [7,30]. Other modes throw.
     */
    private static Range<Integer> getAETargetFpsRange(@Nullable Range<Integer>[] availableFpsRanges,
                                                      @NonNull CameraFpsMode cameraFpsMode) {
        switch (cameraFpsMode) {
            case FIXED:
                return Range.create(FIXED_FRAME_RATE, FIXED_FRAME_RATE);
            case ADAPTIVE:
                Range<Integer> bestFps = availableFpsRanges[0];
                for (Range<Integer> item : availableFpsRanges) {
                    if (bestFps.getUpper() < item.getUpper() ||
                            (bestFps.getUpper().equals(item.getUpper()) && bestFps.getLower() > item.getLower())) {
                        bestFps = item;
                    }
                }
                return bestFps;
            default:
                throw new IllegalArgumentException("Not supported mode: " + cameraFpsMode);
        }

    }


    /**
     * Builds a centered rectangle 1/zoom the size of the active array on each side, with zoom
     * capped at mMaxZoom, e.g. a 4000x3000 array at zoom 2 gives Rect(1000, 750, 3000, 2250).
     * Returns null for zoom at or below 1 and before characteristics are known.
     */
    private Rect getCropRegion(Float zoom) {
        Rect cropRegion = null;
        if (mMaxZoom != null && mSensorArraySize != null && zoom != null && zoom > 1) {
            zoom = Math.min(zoom, mMaxZoom);
            int cropWidth = (int) (mSensorArraySize.width() / zoom);
            int cropHeight = (int) (mSensorArraySize.height() / zoom);
            int cropLeft = (mSensorArraySize.width() - cropWidth) / 2;
            int cropTop = (mSensorArraySize.height() - cropHeight) / 2;
            cropRegion = new Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
        }
        return cropRegion;
    }

    /**
     * Same mapping as calculateCurrentZoom, but null without a maximum zoom, which makes
     * getCropRegion return null.
     */
    private Float getCurrentZoomFromProgress(int progress) {
        return mMaxZoom != null
                ? 1 + (mMaxZoom - 1) * progress / 1000
                : null;
    }

    /**
     * A failed capture on any request using this callback starts the RGBA-to-YUV switch.
     */
    private class DefaultCaptureCallback extends BaseCaptureCallback {
        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session,
                                    @NonNull CaptureRequest request,
                                    @NonNull CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
            mSwitcher.closeAndSwitch();
        }
    }

    /**
     * Lets the static PreviewReader start the format switch without holding the outer instance.
     */
    private interface ISwitchToYUVByCameraClose {
        void closeAndSwitch();
    }


    /**
     * Listener of the current preview reader; replaced each preview session and nulled in
     * closeCamera.
     */
    private PreviewReader mPreviewReader;

    /**
     * Sends the whole debug text each time, not only the changed fields.
     */
    private void notifyDebugInfo() {
        mCameraListenerSender.sendDebugInfo(mDebugInfo.toString());
    }

    /**
     * Builds a per-camera text report for mDebugInfo: facing, sensor orientation, fields of view,
     * maximum AE regions, maximum zoom, FPS ranges, formats and output sizes, plus the screen
     * size. A CameraAccessException logs a warning and leaves the remaining debug fields unset.
     */
    private void readCameraInfo() {
        try {
            String[] allCameras = mCameraManager.getCameraIdList();
            mDebugInfo.availableCameraArray = allCameras;
            mDebugInfo.supportsFront = CameraDebugUtils.supportsCameraFacing(mCameraManager, allCameras, Facing.FRONT);
            mDebugInfo.supportsBack = CameraDebugUtils.supportsCameraFacing(mCameraManager, allCameras, Facing.BACK);

            StringBuilder builder = new StringBuilder();
            for (String currentCameraId : allCameras) {
                String fpsRanges = CameraDebugUtils.getSupportedCameraFpsMessage(mCameraManager, currentCameraId);
                builder.append("\n\n camera id = [")
                        .append(currentCameraId)
                        .append(", ")
                        .append(CameraDebugUtils.decodeFacing(CameraDebugUtils.getFacingByCameraId(mCameraManager, currentCameraId)))
                        .append("]");
                String sensorOrientation = CameraDebugUtils.getSupportedSensorOrientation(mCameraManager, currentCameraId);

                // An empty or null orientation string is shown as "null" so each camera keeps the
                // same report lines.
                if (TextUtils.isEmpty(sensorOrientation)) {
                    builder.append("\n+ sensor orientation = ").append("null");
                } else {
                    builder.append("\n+ sensor orientation = ").append(sensorOrientation);
                }

                String fovInfo = CameraDebugUtils.getCameraFoVsMessage(mCameraManager, currentCameraId);

                if (TextUtils.isEmpty(fovInfo)) {
                    builder.append("\n- can't get FoVs ");
                } else {
                    builder.append("\n+ FoVs = ").append(fovInfo);
                }

                builder.append("\n+ Max AutoExposure Regions = ").append(CameraDebugUtils.getSupportedMaxAERegions(mCameraManager, currentCameraId));
                builder.append("\n+ Max Zoom = ").append(CameraDebugUtils.getSupportedMaxZoom(mCameraManager, currentCameraId));

                if (TextUtils.isEmpty(fpsRanges)) {
                    builder.append("\n- does not support fps ranges");
                } else {
                    builder.append("\n+ fps ranges = ").append(fpsRanges);
                }

                String supportedInputFormats = CameraDebugUtils.getSupportedInputFormatsMessage(mCameraManager, currentCameraId);
                builder.append("\n+ input formats = ").append(supportedInputFormats);

                String supportedOutputFormats = CameraDebugUtils.getSupportedOutputFormatsMessage(mCameraManager, currentCameraId);
                builder.append("\n+ output formats = ").append(supportedOutputFormats);

                String outputSizeForImageReader = CameraDebugUtils.getSupportedOutputSizesImageReader(mCameraManager, currentCameraId);
                builder.append("\n+ output size for ImageReader = ").append(outputSizeForImageReader);

                int[] outputFormats = CameraDebugUtils.getSupportedOutputFormats(mCameraManager, currentCameraId);
                // One line per output format, each listing the sizes the camera offers for that
                // format.
                for (int format : outputFormats) {
                    String outputSizesForFormat = CameraDebugUtils.getSupportedOutputSizesByFormat(mCameraManager, currentCameraId, format);
                    builder.append("\n+ output sizes by ")
                            .append(CameraDebugUtils.decodeImageFormat(format))
                            .append(" = ")
                            .append(outputSizesForFormat);
                }
            }

            mDebugInfo.camerasInfo = builder.toString();
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            // Screen size in pixels, as reported by the display metrics.
            mDebugInfo.screenSize = new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } catch (CameraAccessException e) {
            SdkLogger.INSTANCE.warning(TAG, "Cannot read camera info!", null);
        }
    }

    /**
     * How long a tapped region stays after AE and AF are ready.
     */
    private static final long METERING_REQUEST_WAIT_AFTER_READY_NS = TimeUnit.SECONDS.toNanos(3);
    /**
     * How long a tapped region stays when AE and AF never become ready.
     */
    private static final long METERING_REQUEST_WAIT_AFTER_START_NS = TimeUnit.SECONDS.toNanos(6);

    /**
     * Shared instance, used to pick the largest allowed photo size.
     */
    static final PreviewSizeComparator comparator = new PreviewSizeComparator();

    /**
     * Orders sizes by pixel area alone, so shapes can tie, e.g. 1600x900 and 1200x1200 are both
     * 1,440,000.
     */
    static final class PreviewSizeComparator implements Comparator<Size> {

        // We cast here to ensure the multiplications won't overflow
        @Override
        public int compare(Size lhs, Size rhs) {
            long leftArea = (long) lhs.getWidth() * lhs.getHeight();
            long rightArea = (long) rhs.getWidth() * rhs.getHeight();
            // signum of the long difference keeps the result to -1, 0 or 1 without an int
            // overflow.
            return Long.signum(leftArea - rightArea);
        }
    }

    /**
     * Frame consumer for one preview session: it maps each image's timestamp onto the
     * System.nanoTime clock, signals the renderer, optionally runs the native plane fix, and
     * pushes the image to the effect player. It also counts frames per wall-clock second and sends
     * first-frame debug data once. Being static, it holds copies of the values it needs instead of
     * the outer instance.
     */
    private static final class PreviewReader implements ImageReader.OnImageAvailableListener {
        private boolean mFirstFrame = true;
        @NonNull
        private final CameraDebugUtils.DebugInfo mDebugInfo;
        @NonNull
        private final RenderMsgSender mRendererMsgSender;
        @NonNull
        private final CameraListenerSender mCameraListenerSender;
        private final boolean mIsPossibleYUVBug;
        @NonNull
        private final CameraOrientation mCameraOrientation;
        private final boolean mRequireMirroring;
        private final int mDeviceOrientation;
        private final ISwitchToYUVByCameraClose mSwitcher;
        @NonNull
        private final EditorEffectPlayer mCameraEffectPlayer;
        @NonNull
        private final Size mPreviewSize;

        /**
         * Offset from image timestamps to System.nanoTime, computed on the first image and reused;
         * 0 means not yet computed.
         */
        private long mNanoTimeFrameTimeDelta;

        /**
         * Frames since the last report.
         */
        private int mFpsCount;
        /**
         * Second of the minute of the last report.
         */
        private int mPrevSecond;

        public PreviewReader(@NonNull CameraDebugUtils.DebugInfo debugInfo,
                             @NonNull RenderMsgSender rendererMsgSender,
                             @NonNull CameraListenerSender cameraListenerSender,
                             boolean isPossibleYUVBug,
                             @NonNull CameraOrientation orientation,
                             boolean requireMirroring,
                             int deviceOrientation,
                             @NonNull ISwitchToYUVByCameraClose switcher,
                             @NonNull EditorEffectPlayer cameraEffectPlayer,
                             @NonNull Size previewSize) {
            mDebugInfo = debugInfo;
            mRendererMsgSender = rendererMsgSender;
            mCameraListenerSender = cameraListenerSender;
            mIsPossibleYUVBug = isPossibleYUVBug;
            mCameraOrientation = orientation;
            mRequireMirroring = requireMirroring;
            mDeviceOrientation = deviceOrientation;
            mSwitcher = switcher;
            mCameraEffectPlayer = cameraEffectPlayer;
            mPreviewSize = previewSize;
        }

        @Override
        public void onImageAvailable(ImageReader imageReader) {
            // Both clocks are read before any work, so they sit as close to the frame's arrival as
            // possible.
            long fixedTimeStamp = System.nanoTime();
            long sensorCurrentTimeNanos = SystemClock.elapsedRealtimeNanos();
            Trace.beginSection(("CameraThreadIteration"));
            pushFrame(imageReader, fixedTimeStamp, sensorCurrentTimeNanos, mPreviewSize);
            Trace.endSection();

            // Second of the minute from elapsedRealtime; when it changes, the frames counted so
            // far are reported and the count restarts.
            final int sec = (int) ((SystemClock.elapsedRealtimeNanos() / TimeUnit.SECONDS.toNanos(1)) % 60);
            if (sec != mPrevSecond) {
                mCameraListenerSender.sendCamFps(mFpsCount);
                mPrevSecond = sec;
                mFpsCount = 0;
            }
            mFirstFrame = false;
            ++mFpsCount;
        }

        private void pushFrame(ImageReader imageReader, long timestamp, long sensorCurrentTimeNanos, Size previewSize) {
            // try-with-resources closes the image when this block ends, right after
            // pushFrameWithNumber returns.
            try (Image image = imageReader.acquireLatestImage()) {
                if (image != null) {
                    if (mFirstFrame) {
                        mDebugInfo.setImageDebugData(image);
                        mCameraListenerSender.sendDebugInfo(mDebugInfo.toString());
                        // Sent once per PreviewReader, so a new preview session reports its first
                        // frame again.
                        mCameraListenerSender.sendFirstFrameAcquired();
                    }

                    long imageTimestamp = image.getTimestamp();

                    long imageDelta = 0L;
                    // On the first image, imageDelta is the frame's age on the elapsedRealtime
                    // clock, kept only if between 0 and 1 s. The offset maps image time to
                    // nanoTime as of capture: nanoTime 5,000,000,000, elapsedRealtime
                    // 9,000,000,000 and image time 8,980,000,000 give age 20,000,000 and offset
                    // -4,000,000,000, so this frame gets 4,980,000,000.
                    if (mNanoTimeFrameTimeDelta == 0L) {
                        imageDelta = sensorCurrentTimeNanos - imageTimestamp;
                        if (imageDelta <= 0 || imageDelta >= TimeUnit.SECONDS.toNanos(1)) {
                            imageDelta = 0L;
                        }
                        mNanoTimeFrameTimeDelta = timestamp - imageTimestamp - imageDelta;
                    }
                    long fixedTimestamp = imageTimestamp + mNanoTimeFrameTimeDelta;

                    // The renderer gets the frame time before the image is pushed.
                    mRendererMsgSender.sendDoFrame(fixedTimestamp);
                    int rotation = 0;
                    // Runs only for images with at least three planes, so single-plane RGBA frames
                    // skip it.
                    if (mIsPossibleYUVBug && image.getPlanes().length >= 3) {
                        Image.Plane planeY = image.getPlanes()[0];
                        Image.Plane planeU = image.getPlanes()[1];
                        Image.Plane planeV = image.getPlanes()[2];
                        processBufferBug(image.getWidth(), image.getHeight(),
                                planeY.getBuffer(),
                                planeU.getBuffer(),
                                planeV.getBuffer(),
                                planeY.getRowStride(),
                                planeU.getRowStride(),
                                planeV.getRowStride(),
                                planeY.getPixelStride(),
                                planeU.getPixelStride(),
                                planeV.getPixelStride()
                        );
                    }

                    // Rotation is 90 when the orientation captured at session creation was
                    // landscape, otherwise 0.
                    if (mDeviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        rotation = 90;
                    }

                    FullImageDataParams fullImageData = new FullImageDataParams(
                            image,
                            mCameraOrientation,
                            mRequireMirroring,
                            rotation);

                    mCameraEffectPlayer.pushFrameWithNumber(fullImageData, fixedTimestamp);
                }
            } catch (UnsupportedOperationException e) {
                // An unsupported operation during the push starts the RGBA-to-YUV switch, which
                // reopens the camera while the format is still RGBA.
                mSwitcher.closeAndSwitch();
            } catch (Exception e) {
                SdkLogger.INSTANCE.error(TAG, "Cannot push frame", e);
            }
        }
    }

    public static native void rotate420(int srcWidth, int srcHeight, ByteBuffer srcY, ByteBuffer srcU, ByteBuffer srcV, ByteBuffer outY, ByteBuffer outU, ByteBuffer outV);
    public static native void setCameraRGBATo420(int width, int height, int rowStride, ByteBuffer pixels, ByteBuffer outY, ByteBuffer outU, ByteBuffer outV);

    /**
     * Native routine that the frame path runs on the Y, U and V planes, given their row and pixel
     * strides.
     */
    static private native void processBufferBug(int width, int height,  ByteBuffer planeY, ByteBuffer planeCb, ByteBuffer planeCr,
                                                int rowStrideY, int rowStrideU, int rowStrideV,
                                                int pixelStrideY, int pixelStrideU, int pixelStrideV);

    static {
        // Loads the native library when the class is initialized, before any native method here
        // can run.
        System.loadLibrary("native-camera-sdk");
    }
}
