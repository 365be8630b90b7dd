/*
 * Covers the start screen: loading the card list, showing the chest cycle for the tag kept in the
 * PlayerInfo preferences, and setting a new tag through the profile screen's prompt. openTag() and
 * answerPrompt() carry out that round trip by hand. The Set button starts the profile for a
 * result, a prompt button is pressed there, and the profile's result is passed back to the main
 * screen, which then decides whether to keep the tag.
 */
package in.cysatra.clashroyalechestcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubapi.Host;
import stubapi.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startApi() throws Exception {
        StubApiServer.start();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PlayerInfo", Context.MODE_PRIVATE);
    }

    private static ListView chestsShown(MainActivity main) throws InterruptedException {
        ListView chests = main.findViewById(R.id.chestList);
        Host.idleUntil(() -> chests.getAdapter() != null && chests.getChildCount() > 0);
        return chests;
    }

    @Test
    public void startLoadsTheCardListAndShowsTheSavedPlayersChests() throws Exception {
        // Cleared so that the wait below sees the list filled during this start, not a list left
        // by another test.
        MainActivity.cards = new java.util.ArrayList<>();
        prefs().edit().putString("TAG", "Y8C2JU0").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView chests = chestsShown(main);
        Host.idleUntil(() -> !MainActivity.cards.isEmpty());

        // The card list has 19 entries, and the icon map is keyed by card name.
        assertEquals(19, MainActivity.cards.size());
        assertEquals("https://cdn.example/cards/26000000.png", MainActivity.cardIcons.get("Squire"));
        // Cleo's three chests fill one row of three.
        assertEquals(1, chests.getAdapter().getCount());
        // Each chest shows as an offset followed by a name, so three chests give six texts in the
        // single row.
        assertEquals("[+0, Silver Chest, +1, Wooden Chest, +2, Golden Chest]", Host.visibleTexts(chests).toString());
    }

    /** Types the tag, presses Set, and starts the profile screen that opens for it. */
    private static PlayerDetailProfile openTag(MainActivity main, String tag) {
        ((TextView) main.findViewById(R.id.tagInput)).setText(tag);
        main.findViewById(R.id.setTag).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(tag, intent.getStringExtra("TAG"));
        // CHK is only checked for presence; its value is not inspected here.
        assertTrue(intent.hasExtra("CHK"));
        return Robolectric.buildActivity(PlayerDetailProfile.class, intent).setup().get();
    }

    private static void answerPrompt(MainActivity main, PlayerDetailProfile profile, int button) {
        ViewGroup prompt = profile.findViewById(R.id.promptNew);
        assertEquals(android.view.View.VISIBLE, prompt.getVisibility());
        // The prompt's buttons are picked by child index: 1 keeps the new tag and 2 dismisses it,
        // as the two tests below show.
        prompt.getChildAt(button).performClick();
        // Robolectric does not pass results between activities by itself, so the profile's result
        // code and data are delivered explicitly.
        shadowOf(main).receiveResult(profile.getIntent(), shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
    }

    @Test
    public void settingATagThroughThePromptKeepsItAndShowsItsChests() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerPrompt(main, openTag(main, "G9L0QV2"), 1);

        assertEquals("G9L0QV2", prefs().getString("TAG", null));
        // TAG_STORE holds kept tags as JSON; only the presence of this tag's entry is checked.
        assertTrue(prefs().getString("TAG_STORE", "").contains("\"TAG\":\"G9L0QV2\""));
        // This tag's chests fill two rows.
        assertEquals(2, chestsShown(main).getAdapter().getCount());
        // The next start suggests the kept tag.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The kept tag becomes the first suggestion of the tag field on the next start.
        assertEquals("G9L0QV2", ((android.widget.AutoCompleteTextView) again.findViewById(R.id.tagInput)).getAdapter().getItem(0).toString());
    }

    @Test
    public void dismissingThePromptKeepsTheOldTag() throws Exception {
        prefs().edit().putString("TAG", "Y8C2JU0").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerPrompt(main, openTag(main, "G9L0QV2"), 2);

        assertEquals("Y8C2JU0", prefs().getString("TAG", null));
        // Dismissing writes nothing to TAG_STORE, so it stays unset.
        assertEquals("", prefs().getString("TAG_STORE", ""));
    }
}
