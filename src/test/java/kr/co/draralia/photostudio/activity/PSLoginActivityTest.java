/*
 * Checks the login screen's outcomes under Robolectric with Stub answering the login requests.
 * login fills the two fields and presses the button. loginFails uses a fresh activity for each
 * attempt and waits for the alert it raises. The tests cover a successful login, local checks for
 * empty fields, refusals from the server, the dormant-user page, the auto-login switch and logging
 * out when a login key is already stored.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.pelnono.android.library.core.security.SeedSecurity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.Stub;
import kr.co.draralia.photostudio.util.AlbaSharedPref;

@RunWith(RobolectricTestRunner.class)
public class PSLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the stubbed server the login request talks to; each test depends on it.
        Stub.start();
    }

    private static PSLoginActivity start() {
        return Robolectric.buildActivity(PSLoginActivity.class).setup().get();
    }

    private static void login(PSLoginActivity a, String id, String pw) {
        ((EditText) a.findViewById(R.id.user_id_editText)).setText(id);
        ((EditText) a.findViewById(R.id.user_pw_editText)).setText(pw);
        // The same button logs in, or logs out when a login key is already stored.
        a.findViewById(R.id.login_button).performClick();
    }

    private static String loginFails(String id, String pw) throws InterruptedException {
        // Noted before the attempt so the wait below only ends on the alert this login raises.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Every failing attempt uses a fresh activity, so an alert left by an earlier attempt
        // cannot be mistaken for this one.
        login(start(), id, pw);
        Stub.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void loginSucceedsAndOpensHistory() throws Exception {
        PSLoginActivity a = start();
        login(a, "photouser", "pass1234");
        // Finishing marks the end of the asynchronous login; the checks below depend on it.
        Stub.idleUntil(a::isFinishing);

        assertEquals("로그인되었습니다.", ShadowToast.getTextOfLatestToast());
        AlbaSharedPref pref = AlbaSharedPref.getPref(a);
        assertTrue(pref.isLogin());
        assertEquals("photouser", pref.getUserID());
        // Both ID and password are stored on success, which is what the intro screen's auto-login
        // later reads.
        assertEquals("pass1234", pref.getUserPW());
        assertEquals(PSPhotoHistoryActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndRefusedLoginsShowTheirMessages() throws Exception {
        PSLoginActivity a = start();
        // An ID of a single space counts as empty, so whitespace-only input is rejected before any
        // request is sent.
        login(a, " ", "pass1234");
        // Empty-field alerts appear at once, without waiting on the stub: these checks happen on
        // the device.
        assertEquals("아이디를 입력해 주세요",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        login(a, "photouser", "");
        assertEquals("비밀번호를 입력해 주세요",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Each of these IDs gets a different refusal from the stub, and each refusal shows its own
        // message.
        assertEquals("입력하신 아이디 또는 비밀번호가 일치하지 않습니다.", loginFails("photouser", "wrong"));
        assertEquals("개인회원 전용페이지입니다. 개인회원으로 로그인 해주세요", loginFails("bizuser", "pass1234"));
        assertEquals("회원님은 서비스 중지 상태입니다. 고객센터에 문의 바랍니다.", loginFails("stopuser", "pass1234"));
        // None of the refused attempts left a login behind in the prefs.
        assertFalse(AlbaSharedPref.getPref(a).isLogin());
    }

    @Test
    public void dormantUserOpensRestingPageWithEncryptedId() throws Exception {
        PSLoginActivity a = start();
        login(a, "sleepuser", "pass1234");
        // A dormant user is not logged in; an outside page is opened instead.
        Stub.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        assertEquals("/login/RestingUser.asp", uri.getPath());
        // The enc query parameter carries the ID encrypted with SeedSecurity, so decoding it must
        // give back the typed ID.
        assertEquals("sleepuser", SeedSecurity.getInstance().deCodeWithSEED(uri.getQueryParameter("enc")));
    }

    @Test
    public void autoLoginSwitchTogglesImageAndPref() {
        // Set before the activity starts, so the switch's first image shows the stored value.
        AlbaSharedPref.getPref(RuntimeEnvironment.getApplication()).setAutoLogin(true);
        PSLoginActivity a = start();
        android.view.View sw = a.findViewById(R.id.autologin_checkBox);
        // The switch state is read from the resource its background drawable was created from.
        assertEquals(R.drawable.logauto_on, shadowOf(sw.getBackground()).getCreatedFromResId());

        // Each click flips both the image and the stored flag, so two clicks return to the start.
        sw.performClick();
        assertEquals(R.drawable.logauto_off, shadowOf(sw.getBackground()).getCreatedFromResId());
        assertFalse(AlbaSharedPref.getPref(a).isAutoLogin());

        sw.performClick();
        assertEquals(R.drawable.logauto_on, shadowOf(sw.getBackground()).getCreatedFromResId());
        assertTrue(AlbaSharedPref.getPref(a).isAutoLogin());
    }

    @Test
    public void loggedInButtonLogsOut() {
        AlbaSharedPref pref = AlbaSharedPref.getPref(RuntimeEnvironment.getApplication());
        pref.setUserID("photouser");
        pref.setUserPW("pass1234");
        // A stored login key makes the screen open in logged-in mode.
        pref.setLoginKey("1");
        PSLoginActivity a = start();
        a.findViewById(R.id.login_button).performClick();

        assertEquals("로그아웃되었습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(pref.isLogin());
        // Logging out clears the password to an empty string, not to null, so auto-login has
        // nothing to reuse.
        assertEquals("", pref.getUserPW());
        assertTrue(a.isFinishing());
    }
}
