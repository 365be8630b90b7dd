/*
 * Tests the TopCharts screen, whose pager has three tabs: players, clans and the war list. The
 * list helper waits until all three loaded flags are set, turns the pager to the tab, then waits
 * until that page's list has an adapter. The tests read rows built from the adapter for their
 * texts, rank-change colours and the activity a click starts.
 */
package in.cysatra.clashroyalechestcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubapi.Host;
import stubapi.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class TopChartsTest {

    @Before
    public void startApi() throws Exception {
        StubApiServer.start();
    }

    /** The list of a tab once all three lists have loaded and the pager shows them. */
    private static ListView list(TopCharts top, int tab, int id) throws InterruptedException {
        // Turning the pager before every list has loaded would risk reading an empty or missing
        // adapter.
        Host.idleUntil(() -> top.playersLoaded && top.clansLoaded && top.warLoaded);
        Screens.tab(top, tab);
        // The page's fragment may exist before its list gets an adapter, so both are waited for.
        Host.idleUntil(() -> Screens.page(top, tab) != null && ((ListView) Screens.page(top, tab).findViewById(id)).getAdapter() != null);
        return Screens.page(top, tab).findViewById(id);
    }

    private static View row(ListView list, int position) {
        // A fresh row from the adapter with no view to reuse, independent of the list's layout.
        return list.getAdapter().getView(position, null, list);
    }

    private static void assertRankChange(View row, String change, int color) {
        // withText fails the test when no view in the row shows exactly this text.
        TextView shown = Screens.withText(row, change);
        assertEquals(color, shown.getCurrentTextColor());
    }

    @Test
    public void playersTabListsByTrophiesWithRankChangesAndOpensAProfile() throws Exception {
        TopCharts top = Screens.open(TopCharts.class, null, null);
        ListView players = list(top, 0, R.id.playerList);

        assertEquals(3, players.getAdapter().getCount());
        // Row 0 shows its rank and name, then arena and trophies, then the rank change, in layout
        // order.
        assertEquals(List.of("#1 Ava", "Summit Arena - 6210", "+2"), Host.visibleTexts(row(players, 0)));
        assertRankChange(row(players, 1), "-1", Color.RED);
        // A fall in rank shows red and a rise shows blue.
        assertRankChange(row(players, 0), "+2", Color.BLUE);

        row(players, 1).performClick();
        // The clicked player's tag is passed under the "TAG" extra.
        assertEquals("G9L0QV2", Screens.nextStarted(top).getStringExtra("TAG"));
    }

    @Test
    public void unreachableListsStillFillThePagerAndShowTheError() throws Exception {
        // With the server stopped, all three requests fail, yet the flags still get set, since
        // list waits on them.
        StubApiServer.stop();
        TopCharts top = Screens.open(TopCharts.class, null, null);
        ListView players = list(top, 0, R.id.playerList);

        assertEquals(0, players.getAdapter().getCount());
        // On failure the list gets an empty adapter, its progress bar is hidden, and an error
        // dialog is shown.
        assertEquals(View.GONE, Screens.page(top, 0).findViewById(R.id.playerListpb).getVisibility());
        assertNotNull(Host.shownDialog());
    }

    @Test
    public void clansAndWarTabsListByTheirScoresAndOpenAClan() throws Exception {
        TopCharts top = Screens.open(TopCharts.class, null, null);
        ListView clans = list(top, 1, R.id.clanList);

        assertEquals(List.of("#1 Stone Wall", "53900 - (3/50)", "+1"), Host.visibleTexts(row(clans, 0)));
        assertRankChange(row(clans, 1), "-1", Color.RED);
        row(clans, 1).performClick();
        // A clan click passes the clan tag under "CTAG", not "TAG".
        assertEquals("C8Q2L", Screens.nextStarted(top).getStringExtra("CTAG"));

        // The war tab reuses the clanList id in its own page, showing the same clan ranked by its
        // war score.
        ListView war = list(top, 2, R.id.clanList);
        assertEquals(List.of("#1 Stone Wall", "2550 - (3/50)", "+1"), Host.visibleTexts(row(war, 0)));
        assertEquals("#2 River Rats", Host.visibleTexts(row(war, 1)).get(0));
    }
}
