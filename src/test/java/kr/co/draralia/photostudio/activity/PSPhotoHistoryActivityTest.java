/*
 * Robolectric tests for the photo history screen, run against the stub server. `freshStub` resets
 * the server before each test, and `login` stores the credentials the screen uses to fetch a
 * user's requests. `rows` waits for the adapter and flattens it into strings, so whole lists can
 * be compared. `row` finds the laid-out view for one SEQ, so a test can click a row's status
 * layers. `PSPhotoModifyReqActivityTest` reuses `freshStub`, `login` and `rows` to check that an
 * upload reaches this list.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.Stub;
import kr.co.draralia.photostudio.network.photohistory.PhotoModelBaseData;
import kr.co.draralia.photostudio.network.photohistory.PhotoModelData;
import kr.co.draralia.photostudio.network.photohistory.PhotoModelSectionData;
import kr.co.draralia.photostudio.util.AlbaSharedPref;

/**
 * The very tall screen lets every row be laid out as a child view; `row` only searches laid-out
 * children, so on a short screen lower rows would fail with "not shown".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PSPhotoHistoryActivityTest {

    /** Login state as PSLoginActivity leaves it after a successful login. */
    static void login(String id) {
        AlbaSharedPref pref = AlbaSharedPref.getPref(RuntimeEnvironment.getApplication());
        // Both the current and the stored user ID are set, so the history request and the upload
        // request see the same user.
        pref.setCurrentUserID(id);
        pref.setUserID(id);
        pref.setUserPW("pass1234");
        pref.setLoginKey("loginkey");
    }

    /** Waits for the history list: date headers and "SEQ TITLE" rows in list order. */
    static List<String> rows(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.listview);
        // The condition holds only once the first item arrives, so this helper does not fit a user
        // whose list stays empty; `noRequestsOpensTipScreen` waits on the started activity
        // instead.
        Stub.idleUntil(() -> list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PhotoModelBaseData d = (PhotoModelBaseData) list.getAdapter().getItem(i);
            // An item that is neither a section nor model data becomes "", and so does a section
            // with an empty title; an "" in the expected lists can therefore be either.
            rows.add(d.isSection() ? ((PhotoModelSectionData) d).title
                    : d.isModelData() ? ((PhotoModelData) d).SEQ + " " + ((PhotoModelData) d).TITLE : "");
        }
        return rows;
    }

    @Before
    public void setUp() throws Exception {
        freshStub();
    }

    /** Starts the stub server and drops the uploads it keeps from earlier tests. */
    static void freshStub() throws Exception {
        Stub.start();
        // Each test checks for a 200 from the reset call, so uploads from earlier tests cannot
        // leak into the expected row lists.
        HttpURLConnection reset = (HttpURLConnection) new URL("https://app.photo-service.example/stub/reset").openConnection();
        assertEquals(200, reset.getResponseCode());
        reset.disconnect();
        // Storage is reported as mounted for every test that goes through `freshStub`, including
        // those in `PSPhotoModifyReqActivityTest`.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Child i is matched to adapter position `getFirstVisiblePosition() + i`, because child
     * indexes count only the rows on screen, not the whole list.
     */
    private static View row(ListView list, String seq) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof PhotoModelData && ((PhotoModelData) item).SEQ.equals(seq)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("row " + seq + " not shown");
    }

    @Test
    public void rowsUnderDateHeadersStatusesAndDownload() throws Exception {
        login("photouser");
        Activity a = Robolectric.buildActivity(PSPhotoHistoryActivity.class).setup().get();
        // Dates run newest first and, within a date, SEQ runs downward: 3 comes before 2 under
        // 2024. 05. 02.
        assertEquals(List.of("", "2024. 05. 10", "4 여권사진 보정", "2024. 05. 02", "3 잡티 제거",
                "2 증명사진 배경 정리", "2024. 04. 28", "1 면허사진 보정"), rows(a));
        ListView list = a.findViewById(R.id.listview);
        ImageView before = row(list, "2").findViewById(R.id.original_img);
        // Volley's ImageLoader hands over loaded images in 100 ms batches
        Stub.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return before.getDrawable() != null;
        });

        // status N: only the "in progress" layer
        assertEquals(View.VISIBLE, row(list, "4").findViewById(R.id.modify_img_default).getVisibility());
        assertEquals(View.GONE, row(list, "4").findViewById(R.id.modify_img).getVisibility());

        // status X: the layer shows the reject reason, which closes again
        row(list, "3").findViewById(R.id.modify_img_default).performClick();
        // The reject dialog is the latest one, because no other dialog has opened in this test.
        Dialog reject = ShadowDialog.getLatestDialog();
        assertTrue(reject.isShowing());
        assertEquals("사진이 너무 어두워 보정할 수 없습니다.",
                ((TextView) reject.findViewById(R.id.txtRejectComment)).getText().toString());
        reject.findViewById(R.id.btnRejectClose).performClick();
        assertFalse(reject.isShowing());

        // status Y: the finished image is downloaded and opened in the photo view
        View done = row(list, "2").findViewById(R.id.modify_img);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        // The download finishes off the main thread, so the test polls until the start intent has
        // been recorded.
        Stub.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(PSPhotoViewActivity.class.getName(), view.getComponent().getClassName());
        File file = new File(view.getStringExtra("tagPhotoPath"));
        assertEquals("after_a.jpg", file.getName());
        // The byte-for-byte match with the server's source image shows the whole file was saved;
        // the relative path needs the tests to run from the project directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/images/after_a.jpg").toPath()),
                Files.readAllBytes(file.toPath()));

        // the edit button opens the tip screen and keeps the list
        a.findViewById(R.id.photo_edit).performClick();
        assertEquals(PSPhotoModifyTipActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The history stays open here, unlike in `noRequestsOpensTipScreen`, where it finishes.
        assertFalse(a.isFinishing());
    }

    @Test
    public void recycledWaitingRowDoesNothingOnTap() throws Exception {
        login("photouser");
        Activity a = Robolectric.buildActivity(PSPhotoHistoryActivity.class).setup().get();
        List<String> rows = rows(a);
        ListView list = a.findViewById(R.id.listview);
        // the list hands the rejected row's view on to the waiting row, as when scrolling
        View recycled = list.getAdapter().getView(rows.indexOf("3 잡티 제거"), null, list);
        list.getAdapter().getView(rows.indexOf("4 여권사진 보정"), recycled, list);
        recycled.findViewById(R.id.modify_img_default).performClick();
        // Every dialog ever shown is checked, because any one still showing would mean the X row's
        // click handler outlived the rebinding.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void undatedRowGetsItsHeaderAndAMissingFinishedPhotoOpensNothing() throws Exception {
        login("photouser");
        // Row 1 points its finished image at a file the server does not have, and row 2 has an
        // empty date; `finally` clears the override so later tests see the default data.
        Stub.override("requests.json", "{\"requests\": ["
                + "{\"seq\": 1, \"userid\": \"photouser\", \"date\": \"2024.05.02\", \"title\": \"보정\","
                + " \"status\": \"Y\", \"before\": \"before_a.jpg\", \"after\": \"gone.jpg\"},"
                + "{\"seq\": 2, \"userid\": \"photouser\", \"date\": \"\", \"title\": \"날짜 없음\","
                + " \"status\": \"N\", \"before\": \"before_b.jpg\", \"after\": \"\"}]}");
        try {
            Activity a = Robolectric.buildActivity(PSPhotoHistoryActivity.class).setup().get();
            assertEquals(List.of("", "2024. 05. 02", "1 보정", "", "2 날짜 없음"), rows(a));
            row(a.findViewById(R.id.listview), "1").findViewById(R.id.modify_img).performClick();
            // The failing download is given time on its background thread, then the main looper
            // runs whatever it posted; no activity may have been started.
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, shadowOf(a).peekNextStartedActivity());
        } finally {
            Stub.clear("requests.json");
        }
    }

    @Test
    public void noRequestsOpensTipScreen() throws Exception {
        // The stub has no requests for `emptyuser`, so the screen goes straight to the tips and
        // finishes itself.
        login("emptyuser");
        PSPhotoHistoryActivity a = Robolectric.buildActivity(PSPhotoHistoryActivity.class).setup().get();
        Stub.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(PSPhotoModifyTipActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
