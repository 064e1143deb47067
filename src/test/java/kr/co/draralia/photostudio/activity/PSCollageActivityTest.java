/*
 * Drives the collage screen in Robolectric at 720x1280 px. setUp opens it from PSMainActivity's
 * add-photo button. The tests choose frames and feed photos through a faked gallery result. Then
 * they drag, clip, recolour, change the ratio, save and share, checking part pixels, the saved
 * file and the intents sent. Every helper reads the part views through CollageLayoutManager's
 * getInstance(), so its state carries over when setUp runs twice in one test. settle() follows
 * each action, so posted work has run before the next assertion.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.collage.CollageImageView;
import kr.co.draralia.photostudio.manager.CollageLayoutManager;
import kr.co.draralia.photostudio.util.AlbaSharedPref;

/** The collage screen at 720x1280 px, the screen the collage masks and guides are made for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PSCollageActivityTest {

    /**
     * The two photo colours; near() accepts a difference below 12 per channel, so JPEG loss still
     * matches.
     */
    private static final int BLUE = Color.rgb(20, 110, 230);
    private static final int GREEN = Color.rgb(30, 200, 60);
    private static final int FRAME = 600; // 2 x common_2part_two_seq (300 px)
    /**
     * Vertical offset in px that assertFrameAt subtracts from the centred position; 48dp at xhdpi.
     */
    private static final int TOPBAR = 96;

    private Application app;
    private PSCollageActivity activity;
    /**
     * All part views, part counts and saved paths are read through this manager rather than
     * through the activity's views.
     */
    private final CollageLayoutManager cm = CollageLayoutManager.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted so a tap on a part opens the gallery; the permission test revokes it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PSMainActivity main = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        main.findViewById(R.id.imgAddPhoto).performClick();
        // The click only records the intent; the collage activity is then built from it, so it
        // receives the same extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PSCollageActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(PSCollageActivity.class, next).setup().get();
        // Lets layout and posted start-up work finish before views are measured.
        settle();
    }

    @Test
    public void collageIsBuiltFilledEditedSavedAndShared() throws Exception {
        // frame 7 = seq6: a 600x300 row over two 300x300 parts
        click(frameThumb(6));
        // Choosing a frame shows the frame view and hides the selection grid.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.includeCollageFrameView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.includeCollageFrameSelect).getVisibility());
        assertEquals(3, cm.getTotalPart());
        // Sharing before anything is saved is refused with an alert.
        click(activity.findViewById(R.id.imgCollageShare));
        assertAlert(R.string.msg_app_photo_first_save);

        File photo = writePhoto();
        for (int i = 0; i < 3; i++) {
            // Each pick must fill its part to all four corners and show that part's close button.
            pick(i, photo);
            assertCovered(i);
            assertEquals(View.VISIBLE, closeButtons().get(i).getVisibility());
        }
        // dragging moves the photo left up to its overflow, never out of the part
        touch(1, MotionEvent.ACTION_DOWN, 200);
        // Moves in 10 px steps from x 195 down to 5, far past any overflow, so the clamp is what
        // the checks see.
        for (int x = 195; x > 0; x -= 10) {
            touch(1, MotionEvent.ACTION_MOVE, x);
        }
        touch(1, MotionEvent.ACTION_UP, 0);
        Bitmap dragged = partBitmap(1);
        // Green at x 299 means the photo's green right columns reached the part's right edge;
        // assertCovered then confirms no gap opened on the left.
        assertNear(GREEN, dragged.getPixel(299, 150));
        assertCovered(1);

        // Removing photo 0 shows a flat fill in the part's middle and hides its close button;
        // saving with an empty part is then refused.
        click(closeButtons().get(0));
        assertNear(Color.rgb(0x90, 0xa4, 0xae), partBitmap(0).getPixel(300, 150));
        assertEquals(View.GONE, closeButtons().get(0).getVisibility());
        click(activity.findViewById(R.id.imgCollageSave));
        assertAlert(R.string.msg_app_photo_not_arranged);
        pick(0, photo);

        click(activity.findViewById(R.id.imgCollageImageClipping));
        SeekBar seekBar = activity.findViewById(R.id.seekBarClipping);
        // Two thirds of the way along the track between the paddings; a press and release there
        // set the progress read below.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 2 / 3f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, seekBar.getHeight() / 2f, 0);
            seekBar.dispatchTouchEvent(e);
        }
        settle();
        int width = seekBar.getProgress();
        // The progress is used as the clipping width, must be at least 14 and is stored in
        // preferences with the same value.
        assertTrue(width >= 14);
        assertEquals(width, AlbaSharedPref.getPref(app).getCollageAdjustSize());
        click(activity.findViewById(R.id.imgCollageIconColor));
        click(activity.findViewById(R.id.imgCollageColor01));
        assertEquals(View.GONE, activity.findViewById(R.id.includeCollageClippingColor).getVisibility());
        // With colour 01 chosen, each part's drawing is red at (5,5), on the border, and still
        // photo blue at (40,40), inside it.
        for (int i = 0; i < 3; i++) {
            Bitmap drawn = drawn(cm.getFrameImage()[i]);
            assertNear(Color.RED, drawn.getPixel(5, 5));
            assertNear(BLUE, drawn.getPixel(40, 40));
        }

        click(activity.findViewById(R.id.imgCollageIconRatio));
        click(activity.findViewById(R.id.imgCollageIconRatio02)); // 3:4 = x 0.9, y 1.2
        assertEquals(3, cm.getTotalPart());
        // Part 0 is the 600x300 row scaled by 0.9 and 1.2, giving 540x360.
        assertEquals(540, partBitmap(0).getWidth());
        assertEquals(360, partBitmap(0).getHeight());
        // The ratio change rebuilds the parts, yet photos, close buttons and the red border must
        // all remain.
        for (int i = 0; i < 3; i++) {
            assertCovered(i);
            assertEquals(View.VISIBLE, closeButtons().get(i).getVisibility());
            assertNear(Color.RED, drawn(cm.getFrameImage()[i]).getPixel(5, 5));
        }

        click(activity.findViewById(R.id.imgCollageSave));
        String path = cm.getSavedBitmapPath();
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved image is the whole 600x600 frame scaled to 540x720.
        assertEquals(540, saved.getWidth());
        assertEquals(720, saved.getHeight());
        // (200,180) lies inside part 0's 540x360 area, away from the border, so it must be photo
        // blue.
        assertNear(BLUE, saved.getPixel(200, 180));
        assertEquals(activity.getString(R.string.msg_save_picture), ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + path, scan.getDataString());

        click(activity.findViewById(R.id.imgCollageShare));
        // Share starts a chooser, and the ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareOnASecondCollageBeforeSavingAsksToSaveFirst() throws Exception {
        click(frameThumb(0));
        pick(0, writePhoto());
        click(activity.findViewById(R.id.imgCollageSave));
        assertTrue(new File(cm.getSavedBitmapPath()).exists());
        // galleryBitmap is private, so reflection is used to keep the first photo for the recycle
        // check below.
        java.lang.reflect.Field photos = CollageLayoutManager.class.getDeclaredField("galleryBitmap");
        photos.setAccessible(true);
        Bitmap photo = ((Bitmap[]) photos.get(cm))[0];

        setUp(); // the collage opened again from the main menu
        click(frameThumb(0));
        // Choosing a frame on the reopened screen must recycle the earlier collage's photos.
        assertTrue(photo.isRecycled()); // the last collage's photos are let go
        // The earlier collage's saved file must not count as saving this one.
        click(activity.findViewById(R.id.imgCollageShare));
        assertAlert(R.string.msg_app_photo_first_save);
    }

    @Test
    public void everyFrameFitsItsMasksAndTheSaveCrop() {
        Set<String> frames = new HashSet<>();
        // seq<idx> holds seq[1] groups, group s holding seq[2 + s] parts (1 to 3), and seq[5] must
        // repeat seq[1].
        for (int idx = 0; idx < 20; idx++) {
            click(activity.findViewById(R.id.imgCollageIconFrame));
            click(frameThumb(idx));
            String[] seq = activity.getResources().getStringArray(activity.getResources()
                    .getIdentifier("seq" + idx, "array", activity.getPackageName()));
            int total = Integer.parseInt(seq[1]);
            // The set rejects a second frame with the same seq[0] and group counts, so no two
            // thumbnails give the same layout.
            assertTrue(frames.add(seq[0] + Arrays.asList(seq).subList(1, 2 + total)));
            assertEquals(seq[1], seq[5]);
            ViewGroup view = activity.findViewById(R.id.linearCollageView);
            ViewGroup close = activity.findViewById(R.id.linearCollageClose);
            assertEquals(total, view.getChildCount());
            int parts = 0;
            for (int s = 0; s < total; s++) {
                int n = Integer.parseInt(seq[2 + s]);
                assertTrue(n >= 1 && n <= 3);
                assertEquals(n, ((ViewGroup) view.getChildAt(s)).getChildCount());
                parts += n;
            }
            // The manager's part count must equal the sum of the group sizes; frame 7 (seq6) gives
            // 1 + 2 = 3.
            assertEquals("frame " + idx, parts, cm.getTotalPart());
            // At 1:1 the frame is 600x600 at x 360 - 300 = 60 and y 640 - 300 - 96 = 244.
            assertFrameAt(view, 1f, 1f);
            assertEquals(view.getWidth(), close.getWidth());
            assertEquals(view.getHeight(), close.getHeight());
        }
        // the frame sits where saveCollageImage crops, at every ratio
        float[][] ratios = {{.9f, 1.2f}, {.8f, 1.2f}, {.7f, 1.2f}};
        int[] icons = {R.id.imgCollageIconRatio02, R.id.imgCollageIconRatio03, R.id.imgCollageIconRatio04};
        for (int r = 0; r < 3; r++) {
            click(activity.findViewById(R.id.imgCollageIconRatio));
            click(activity.findViewById(icons[r]));
            // For example 0.8 and 1.2 give width 480 at x 120 and height 720 at y 640 - 360 - 96 =
            // 184.
            assertFrameAt(activity.findViewById(R.id.linearCollageView), ratios[r][0], ratios[r][1]);
        }
    }

    @Test
    public void withoutStorageAccessATapAsksForItInsteadOfTheGallery() {
        // Without storage access, a tap on a part must request the permission instead of opening
        // the gallery.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(frameThumb(0));
        touch(0, MotionEvent.ACTION_DOWN, 50);
        // Robolectric records the permission request as a started activity, so it is taken off the
        // queue before checking that nothing else started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity()); // no gallery
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result is fed back with the same code the activity asked with; a denial shows the
        // no-picture toast.
        assertEquals(900, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(900, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_no_picture), ShadowToast.getTextOfLatestToast());

        // asked once already ("don't ask again" gives no rationale): the settings are offered
        touch(0, MotionEvent.ACTION_DOWN, 50);
        assertAlert(R.string.permission_no_access_file);
    }

    /** Position and size that CollageLayoutManager.saveCollageImage crops on a 720x1280 screen. */
    private void assertFrameAt(View view, float rx, float ry) {
        // x is truncated after subtracting, y truncates the half before subtracting, and each size
        // doubles the truncated half, so sizes are always even.
        int half = FRAME / 2;
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertEquals((int) (360 - half * rx), at[0]);
        assertEquals(640 - (int) (half * ry) - TOPBAR, at[1]);
        assertEquals((int) (half * rx) * 2, view.getWidth());
        assertEquals((int) (half * ry) * 2, view.getHeight());
    }

    private View frameThumb(int idx) {
        // Thumbnail ids run imgFrameSelect01 to imgFrameSelect20, so idx 0 maps to 01.
        return activity.findViewById(activity.getResources().getIdentifier(
                String.format("imgFrameSelect%02d", idx + 1), "id", activity.getPackageName()));
    }

    /** Taps a part, plays the gallery and returns the photo to the activity. */
    private void pick(int part, File photo) {
        // A press and release at the same point make the tap that opens the gallery.
        touch(part, MotionEvent.ACTION_DOWN, 50);
        touch(part, MotionEvent.ACTION_UP, 50);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The faked cursor answers every column with the photo's path, so whichever column the
        // activity reads gives the file.
        Uri uri = Uri.parse("content://gallery.test/images/" + part); // a gallery app's own provider
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public String getString(int column) { return photo.getPath(); }
            @Override public void close() { }
        });
        // Delivered as the pick intent's result with RESULT_OK, carrying the URI whose cursor was
        // set above.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
    }

    /** A 40x30 photo, blue with a green right edge (4 columns). */
    private File writePhoto() throws Exception {
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bm.eraseColor(BLUE);
        // Columns 36 to 39, one tenth of the width, become green.
        for (int x = 36; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                bm.setPixel(x, y, GREEN);
            }
        }
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG shifts colours slightly, which is why pixel checks go through near().
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private void touch(int part, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y 150 is the middle of a 300 px tall part; only x varies between calls.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, 150, 0);
        // Dispatched to the part view itself, so no parent sees or intercepts the event.
        cm.getFrameImage()[part].dispatchTouchEvent(e);
        e.recycle();
    }

    private Bitmap partBitmap(int part) {
        // The cast requires the part to show a BitmapDrawable.
        return ((BitmapDrawable) cm.getFrameImage()[part].getDrawable()).getBitmap();
    }

    /** The photo fills the whole part: no mask shows at its corners. */
    private void assertCovered(int part) {
        Bitmap bm = partBitmap(part);
        int w = bm.getWidth() - 1;
        int h = bm.getHeight() - 1;
        // Only the four corner pixels are checked, and each must be photo blue or green.
        for (int c : new int[]{bm.getPixel(0, 0), bm.getPixel(w, 0), bm.getPixel(0, h), bm.getPixel(w, h)}) {
            assertTrue(Integer.toHexString(c), near(BLUE, c) || near(GREEN, c));
        }
    }

    private List<ImageView> closeButtons() {
        List<ImageView> out = new ArrayList<>();
        collect(activity.findViewById(R.id.linearCollageClose), out);
        return out;
    }

    private static void collect(View v, List<ImageView> out) {
        // Depth-first order; the tests treat index i as the close button of part i.
        if (v instanceof ImageView) {
            out.add((ImageView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static Bitmap drawn(CollageImageView v) {
        // Renders everything the view draws, including the border colour that the bitmap from
        // partBitmap lacks.
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bm));
        return bm;
    }

    private void click(View v) {
        // performClick returns false when no click listener is set, so a dead button fails here.
        assertTrue(v.performClick());
        settle();
    }

    private void assertAlert(int msg) {
        // getLatestAlertDialog can return a dialog that is already gone, so isShowing confirms it
        // is the current one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(msg), shadowOf(dialog).getMessage().toString());
        // Dismissed so the next assertAlert cannot pass on this same dialog.
        dialog.dismiss();
    }

    private static void settle() {
        // Advances the main looper's clock by 100 ms and runs everything due, including delayed
        // posts within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean near(int a, int b) {
        // Each colour channel must differ by less than 12; alpha is ignored.
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), near(expected, actual));
    }
}
