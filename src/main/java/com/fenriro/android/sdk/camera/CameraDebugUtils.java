/*
 * Produces diagnostic logs and text for the Android camera2 pipeline. It compares each capture
 * request with the previous one and logs AE and AF state transitions. It turns camera constants
 * into readable names, summarizes per-camera characteristics, and outlines a sensor region inside
 * a preview frame. Three static fields hold the last logged request and the last AE and AF states,
 * so each logging call compares against what the previous call stored. The query helpers fetch
 * CameraCharacteristics from a CameraManager by id and either return raw values or build strings
 * through the decoders. DebugInfo combines these strings, sizes and an ImageDebugData snapshot of
 * a frame into one multi-line report.
 */
package com.fenriro.android.sdk.camera;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;

import androidx.core.math.MathUtils;

import com.fenriro.sdk.core.HardwareClass;
import com.fenriro.sdk.core.ext.SdkLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Static-only helper; every member is static apart from the nested holder classes, and all logging
 * goes to the "CameraFenriro" tag.
 */
final class CameraDebugUtils {

    /**
     * Throws even when reached through reflection, so no instance can exist.
     */
    private CameraDebugUtils() {
        throw new AssertionError("Constructor invocation is not allowed!");
    }

    /**
     * Request from the previous logCameraRequest call; it stays null until the first call, and
     * that first call only stores it.
     */
    private static CaptureRequest sSavedRequest;
    /**
     * Last non-null AF state passed to logAFState; a null argument leaves it unchanged rather than
     * clearing it.
     */
    private static Integer sSavedAutoFocusState;
    /**
     * Last non-null AE state passed to logAEState, kept under the same rule as the AF state.
     */
    private static Integer sSavedAutoExposureState;
    /**
     * Substrings matched against each key's string form; any key containing one of them is left
     * out of the request diff, so GPS location and keys carrying that vendor prefix never appear.
     */
    private static final HashSet<String> excludes = new HashSet<>();

    static {
        excludes.add("android.jpeg.gpsLocation");
        excludes.add("samsung.android");
    }

    /**
     * Logs only keys whose value differs between this request and the saved one. A key present in
     * just one request gives a null on one side and is skipped, so added or removed keys are never
     * reported. After the comparison the request replaces the saved one, so each call diffs
     * against the request passed immediately before it.
     */
    static void logCameraRequest(CaptureRequest request) {
        SdkLogger.INSTANCE.debug("CameraFenriro", "===== logCameraRequest START");
        if (sSavedRequest != null) {
            // The LinkedHashSet keeps this request's keys first, followed by keys found only in
            // the saved request, so the log order follows the current request.
            HashSet<CaptureRequest.Key<?>> keys = new LinkedHashSet<>(request.getKeys());
            keys.addAll(sSavedRequest.getKeys());
            for (CaptureRequest.Key<?> key : keys) {
                Object oldV = request.get(key);
                Object prevV = sSavedRequest.get(key);
                if (oldV != null && prevV != null
                        && !Objects.equals(oldV, prevV)
                        && !inExcludeList(key)) {
                    // These keys are compared by reference, so the branches below are reached only
                    // when both requests hold the exact same constant key object.
                    if (key == CaptureRequest.CONTROL_AF_MODE) {
                        SdkLogger.INSTANCE.debug("CameraFenriro", " AutoFocus CHANGED from = " + decodeAfMode(prevV) + " to = " + decodeAfMode(oldV));
                    } else if (key == CaptureRequest.CONTROL_AE_MODE) {
                        SdkLogger.INSTANCE.debug("CameraFenriro", " AutoExposure CHANGED from = " + decodeAeMode(prevV) + " to = " + decodeAeMode(oldV));
                    } else if (key == CaptureRequest.CONTROL_AF_REGIONS) {
                        // Region values are MeteringRectangle arrays. Only element 0 is compared,
                        // and by value, so the log fires only when the first region's rectangle or
                        // weight changes; an empty array on either side suppresses it.
                        MeteringRectangle[] oldMR = (MeteringRectangle[]) prevV;
                        MeteringRectangle[] newMR = (MeteringRectangle[]) oldV;
                        if (oldMR.length > 0 && newMR.length > 0 && isMeteringRectNotEquals(oldMR[0], newMR[0])) {
                            SdkLogger.INSTANCE.debug("CameraFenriro", " AutoFocus REGIONS CHANGED from = " + decodeMeteringRect(oldMR[0]) + " to = " + decodeMeteringRect(newMR[0]));
                        }
                    } else {
                        SdkLogger.INSTANCE.debug("CameraFenriro", "CHANGED " + key + " from = " + prevV + " to = " + oldV);
                    }
                }
            }
        }
        // Replaced even when nothing changed, so a long run of identical requests logs nothing
        // between START and END.
        sSavedRequest = request;

        SdkLogger.INSTANCE.debug("CameraFenriro", "===== logCameraRequest END");
    }

    /**
     * Calls getRect() once per edge and formats the edges in left, right, top, bottom order; the
     * metering weight is not printed.
     */
    private static String decodeMeteringRect(MeteringRectangle rect) {
        return " l= " + rect.getRect().left
                + " r= " + rect.getRect().right
                + " t= " + rect.getRect().top
                + " b= " + rect.getRect().bottom;
    }

    /**
     * True when the rectangles differ or the weights differ; equal rectangles with weights 0 and
     * 1000, for example, still count as changed.
     */
    private static boolean isMeteringRectNotEquals(MeteringRectangle mrPrev, MeteringRectangle mrCur) {
        return !(mrPrev.getRect().equals(mrCur.getRect()) &&
                mrPrev.getMeteringWeight() == mrCur.getMeteringWeight());
    }

    /**
     * The cast unboxes, so the argument must be a non-null Integer. Values outside the six listed
     * AF modes fall through to the bracketed fallback string, which includes the raw number.
     */
    private static String decodeAfMode(Object o) {
        int val = (int) o;
        switch (val) {
            case CameraMetadata.CONTROL_AF_MODE_OFF:
                return "CONTROL_AF_MODE_OFF";
            case CameraMetadata.CONTROL_AF_MODE_AUTO:
                return "CONTROL_AF_MODE_AUTO";
            case CameraMetadata.CONTROL_AF_MODE_MACRO:
                return "CONTROL_AF_MODE_MACRO";
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                return "CONTROL_AF_MODE_CONTINUOUS_VIDEO";
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                return "CONTROL_AF_MODE_CONTINUOUS_PICTURE";
            case CameraMetadata.CONTROL_AF_MODE_EDOF:
                return "CONTROL_AF_MODE_EDOF";
        }
        return "UNKNOWN_AE_CONSTANT[" + o + "]";
    }

    /**
     * Same contract as decodeAfMode: a non-null Integer in, a constant name out, or the bracketed
     * fallback string with the raw value.
     */
    private static String decodeAeMode(Object o) {
        int val = (int) o;
        switch (val) {
            case CameraMetadata.CONTROL_AE_MODE_OFF:
                return "CONTROL_AE_MODE_OFF";
            case CameraMetadata.CONTROL_AE_MODE_ON:
                return "CONTROL_AE_MODE_ON";
            case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH:
                return "CONTROL_AE_MODE_ON_AUTO_FLASH";
            case CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
                return "CONTROL_AE_MODE_ON_ALWAYS_FLASH";
            case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE:
                return "CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE";
            case CameraMetadata.CONTROL_AE_MODE_ON_EXTERNAL_FLASH:
                return "CONTROL_AE_MODE_ON_EXTERNAL_FLASH";
        }
        return "UNKNOWN_AF_CONSTANT[" + o + "]";
    }

    /**
     * Linear scan over the small exclude set; the first substring hit returns true.
     */
    private static boolean inExcludeList(CaptureRequest.Key<?> key) {
        for (String part : excludes) {
            if (key.toString().contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On the first non-null state it logs "set to"; afterwards it logs only when the value differs
     * from the stored one. A state of 2 followed by 2 logs nothing the second time, and 2 followed
     * by 1 logs one change. Null results are ignored entirely.
     */
    static void logAEState(Integer currentAutoExposureState) {
        if (currentAutoExposureState != null) {
            if (sSavedAutoExposureState != null) {
                if (!currentAutoExposureState.equals(sSavedAutoExposureState)) {
                    SdkLogger.INSTANCE.debug("CameraFenriro", "AutoExposure State Changed from = " + decodeAeState(sSavedAutoExposureState) + " to = " + decodeAeState(currentAutoExposureState));
                }
            } else {
                SdkLogger.INSTANCE.debug("CameraFenriro", "AutoExposure State set to = " + decodeAeState(currentAutoExposureState));
            }
            sSavedAutoExposureState = currentAutoExposureState;
        }
    }

    /**
     * Mirrors logAEState for the AF state, including ignoring nulls and logging "set to" only
     * before any state has been stored.
     */
    static void logAFState(Integer currentAutoFocusState) {
        if (currentAutoFocusState != null) {
            if (sSavedAutoFocusState != null) {
                if (!currentAutoFocusState.equals(sSavedAutoFocusState)) {
                    SdkLogger.INSTANCE.debug("CameraFenriro", " AutoFocus State Changed from = " + decodeAfState(sSavedAutoFocusState) + " to = " + decodeAfState(currentAutoFocusState));
                }
            } else {
                SdkLogger.INSTANCE.debug("CameraFenriro", " AutoFocus State set to = " + decodeAfState(currentAutoFocusState));
            }
            sSavedAutoFocusState = currentAutoFocusState;
        }
    }

    /**
     * Switching on the Integer unboxes it, so a null argument throws; logAEState calls this only
     * with non-null values. Any value outside the six cases is shown in brackets.
     */
    private static String decodeAeState(Integer currentAutoExposureState) {
        switch (currentAutoExposureState) {
            case CameraMetadata.CONTROL_AE_STATE_INACTIVE:
                return "CONTROL_AE_STATE_INACTIVE";
            case CameraMetadata.CONTROL_AE_STATE_SEARCHING:
                return "CONTROL_AE_STATE_SEARCHING";
            case CameraMetadata.CONTROL_AE_STATE_CONVERGED:
                return "CONTROL_AE_STATE_CONVERGED";
            case CameraMetadata.CONTROL_AE_STATE_LOCKED:
                return "CONTROL_AE_STATE_LOCKED";
            case CameraMetadata.CONTROL_AE_STATE_FLASH_REQUIRED:
                return "CONTROL_AE_STATE_FLASH_REQUIRED";
            case CameraMetadata.CONTROL_AE_STATE_PRECAPTURE:
                return "CONTROL_AE_STATE_PRECAPTURE";
            default:
                return "CONTROL_AE_STATE[" + currentAutoExposureState + "]";
        }
    }

    /**
     * Switching on the boxed value unboxes it, so callers must pass non-null. Any value outside
     * the listed states falls to the default bracketed form with the raw number.
     */
    static String decodeAfState(Integer currentAutoFocusState) {
        switch (currentAutoFocusState) {
            case CameraMetadata.CONTROL_AF_STATE_INACTIVE:
                return "CONTROL_AE_STATE_SEARCHING";
            case CameraMetadata.CONTROL_AF_STATE_PASSIVE_SCAN:
                return "CONTROL_AF_STATE_PASSIVE_SCAN";
            case CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED:
                return "CONTROL_AF_STATE_PASSIVE_FOCUSED";
            case CameraMetadata.CONTROL_AF_STATE_ACTIVE_SCAN:
                return "CONTROL_AF_STATE_ACTIVE_SCAN";
            case CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED:
                return "CONTROL_AF_STATE_FOCUSED_LOCKED";
            case CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                return "CONTROL_AF_STATE_NOT_FOCUSED_LOCKED";
            case CameraMetadata.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
                return "CONTROL_AF_STATE_PASSIVE_UNFOCUSED";
            default:
                return "CONTROL_AF_STATE[" + currentAutoFocusState + "]";
        }
    }

    /**
     * Draws the outline of sensorRect into the frame in place. Sensor coordinates are mapped into
     * frame pixels relative to correctCropRect; when that is null, rect serves as the crop
     * instead. Nothing is drawn unless both sensorRect and rect are non-null, and only YUV_420_888
     * and RGBA_8888 frames are handled. Any other format returns with the frame untouched.
     */
    static void debugDrawAeAfRegion(Image frame, Rect sensorRect, Rect correctCropRect, Rect rect) {
        if (sensorRect != null && rect != null) {
            // Only plane 0 is written; for YUV that is the luma plane, so the outline shows as
            // white pixels.
            Image.Plane p = frame.getPlanes()[0];
            ByteBuffer buf = p.getBuffer();
            int w = frame.getWidth();
            int h = frame.getHeight();
            if (correctCropRect == null) {
                correctCropRect = rect;
            }
            // Maps into frame pixels by scaling the offset from the crop origin. With
            // sensorRect.left 1000, crop left 0, crop width 4000 and frame width 640, the result
            // is 1000 / 4000 * 640 = 160.
            int left = Math.round((float) (sensorRect.left - correctCropRect.left) / correctCropRect.width() * w);
            int right = Math.round((float) (sensorRect.right - correctCropRect.left) / correctCropRect.width() * w);
            int top = Math.round((float) (sensorRect.top - correctCropRect.top) / correctCropRect.height() * h);
            int bottom = Math.round((float) (sensorRect.bottom - correctCropRect.top) / correctCropRect.height() * h);
            // Clamping to the last valid index keeps every write inside the frame when the region
            // reaches past the crop; a left edge of -50 becomes 0.
            left = MathUtils.clamp(left, 0, w - 1);
            right = MathUtils.clamp(right, 0, w - 1);
            top = MathUtils.clamp(top, 0, h - 1);
            bottom = MathUtils.clamp(bottom, 0, h - 1);
            // Treats the plane as one byte per pixel with a row length equal to the frame width,
            // so each position is r * w + column.
            if (frame.getFormat() == ImageFormat.YUV_420_888) {
                // Vertical edges: one byte at the left column and one at the right column on each
                // row from top up to, but not including, bottom.
                for (int r = top; r < bottom; r++) {
                    ((Buffer) buf).position(r * w + left);
                    buf.put((byte) 0xFF);
                    ((Buffer) buf).position(r * w + right);
                    buf.put((byte) 0xFF);
                }
                // Horizontal edges on the top and bottom rows; when left equals right or top
                // equals bottom, the matching loop runs zero times.
                for (int col = left; col < right; col++) {
                    ((Buffer) buf).position(top * w + col);
                    buf.put((byte) 0xFF);
                    ((Buffer) buf).position(bottom * w + col);
                    buf.put((byte) 0xFF);
                }
                ((Buffer) buf).rewind();

            } else if (frame.getFormat() == PixelFormat.RGBA_8888) {
                // Views the plane as 32-bit pixels, so positions count pixels rather than bytes,
                // using the same r * w + column layout as the YUV branch.
                IntBuffer bi = buf.asIntBuffer();
                // Same outline walk as the YUV branch, but each write is one whole packed int per
                // pixel.
                for (int r = top; r < bottom; r++) {
                    ((Buffer) bi).position(r * w + left);
                    bi.put(0xFF0000FF);
                    ((Buffer) bi).position(r * w + right);
                    bi.put(0xFF0000FF);
                }
                for (int col = left; col < right; col++) {
                    ((Buffer) bi).position(top * w + col);
                    bi.put(0xFF0000FF);
                    ((Buffer) bi).position(bottom * w + col);
                    bi.put(0xFF0000FF);
                }
                ((Buffer) bi).rewind();
            }
        }
    }

    /**
     * A null argument skips the switch and yields "UNKNOWN_FACING = null", as does any value other
     * than the three listed facings.
     */
    static String decodeFacing(Integer integer) {
        if (integer != null) {
            switch (integer) {
                case CameraMetadata.LENS_FACING_FRONT:
                    return "LENS_FACING_FRONT";
                case CameraMetadata.LENS_FACING_BACK:
                    return "LENS_FACING_BACK";
                case CameraMetadata.LENS_FACING_EXTERNAL:
                    return "LENS_FACING_EXTERNAL";
            }
        }
        return "UNKNOWN_FACING = " + integer;
    }

    /**
     * Handles Rect, Size and RectF. Any other type, including null, matches no branch and logs
     * nothing.
     */
    static void printSize(String header, Object sze) {
        if (sze instanceof Rect) {
            Rect r = (Rect) sze;
            SdkLogger.INSTANCE.debug("CameraFenriro", header + " l:r = " + r.left + "," + r.right + " t:b " + r.top + "," + r.bottom);
        } else if (sze instanceof Size) {
            Size sz = (Size) sze;
            SdkLogger.INSTANCE.debug("CameraFenriro", header + " w:h = " + sz.getWidth() + "," + sz.getHeight());
        } else if (sze instanceof RectF) {
            RectF r = (RectF) sze;
            SdkLogger.INSTANCE.debug("CameraFenriro", header + " l:r = " + r.left + "," + r.right + " t:b " + r.top + "," + r.bottom);
        }
    }

    /**
     * Logs one line per available focal length for each camera id, so a camera with two focal
     * lengths logs two lines. Each of those lines repeats the same facing and the same
     * CameraUtils.getFov result. A camera reporting no focal lengths logs a single line marked
     * NULL.
     */
    static void printBasicCamerasInfo(CameraManager manager) throws CameraAccessException {
        SdkLogger.INSTANCE.debug("CameraFenriro", "===== printBasicCameraInfo START");

        for (String cam : manager.getCameraIdList()) {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cam);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            if (focalLengths != null) {
                for (float focal : focalLengths) {
                    SdkLogger.INSTANCE.debug("CameraFenriro", "ID = " + cam
                            + " FACING = " + decodeFacing(facing)
                            + " FOCAL = " + focal + " fov = " + CameraUtils.getFov(characteristics)
                    );
                }
            } else {
                SdkLogger.INSTANCE.debug("CameraFenriro", "ID = " + cam
                        + " FACING = " + decodeFacing(facing)
                        + " FOCAL = NULL fov = " + CameraUtils.getFov(characteristics)
                );
            }
        }
        SdkLogger.INSTANCE.debug("CameraFenriro", "===== printBasicCameraInfo END");
    }

    /**
     * Names only the two preview formats handled by debugDrawAeAfRegion; every other value is
     * shown in brackets.
     */
    public static String decodePreviewFormat(int previewFormat) {
        switch (previewFormat) {
            case PixelFormat.RGBA_8888:
                return "PixelFormatType.RGBA_8888";
            case ImageFormat.YUV_420_888:
                return "ImageFormat.YUV_420_888";
            default:
                return "UnknownFormat[" + previewFormat + "]";
        }
    }

    /**
     * Turns the error code from a CameraDevice.StateCallback error callback into text;
     * unrecognized codes come out as "UnknownError[n]".
     */
    public static String decodeError(int error) {
        switch (error) {
            case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                return "CameraDevice.StateCallback.ERROR_CAMERA_DEVICE";
            case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                return "CameraDevice.StateCallback.ERROR_CAMERA_DISABLED";
            case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                return "ERROR_CAMERA_IN_USE";
            case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                return "ERROR_MAX_CAMERAS_IN_USE";
            case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                return "CameraDevice.StateCallback.ERROR_CAMERA_SERVICE";
        }
        return "UnknownError[" + error + "]";
    }

    /**
     * Returns true at the first camera whose LENS_FACING equals selectedFacing.getValue(). Cameras
     * that report no facing are skipped, and an empty id array returns false.
     */
    static boolean supportsCameraFacing(CameraManager manager, String[] cameraIdArray, Facing selectedFacing) throws CameraAccessException {

        for (String id : cameraIdArray) {
            Integer facing = getFacingByCameraId(manager, id);
            if (facing != null && facing == selectedFacing.getValue()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null when the characteristics carry no LENS_FACING entry; every caller here
     * null-checks the result.
     */
    static Integer getFacingByCameraId(CameraManager manager, String id) throws CameraAccessException {

        CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
        return characteristics.get(CameraCharacteristics.LENS_FACING);
    }

    /**
     * Returns null when no target FPS ranges are reported; otherwise every range is listed in its
     * own string form inside square brackets.
     */
    static String getSupportedCameraFpsMessage(CameraManager manager, String id) throws CameraAccessException {
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
        Range<Integer>[] fpsRange = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (fpsRange == null) {
            return null;
        }
        return Arrays.toString(fpsRange);

    }

    /**
     * Returns null when the orientation is missing, so callers can tell it apart from a reported
     * value of "0".
     */
    static String getSupportedSensorOrientation(CameraManager manager, String id) throws CameraAccessException {
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        if (sensorOrientation == null) {
            return null;
        }
        return sensorOrientation.toString();
    }

    /**
     * Relies on the characteristics holding a stream configuration map; the result is the decoded
     * names joined by commas.
     */
    static String getSupportedInputFormatsMessage(CameraManager manager, String id) throws CameraAccessException {
        StreamConfigurationMap configurationMap = getConfigurationMap(manager, id);
        return decodeFormatsList(configurationMap.getInputFormats());
    }

    /**
     * The separator is written before every element except the first, so {a, b} becomes "a, b" and
     * an empty array gives "".
     */
    private static String decodeFormatsList(int[] value) {
        StringBuilder sb = new StringBuilder();
        String next = "";
        for (int format : value) {
            sb.append(next);
            sb.append(decodeImageFormat(format));
            next = ", ";
        }
        return sb.toString();
    }

    /**
     * Returns the formats array as the map reports it, with no decoding.
     */
    static int[] getSupportedInputFormats(CameraManager manager, String id) throws CameraAccessException {
        StreamConfigurationMap configurationMap = getConfigurationMap(manager, id);
        return configurationMap.getInputFormats();
    }

    /**
     * Output counterpart of getSupportedInputFormatsMessage, decoded through the same
     * decodeImageFormat table.
     */
    static String getSupportedOutputFormatsMessage(CameraManager manager, String id) throws CameraAccessException {
        StreamConfigurationMap configurationMap = getConfigurationMap(manager, id);
        return decodeFormatsList(configurationMap.getOutputFormats());
    }

    /**
     * Raw output format codes, for callers that need the numbers instead of names.
     */
    static int[] getSupportedOutputFormats(CameraManager manager, String id) throws CameraAccessException {
        StreamConfigurationMap configurationMap = getConfigurationMap(manager, id);
        return configurationMap.getOutputFormats();
    }

    /**
     * Maps ImageFormat and PixelFormat codes to names, using an "Image." or "Pixel." prefix to
     * show which class the constant comes from. A value matching no case is printed in lowercase
     * hex, so 255 would print as "UNKNOWN[0xff]".
     */
    static String decodeImageFormat(int value) {
        switch (value) {
            case ImageFormat.DEPTH_JPEG:
                return "Image.DEPTH_JPEG";
            case ImageFormat.HEIC:
                return "Image.HEIC";
            case ImageFormat.FLEX_RGB_888:
                return "Image.FLEX_RGB_888";
            case ImageFormat.FLEX_RGBA_8888:
                return "Image.FLEX_RGBA_8888";
            case ImageFormat.RAW_PRIVATE:
                return "Image.RAW_PRIVATE";
            case ImageFormat.YUV_422_888:
                return "Image.YUV_422_888";
            case ImageFormat.YUV_444_888:
                return "Image.YUV_444_888";
            case ImageFormat.RAW10:
                return "Image.RAW10";
            case ImageFormat.RAW12:
                return "Image.RAW12";
            case PixelFormat.A_8:
                return "Pixel.A_8";
            case PixelFormat.LA_88:
                return "Pixel.LA_88";
            case PixelFormat.L_8:
                return "Pixel.L_8";
            case PixelFormat.RGBA_4444:
                return "Pixel.RGBA_4444";
            case PixelFormat.RGBA_5551:
                return "Pixel.RGBA_5551";
            case PixelFormat.RGB_332:
                return "Pixel.RGB_332";
            case PixelFormat.RGB_565:
                return "Pixel.RGB_565";
            case PixelFormat.RGB_888:
                return "Pixel.RGB_888";
            case PixelFormat.RGBA_8888:
                return "Pixel.RGBA_8888";
            case PixelFormat.RGBX_8888:
                return "Pixel.RGBX_8888";
            case 4098: // RAW_DEPTH
                return "Image.RAW_DEPTH";
            case ImageFormat.DEPTH16:
                return "Image.DEPTH16";
            case ImageFormat.DEPTH_POINT_CLOUD:
                return "Image.DEPTH_POINT_CLOUD";
            case ImageFormat.RAW_SENSOR:
                return "Image.RAW_SENSOR";
            case ImageFormat.PRIVATE:
                return "Image.PRIVATE";
            case ImageFormat.YUV_420_888:
                return "Image.YUV_420_888";
            case ImageFormat.NV16:
                return "Image.NV16";
            case ImageFormat.NV21:
                return "Image.NV21";
            case ImageFormat.JPEG:
                return "Image.JPEG";
            case ImageFormat.YUY2:
                return "Image.YUY2";
            case ImageFormat.Y8:
                return "Image.Y8";
            case 540422489: // Y16
                return "Image.Y16";
            case ImageFormat.YV12:
                return "Image.YV12";
            default:
                return "UNKNOWN[0x" + Integer.toHexString(value) + "]";
        }
    }

    // Horizontal FOV in degrees: 2 * atan(sensor_width * 0.5 / focal_len)
    static String getCameraFoVsMessage(CameraManager manager, String id) throws CameraAccessException {
        // Returns an empty string when the physical sensor size or the focal lengths are missing,
        // rather than null.
        CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(id);
        float[] availableFocalLengths = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        SizeF physicalSize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        StringBuilder sb = new StringBuilder();
        if (physicalSize != null && availableFocalLengths != null && availableFocalLengths.length > 0) {
            String pref = "";
            for (float focalLen : availableFocalLengths) {
                sb.append(pref);
                //fov horizontal
                double fov = 2.0 * Math.atan(0.5f * physicalSize.getWidth() / focalLen);
                // Locale.ENGLISH keeps the decimal point a dot on every device, so each value
                // reads like "77.32".
                sb.append(String.format(Locale.ENGLISH, "%.2f", Math.toDegrees(fov)));
                pref = ", ";
            }
        }

        return sb.toString();
    }

    /**
     * Summarizes the sizes the configuration map lists for ImageReader outputs.
     */
    static String getSupportedOutputSizesImageReader(CameraManager manager, String id) throws CameraAccessException {
        StreamConfigurationMap configurationMap = getConfigurationMap(manager, id);
        return tinyPrintSizes(configurationMap.getOutputSizes(ImageReader.class));
    }

    /**
     * A camera that does not report the key counts as supporting 0 AE regions.
     */
    static int getSupportedMaxAERegions(CameraManager manager, String id) throws CameraAccessException {
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
        Integer maxTimes = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        return maxTimes != null ? maxTimes : 0;
    }

    /**
     * A missing value falls back to 1.0, which means no digital zoom beyond the native field.
     */
    static float getSupportedMaxZoom(CameraManager manager, String id) throws CameraAccessException {
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
        Float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        return maxZoom != null ? maxZoom : 1.0f;
    }

    /**
     * Same summary as getSupportedOutputSizesImageReader, but for a specific image format code.
     */
    static String getSupportedOutputSizesByFormat(CameraManager manager, String id, int format) throws CameraAccessException {
        StreamConfigurationMap configurationMap = getConfigurationMap(manager, id);
        return tinyPrintSizes(configurationMap.getOutputSizes(format));
    }

    /**
     * Condenses the size list into its extremes, chosen by Camera2.comparator, plus three
     * membership flags. Size equality is by width and height, so contains finds 640x480 in any
     * list that lists it. Null or empty input yields "[ ]".
     */
    private static String tinyPrintSizes(Size[] outputSizes) {
        if (outputSizes != null && outputSizes.length > 0) {
            List<Size> outputList = Arrays.asList(outputSizes);
            Size maxSize = Collections.max(outputList, Camera2.comparator);
            Size minSize = Collections.min(outputList, Camera2.comparator);
            Size vga = new Size(640, 480);
            boolean containsVGA = outputList.contains(vga);
            Size hd = new Size(1280, 720);
            boolean containsHD = outputList.contains(hd);
            Size fullHd = new Size(1920, 1080);
            boolean containsFullHD = outputList.contains(fullHd);

            return "[ "
                    + "Max=" + maxSize
                    + ", Min=" + minSize
                    + ", VGA(" + vga + ")=" + containsVGA
                    + ", HD(" + hd + ")=" + containsHD
                    + ", FHD(" + fullHd + ")=" + containsFullHD
                    + " ]";
        }
        return "[ ]";
    }

    /**
     * Shared lookup behind every format and size query above; it fetches fresh characteristics on
     * every call.
     */
    private static StreamConfigurationMap getConfigurationMap(CameraManager manager, String id) throws CameraAccessException {
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
        return characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean containsAutoFocus(int[] availableAfModes) {
        for (int afMode : availableAfModes) {
            if (afMode == CameraMetadata.CONTROL_AF_MODE_AUTO) {
                return true;
            }
        }

        return false;
    }

    //-------------------------------------------------------------
    // Camera debug info holder class
    static class DebugInfo {

        /**
         * Set only through setImageDebugData; while it stays null, the report prints "Preview
         * image = null".
         */
        ImageDebugData imageDebugData;
        boolean supportsFront = false;
        boolean supportsBack = false;

        /**
         * Defaults are empty or null, which toString reports with a "-" line; a set value gets a
         * "+" line.
         */
        String[] availableCameraArray = new String[0];
        String previewFormat = "";
        String camerasInfo = "";
        String currentCameraId = "";
        Size screenSize = null;
        Size previewSize = null;
        HardwareClass hardwareClass = null;

        /**
         * Captures the frame's details at call time; the holder keeps only numbers and no
         * reference to the Image.
         */
        public void setImageDebugData(Image image) {
            imageDebugData = new ImageDebugData(image);
        }

        @Override
        public String toString() {
            // This local StringBuilder hides the camerasInfo field, which is read further down
            // only through this.camerasInfo.
            StringBuilder camerasInfo = new StringBuilder();
            camerasInfo.append("information");

            camerasInfo.append("\nHardware.BOARD = ").append(Build.BOARD);
            camerasInfo.append("\nHardware.HARDWARE = ").append(Build.HARDWARE);
            camerasInfo.append("\nHardware.DEVICE = ").append(Build.DEVICE);
            camerasInfo.append("\nHardware.MODEL = ").append(Build.MODEL);
            camerasInfo.append("\nHardware.MANUFACTURER = ").append(Build.MANUFACTURER);
            camerasInfo.append("\nHardware.BRAND = ").append(Build.BRAND);
            camerasInfo.append("\nHardwareClass").append(" = ").append(hardwareClass);
            camerasInfo.append("\n\nCamera information\n");

            if (availableCameraArray.length > 0) {
                camerasInfo.append("\n+ number of available camera = ").append(availableCameraArray.length);
                camerasInfo.append("\n+ available camera ids = ").append(Arrays.toString(availableCameraArray));
                camerasInfo.append("\n+ supports front camera = ").append(supportsFront);
                camerasInfo.append("\n+ supports back camera = ").append(supportsBack);
            } else {
                // With no cameras this appends the length right after the text, so the line ends
                // in "0".
                camerasInfo.append("\n- no available camera!").append(availableCameraArray.length);
            }
            camerasInfo.append("\n");
            if (TextUtils.isEmpty(previewFormat)) { //todo check format decoding
                camerasInfo.append("\n- preview format is undefined");
            } else {
                camerasInfo.append("\n+ preview format = ").append(previewFormat);
            }

            if (imageDebugData != null) {
                camerasInfo.append("\n+ Preview image = ").append(imageDebugData);
            } else {
                camerasInfo.append("\n- Preview image = null");
            }

            if (TextUtils.isEmpty(currentCameraId)) {
                camerasInfo.append("\n- no opened camera");
            } else {
                camerasInfo.append("\n+ opened camera id = [").append(currentCameraId).append("]");
            }

            if (screenSize == null) {
                camerasInfo.append("\n- screen resolution is undefined");
            } else {
                camerasInfo.append("\n+ screen resolution = ").append(screenSize);
            }

            if (previewSize == null) {
                camerasInfo.append("\n- preview size is undefined");
            } else {
                camerasInfo.append("\n+ preview resolution = ").append(previewSize);
            }

            // The field's text is appended as given, with no newline or label, so any line break
            // must already be part of it.
            if (TextUtils.isEmpty(this.camerasInfo)) {
                camerasInfo.append("\n- no available camera info");
            } else {
                camerasInfo.append(this.camerasInfo);
            }

            return camerasInfo.toString();
        }
    }

    /**
     * Holds the format, plane count and per-plane details, so an image can be printed without
     * keeping it.
     */
    private static class ImageDebugData {
        final int mImageFormat;
        final Integer mPlanesNum;
        final List<PlaneData> mPlanes = new ArrayList<>();

        public ImageDebugData(Image image) {

            mImageFormat = image.getFormat();
            // mPlanesNum stays null when getPlanes() returns null, so the report shows
            // "planesNum=null" and an empty plane list.
            mPlanesNum = image.getPlanes() != null ? image.getPlanes().length : null;
            Image.Plane[] planes = image.getPlanes();

            if (planes != null) {
                for (Image.Plane plane : planes) {
                    mPlanes.add(new PlaneData(plane));
                }
            }
        }

        @Override
        public String toString() {
            return "ImageData{" +
                    " format=" + decodeImageFormat(mImageFormat) +
                    ", planesNum=" + mPlanesNum +
                    ", planes=" + mPlanes +
                    '}';
        }
    }

    /**
     * Stores the row stride, pixel stride and buffer capacity for one image plane.
     */
    private static class PlaneData {
        private Integer dataSize;
        private int rowStride;
        private int pixelStride;

        private PlaneData(Image.Plane plane) {
            rowStride = plane.getRowStride();
            pixelStride = plane.getPixelStride();
            // Capacity is the buffer's total size in bytes, not its remaining bytes, and it stays
            // null when the plane has no buffer.
            dataSize = plane.getBuffer() != null ? plane.getBuffer().capacity() : null;
        }

        @Override
        public String toString() {
            return "Plane{" +
                    "size=" + dataSize +
                    ", rowS=" + rowStride +
                    ", pixelS=" + pixelStride +
                    '}';
        }
    }
}
