/*
 * Runs GameActivity under Robolectric against a local AchievementServer built from its sample
 * catalog. It pumps the main looper until the activity reports its page shown or 20 seconds pass,
 * then prints whether the latest dialog is showing. The server is stopped in every case.
 */
package example;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AchievementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs GameActivity under Robolectric against the server stand-in on this machine:
 * mvn test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        AchievementServer server = AchievementServer.withSampleCatalog(0);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                    .putExtra(GameActivity.EXTRA_SERVER_URL, server.getUrl());
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
            long end = System.currentTimeMillis() + 20000;
            // Results are posted to the main looper, which Robolectric runs only when idled, so
            // the loop keeps idling it while the io threads answer.
            while (!controller.get().pageShown && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A final idle runs whatever was posted after pageShown turned true.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("achievement page showing: " + (ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()));
        } finally {
            server.stop();
        }
    }
}
