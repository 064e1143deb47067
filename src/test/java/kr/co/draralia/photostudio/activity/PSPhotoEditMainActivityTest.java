/*
 * Checks the three buttons of the edit entry screen: login and membership each open their screen,
 * and cancel only closes. Each click runs on a fresh activity, and every button must also finish
 * the screen.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.draralia.photostudio.R;

@RunWith(RobolectricTestRunner.class)
public class PSPhotoEditMainActivityTest {

    private static Activity click(int id) {
        // A new activity per click, so what one button started never mixes with another's intents.
        Activity a = Robolectric.buildActivity(PSPhotoEditMainActivity.class).setup().get();
        a.findViewById(id).performClick();
        assertTrue(a.isFinishing());
        return a;
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginJoinAndCancel() {
        assertEquals(PSLoginActivity.class.getName(), next(click(R.id.login_btn)));
        assertEquals(PSMemberShipActivity.class.getName(), next(click(R.id.membership_btn)));
        // Cancel finishes without starting anything.
        assertNull(shadowOf(click(R.id.cancel)).getNextStartedActivity());
    }
}
