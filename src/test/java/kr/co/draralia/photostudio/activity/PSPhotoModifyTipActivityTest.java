/*
 * Robolectric tests for the tip screen: closing it opens the request form and finishes the tips,
 * and scrolling hides the close button until scrolling has stopped for a while.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.draralia.photostudio.R;

@RunWith(RobolectricTestRunner.class)
public class PSPhotoModifyTipActivityTest {

    @Test
    public void closeOpensRequestForm() {
        PSPhotoModifyTipActivity a = Robolectric.buildActivity(PSPhotoModifyTipActivity.class).setup().get();
        a.findViewById(R.id.imgModifyTipClose).performClick();
        assertEquals(PSPhotoModifyReqActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void scrollingHidesCloseUntilItStops() {
        PSPhotoModifyTipActivity a = Robolectric.buildActivity(PSPhotoModifyTipActivity.class).setup().get();
        View close = a.findViewById(R.id.imgModifyTipClose);
        // A scroll change hides the close image at once; it is shown again only by a delayed
        // callback.
        a.findViewById(R.id.scrollModifyTip).scrollTo(0, 200);
        assertEquals(View.GONE, close.getVisibility());
        // One second of main-looper time is enough to run the delayed re-show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, close.getVisibility());
    }
}
