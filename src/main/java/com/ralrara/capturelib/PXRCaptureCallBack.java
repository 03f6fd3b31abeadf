/*
 * Implemented by SDK users and registered through PXRCapture.setCallback to handle state changes,
 * errors, environment edges and photo results.
 */
package com.ralrara.capturelib;

// SDK使用回调的时候请继承此接口
public interface PXRCaptureCallBack {

    void captureOnStateChanged(int state);

    void captureOnError(int error);

    void captureOnEnviromentInfoChanged(int leftEdge, int rightEdge);

    void captureOnTakePictureComplete(float disparityScale, float disparityShift, float hFov, float vFov, float cameraIpd);

    void captureOnTakePictureTimeOut();
}
