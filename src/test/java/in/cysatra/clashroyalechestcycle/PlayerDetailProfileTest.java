/*
 * Exercises the four-tab player screen for players served by the local API: profile text, battle
 * list, card grid and charts, along with the search box, the clan link and sharing. loaded() opens
 * a profile by tag and waits for the basic text, which arrives after the network call. onTab()
 * switches the ViewPager2 and waits until the wanted view is on screen. Tab 0 is the profile, 1
 * the battles, 2 the cards and 3 the charts, as the tests use them.
 */
package in.cysatra.clashroyalechestcycle;

import static in.cysatra.clashroyalechestcycle.Screens.find;
import static in.cysatra.clashroyalechestcycle.Screens.text;
import static in.cysatra.clashroyalechestcycle.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.mikephil.charting.charts.BarChart;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubapi.Host;
import stubapi.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerDetailProfileTest {

    @Before
    public void startApi() throws Exception {
        StubApiServer.start();
    }

    private static PlayerDetailProfile loaded(String tag) throws InterruptedException {
        PlayerDetailProfile profile = Screens.open(PlayerDetailProfile.class, "TAG", tag);
        Host.idleUntil(() -> {
            TextView basic = profile.findViewById(R.id.basicText);
            return basic != null && basic.length() > 0;
        });
        return profile;
    }

    private static <T extends View> T onTab(PlayerDetailProfile profile, int tab, int id) throws InterruptedException {
        ((ViewPager2) profile.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        // The wait covers both the page being created and its view being shown, so a view found by
        // id is the one on the visible tab.
        Host.idleUntil(() -> profile.findViewById(id) != null && profile.findViewById(id).isShown());
        return profile.findViewById(id);
    }

    @Test
    public void profileTabShowsBasicArenaClanStatsAndDecks() throws Exception {
        PlayerDetailProfile profile = loaded("P2Y8Q9L");

        assertTrue(text(profile, R.id.basicText).contains("Name: ..... Ava"));
        assertTrue(text(profile, R.id.basicText).contains("Rank: ..... 1"));
        assertTrue(text(profile, R.id.arenaText).contains("Arena: ..... Arena 15"));
        assertTrue(text(profile, R.id.clanText).contains("Name: ..... River Rats"));
        assertTrue(text(profile, R.id.clanText).contains("Role: ..... Co-Leader"));
        assertTrue(text(profile, R.id.statText).contains("Wins%: ..... 60.0%"));
        assertTrue(text(profile, R.id.statText).contains("Wins/Losses%: ..... 166.67%"));
        // Current deck: 26 elixir over eight cards.
        withText(profile.findViewById(R.id.curDeck), "3.25");
        // Recent decks count single battles only: deck A won two of three, deck B its one; 2v2 is left out.
        View content = profile.findViewById(R.id.content);
        // Two wins out of three shows as 66%, so the percentage is cut to a whole number rather
        // than rounded.
        withText(content, "Wins% : 66%            Matches Played: 3");
        withText(content, "Wins% : 100%            Matches Played: 1");
        // A profile opened by tag is kept among the recent players.
        List<ClanSummary> recents = new RecentDbHelper(RuntimeEnvironment.getApplication()).getPlayerRecents();
        // The newest recent is the last entry.
        assertEquals("P2Y8Q9L", recents.get(recents.size() - 1).tag);
    }

    @Test
    public void aPlayerWithoutClanShowsNotInClanAndTheClanTapOnlyTells() throws Exception {
        PlayerDetailProfile profile = loaded("Y8C2JU0");

        assertEquals("Not in a clan", text(profile, R.id.clanText));
        profile.findViewById(R.id.clanMore).performClick();
        assertEquals("Not in a clan", ShadowToast.getTextOfLatestToast());
        // The tap only shows a toast; no clan screen is started.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void battlesTabShowsResultsInTheirColoursWithBothSidesDecks() throws Exception {
        PlayerDetailProfile profile = loaded("P2Y8Q9L");
        ListView battles = onTab(profile, 1, R.id.battlelv);

        // There are five battles, and the last is a 2v2 that ends in a draw.
        assertEquals(5, battles.getAdapter().getCount());
        TextView won = (TextView) battles.getAdapter().getView(0, null, battles).findViewById(R.id.result);
        assertEquals("Victory", won.getText().toString());
        // Victory and Defeat each carry a fixed text colour.
        assertEquals(Color.parseColor("#4CAF50"), won.getCurrentTextColor());
        TextView lost = (TextView) battles.getAdapter().getView(1, null, battles).findViewById(R.id.result);
        assertEquals("Defeat", lost.getText().toString());
        assertEquals(Color.parseColor("#DD2C00"), lost.getCurrentTextColor());
        View twoVsTwo = battles.getAdapter().getView(4, null, battles);
        assertEquals("Draw", ((TextView) twoVsTwo.findViewById(R.id.result)).getText().toString());
        // Both team mates and both opponents, each with a deck of eight.
        List<String> shown = Host.visibleTexts(twoVsTwo);
        // The names and clan texts of all four players appear in the one row.
        assertTrue(shown.containsAll(List.of("Ava", "Ben", "Dax", "Edda", "noClan", "Stone Wall")));
    }

    @Test
    public void aPlayerNameInABattleOpensThatProfile() throws Exception {
        PlayerDetailProfile profile = loaded("P2Y8Q9L");
        ListView battles = onTab(profile, 1, R.id.battlelv);

        withText(battles.getAdapter().getView(0, null, battles), "Ben").performClick();
        // Ben's tag is passed on under the TAG key.
        assertEquals("G9L0QV2", Screens.nextStarted(profile).getStringExtra("TAG"));
    }

    @Test
    public void cardsTabGreysTheCardsThePlayerLacks() throws Exception {
        // The grid adds the cards the player lacks from the full card list, so that list has to be
        // loaded first.
        Screens.loadCardList();
        PlayerDetailProfile profile = loaded("P2Y8Q9L");
        GridView cards = onTab(profile, 2, R.id.cardgv);

        // Sixteen owned cards, then the three of the card list the player lacks.
        assertEquals(19, cards.getAdapter().getCount());
        // Position 0 is an owned card, and position 18, the last, is a card the player lacks.
        ImageView owned = find(cards.getAdapter().getView(0, null, cards), v -> v instanceof ImageView);
        ImageView lacking = find(cards.getAdapter().getView(18, null, cards), v -> v instanceof ImageView);
        assertNull(owned.getColorFilter());
        // Only the lacking card is greyed, through a colour filter.
        assertNotNull(lacking.getColorFilter());
        // A lacking card shows as level 0.
        withText(cards.getAdapter().getView(18, null, cards), "Level 0 Gilded Knight");
    }

    @Test
    public void chartsTabNamesStrongCardsAgainstAndWith() throws Exception {
        PlayerDetailProfile profile = loaded("P2Y8Q9L");
        ((ViewPager2) profile.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        Host.idleUntil(() -> find(profile.findViewById(R.id.viewpager), v -> v instanceof Spinner && v.isShown()) != null);
        Spinner choice = find(profile.findViewById(R.id.viewpager), v -> v instanceof Spinner && v.isShown());
        // The summary appears as a snackbar once the chart data is ready.
        Host.idleUntil(() -> snackbar(profile) != null);
        // Against: the four battles' opponent decks; the cards of the two won decks are strong.
        assertEquals("Strong Against : Duchess, Frost Mage, Gilded Knight, Imps, Rifleman, Sapper, Shieldmaiden, Squire, \nWeak Against : ",
                snackbar(profile));

        // Selection 1 switches the summary from Against to With.
        choice.setSelection(1);
        // Waiting on the prefix makes sure the old Against text has been replaced.
        Host.idleUntil(() -> snackbar(profile).startsWith("Strong With"));
        // With: only the card in both of the player's decks won three of four.
        assertEquals("Strong With : Flame Orb, \nWeak With : ", snackbar(profile));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chartsTabDrawsWinsAndLossesPerCard() throws Exception {
        PlayerDetailProfile profile = loaded("P2Y8Q9L");
        ((ViewPager2) profile.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        // Native graphics mode makes draw() paint real pixels, which count() then reads.
        Host.idleUntil(() -> {
            View chart = find(profile.findViewById(R.id.viewpager), v -> v instanceof BarChart);
            return chart != null && chart.getWidth() > 0;
        });
        View chart = find(profile.findViewById(R.id.viewpager), v -> v instanceof BarChart);
        // Lets the bars' one-second animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The chart is drawn into an off-screen bitmap at its laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // Both bar colours have to appear somewhere in the drawing.
        assertTrue(RiverRaceTest.count(bitmap, Color.rgb(152, 251, 152)) > 0);
        assertTrue(RiverRaceTest.count(bitmap, Color.rgb(250, 128, 128)) > 0);
    }

    private static String snackbar(PlayerDetailProfile profile) {
        // Only a snackbar text that is shown counts, so a missing or hidden one reads as null.
        TextView text = find(profile.getWindow().getDecorView(), v -> v.getId() == com.google.android.material.R.id.snackbar_text && v.isShown());
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void searchListsRecentPlayersNewestFirstByNamePrefixAndOpensASubmittedTag() throws Exception {
        RecentDbHelper recents = new RecentDbHelper(RuntimeEnvironment.getApplication());
        recents.savePlayerRecent(new ClanSummary("Ava", "P2Y8Q9L"));
        recents.savePlayerRecent(new ClanSummary("Ben", "G9L0QV2"));
        recents.savePlayerRecent(new ClanSummary("Abe", "QQ8LP0"));
        PlayerDetailProfile profile = loaded("P2Y8Q9L");
        Host.idleUntil(() -> find(profile.getWindow().getDecorView(), v -> v instanceof SearchView) != null);
        SearchView search = find(profile.getWindow().getDecorView(), v -> v instanceof SearchView);

        // A lower-case a matches Abe and Ava but not Ben, so the prefix match ignores case; Ava,
        // saved once and then opened again by loaded(), is listed only once.
        search.setQuery("a", false);
        ListView results = profile.findViewById(R.id.searvhView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++)
            names.add(results.getAdapter().getItem(i).toString());
        assertEquals(List.of("Abe", "Ava"), names);

        // Submitting opens the typed tag directly, without going through a pick from the list.
        search.setQuery("G9L0QV2", true);
        assertEquals("G9L0QV2", Screens.nextStarted(profile).getStringExtra("TAG"));
    }

    @Test
    public void clanTapOpensTheClanAndShareOffersTheProfileLinkOnce() throws Exception {
        PlayerDetailProfile profile = loaded("P2Y8Q9L");

        profile.findViewById(R.id.clanMore).performClick();
        // The clan's tag goes under CTAG to the clan screen.
        assertEquals("C8Q2L", Screens.nextStarted(profile).getStringExtra("CTAG"));

        Screens.pauseBeforeTapping();
        profile.findViewById(R.id.fab).performClick();
        // Two taps in a row give a single share, and the second call to shared() finds nothing.
        profile.findViewById(R.id.fab).performClick();
        assertEquals("Hi, Check Out My Profile https://profiles.example/profile/P2Y8Q9L", Screens.shared(profile));
        assertNull(Screens.shared(profile));
    }
}
