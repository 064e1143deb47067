/*
 * Robolectric tests that reach the tutorial the way the shooting screen launches it. They then
 * check the tutorial's page count for each guide type, its page indicator, its close button and
 * its back navigation. The open helper builds PSPhotoGraphyActivity with a guide type extra, reads
 * the intent that screen started for a result, and builds the tutorial from that same intent. Both
 * tests therefore depend on the camera screen launching the tutorial during its setup.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import kr.co.draralia.photostudio.R;

@RunWith(RobolectricTestRunner.class)
public class PSTutorialActivityTest {

    /** The tutorial as the shooting screen of this guide type opens it. */
    private static PSTutorialActivity open(int type) {
        Intent shoot = new Intent().putExtra("tagPhotoGuideType", type);
        // setup() drives the activity through create, start and resume, so a launch made in any of
        // those steps is recorded by the shadow and read on the next line.
        PSPhotoGraphyActivity camera = Robolectric.buildActivity(PSPhotoGraphyActivity.class, shoot).setup().get();
        IntentForResult next = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(PSTutorialActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(101, next.requestCode);
        // The tutorial is built from the recorded intent, so it sees whatever extras the camera
        // screen put there instead of the extra built above.
        return Robolectric.buildActivity(PSTutorialActivity.class, next.intent).setup().get();
    }

    @Test
    public void pagesByTypeIndicatorFollowsAndCloseReturns() {
        // These are the expected page counts, indexed by guide type: type 0 has 3 pages, type 1
        // has 4 and type 2 has 2. The indicator must have one child per page.
        int[] pages = {3, 4, 2};
        for (int type = 0; type < pages.length; type++) {
            PSTutorialActivity a = open(type);
            ViewPager pager = a.findViewById(R.id.tutorialPager);
            ViewGroup dots = a.findViewById(R.id.tutorialIndicator);
            assertEquals(pages[type], pager.getAdapter().getCount());
            assertEquals(pages[type], dots.getChildCount());
            assertTrue(dots.getChildAt(0).isSelected());

            // Jumping to the last page (index 2 for type 0) must move the selection, so only that
            // dot is selected and dot 0 is not.
            pager.setCurrentItem(pages[type] - 1);
            for (int i = 0; i < pages[type]; i++) {
                assertEquals(i == pages[type] - 1, dots.getChildAt(i).isSelected());
            }
            a.findViewById(R.id.closeButton).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void backGoesToTheMainMenu() {
        PSTutorialActivity a = open(0);
        // Back must do more than finish: it also starts the main menu, which the next lines check.
        a.onBackPressed();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PSMainActivity.class.getName(), next.getComponent().getClassName());
        // The test masks the flag instead of comparing all flags, so other flags set on the intent
        // don't fail it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }
}
