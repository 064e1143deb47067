/*
 * Checks that the membership screen loads the join address from Config into its WebView when it is
 * created.
 */
package kr.co.draralia.photostudio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.common.Config;

@RunWith(RobolectricTestRunner.class)
public class PSMemberShipActivityTest {

    @Test
    public void loadsJoinPage() {
        PSMemberShipActivity a = Robolectric.buildActivity(PSMemberShipActivity.class).setup().get();
        WebView web = a.findViewById(R.id.membership_webview);
        // The last URL the WebView was asked to load, as recorded by Robolectric.
        assertEquals(Config.STR_DOMAIN_MEMBERSHIP, shadowOf(web).getLastLoadedUrl());
    }
}
