/*
 * Tests the TopCard screen against StubApiServer, whose data holds 32 decks that arrive in pages
 * of 30. The helpers build the activity with an ActivityController and poll with Host.idleUntil:
 * firstPageIn waits for the first page, allPagedIn scrolls until the short second page ends
 * paging, and pick returns a card picker result through the activity lifecycle. The tests then
 * check paging, filtering by picked cards, the footer row and the two share actions.
 */
package in.cysatra.clashroyalechestcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubapi.Host;
import stubapi.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class TopCardTest {

    @Before
    public void startApi() throws Exception {
        StubApiServer.start();
        // As on a phone: out of touch mode, the list moves focus down to the next row each time
        // its rows are rebuilt as images arrive, and scrolls to the end by itself.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** Opens the screen and waits for the first page of 30 decks. */
    private static ActivityController<TopCard> firstPageIn() throws InterruptedException {
        ActivityController<TopCard> controller = Robolectric.buildActivity(TopCard.class).setup();
        // The wait is for exactly 30 decks, so it only ends once the first page has been added in
        // full.
        Host.idleUntil(() -> controller.get().decks.size() == 30);
        return controller;
    }

    /** Opens the screen and scrolls to the end until all 32 decks of the data have paged in. */
    private static ActivityController<TopCard> allPagedIn() throws InterruptedException {
        ActivityController<TopCard> controller = firstPageIn();
        TopCard top = controller.get();
        ListView list = top.findViewById(R.id.list);
        // The single footer row stands for pages still to come.
        assertEquals(1, list.getFooterViewsCount());
        // Row 29 is the last deck of the first page, so selecting it scrolls to the end and asks
        // for the next page. That page brings 2 decks, fewer than 30, so paging stops and the
        // footer is removed.
        list.setSelection(29);
        Host.idleUntil(() -> top.decks.size() == 32 && list.getFooterViewsCount() == 0);
        return controller;
    }

    /** Presses "build deck", and the card picker comes back with the cards. */
    private static void pick(ActivityController<TopCard> controller, String... cards) throws InterruptedException {
        controller.get().findViewById(R.id.buildDeck).performClick();
        // Build deck must start the picker for a result; the intent is kept so the result can be
        // matched to it.
        Intent picker = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(CardPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picked card names go under the "SELECTIONS" key.
        Intent picked = new Intent().putStringArrayListExtra("SELECTIONS", new ArrayList<>(List.of(cards)));
        // Pausing and stopping before the result, then restarting and resuming, follows the order
        // of a real return from the picker.
        controller.pause().stop();
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, picked);
        controller.restart().resume();
        // The looper runs one simulated second, then idling goes on for 1.5 s of real time. No
        // deck count is waited for here, because a pick may leave any number of decks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long end = System.currentTimeMillis() + 1500;
        Host.idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void decksPageInAsTheListScrollsUntilAShortPage() throws Exception {
        TopCard top = allPagedIn().get();

        Set<String> links = new HashSet<>();
        top.decks.forEach(deck -> links.add(deck.link));
        // 32 distinct links across both pages mean no deck was repeated and no page was loaded
        // twice.
        assertEquals(32, links.size());
        ListView list = top.findViewById(R.id.list);
        // The row is built straight from the adapter with no view to reuse, so it doesn't depend
        // on which rows the list has laid out.
        View row = list.getAdapter().getView(0, null, list);
        // Icons 0 and 7, the first and last of the eight card slots, must show the images from the
        // deck's own icon URLs.
        Screens.showsImage((ImageView) row.findViewById(R.id.card1), top.decks.get(0).getCardIcon(0));
        Screens.showsImage((ImageView) row.findViewById(R.id.card8), top.decks.get(0).getCardIcon(7));
    }

    @Test
    public void pickedCardsFilterTheDecksAndTheLaterPagesWithoutLoadingAnyTwice() throws Exception {
        ActivityController<TopCard> controller = firstPageIn();
        TopCard top = controller.get();
        ListView list = top.findViewById(R.id.list);

        pick(controller, "Squire");
        int firstPage = top.decks.size();
        // With one card picked the first page shrinks but is not empty, so the filter is applied
        // to what was loaded.
        assertTrue(firstPage > 0 && firstPage < 30);
        assertEquals(View.GONE, top.findViewById(R.id.noresult).getVisibility());
        // Position firstPage is the footer right after the filtered decks, so selecting it loads
        // later pages, which the filter also applies to.
        list.setSelection(firstPage);
        Host.idleUntil(() -> list.getFooterViewsCount() == 0);
        Set<String> links = new HashSet<>();
        for (Deck deck : top.decks) {
            assertTrue(deck.hasCardNamed("Squire"));
            // Set.add returns false for a link already present, which flags a deck loaded twice.
            assertTrue("a deck came twice", links.add(deck.link));
        }

        // A new pick replaces the old one; no deck has the second card, so the list empties.
        pick(controller, "Squire", "No Such Card");
        assertEquals(0, top.decks.size());
        assertEquals(View.VISIBLE, top.findViewById(R.id.noresult).getVisibility());
    }

    @Test
    public void theFooterRowIsNeitherADeckToShareNorAResult() throws Exception {
        TopCard top = firstPageIn().get();
        ListView list = top.findViewById(R.id.list);

        // Without this, an earlier tap within the throttle's interval could swallow the long
        // press.
        Screens.pauseBeforeTapping();
        // Position 30 is the footer, after 30 deck rows. The press is still consumed, yet no share
        // chooser starts.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 30, 0));
        assertNull(Screens.shared(top));

        // No deck has the card, while later pages are still to come.
        top.findViewById(R.id.buildDeck).performClick();
        Intent picker = shadowOf(top).getNextStartedActivityForResult().intent;
        // The result is delivered without the lifecycle steps or the wait that pick uses, so the
        // later pages have not loaded yet.
        shadowOf(top).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTIONS", new ArrayList<>(List.of("No Such Card"))));
        // The footer stays while more pages are due, even though the no-result view already shows.
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(View.VISIBLE, top.findViewById(R.id.noresult).getVisibility());
    }

    @Test
    public void longPressSharesADeckAndTheFabSharesThePick() throws Exception {
        ActivityController<TopCard> controller = allPagedIn();
        TopCard top = controller.get();
        ListView list = top.findViewById(R.id.list);

        Screens.pauseBeforeTapping();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Long-pressing row 0 shares a fixed phrase followed by that deck's link.
        assertEquals("Hi, Check This Deck " + top.decks.get(0).link, Screens.shared(top));

        pick(controller, "Squire");
        // The throttle is passed again because the long press above just tapped.
        Screens.pauseBeforeTapping();
        top.findViewById(R.id.fab).performClick();
        // The FAB shares a link built from the picked cards, each name followed by a comma in
        // percent-encoded form.
        assertEquals("Hi, Check Out These Decks https://web.example/cards?card=Squire%2C", Screens.shared(top));
    }
}
