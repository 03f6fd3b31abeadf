/*
 * Wraps a native capture library: the companion's init loads "pvrcapturelib" when the class is
 * first initialized, and each operation except the no-argument configure is an external function
 * returning an Int code. Events come back through the PXRCameraCallBack given to setCallback.
 */
package com.ralrara.capturelib

import android.view.Surface

class PXRCamera {
    enum class PXRCaptureState {
        CAPTURE_STATE_IDLE,
        CAPTURE_STATE_CAMERA_OPENING,
        CAPTURE_STATE_CAMERA_OPENED,
        CAPTURE_STATE_CONFIGURED,
        CAPTURE_STATE_PHOTO_CAPTURING,
        CAPTURE_STATE_VIDEO_CAPTURING,
        CAPTURE_STATE_VIDEO_PREVIEWING
    }

    enum class PXRCaptureRenderMode {
        PXRCapture_RenderMode_LEFT, PXRCapture_RenderMode_RIGHT, PXRCapture_RenderMode_3D, PXRCapture_RenderMode_Interlace
    }


    external fun setCallback(callBack: PXRCameraCallBack): Int
    external fun openCameraAsync(): Int
    fun configure(): Int {
        // Calls the native overload with MV-HEVC on and videoFps of -1, passed through unchanged.
        return configure(true, -1)
    }

    external fun configure(enableMvHevc: Boolean, videoFps: Int): Int
    external fun enableImageEnhancement(enable: Boolean): Int
    external fun enableEIS(enable: Boolean): Int
    external fun startRecord(videoFilePath: String): Int
    external fun stopRecord(): Int
    external fun takePicture(imageFilePath: String): Int
    external fun startPreview(surface: Surface, previewMode: Int, width: Int, height: Int): Int
    external fun stopPreview(): Int

    external fun reset(): Int

    external fun closeCamera(): Int

    external fun release(): Int

    /**
     * Arrays are passed by reference, so the native side can write results into cameraIntrinsics
     * and a count into len; the caller must size them.
     */
    external fun getCameraIntrinsics(
        outputWidth: Int,
        outputHeight: Int,
        outputFovHorizontal: Double,
        outputFovVertical: Double,
        cameraIntrinsics: DoubleArray,
        len: IntArray
    ): Int

    /**
     * Same pattern as the intrinsics query, with one array and one length holder for each camera.
     */
    external fun getCameraExtrinsics(
        leftCameraExtrinsics: DoubleArray,
        leftCameraExtrinsicsLen: IntArray,
        rightCameraExtrinsics: DoubleArray,
        rightCameraExtrinsicsLen: IntArray
    ): Int

    external fun getCapability(info: String): Int

    companion object {
        init {
            System.loadLibrary("pvrcapturelib")
        }
    }
}
