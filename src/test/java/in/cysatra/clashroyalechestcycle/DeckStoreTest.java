/*
 * Checks the saved-decks screen: a deck chosen through the card picker is stored in the PlayerInfo
 * preferences, listed, restored on the next open and removed by its delete button. pick() plays
 * the picker's part by handing its result straight back to the screen. The card list is loaded
 * before each test so the picked names can be matched to card entries when a deck is saved.
 */
package in.cysatra.clashroyalechestcycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubapi.Host;
import ui.decks.DeckAdapter;
import stubapi.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class DeckStoreTest {
    /**
     * The 3.25 average asserted below is the 26 elixir of these eight cards divided by eight.
     */
    private static final List<String> DECK = List.of("Squire", "Bowmen", "Rifleman", "Flame Orb", "Boar Rider", "Drakeling", "Frost Mage", "Bone Crew");

    @Before
    public void startApi() throws Exception {
        StubApiServer.start();
        Screens.loadCardList();
    }

    /** Presses the fab, and the card picker comes back with the cards. */
    private static void pick(DeckStore store, List<String> cards) {
        store.findViewById(R.id.fab).performClick();
        Intent picker = shadowOf(store).getNextStartedActivityForResult().intent;
        // The picker is asked for exactly eight cards.
        assertEquals(8, picker.getIntExtra("SELECT_SIZE", 0));
        // receiveResult hands the chosen names back as if the picker had finished with RESULT_OK.
        shadowOf(store).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTIONS", new ArrayList<>(cards)));
    }

    private static String saved() {
        // Reads the raw JSON array the screen writes; null means nothing has been stored under the
        // key.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PlayerInfo", Context.MODE_PRIVATE).getString("SavedDeck", null);
    }

    private static View row(DeckStore store, int position) throws InterruptedException {
        RecyclerView list = store.findViewById(R.id.deckList);
        // RecyclerView lays out its rows on a later pass, so the holder may not exist until the
        // looper has run.
        Host.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aPickedDeckIsSavedShownAndBackOnTheNextStartUntilDeleted() throws Exception {
        DeckStore store = Screens.open(DeckStore.class, null, null);
        assertEquals(View.VISIBLE, store.findViewById(R.id.helpText).getVisibility());

        pick(store, DECK);
        // Each deck is one array entry: its card ids in pick order, each followed by a semicolon.
        assertEquals("[\"26000000;26000001;26000006;28000000;26000008;26000012;26000014;26000003;\"]", saved());
        assertEquals(View.GONE, store.findViewById(R.id.helpText).getVisibility());
        // The trailing spaces are part of the shown average text.
        assertEquals(List.of("Deck #1", "Average Elixir Cost 3.25   "), Host.visibleTexts(row(store, 0)).subList(0, 2));

        // A new instance reads the saved deck back, so the help text stays hidden.
        DeckStore again = Screens.open(DeckStore.class, null, null);
        assertEquals(View.GONE, again.findViewById(R.id.helpText).getVisibility());
        row(again, 0).findViewById(R.id.delete).performClick();
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.deckList)).getAdapter().getItemCount());
        // Deleting rewrites the preference as an empty array rather than removing it.
        assertEquals("[]", saved());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnDecksPlayers() {
        DeckStore store = Screens.open(DeckStore.class, null, null);
        pick(store, DECK);
        pick(store, DECK);
        Profile player = new Profile();
        player.Name = "Ava";
        player.TAG = "P2Y8Q9L";
        store.decks.get(0).profiles.add(player);

        RecyclerView list = store.findViewById(R.id.deckList);
        // Binding one holder to row 0, then row 1, then row 0 again mirrors what RecyclerView does
        // when it reuses a view.
        DeckAdapter.DeckViewHolder holder = store.deckAdapter.onCreateViewHolder(list, 0);
        store.deckAdapter.onBindViewHolder(holder, 0);
        store.deckAdapter.onBindViewHolder(holder, 1);
        store.deckAdapter.onBindViewHolder(holder, 0);
        // Only Ava's row remains, so each bind clears the players left by the previous deck
        // instead of adding to them.
        assertEquals(1, ((ViewGroup) holder.itemView.findViewById(R.id.playerContainer)).getChildCount());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.playerContainerToggle).getVisibility());
    }

    @Test
    public void aPickOfOtherThanEightCardsSavesNothing() {
        DeckStore store = Screens.open(DeckStore.class, null, null);

        // Seven cards are turned away: nothing is listed and the preference reads as an empty
        // array.
        pick(store, DECK.subList(0, 7));
        assertEquals(0, ((RecyclerView) store.findViewById(R.id.deckList)).getAdapter().getItemCount());
        assertEquals("[]", saved());
    }
}
