/*
 * Runs one capture session in order and prints each call's status code: open, configure for 60 fps
 * with MV-HEVC off, turn on EIS, take a photo, record, then query intrinsics, close and release.
 * The same object is both the program and the callback, so state changes, errors and photo results
 * print alongside the returned codes.
 */
package com.ralrara.capturelib;

import java.util.Arrays;

/** Takes a photo and a video into the folder given (or the working one), printing what it sees. */
public class CaptureExample implements PXRCaptureCallBack {
    /**
     * The int is used as an index into the enum's values(), so a state outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    public void captureOnStateChanged(int state) { System.out.println(PXRCapture.PXRCaptureState.values()[state]); }
    public void captureOnError(int error) { System.out.println("error " + error); }
    public void captureOnEnviromentInfoChanged(int leftEdge, int rightEdge) {}
    public void captureOnTakePictureComplete(float scale, float shift, float hFov, float vFov, float ipd) { System.out.println("photo taken"); }
    public void captureOnTakePictureTimeOut() { System.out.println("photo timed out"); }

    static void print(String call, int status) { System.out.println(call + ": " + status); }

    public static void main(String[] args) {
        // The slash is appended here so plain file names can be concatenated below; with no
        // argument the prefix is "./".
        String folder = (args.length > 0 ? args[0] : ".") + "/";
        PXRCapture capture = new PXRCapture();
        print("setCallback", capture.setCallback(new CaptureExample()));
        print("open", capture.openCameraAsync(null));
        print("configure", capture.configure(false, 60));
        print("enableEIS", capture.enableEIS(true));
        print("photo", capture.takePicture(folder + "photo.jpg"));
        print("record", capture.startRecord(folder + "video.mp4"));
        print("stop", capture.stopRecord());
        double[] intrinsics = new double[4];
        // The four-element array receives the intrinsics for a 1920x1080 frame with 90° by 60°
        // fields of view; the one-element int array receives a length.
        int status = capture.getCameraIntrinsics(1920, 1080, 90, 60, intrinsics, new int[1]);
        print("intrinsics " + Arrays.toString(intrinsics), status);
        print("close", capture.closeCamera());
        print("release", capture.release());
    }
}
