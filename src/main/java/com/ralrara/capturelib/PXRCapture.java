/*
 * Wraps a native capture library: the class loads it once at initialization and forwards almost
 * every call to native methods that return int status codes. Settings travel as string-to-string
 * maps keyed by the constants below, with booleans written as "1" or "0" and numbers as decimal
 * text. Only the configure overloads do work in Java, building such a map before delegating to the
 * native configure.
 */
package com.ralrara.capturelib;

import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public final class PXRCapture {

    /**
     * String encodings for boolean settings in the parameter maps; for example configure(true, 30)
     * stores "1" under KEY_ENABLE_MVHEVC.
     */
    public static final String VALUE_TRUE = "1";
    public static final String VALUE_FALSE = "0";

    // HeadSetSetting
    public static final String KEY_MCTF = "enable-mctf";
    public static final String KEY_EIS = "enable-eis";
    public static final String KEY_MFNR = "enable-mfnr";
    public static final String KEY_ENABLE_MVHEVC = "enable-mvhevc";
    public static final String KEY_OUTPUT_CAMERA_RAW_DATA = "output-camera-raw-data";

    public static final String KEY_VIDEO_FPS = "video-fps";
    public static final String KEY_VIDEO_WIDTH = "video-width";
    public static final String KEY_VIDEO_HEIGHT = "video-height";
    public static final String KEY_VIDEO_BITRATE = "video-bit-rate";

    // DebugSetting
    public static final String KEY_WRITE_DEPTH_DATA = "write-depth-data";
    public static final String KEY_WRITE_POSE_DATA = "write-pose-data";
    public static final String KEY_WRITE_CAMERA_PARAMS_DATA = "write-camera-params-data";

    /**
     * Failures use negative codes in the contiguous range -100 to -95, while success is 0.
     */
    public static final int CAPTURE_STATUS_STREAM_TIME_OUT = -100;
    public static final int CAPTURE_STATUS_PREPROCESS_ERROR = -99;
    public static final int CAPTURE_STATUS_RECORD_ERROR = -98;
    public static final int CAPTURE_STATUS_NO_PERMISSION = -97;
    public static final int CAPTURE_STATUS_SERVER_DIED = -96;
    public static final int CAPTURE_STATUS_UNKNOWN = -95;

    public static final int CAPTURE_STATUS_OK = 0;

    public static enum PXRCaptureRenderMode{
        PXRCapture_RenderMode_LEFT,
        PXRCapture_RenderMode_RIGHT,
        PXRCapture_RenderMode_3D,
        PXRCapture_RenderMode_Interlace
    }

    public static enum PXRCaptureState {
        CAPTURE_STATE_IDLE,
        CAPTURE_STATE_CAMERA_OPENING,
        CAPTURE_STATE_CAMERA_OPENED,
        CAPTURE_STATE_CONFIGURED,
        CAPTURE_STATE_PHOTO_CAPTURING,
        CAPTURE_STATE_VIDEO_CAPTURING,
        CAPTURE_STATE_VIDEO_PREVIEWING
    }
    static{
        // Runs once when the class is first initialized; if the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and no native method here can be used.
        System.loadLibrary("pvrcapturelib");
    }

    public native int setCallback(PXRCaptureCallBack callback);

    // capability
    public native int getCapability(String params);

    // open camera
    public native int openCameraAsync(Map<String, String> params);

    // setting
    public int configure() {
        // Passes a null map, so the native configure receives no map at all rather than an empty
        // one.
        return configure(null);
    }

    public int configure(boolean isEnableMvHevc,int videoFps){

        // Builds exactly two entries; for example configure(false, 60) sends
        // {"enable-mvhevc":"0","video-fps":"60"}.
        Map<String, String> params = new HashMap<>();
        params.put(KEY_ENABLE_MVHEVC, isEnableMvHevc?VALUE_TRUE:VALUE_FALSE);
        params.put(KEY_VIDEO_FPS, String.valueOf(videoFps));

        return configure(params);
    }
    public native int configure(Map<String, String> params);

    public native int enableImageEnhancement(boolean enable);

    public native int enableEIS(boolean enable);


    // video recording
    public native int startRecord(String path);

    public native int stopRecord();

    // photo taking
    public native int takePicture(String media);

    // preview and release
    public native int startPreview(Surface surface, int width, int height, int mode);

    public native int stopPreview();

    public native int reset();

    public native int closeCamera();

    public native int release();

    // get camera para
    public native int getCameraIntrinsics(int width, int height, double hFov, double vFov, double[] intrinsics, int[] intrinsics_length);

    /**
     * The return value is only an int status, so results can reach the caller only through the
     * passed arrays, each value array paired with a length array.
     */
    public native int getCameraExtrinsics(double[] rotation, int[] rotation_length, double[] translation, int[] translation_length);


}
