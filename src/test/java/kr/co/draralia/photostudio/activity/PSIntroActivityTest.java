/*
 * Runs the intro screen under Robolectric against the Stub responses and checks where startup
 * ends. The permission guide, the version check, the service check and auto-login each decide
 * whether startup reaches the main screen or stops at a dialog. setUp starts Stub and grants
 * camera and storage permissions before any activity is built. tearDown clears the version.json
 * and service.json overrides so one test's payloads never reach the next. reachesMain and stopsAt
 * wait for the background chain with Stub.idleUntil and then check its outcome.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.Stub;
import kr.co.draralia.photostudio.common.Config;
import kr.co.draralia.photostudio.global.AppProperty;
import kr.co.draralia.photostudio.network.serviceCheck.ServiceCheckController;
import kr.co.draralia.photostudio.network.serviceCheck.ServiceCheckModel;
import kr.co.draralia.photostudio.network.serviceCheck.ServiceCheckModelData;
import kr.co.draralia.photostudio.util.AlbaSharedPref;

@RunWith(RobolectricTestRunner.class)
public class PSIntroActivityTest {

    /**
     * Application of the test run; permissions are granted on it and the prefs are read from it.
     */
    private Application app;
    /**
     * Shared prefs handle that tests use to preset flags and credentials and to read the login
     * state afterwards.
     */
    private AlbaSharedPref pref;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so these tests never see the system permission screen, only the app's
        // own guide dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pref = AlbaSharedPref.getPref(app);
    }

    @After
    public void tearDown() {
        // Overrides set by a test stay in place until cleared here, so each test starts from the
        // default payloads.
        Stub.clear("version.json");
        Stub.clear("service.json");
    }

    private static PSIntroActivity start() {
        return Robolectric.buildActivity(PSIntroActivity.class).setup().get();
    }

    private static void reachesMain(PSIntroActivity a) throws InterruptedException {
        // The start happens at the end of an asynchronous chain, so this polls until some activity
        // has been queued instead of idling once.
        Stub.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PSMainActivity.class.getName(), next.getComponent().getClassName());
        // Intro must also finish itself, so back from main does not return to it.
        assertTrue(a.isFinishing());
    }

    /** Waits for the chain to stop at a shown dialog other than {@code before}; returns its text. */
    private static String stopsAt(PSIntroActivity a, Dialog before, int textId) throws InterruptedException {
        // Comparing with before skips a dialog left over from an earlier step in the same test;
        // the dialog must also be showing, not just created.
        Stub.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // Runs any work still queued, so a start posted right after the dialog would be caught by
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
        // Proves the chain really stopped at the dialog rather than moving on to main.
        assertNull(shadowOf(a).peekNextStartedActivity());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(textId)).getText().toString();
    }

    @Test
    public void permissionGuideOnceThenChainReachesMain() throws Exception {
        PSIntroActivity a = start();
        // The guide shows synchronously during setup(), so no wait is needed before reading it.
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());
        // Idling with the guide open must not start main: the chain waits for the guide's button.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).peekNextStartedActivity());
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
        reachesMain(a);

        // Second launch: the guide's flag is now stored, so startup goes straight to main.
        reachesMain(start());
        // No new alert was created on the second launch; the latest one is still the first guide.
        assertSame(guide, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateAndServiceChecksDecideWhereStartupStops() throws Exception {
        // Marks the guide as already shown so startup goes straight to the version check.
        pref.setFlag(AppProperty.PERMISSION_GUIDE_DIALOG, true);
        // A minimum version of 99.0 is above the installed version, so the update is forced and
        // startup must stop.
        Stub.override("version.json", "{\"min_version\": \"99.0\", \"latest_version\": \"99.0\"}");
        PSIntroActivity a = start();
        assertTrue(stopsAt(a, null, R.id.contentText).startsWith("주요 정보가 업데이트"));
        Dialog update = ShadowDialog.getLatestDialog();
        // A forced update offers only the market and exit buttons, checked here by their labels.
        assertEquals("마켓이동", ((TextView) update.findViewById(R.id.leftBtn)).getText().toString());
        assertEquals("종료", ((TextView) update.findViewById(R.id.rightBtn)).getText().toString());
        // Minimum 1.0 is met but latest 99.0 is newer, so the dialog is the optional one that can
        // be dismissed.
        Stub.override("version.json", "{\"min_version\": \"1.0\", \"latest_version\": \"99.0\"}");
        PSIntroActivity b = start();
        assertEquals("새 버전이 있습니다.지금 업데이트 하시겠습니까?", stopsAt(b, update, R.id.contentText));
        Dialog optional = ShadowDialog.getLatestDialog();
        // The right button declines the optional update and lets the chain continue to main.
        optional.findViewById(R.id.rightBtn).performClick();
        reachesMain(b);

        // Service state "N" makes startup stop at the service-pause message.
        Stub.override("service.json", "{\"state\": \"N\"}");
        assertEquals(Config.STRING_MSG_SERVICE_PAUSE, stopsAt(start(), optional, R.id.contentText));
    }

    @Test
    public void aNewServiceCheckCancelsTheOneStillPending() throws Exception {
        List<ServiceCheckModelData> results = new ArrayList<>();
        ServiceCheckModel model = new ServiceCheckModel();
        model.addListener(new ServiceCheckModel.ServiceCheckListener() {
            @Override public void onServiceCheckCompleted(ServiceCheckModelData result) { results.add(result); }
            @Override public void onServiceCheckFailed(String errorMsg) { }
        });
        // Two controllers on one model start back to back, so the first check is still pending
        // when the second begins.
        new ServiceCheckController(model).startServiceCheck(app);
        new ServiceCheckController(model).startServiceCheck(app);
        Stub.idleUntil(() -> !results.isEmpty());
        // Gives a late completion from the first check time to arrive before counting.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one completion reached the listener, and the model holds that same result.
        assertEquals(1, results.size());
        assertSame(results.get(0), model.getData());
    }

    @Test
    public void autoLoginSetsLoginKeyOnlyWithTheRightPassword() throws Exception {
        pref.setFlag(AppProperty.PERMISSION_GUIDE_DIALOG, true);
        // Auto-login with the credentials the stubbed login accepts; the second run changes only
        // the password.
        pref.setAutoLogin(true);
        pref.setUserID("photouser");
        pref.setUserPW("pass1234");
        reachesMain(start());
        assertTrue(pref.isLogin());

        pref.setUserPW("wrong");
        reachesMain(start());
        // With the wrong password the same launch still reaches main, but isLogin reads false
        // afterwards.
        assertFalse(pref.isLogin());
    }
}
