/*
 * Native code reports events to the implementation registered through PXRCamera.setCallback;
 * states and errors arrive as plain Int values.
 */
package com.ralrara.capturelib

interface PXRCameraCallBack {
    fun captureOnStateChanged(state: Int)
    fun captureOnError(error: Int)
    fun captureOnEnviromentInfoChanged(lut: Int, distance: Int)
    fun captureOnTakePictureComplete(
        disparityScale: Float,
        disparityShift: Float,
        hFov: Float,
        vFov: Float,
        cameraIpd: Float
    )

    fun captureOnTakePictureTimeOut()
}
