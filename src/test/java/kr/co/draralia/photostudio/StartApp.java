/*
 * Follows the app's start-up chain in Robolectric. It builds the manifest's launcher activity,
 * clicks the positive button of an alert dialog if one is showing, then idles until the first
 * screen starts another activity. That activity is built from the recorded intent, and the test
 * checks that it is PSMainActivity. Each screen's decor view is rendered to a numbered PNG under
 * target/screens. On a timeout the latest dialog is saved before the failure is rethrown.
 */
package kr.co.draralia.photostudio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (mvn -Pstart test, see README): runs the app as Android does, from the launcher activity
 * that the manifest names, against the stand-in server; presses OK on the permission guide as a user
 * would, follows the start-up chain, and saves a screenshot of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Relative to the working directory the tests run in.
     */
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        Stub.start();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's launcher entry, so the test never
        // names the first activity's class.
        Activity intro = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        save(intro.getWindow().getDecorView(), "1-" + name(intro));
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        // When no dialog is showing, nothing is clicked and the wait below decides the outcome.
        if (guide != null && guide.isShowing()) {
            save(guide.getWindow().getDecorView(), "2-permission-guide");
            guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        try {
            // peek leaves the intent queued, so getNextStartedActivity below can still take it.
            Stub.idleUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        } catch (AssertionError stopped) {
            Dialog alert = ShadowDialog.getLatestDialog();
            if (alert != null && alert.isShowing()) {
                save(alert.getWindow().getDecorView(), "3-alert");
            }
            // Rethrown so the run still fails; the screenshot only records what the chain stopped
            // on.
            throw stopped;
        }
        Activity main = launch(shadowOf(intro).getNextStartedActivity());
        save(main.getWindow().getDecorView(), "3-" + name(main));
        System.out.println("Start reached " + name(main) + "; screens in " + screens.getAbsolutePath());
        assertEquals("PSMainActivity", name(main));
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        // The class comes from the intent's component, so whatever activity the chain starts can
        // be built.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        // setup() runs create, start and resume and makes the window visible, so the decor view is
        // laid out before it is drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String name(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    private void save(View view, String name) throws IOException {
        // Idling first lets pending layout and posted work finish, so the picture shows the
        // settled screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An unlaid view has size 0, which createBitmap rejects, hence the 1x1 minimum.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        screens.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
