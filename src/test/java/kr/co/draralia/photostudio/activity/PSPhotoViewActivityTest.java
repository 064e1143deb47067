/*
 * Robolectric tests for the photo view, opened as the shooting screen opens it on a freshly saved
 * shot. `open` writes a small JPEG to the app's output path and keeps it in `photo`, so each test
 * can check afterwards whether the screen kept or deleted the file. Saving shows a toast and
 * broadcasts a media scan, and a second save reports that the photo already exists. Sharing sends
 * the file through a chooser. Leaving without saving, by back or retry, returns RESULT_OK and
 * removes the file by the time the screen is destroyed. A gallery photo cannot be saved.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class PSPhotoViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File photo;

    /** The photo view as the shooting screen opens it on a shot it saved. */
    private ActivityController<PSPhotoViewActivity> open(boolean fromGallery) throws Exception {
        // Each call creates the file the screen will own, replacing the previous `photo`.
        photo = Utils.getOutputMediaFile();
        // Plain Java ImageIO writes an 8x8 JPEG that the view can decode.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent intent = new Intent(app, PSPhotoViewActivity.class)
                .putExtra("tagPhotoPath", photo.getAbsolutePath())
                .putExtra("tagFrontCamera", true)
                .putExtra("tagPhotoCameraGallery", fromGallery);
        return Robolectric.buildActivity(PSPhotoViewActivity.class, intent).setup();
    }

    /**
     * All broadcasts the application has sent, scan requests among them; the list only grows
     * during a test.
     */
    private List<Intent> scans() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void saveKeepsTheFileAndAsksForAMediaScan() throws Exception {
        ActivityController<PSPhotoViewActivity> c = open(false);
        c.get().findViewById(R.id.imgPhotoSave).performClick();
        assertEquals(app.getString(R.string.msg_save_picture), ShadowToast.getTextOfLatestToast());
        // The scan is the most recent broadcast after the save.
        Intent scan = scans().get(scans().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file://" + photo.getAbsolutePath()), scan.getData());

        c.get().findViewById(R.id.imgPhotoSave).performClick();
        assertEquals(app.getString(R.string.msg_save_exist_picture), ShadowToast.getTextOfLatestToast());
        // A saved photo has to survive destruction; the test deletes it itself.
        c.pause().stop().destroy();
        assertTrue(photo.exists());
        photo.delete();
    }

    @Test
    public void shareSendsTheFileAndLeavingUnsavedDeletesIt() throws Exception {
        ActivityController<PSPhotoViewActivity> c = open(false);
        PSPhotoViewActivity a = c.get();
        a.findViewById(R.id.imgPhotoShare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back without saving returns RESULT_OK, and the unsaved file is gone once the activity is
        // destroyed.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        assertFalse(photo.exists());
    }

    @Test
    public void retryReturnsAndAGalleryPhotoCannotBeSaved() throws Exception {
        ActivityController<PSPhotoViewActivity> c = open(true);
        PSPhotoViewActivity a = c.get();
        // The count is taken first, so any scan broadcast sent by the save would show as a
        // difference.
        int broadcasts = scans().size();
        a.findViewById(R.id.imgPhotoSave).performClick();
        // No toast at all appears, because nothing was shown earlier in this test.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(broadcasts, scans().size());

        // Retry also returns RESULT_OK, and the gallery copy is removed on destruction just like
        // an unsaved shot.
        a.findViewById(R.id.imgPhotoRetry).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        assertFalse(photo.exists());
    }
}
