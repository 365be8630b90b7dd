/*
 * Checks the river race screen for clan C8Q2L across its four tabs (current race, log of past
 * races, stats compiled over the logged races, and a per-player bar chart), and also how race
 * times are parsed. loaded() waits until the screen's adapter holds the race and the member list
 * has its adapter, because the data comes from the local API after the screen is created.
 * Participant lists mix a header, player rows, a total row named ***Total*** and a footer. rows()
 * keeps only Participant items, so the total row stays and the header and footer drop out.
 */
package in.cysatra.clashroyalechestcycle;

import static in.cysatra.clashroyalechestcycle.Screens.find;
import static in.cysatra.clashroyalechestcycle.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.json.JsonMapper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import in.cysatra.models.riverrace.Participant;
import in.cysatra.models.riverrace.RiverRaceLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import markers.ParticipantMarkerView;
import stubapi.Host;
import stubapi.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class RiverRaceTest {

    @Before
    public void startApi() throws Exception {
        StubApiServer.start();
    }

    private static RiverRace loaded() throws InterruptedException {
        RiverRace race = Screens.open(RiverRace.class, "CTAG", "C8Q2L");
        Host.idleUntil(() -> race.adapter.race != null && race.findViewById(R.id.memberlv) != null
                && ((ListView) race.findViewById(R.id.memberlv)).getAdapter() != null);
        return race;
    }

    /** Names and one column of the rows a participant list shows, header and footer left out. */
    private static List<String> rows(ListView list, boolean decks) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only Participant items become rows; decks selects decks used instead of fame.
            if (item instanceof Participant)
                rows.add(((Participant) item).getName() + " " + (decks ? ((Participant) item).getDecksUsed() : ((Participant) item).getFame()));
        }
        return rows;
    }

    @Test
    public void currentRaceListsTheLeaderboardAndParticipantsByFameWithOneTotal() throws Exception {
        RiverRace race = loaded();
        View current = Screens.tab(race, 0);
        ListView participants = current.findViewById(R.id.memberlv);

        // Players are sorted by fame, highest first, and the total row sums them: 900 + 650 + 300
        // + 0 = 1850.
        assertEquals(List.of("Ava 900", "Fenn 650", "Ben 300", "Gus 0", "***Total*** 1850"), rows(participants, false));
        // Position 4 is the total row, with ten decks used across the four players.
        assertEquals("***Total*** 10", rows(participants, true).get(4));
        List<String> shown = Host.visibleTexts(participants.getAdapter().getView(0, null, participants));
        // The four players are counted, not the total row.
        assertTrue(shown.stream().anyMatch(t -> t.contains("Clan War Participants: ..... 4")));
        // The leaderboard lists Stone Wall first, River Rats next and Drift Wood last.
        assertTrue(shown.indexOf("Stone Wall") < shown.indexOf("River Rats") && shown.indexOf("River Rats") < shown.indexOf("Drift Wood"));

        ((View) withText(current, "Stone Wall").getParent().getParent()).performClick();
        // A leaderboard row opens that clan's screen; the click goes to the row two levels above
        // the name text.
        assertEquals("JY9P0", Screens.nextStarted(race).getStringExtra("CTAG"));
        // A clan with no tag has no screen to open.
        ((View) withText(current, "Drift Wood").getParent().getParent()).performClick();
        assertNull(shadowOf(race).getNextStartedActivity());
    }

    @Test
    public void warLogSlidesToARacesParticipantsAndBack() throws Exception {
        RiverRace race = loaded();
        View log = Screens.tab(race, 1);
        ListView logs = log.findViewById(R.id.logSpace);
        ListView participants = log.findViewById(R.id.partSpace);
        // Two past races are logged.
        assertEquals(2, logs.getAdapter().getCount());
        View firstRace = logs.getAdapter().getView(0, null, logs);
        List<String> standings = Host.visibleTexts(firstRace);
        // In the first logged race, River Rats placed above Stone Wall.
        assertTrue(standings.indexOf("River Rats") < standings.indexOf("Stone Wall"));

        // More Info hides the log list and shows that race's participants in its place.
        withText(firstRace, "More Info").performClick();
        Host.idleUntil(() -> participants.getVisibility() == View.VISIBLE && logs.getVisibility() == View.GONE);
        // For this race, 1100 + 900 + 400 + 0 = 2400.
        assertEquals(List.of("Ava 1100", "Fenn 900", "Ben 400", "Gus 0", "***Total*** 2400"), rows(participants, false));

        // Back To Log swaps the two lists back.
        withText(participants, "Back To Log").performClick();
        Host.idleUntil(() -> logs.getVisibility() == View.VISIBLE && participants.getVisibility() == View.GONE);
        ((View) withText(firstRace, "Stone Wall").getParent().getParent()).performClick();
        assertEquals("JY9P0", Screens.nextStarted(race).getStringExtra("CTAG"));
        ((View) withText(firstRace, "Drift Wood").getParent().getParent()).performClick();
        assertNull(shadowOf(race).getNextStartedActivity());

        // Logs given without their race can't tell whose players to list, so they offer none.
        Fragment bare = WarLogFragment.newInstance(race.raceLog, null);
        // commitNow attaches the fragment at once, so its view exists for the next line.
        race.getSupportFragmentManager().beginTransaction().add(bare, "bare").commitNow();
        ListView bareLogs = bare.requireView().findViewById(R.id.logSpace);
        // No More Info button is drawn in such a log row.
        assertNull(find(bareLogs.getAdapter().getView(0, null, bareLogs), v -> v instanceof Button));
    }

    @Test
    public void raceTimesReadAndWriteOnTheTwentyFourHourClock() throws Exception {
        JsonMapper mapper = new JsonMapper();
        // Hour 12 has to read as noon and hour 15 as three in the afternoon, so a 12-hour pattern
        // would fail one of them.
        for (String hour : new String[]{"12", "15"}) {
            RiverRaceLog log = mapper.readValue("{\"createdDate\": \"20261207T" + hour + "3000.000\"}", RiverRaceLog.class);
            // The parsed time is in UTC, printed with a Z.
            assertEquals("2026-12-07T" + hour + ":30:00Z", log.getCreatedDate().toInstant().toString());
            // Writing the log back gives the same compact form.
            assertTrue(mapper.writeValueAsString(log).contains("20261207T" + hour + "3000.000"));
        }
    }

    @Test
    public void compiledStatsSumAllLogsSortByChoiceAndAddTheOngoingWar() throws Exception {
        RiverRace race = loaded();
        View stats = Screens.tab(race, 2);
        ListView participants = stats.findViewById(R.id.memberlv);

        // Compiled over both logged races with the total row first: 1900 + 1600 + 800 + 0 = 4300,
        // and Ava's 1900 is the 1100 of the first log plus 800 from the other.
        assertEquals(List.of("***Total*** 4300", "Ava 1900", "Fenn 1600", "Ben 800", "Gus 0"), rows(participants, false));
        int footer = participants.getAdapter().getCount() - 1;
        // The footer states how many wars were compiled.
        withText(participants.getAdapter().getView(footer, null, participants), "**Compiled Data From Last 2 Wars");

        ((Spinner) find(stats, v -> v instanceof Spinner)).setSelection(1);
        // Selection 1 sorts and shows by decks used; waiting for Ava's 28 confirms the list has
        // been rebuilt.
        Host.idleUntil(() -> rows(participants, true).get(1).equals("Ava 28"));
        assertEquals(List.of("***Total*** 68", "Ava 28", "Fenn 26", "Ben 14", "Gus 0"), rows(participants, true));

        // The race is "full", so the ongoing war can be added on top.
        ((CheckBox) find(stats, v -> v instanceof CheckBox)).setChecked(true);
        // Each player gains the current race's decks (Ava 28 + 4, Fenn 26 + 4, Ben 14 + 2), and
        // the total 68 + 10 = 78 adds the ten decks of the current race.
        assertEquals(List.of("***Total*** 78", "Ava 32", "Fenn 30", "Ben 16", "Gus 0"), rows(participants, true));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void analyticsDrawsDecksAndFameBarsPerPlayer() throws Exception {
        RiverRace race = loaded();
        View chart = find(Screens.tab(race, 3), v -> v instanceof BarChart);
        // Lets the bars' one-second animations finish.
        Host.idleUntil(() -> chart.getWidth() > 0);
        // Idles two seconds of looper time so the one-second animations finish before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Bitmap bars = drawn(chart);
        // The colour of the decks bars.
        int decks = Color.rgb(131, 139, 139);
        assertTrue(count(bars, decks) > 0);
        assertTrue(count(bars, Color.rgb(152, 251, 152)) > 0);
        // A decks bar for each player, the lowest fame's too.
        WarAnalyticsFragment analytics = (WarAnalyticsFragment) race.getSupportFragmentManager().findFragmentByTag("f3");
        // Each pixel column is scanned for the decks colour; a column with it after a column
        // without it starts a new bar, so shown counts bars, and first keeps the x of the first
        // bar's left edge for the tap below.
        int shown = 0, first = -1;
        for (int x = 0, previous = 0; x < bars.getWidth(); x++) {
            // The bottom 72 rows of each column are left out of the count.
            int here = count(Bitmap.createBitmap(bars, x, 0, 1, bars.getHeight() - 72), decks);
            shown += here > 0 && previous == 0 ? 1 : 0;
            first = here > 0 && first < 0 ? x : first;
            previous = here;
        }
        // There is one decks bar per participant, including Gus with zero fame.
        assertEquals(analytics.participants.size(), shown);

        // A tap on a bar draws the marker over it, in its dark colour.
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same point, half a pixel into the first bar, make the chart
        // select it.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first + 0.5f, bars.getHeight() / 2f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, first + 0.5f, bars.getHeight() / 2f, 0));
        // The marker covers pixels that were transparent before, so fewer transparent pixels
        // remain.
        assertTrue(count(drawn(chart), Color.TRANSPARENT) < count(bars, Color.TRANSPARENT));

        // The marker names the player of the bar through the chart's formatter: Ben has the least fame.
        ParticipantMarkerView marker = new ParticipantMarkerView(race, analytics.new PlayerNameFormatter(), "Players", "Total");
        // The formatter maps x 0 to Ben, and the value 14 is printed as the total.
        marker.refreshContent(new BarEntry(0, 14f), null);
        assertEquals("Players: Ben\nTotal: 14", ((TextView) marker.getChildAt(0)).getText().toString());
    }

    private static Bitmap drawn(View view) {
        // Draws the view at its laid-out size into a new bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts pixels that match the colour exactly; it is package-visible so that
     * PlayerDetailProfileTest can use it too.
     */
    static int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color)
                    count++;
        return count;
    }
}
