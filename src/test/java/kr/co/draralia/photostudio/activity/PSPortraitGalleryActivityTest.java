/*
 * Robolectric tests for the portrait gallery screen. On creation it starts a pick; on the result
 * it reads the picked image through the content resolver, scales it to the screen, turns it
 * upright from its EXIF tag, saves a copy and opens the photo view on that copy. `Gallery` is a
 * content provider that answers every query with a fixed cursor of paths;
 * `PSPhotoModifyReqActivityTest` reuses it. Native graphics mode makes bitmap encoding and
 * decoding produce real pixels, so the size checks hold.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;

import kr.co.draralia.photostudio.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PSPortraitGalleryActivityTest {

    /** The gallery's media provider: a row for each picked image, its path in the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * The cursor is created once and kept, so a test can check afterwards that the screen
         * closed it.
         */
        final MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        Gallery(String... paths) {
            for (String path : paths) {
                cursor.addRow(new Object[] {path});
            }
        }
        /**
         * URI, projection and selection are ignored, so every query gets this same cursor, closed
         * or not.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return "image/jpeg"; }
        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** An 800x400 JPEG whose EXIF orientation (6) says: turn 90 degrees. */
    private static File portrait() throws Exception {
        // An 800x400 landscape image, so any scaling or turning shows up in its width and height.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] jpeg = out.toByteArray();
        byte[] app1 = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The block goes right after the first two bytes, the JPEG start-of-image marker, so it
        // comes before the encoder's own segments.
        file.write(jpeg, 0, 2);
        file.write(app1);
        file.write(jpeg, 2, jpeg.length - 2);
        // The image is written to a real file, so tests can offer it both as a stream and as a
        // path in the provider's row.
        File f = File.createTempFile("picked", ".jpg");
        Files.write(f.toPath(), file.toByteArray());
        return f;
    }

    @Test
    public void pickWithoutAFilePathIsShownUnturnedAndAnUnreadablePickCloses() throws Exception {
        PSPortraitGalleryActivity a = Robolectric.buildActivity(PSPortraitGalleryActivity.class).setup().get();
        // The screen starts its pick for a result as soon as it is set up.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File picked = portrait();
        Uri uri = Uri.parse("content://gallery.test/images/2");
        // With no row there is no path for the picked image, and its pixels come only from the
        // stream registered below.
        Gallery noRow = new Gallery();
        ShadowContentResolver.registerProviderInternal("gallery.test", noRow);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        File copy = new File(shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("tagPhotoPath"));
        Bitmap shown = BitmapFactory.decodeFile(copy.getPath());
        // Halved and not turned, the 800x400 image is 400 wide; had the EXIF turn been applied,
        // the width would be 200.
        assertEquals(400, shown.getWidth());
        // The cursor must be closed even when it held no row.
        assertTrue(noRow.cursor.isClosed());
        copy.delete();

        PSPortraitGalleryActivity b = Robolectric.buildActivity(PSPortraitGalleryActivity.class).setup().get();
        pick = shadowOf(b).getNextStartedActivityForResult().intent;
        Gallery noFiles = new Gallery(picked.getAbsolutePath());
        // `attachInfo` gives the provider the context and authority it would get from the platform
        // before use.
        ProviderInfo info = new ProviderInfo();
        info.authority = "gallery.test";
        noFiles.attachInfo(b, info);
        ShadowContentResolver.registerProviderInternal("gallery.test", noFiles);
        // This URI has a path row but no registered stream, so the picked image cannot be opened
        // and the screen finishes.
        shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/3")));
        assertTrue(b.isFinishing());
        picked.delete();
    }

    @Test
    public void pickedImageIsScaledTurnedSavedAndShown() throws Exception {
        // Camera and storage are granted up front, so the camera screen sets up without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PSPhotoGraphyActivity camera = Robolectric.buildActivity(PSPhotoGraphyActivity.class,
                new Intent().putExtra("tagPhotoGuideType", 0)).setup().get();
        // The camera screen starts an activity for a result when set up; taking that intent and
        // answering it cancelled makes the gallery intent the next one.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        camera.findViewById(R.id.imgPhotoGallery).performClick();
        Intent galleryIntent = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(PSPortraitGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());

        // The gallery screen is built from the camera's own intent, so it gets whatever extras the
        // camera passed along.
        PSPortraitGalleryActivity a = Robolectric.buildActivity(PSPortraitGalleryActivity.class, galleryIntent).setup().get();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File picked = portrait();
        Uri uri = Uri.parse("content://gallery.test/images/1");
        ShadowContentResolver.registerProviderInternal("gallery.test", new Gallery(picked.getAbsolutePath()));
        // Here both a path row and a stream are registered, so the image is read and its
        // orientation applied.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        IntentForResult view = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PSPhotoViewActivity.class.getName(), view.intent.getComponent().getClassName());
        // This flag marks a gallery photo, which `PSPhotoViewActivityTest` shows cannot be saved.
        assertTrue(view.intent.getBooleanExtra("tagPhotoCameraGallery", false));
        File copy = new File(view.intent.getStringExtra("tagPhotoPath"));
        byte[] saved = Files.readAllBytes(copy.toPath());
        Bitmap shown = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // 320x470 screen: halved to 400x200 to fit, then turned upright
        assertEquals(200, shown.getWidth());
        assertEquals(400, shown.getHeight());

        // the photo view's answer closes this screen too
        shadowOf(a).receiveResult(view.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        // The saved copy and the temp source are removed, so later tests do not find them.
        copy.delete();
        picked.delete();
    }
}
