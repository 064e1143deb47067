/*
 * Robolectric tests for the photo request form, run against the stub server. A test picks one
 * photo, either by camera (`shoot`) or by gallery and crop, then enters a title and content. Done
 * then shows an agreement dialog, uploads the request, and shows a completion dialog whose button
 * opens the history. `setUp` resets the server and builds the form before any login, so each test
 * logs in only afterwards; the form must read the login no earlier than Done. `press` and `photos`
 * drain the main looper, because dialog buttons and grid updates run through it.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.Stub;

@RunWith(RobolectricTestRunner.class)
public class PSPhotoModifyReqActivityTest {

    /**
     * The order matters: the grant results passed to `onRequestPermissionsResult` are listed in
     * this same order.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private PSPhotoModifyReqActivity a;

    @Before
    public void setUp() throws Exception {
        PSPhotoHistoryActivityTest.freshStub();
        a = Robolectric.buildActivity(PSPhotoModifyReqActivity.class).setup().get();
    }

    private void clickDone() {
        a.findViewById(R.id.done_btn).performClick();
    }

    private void title(String text) {
        ((EditText) a.findViewById(R.id.picture_title)).setText(text);
    }

    /** Photo picker dialog: 0 camera, 1 gallery; returns the intent it started. */
    private Intent choose(int item) {
        a.findViewById(R.id.camera_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The camera choice starts its screen at once; the gallery choice first asks for storage,
        // so its return value is ignored and the pick intent is read after the grant.
        return shadowOf(a).getNextStartedActivity();
    }

    /** A shot from the in-app camera, returned as its photoeditcamera result. */
    private void shoot() throws Exception {
        Intent camera = choose(0);
        assertEquals(PSPhotoGraphyActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("photoeditcamera", camera.getStringExtra("photoeditcamera"));
        // A real JPEG copied to a temp path gives the form a decodable shot; `deleteOnExit`
        // removes it when the JVM ends.
        File shot = File.createTempFile("IMG_", ".jpg");
        shot.deleteOnExit();
        Files.copy(new File("stubs/server/data/images/before_a.jpg").toPath(), shot.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The camera result is delivered as RESULT_OK with the shot's path in `cameraData`, as if
        // `PSPhotoGraphyActivity` had returned it.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("cameraData", shot.getPath()));
    }

    private int photos() {
        GridView grid = a.findViewById(R.id.gridview);
        // The looper is drained before the count is read, so posted adapter updates are included.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getAdapter().getCount();
    }

    /** AlertDialog buttons act through the main looper. */
    private static void press(AlertDialog dialog) {
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraPhotoUploadsAfterAgreementAndShowsInHistory() throws Exception {
        PSPhotoHistoryActivityTest.login("uploaduser");
        // The timestamp keeps the title unique, because the server refuses a title already used;
        // it also lets `endsWith` find the new row.
        String title = "배경 보정 " + System.currentTimeMillis();
        shoot();
        assertEquals(1, photos());
        GridView grid = a.findViewById(R.id.gridview);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.upload_imgview)).getDrawable());

        // The grid already holds one photo, so a second tap is refused with a toast instead of
        // opening the picker.
        a.findViewById(R.id.camera_btn).performClick();
        assertEquals("사진첨부는 한장만 가능합니다.", ShadowToast.getTextOfLatestToast());

        title(title);
        ((EditText) a.findViewById(R.id.picture_content)).setText("밝게 해 주세요.");
        clickDone();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        press(agreement);
        // The upload answers asynchronously, so the test waits for a dialog other than the
        // agreement, which is the completion dialog.
        Stub.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != agreement);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("사진 수정 요청이 완료되었습니다.", shadowOf(done).getMessage().toString());
        press(done);
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(PSPhotoHistoryActivity.class.getName(), history.getComponent().getClassName());

        // The history is built from the intent the form started, so it loads the list that now
        // contains the upload.
        Activity list = Robolectric.buildActivity(PSPhotoHistoryActivity.class, history).setup().get();
        assertTrue(PSPhotoHistoryActivityTest.rows(list).stream().anyMatch(r -> r.endsWith(" " + title)));
    }

    @Test
    public void titleThenPhotoRequiredAndServerErrors() throws Exception {
        PSPhotoHistoryActivityTest.login("photouser");
        // The title is checked first: with neither title nor photo, only the title toast appears.
        clickDone();
        assertEquals("제목을 입력하세요.", ShadowToast.getTextOfLatestToast());

        title("잡티 제거");
        clickDone();
        // The agreement is asked before the photo check, so accepting it is what leads to the "no
        // photo" toast.
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("선택된 사진이 없습니다.", ShadowToast.getTextOfLatestToast());

        // the agreement is not asked again; a title already used is refused by the server
        shoot();
        clickDone();
        // "잡티 제거" is already the title of `photouser`'s request 3 in the default data, so the
        // server refuses it with the duplicate-title toast.
        Stub.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("동일한 제목"));
        assertEquals("동일한 제목으로 등록된 게시물이 있습니다. 제목을 변경하여 등록하여 주세요.",
                ShadowToast.getTextOfLatestToast());

        // a photo that is no longer there: the server's _ERR_0
        title("새 제목");
        // The form still counts one photo, so the request goes out without its image file and the
        // refusal comes from the server.
        new File(Environment.getExternalStorageDirectory(), "photostudio/saveCropImg.jpg").delete();
        clickDone();
        Stub.idleUntil(() -> ShadowToast.getTextOfLatestToast().equals("사진을 등록해 주세요."));
    }

    /** The gallery's answer: a row for each path, in its DATA column. */
    private static MatrixCursor gallery(String... paths) {
        PSPortraitGalleryActivityTest.Gallery gallery = new PSPortraitGalleryActivityTest.Gallery(paths);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        return gallery.cursor;
    }

    @Test
    public void galleryCropShownAfterStorageGrantAndUploaded() throws Exception {
        PSPhotoHistoryActivityTest.login("uploaduser");
        choose(1);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Granting in the shadow application is not enough: the callback is invoked directly with
        // the recorded request code and a grant for both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The provider answers every query the same way, so the ID in the URI is arbitrary; it is
        // registered before the result arrives because the form queries it while handling that
        // result.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        gallery(new File("stubs/server/data/images/before_a.jpg").getAbsolutePath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop hands back a 100x132 bitmap in `data`; that size is what the upload check below
        // expects.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 132, Bitmap.Config.ARGB_8888)));
        assertEquals(1, photos());

        // the cropped photo is what the server gets
        String title = "크롭 " + System.currentTimeMillis();
        title(title);
        clickDone();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        press(agreement);
        Stub.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != agreement);
        press(ShadowAlertDialog.getLatestAlertDialog());
        Activity list = Robolectric.buildActivity(PSPhotoHistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        String row = PSPhotoHistoryActivityTest.rows(list).stream().filter(r -> r.endsWith(" " + title)).findFirst().get();
        // The stub serves each upload as upload_<SEQ>.jpg, and SEQ is the row's first token; for
        // example, row "12 크롭 …" leads to upload_12.jpg.
        URL image = new URL("https://app.photo-service.example/photostudio/images/upload_" + row.split(" ")[0] + ".jpg");
        Bitmap uploaded = BitmapFactory.decodeStream(image.openStream());
        // A 100x132 image shows that the cropped bitmap was sent, not the picked source file.
        assertEquals(100, uploaded.getWidth());
        assertEquals(132, uploaded.getHeight());
    }

    @Test
    public void unreadableGalleryPickStartsNoCrop() throws Exception {
        // no row, a row without a path, a file that is gone
        String[][] answers = {{}, {null}, {"/no/such/photo.jpg"}};
        for (String[] answer : answers) {
            Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8");
            MatrixCursor cursor = gallery(answer);
            // The result is delivered directly with request code 1, which this test uses as the
            // gallery pick's code; each answer gets a newly registered provider and cursor.
            a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
            assertNull(shadowOf(a).getNextStartedActivity());
            // The cursor has to be closed even when it held no row or no usable path.
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void titleAndContentKeptWithinTheirByteLimits() throws Exception {
        // Limits are counted in EUC-KR bytes, where each Hangul syllable takes 2 bytes: 100 "가"
        // make 200 bytes, and appending "나" (202) is refused, so the title stays at 200.
        Charset euckr = Charset.forName("EUC-KR");
        EditText t = a.findViewById(R.id.picture_title);
        t.setText("가".repeat(100));
        t.append("나");
        assertEquals(200, t.getText().toString().getBytes(euckr).length);
        EditText c = a.findViewById(R.id.picture_content);
        // 1999 ASCII bytes plus a 2-byte "가" would make 2001, which goes over the content limit,
        // so the append is dropped and 1999 remains.
        c.setText("a".repeat(1999));
        c.append("가");
        assertEquals(1999, c.getText().toString().getBytes(euckr).length);
    }
}
