/*
 * The start of the app here (README): Robolectric is its host. With the stand-in API running, it
 * starts MainActivity, sets the player of the tag given in -Dtag (the data file's first player by
 * default) as a user would, through PlayerDetailProfile's prompt, and prints what MainActivity then
 * shows; then it opens a tag that no player has and prints the error the screen shows, and last
 * the analytics events the run logged.
 */
package stubapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import in.cysatra.clashroyalechestcycle.MainActivity;
import in.cysatra.clashroyalechestcycle.PlayerDetailProfile;
import in.cysatra.clashroyalechestcycle.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubApiServer.start();
        String tag = System.getProperty("tag");
        if (tag == null || tag.isEmpty())
            tag = new ObjectMapper().readTree(new File(System.getProperty("stub.api.data", "stubs/api-data.json"))).get("players").get(0).get("tag").asText();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> !MainActivity.cards.isEmpty());
        System.out.println("Card list loaded: " + MainActivity.cards.size() + " cards");

        Activity profile = openTag(main, tag);
        Host.idleUntil(() -> {
            TextView basic = profile.findViewById(R.id.basicText);
            return basic != null && basic.length() > 0;
        });
        System.out.println("\n== PlayerDetailProfile for " + tag);
        Host.visibleTexts(profile.getWindow().getDecorView()).forEach(text -> System.out.println("  " + text));
        ViewGroup prompt = profile.findViewById(R.id.promptNew);
        prompt.getChildAt(1).performClick();
        shadowOf(main).receiveResult(profile.getIntent(), shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        ListView chests = main.findViewById(R.id.chestList);
        Host.idleUntil(() -> chests.getChildCount() > 0);
        System.out.println("\n== MainActivity");
        Host.visibleTexts(main.getWindow().getDecorView()).forEach(text -> System.out.println("  " + text));

        Activity wrong = openTag(main, "NOPLAYER");
        Host.idleUntil(() -> Host.shownDialog() != null);
        System.out.println("\n== PlayerDetailProfile for NOPLAYER");
        System.out.println("  dialog " + Host.dialogText(Host.shownDialog()));
        wrong.finish();

        System.out.println("\n== Analytics events the run logged");
        ShadowLog.getLogsForTag("FirebaseAnalytics").forEach(log -> System.out.println("  " + log.msg));
        StubApiServer.stop();
    }

    /** Types the tag and presses Set, then starts the screen that opens for it. */
    private static Activity openTag(MainActivity main, String tag) {
        ((TextView) main.findViewById(R.id.tagInput)).setText(tag);
        main.findViewById(R.id.setTag).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<PlayerDetailProfile> controller = Robolectric.buildActivity(PlayerDetailProfile.class, intent).setup();
        return controller.get();
    }
}
