/*
 * Checks the main menu: each photo button opens the shooting screen with its guide type, the
 * collage button opens collage, the edit button's target depends on the stored login key, and back
 * asks before quitting. The helpers click a view and read the activity it started from
 * Robolectric's queue of started intents.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.constant.PSConstant;
import kr.co.draralia.photostudio.util.AlbaSharedPref;

@RunWith(RobolectricTestRunner.class)
public class PSMainActivityTest {

    private static Intent click(PSMainActivity a, int id, Class<? extends Activity> expected) {
        a.findViewById(id).performClick();
        // getNextStartedActivity also removes the intent from the queue, so each click is checked
        // against its own start.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void shoots(PSMainActivity a, int id, PSConstant.CHANGEMODE_RADIO type) {
        Intent next = click(a, id, PSPhotoGraphyActivity.class);
        // The guide type travels as the enum's ordinal; -1 as default makes a missing extra fail
        // the check.
        assertEquals(type.ordinal(), next.getIntExtra("tagPhotoGuideType", -1));
    }

    @Test
    public void menuButtonsStartTheirActivities() {
        PSMainActivity a = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        shoots(a, R.id.imgIdentiPhoto, PSConstant.CHANGEMODE_RADIO.IDENTITY);
        shoots(a, R.id.imgPassPhoto, PSConstant.CHANGEMODE_RADIO.PASS);
        shoots(a, R.id.imgDriverPhoto, PSConstant.CHANGEMODE_RADIO.LICENCE);
        click(a, R.id.imgAddPhoto, PSCollageActivity.class);

        // With an empty login key the edit button opens the screen that offers login; with a key
        // it opens the photo history.
        AlbaSharedPref.getPref(a).setLoginKey("");
        click(a, R.id.imgEditPhoto, PSPhotoEditMainActivity.class);
        AlbaSharedPref.getPref(a).setLoginKey("loginkey");
        click(a, R.id.imgEditPhoto, PSPhotoHistoryActivity.class);
    }

    @Test
    public void backAsksToQuit() {
        PSMainActivity a = Robolectric.buildActivity(PSMainActivity.class).setup().get();
        // Sent as a key-down dispatch, the way a hardware back press arrives.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(a.getString(R.string.msg_app_end), shadowOf(alert).getMessage().toString());
        // The quit dialog only asks; the activity keeps running until it is answered.
        assertFalse(a.isFinishing());
    }
}
