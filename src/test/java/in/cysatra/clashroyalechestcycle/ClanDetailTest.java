/*
 * Drives the clan screen under Robolectric against the local API server started before each test,
 * checking what it shows for clan C8Q2L, where its buttons lead and how its search reads the
 * recent-clans table. Each test opens the screen through loaded(), which returns only after the
 * member list and the war stats have both been filled, because that data arrives from the network
 * after the screen is created. The recents table is read and written through RecentDbHelper, the
 * same store the screen saves each opened clan into.
 */
package in.cysatra.clashroyalechestcycle;

import static in.cysatra.clashroyalechestcycle.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubapi.Host;
import stubapi.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class ClanDetailTest {

    @Before
    public void startApi() throws Exception {
        StubApiServer.start();
    }

    private static ClanDetail loaded(String tag) throws InterruptedException {
        ClanDetail clan = Screens.open(ClanDetail.class, "CTAG", tag);
        // Both conditions are waited on because the tests read the member rows and the war stats,
        // and either may still be empty when the other is ready.
        Host.idleUntil(() -> ((ListView) clan.findViewById(R.id.memberlv)).getAdapter() != null
                && ((TextView) clan.findViewById(R.id.warstat)).length() > 0);
        return clan;
    }

    @Test
    public void headerMembersAndWarStatsFillAndTheClanIsKeptAmongRecents() throws Exception {
        // The device clock reads the stand-in's time, which last-seen is counted back from.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        ClanDetail clan = loaded("C8Q2L");

        assertEquals("River Rats", text(clan, R.id.titleClan));
        Screens.showsImage((ImageView) clan.findViewById(R.id.clanBasic), "https://cdn.example/badges/C8Q2L.png");
        assertEquals("River Rats", clan.getSupportActionBar().getTitle().toString());
        String stats = text(clan, R.id.statText);
        assertTrue(stats.contains("Tag: ..... C8Q2L") && stats.contains("Type: ..... open"));
        assertTrue(stats.contains("Score: ..... 52100") && stats.contains("Clan Donations: ..... 910"));
        // 4 is the member count, and 50 is the cap shown beside it.
        assertEquals("MEMBERS 4/50", text(clan, R.id.membertv));
        assertTrue(text(clan, R.id.warstat).contains("Clan Trophies: ..... 2300"));
        // 1850 is the current race's fame total, the same sum RiverRaceTest finds as 900 + 650 +
        // 300 + 0.
        assertTrue(text(clan, R.id.warstat).contains("Total Points: ..... 1850"));

        ListView members = clan.findViewById(R.id.memberlv);
        // One header row comes before the four member rows, so Ava, first by rank, sits at
        // position 1 and Gus, the last, at position 4.
        assertEquals(1 + 4, members.getAdapter().getCount());
        List<String> ava = Host.visibleTexts(members.getAdapter().getView(1, null, members));
        assertEquals("#1  Ava", ava.get(0));
        // startsWith leaves room for text after the last-seen line; the 2 hours follows from the
        // clock set at the top of the test.
        assertTrue(ava.get(1).startsWith("Co-Leader\nSummit Arena - 6210\nDonations: \u2191320  \u2193180\nLast Seen: 2 hours ago"));
        // Seen within the week: blue dot; Gus, seen 400 hours ago: red.
        assertEquals("\ud83d\udd35", ava.get(2));
        assertEquals("\ud83d\udd34", Host.visibleTexts(members.getAdapter().getView(4, null, members)).get(2));

        // Only opening the clan saved it, so it is the first entry read back.
        List<ClanSummary> recents = new RecentDbHelper(RuntimeEnvironment.getApplication()).getClanRecents();
        assertEquals("River Rats", recents.get(0).name);
    }

    @Test
    public void shareOpenInGameAndTheRiverRaceButton() throws Exception {
        ClanDetail clan = loaded("C8Q2L");

        Screens.pauseBeforeTapping();
        clan.findViewById(R.id.fab).performClick();
        // The share text joins a fixed greeting with the app's clan link for the tag.
        assertEquals("Hi, Check Out My Clan https://web.sampledev.example/clan/C8Q2L", Screens.shared(clan));

        // No app handles the game's link here, so the button falls back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws when no activity resolves an intent, so this
        // checks that the screen catches the failure and shows its toast instead.
        clan.findViewById(R.id.clanLink).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Make Sure"));

        clan.findViewById(R.id.morebtn).performClick();
        // The river race button passes the same tag on under the CTAG key.
        assertEquals("C8Q2L", Screens.nextStarted(clan).getStringExtra("CTAG"));
    }

    @Test
    public void searchListsRecentClansByNamePrefixAndOpensASubmittedTag() throws Exception {
        RecentDbHelper recents = new RecentDbHelper(RuntimeEnvironment.getApplication());
        // Stone Wall and Sand Bar both begin with an upper-case S, and River Rats does not.
        recents.saveClanRecent(new ClanSummary("Stone Wall", "JY9P0"));
        recents.saveClanRecent(new ClanSummary("Sand Bar", "X1"));
        recents.saveClanRecent(new ClanSummary("River Rats", "C8Q2L"));
        ClanDetail clan = loaded("C8Q2L");
        Host.idleUntil(() -> Screens.find(clan.getWindow().getDecorView(), v -> v instanceof SearchView) != null);
        SearchView search = Screens.find(clan.getWindow().getDecorView(), v -> v instanceof SearchView);

        // Passing false updates the list without submitting; a lower-case s still finds both S
        // names, so the prefix match ignores case.
        search.setQuery("s", false);
        ListView results = clan.findViewById(R.id.searvhView);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Sand Bar", results.getAdapter().getItem(0).toString());
        assertEquals("Stone Wall", results.getAdapter().getItem(1).toString());
        // Position 1 is Stone Wall, and a tap opens a new clan screen for its tag.
        results.performItemClick(null, 1, 0);
        assertEquals("JY9P0", Screens.nextStarted(clan).getStringExtra("CTAG"));

        // Submitting with true opens the typed text as a tag, with no need for a match in the
        // list.
        search.setQuery("JY9P0", true);
        assertEquals("JY9P0", Screens.nextStarted(clan).getStringExtra("CTAG"));

        // Past 20 recents the oldest go and the newest stay.
        for (int i = 1; i <= 21; i++)
            recents.saveClanRecent(new ClanSummary("Clan " + i, "T" + i));
        // Twenty-one more saves push the count past 20; the list reads oldest first, so its last
        // two entries are the two newest saves.
        List<ClanSummary> kept = recents.getClanRecents();
        assertEquals("T20 T21", kept.get(kept.size() - 2).tag + " " + kept.get(kept.size() - 1).tag);
    }
}
