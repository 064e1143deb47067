/*
 * Drives the shooting screen under Robolectric with a shadow camera whose takePicture returns a
 * real 40x20 JPEG. setUp registers two cameras before each activity is built, and start builds the
 * activity from an intent. surface() stands in for the system creating the preview surface and
 * then fetches the open camera. The tests move through popups, timers and autofocus by clicking
 * views and advancing the main looper's clock with idle. Each test tears the activity down in
 * order so the camera is released.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.camera.CameraPreviewCustom;
import kr.co.draralia.photostudio.camera.device.CameraHolder;
import kr.co.draralia.photostudio.util.AlbaSharedPref;

/**
 * Native graphics gives real Bitmap encoding and decoding, so the saved file's size can be
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PSPhotoGraphyActivityTest.JpegCamera.class)
public class PSPhotoGraphyActivityTest {

    /** Robolectric's camera, handing a real 40x20 JPEG to the jpeg callback. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Replaces the shot: the JPEG callback runs at once, inside takePicture, and the shutter
         * and raw callbacks are never called. The image is 40 wide and 20 high, so a saved photo
         * of 20 by 40 shows it was turned a quarter turn.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /**
     * All permission grants and popup lookups go through this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can run pause, stop and destroy on whatever the test started.
     */
    private ActivityController<PSPhotoGraphyActivity> controller;
    private PSPhotoGraphyActivity a;

    @Before
    public void setUp() {
        // Camera id 0 gets facing 0 and id 1 gets facing 1, which are Android's back and front
        // constants, so the device has one back and one front camera.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    @After
    public void tearDown() {
        // Null when a test fails before start(); otherwise the activity is taken down so its
        // camera is let go before the next test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void start(Intent intent) {
        // setup() runs create, start and resume, so permission checks and any tutorial start
        // happen inside this call.
        controller = Robolectric.buildActivity(PSPhotoGraphyActivity.class, intent).setup();
        a = controller.get();
    }

    /** The system creates the preview surface of the preview now in the frame. */
    private Camera surface() {
        FrameLayout frame = a.findViewById(R.id.frameCameraCustom);
        // The preview is expected as the frame's first child; an empty frame would fail the cast
        // here.
        CameraPreviewCustom preview = (CameraPreviewCustom) frame.getChildAt(0);
        // Called by hand; nothing in the test run calls it by itself, and this call is what makes
        // the preview open its camera.
        preview.surfaceCreated(preview.getHolder());
        // Runs work the surface callback posted, such as starting the preview.
        idle(Duration.ZERO);
        try {
            // Fetches the Camera for the id the shadow last opened, so the test holds the same
            // object the preview uses.
            return CameraHolder.instance().open(ShadowCamera.getLastOpenedCameraId());
        } catch (Exception e) {
            // Rethrown unchecked so the tests need not declare the exception.
            throw new AssertionError(e);
        }
    }

    private static void idle(Duration d) {
        // Moves the looper's clock forward by d and runs every task due by then; zero runs only
        // tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Work the click posts runs before the test goes on.
        idle(Duration.ZERO);
    }

    private View popup(int id) {
        PopupWindow w = shadowOf(app).getLatestPopupWindow();
        // The popup must already be showing; a closed one fails here rather than returning a stale
        // view.
        assertTrue(w.isShowing());
        return w.getContentView().findViewById(id);
    }

    /** Picks a popup row, then lets the popup close. */
    private void choose(int id) {
        popup(id).performClick();
        idle(Duration.ofMillis(400));
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same instant, and meta state is 0.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Taps the zoom bar's thumb where it rests (centre of the bar). */
    private void tapThumb() {
        View bar = a.findViewById(R.id.seekBarCamZoom);
        // x is half the bar's layout width and y half the display height, which is where the thumb
        // sits at rest.
        int h = a.getResources().getDisplayMetrics().heightPixels;
        float x = bar.getLayoutParams().width / 2f, y = h / 2f;
        // A down followed by an up at one point is a tap; in these tests that tap starts the shot.
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
    }

    private static void focus(Camera camera) {
        JpegCamera shadow = (JpegCamera) shadowOf(camera);
        // Fails unless the shot has asked for focus by now.
        assertTrue(shadow.hasRequestedAutoFocus());
        // Reports focus success, which goes on to takePicture and so to the JPEG above.
        shadow.invokeAutoFocusCallback(true, camera);
    }

    @Test
    public void tutorialThenPreviewTimerShotSavedRotatedAndShown() throws Exception {
        grant();
        // Guide type 1 shows the tutorial first.
        start(new Intent().putExtra("tagPhotoGuideType", 1));
        IntentForResult tutorial = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PSTutorialActivity.class.getName(), tutorial.intent.getComponent().getClassName());
        // The frame is still empty: the preview waits until the tutorial returns.
        assertEquals(0, ((FrameLayout) a.findViewById(R.id.frameCameraCustom)).getChildCount());

        // Even a cancelled tutorial lets the preview start.
        shadowOf(a).receiveResult(tutorial.intent, Activity.RESULT_CANCELED, null);
        Camera camera = surface();
        // Id 1 is the front camera from setUp, the one opened by default here.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());

        click(R.id.psViewGroupTimer);
        choose(R.id.imgTimerRadio3STrans);
        tapThumb();
        View count = a.findViewById(R.id.imgTimerCnt);
        // Three seconds in, the count is still shown and focus has not been asked for.
        idle(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, count.getVisibility());
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        // At four seconds the count is gone, the shot toast shows and focus is requested.
        idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(a.getString(R.string.msg_app_take_photo), ShadowToast.getTextOfLatestToast());
        View preview = ((FrameLayout) a.findViewById(R.id.frameCameraCustom)).getChildAt(0);
        // The touch comes after the shot asked for focus, so if it were handled as a focus tap it
        // would disturb the running shot.
        touch(preview, MotionEvent.ACTION_DOWN, 10, 10); // a touch while the shot focuses
        focus(camera);

        IntentForResult view = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PSPhotoViewActivity.class.getName(), view.intent.getComponent().getClassName());
        String path = view.intent.getStringExtra("tagPhotoPath");
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Width 20 and height 40 come from the 40x20 JPEG turned a quarter turn before it was
        // saved.
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
        // Removed so saved shots do not pile up between runs.
        new File(path).delete();

        // back from the photo view, one press opens the timer again
        shadowOf(a).receiveResult(view.intent, Activity.RESULT_OK, null);
        // One click is enough, so returning from the photo view left no popup or state in the way.
        click(R.id.psViewGroupTimer);
        assertTrue(popup(R.id.imgTimerRadio3STrans).isShown());
    }

    @Test
    public void popupsSetFlashBrightnessAndGuide() {
        grant();
        // This extra makes the finished shot go back as the activity result instead of opening the
        // photo view.
        start(new Intent().putExtra("photoeditcamera", "photoeditcamera"));
        surface();
        // Brightness starts at 0.0 on the progress label.
        assertEquals("0.0", ((TextView) a.findViewById(R.id.textProgress)).getText().toString());

        // guide: mode popup picks the passport guide, the guide button hides it
        View guide = a.findViewById(R.id.imgPhotoGuide);
        click(R.id.psViewGroupChangeMode);
        // the pop-up opens beside the menu column
        assertEquals(a.findViewById(R.id.psViewGroupChangeMode).getWidth(), ((WindowManager.LayoutParams)
                popup(R.id.imgChangeModeRadioPass).getRootView().getLayoutParams()).x);
        choose(R.id.imgChangeModeRadioPass);
        assertEquals(R.drawable.photoshoot_guide2_passport_720x1280,
                shadowOf(guide.getBackground()).getCreatedFromResId());
        click(R.id.imgGuideOnOff);
        assertEquals(View.GONE, guide.getVisibility());

        // brightness: the top of the bar is the highest exposure, kept for the next preview
        click(R.id.psViewGroupBright);
        View bar = popup(R.id.seekBarMenuBright);
        // A touch at y 0 is the top of the bar, which gives the highest value, 6.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 0);
        // Lets the popup close before the camera is switched.
        idle(Duration.ofMillis(400));
        assertEquals(6, AlbaSharedPref.getPref(app).getCameraBrightValue());

        // back camera, flash on, 10 s timer: the shot turns the flash on
        click(R.id.psViewGroupDirect);
        Camera back = surface();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The stored brightness is applied to the newly opened back camera as exposure
        // compensation.
        assertEquals(6, back.getParameters().getExposureCompensation());
        click(R.id.psViewGroupFlash);
        choose(R.id.imgFlashRadioOnTrans);
        click(R.id.psViewGroupTimer);
        choose(R.id.imgTimerRadio10STrans);
        tapThumb();
        // After ten seconds no focus yet; one more second and the flash is in torch mode while
        // focus is requested.
        idle(Duration.ofSeconds(10));
        assertFalse(shadowOf(back).hasRequestedAutoFocus());
        idle(Duration.ofSeconds(1));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, back.getParameters().getFlashMode());
        focus(back);

        // photoeditcamera: the path goes back under cameraData
        assertTrue(a.isFinishing());
        // RESULT_OK with the file path under cameraData, and the activity closes itself.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        File shot = new File(shadowOf(a).getResultIntent().getStringExtra("cameraData"));
        assertTrue(shot.exists());
        shot.delete();
    }

    @Test
    public void frontCameraIsOpenedByItsFacing() {
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Replaces setUp's front camera at id 1 with a back one, so the only front camera is id 2.
        ShadowCamera.addCameraInfo(1, back); // a second back camera before the front one
        ShadowCamera.addCameraInfo(2, front);
        grant();
        start(new Intent().putExtra("photoeditcamera", "photoeditcamera"));
        surface();
        // Id 2 being opened shows the front camera is found by its facing, not taken from a fixed
        // id.
        assertEquals(2, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    public void previewOnA1920WideScreenReleasesTheCameraOnBack() throws Exception {
        grant();
        start(new Intent().putExtra("photoeditcamera", "photoeditcamera"));
        View preview = ((FrameLayout) a.findViewById(R.id.frameCameraSupported)).getChildAt(0);
        // That preview holds its Camera in a private field named camera, read here through
        // reflection.
        java.lang.reflect.Field field = preview.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(preview);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back must release the camera while the activity goes away.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void cameraGrantedButStorageRefusedShowsTheMessage() {
        // Only the camera is granted, so the activity still asks for the two storage permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        start(new Intent().putExtra("photoeditcamera", "photoeditcamera"));
        // the system's answer, as the permission screen returns it
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        int g = PackageManager.PERMISSION_GRANTED, d = PackageManager.PERMISSION_DENIED;
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {g, d, d}));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.permission_deny_camera), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void refusedCameraPermissionShowsItsMessageAndCloses() {
        start(new Intent().putExtra("photoeditcamera", "photoeditcamera"));
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        // Nothing granted, so no preview is added while the request is open.
        assertEquals(0, ((FrameLayout) a.findViewById(R.id.frameCameraCustom)).getChildCount());

        int d = PackageManager.PERMISSION_DENIED;
        // All three refused, passed straight to the result callback with request code 2.
        a.onRequestPermissionsResult(2, shadowOf(a).getLastRequestedPermission().requestedPermissions, new int[] {d, d, d});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.permission_deny_camera), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        // Confirming the alert closes the shooting screen.
        assertTrue(a.isFinishing());
    }
}
