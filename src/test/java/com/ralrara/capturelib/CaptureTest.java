/*
 * Robolectric tests that check PXRCapture and PXRCamera through their status codes, the settings
 * text written into the video file, and the order of callbacks. The test object is its own
 * callback, so each state, error and photo event is appended to one string, and each test asserts
 * the whole sequence.
 */
package com.ralrara.capturelib;

import static com.ralrara.capturelib.PXRCapture.*;
import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import java.io.File;
import java.nio.file.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest implements PXRCaptureCallBack, PXRCameraCallBack {
    /**
     * Each callback appends a space-prefixed token, so the assertions compare the exact order and
     * count of events.
     */
    String seen = "";
    public void captureOnStateChanged(int state) { seen += " " + state; }
    public void captureOnError(int error) { seen += " error " + error; }
    public void captureOnEnviromentInfoChanged(int lut, int distance) {}
    public void captureOnTakePictureComplete(float scale, float shift, float hFov, float vFov, float ipd) {
        seen += " photo " + scale + " " + shift + " " + hFov + " " + vFov + " " + ipd;
    }
    public void captureOnTakePictureTimeOut() { seen += " photo timed out"; }

    final PXRCapture capture = new PXRCapture();
    /**
     * Both paths are relative to the working directory; the tests also write into target/missing,
     * which does not exist, to force a record error.
     */
    final String video = "target/video.mp4", photo = "target/photo.jpg";

    /**
     * release runs before setCallback, so whatever it reports never reaches seen; every sequence
     * therefore starts with the " 1 2" from opening.
     */
    @Before public void open() {
        capture.release();
        capture.setCallback(this);
        capture.openCameraAsync(null);
    }

    @Test public void recordsWithTheSettings() throws Exception {
        capture.configure(false, 60);
        capture.enableEIS(true);
        capture.startRecord(video);
        assertEquals(CAPTURE_STATUS_OK, capture.stopRecord());
        // The recorded file holds the configured settings as text: MV-HEVC off (0), 60 fps, EIS
        // on.
        assertEquals("{enable-mvhevc=0, video-fps=60} eis=1 enhancement=0\n", Files.readString(Path.of(video)));
        assertEquals(" 1 2 3 5 3", seen);
    }

    @Test public void cameraConfiguresMvHevc() throws Exception {
        PXRCamera camera = new PXRCamera();
        camera.configure();
        camera.startRecord(video);
        camera.stopRecord();
        // PXRCamera's no-argument configure yields MV-HEVC on, fps -1 and EIS off.
        assertEquals("{enable-mvhevc=1, video-fps=-1} eis=0 enhancement=0\n", Files.readString(Path.of(video)));
    }

    @Test public void takesAPhoto() {
        new File(photo).delete();
        capture.configure();
        assertEquals(CAPTURE_STATUS_OK, capture.takePicture(photo));
        assertTrue(new File(photo).exists());
        // State 4 appears while the photo is taken, then the complete callback reports scale 1,
        // shift 0, 90° by 90° fields of view and ipd 0.064, then state 3 returns.
        assertEquals(" 1 2 3 4 photo 1.0 0.0 90.0 90.0 0.064 3", seen);
    }

    @Test public void previewsInAKnownModeFromEitherFront() {
        Surface surface = new Surface(new SurfaceTexture(false));
        capture.configure();
        // Mode 4 is rejected with UNKNOWN and adds no event; mode 2 is accepted and reports 6.
        assertEquals(CAPTURE_STATUS_UNKNOWN, capture.startPreview(surface, 640, 480, 4));
        assertEquals(CAPTURE_STATUS_OK, capture.startPreview(surface, 640, 480, 2));
        capture.stopPreview();
        // PXRCamera takes the mode before width and height; the final 6 in the sequence follows
        // this call.
        assertEquals(CAPTURE_STATUS_OK, new PXRCamera().startPreview(surface, 3, 640, 480));
        assertEquals(" 1 2 3 6 3 6", seen);
    }

    @Test public void refusesToCaptureBeforeConfigureOrIntoAnUnwritablePath() {
        // Before configure, both calls return STREAM_TIME_OUT, but only the photo adds a timeout
        // event.
        assertEquals(CAPTURE_STATUS_STREAM_TIME_OUT, capture.takePicture(photo));
        assertEquals(CAPTURE_STATUS_STREAM_TIME_OUT, capture.startRecord(video));
        capture.configure();
        assertEquals(CAPTURE_STATUS_RECORD_ERROR, capture.startRecord("target/missing/video.mp4"));
        assertEquals(" 1 2 photo timed out 3 error -98", seen);
    }

    @Test public void givesTheCameraParameters() {
        double[] intrinsics = new double[4], rotation = new double[9], translation = new double[3];
        int[] length = new int[1], rotationLength = new int[1];
        // A three-element intrinsics array is rejected with UNKNOWN.
        assertEquals(CAPTURE_STATUS_UNKNOWN, capture.getCameraIntrinsics(640, 480, 90, 90, new double[3], length));
        capture.getCameraIntrinsics(640, 480, 90, 60, intrinsics, length);
        // fx = 320 / tan 45° = 320, fy = 240 / tan 30° = 240·√3, with the principal point at the
        // centre (320, 240).
        assertArrayEquals(new double[] {320, 240 * Math.sqrt(3), 320, 240}, intrinsics, 1e-9);
        capture.getCameraExtrinsics(rotation, rotationLength, translation, length);
        assertArrayEquals(new double[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, rotation, 0);
        assertArrayEquals(new double[] {0.064, 0, 0}, translation, 0);
        // The length array is shared with the intrinsics call, so it holds the last value written
        // to it: 3 from the translation.
        assertEquals("9 3", rotationLength[0] + " " + length[0]);
        assertEquals(1, capture.getCapability(KEY_EIS));
        assertEquals(0, capture.getCapability(KEY_MCTF));
    }

    @Test public void resetsClosesAndReleases() {
        capture.reset();
        capture.closeCamera();
        capture.release();
        capture.openCameraAsync(null);
        // reset reports 2 again and release reports 0; closeCamera and the reopen after release
        // add nothing.
        assertEquals(" 1 2 2 0", seen);
    }
}
