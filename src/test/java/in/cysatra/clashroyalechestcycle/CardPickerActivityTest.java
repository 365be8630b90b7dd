/*
 * Robolectric tests of CardPickerActivity, with the card list loaded from the stub server first.
 * They check that there is one tab per rarity and that taps toggle cards into a single selection
 * across tabs. The selection comes back under SELECTIONS when navigating up. A SELECT_SIZE that
 * does not match warns once, and an empty card list closes the picker with a message.
 */
package in.cysatra.clashroyalechestcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubapi.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class CardPickerActivityTest {

    @Before
    public void startApi() throws Exception {
        StubApiServer.start();
    }

    private static CardPickerActivity picker(int selectSize) throws InterruptedException {
        // The picker reads MainActivity.cards, which must be filled before it starts.
        Screens.loadCardList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPickerActivity.class);
        // A size of zero or less sends no SELECT_SIZE extra.
        if (selectSize > 0)
            intent.putExtra("SELECT_SIZE", selectSize);
        return Robolectric.buildActivity(CardPickerActivity.class, intent).setup().get();
    }

    /** Taps the card at a position of a rarity tab. */
    private static void tap(CardPickerActivity picker, int tab, int position) throws InterruptedException {
        GridView grid = Screens.tab(picker, tab).findViewById(R.id.cardgv);
        // A null convertView makes the adapter build a fresh cell, and performClick runs its tap
        // handler.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    private static List<String> returned(Activity picker) {
        return shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTIONS");
    }

    @Test
    public void oneTabPerRarityAndTapsToggleCardsInOneSelection() throws Exception {
        CardPickerActivity picker = picker(0);
        TabLayout tabs = picker.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(List.of("Common", "Rare", "Epic", "Legendary", "Champion"), titles);

        // Tab 0 position 0 is selected, position 1 goes on and then off again, and tab 1 position
        // 0 is added. That leaves two cards in tap order, Squire then Rifleman.
        tap(picker, 0, 0);
        tap(picker, 0, 1);
        tap(picker, 0, 1);
        tap(picker, 1, 0);
        // True means navigation went ahead with RESULT_OK.
        assertTrue(picker.onSupportNavigateUp());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(List.of("Squire", "Rifleman"), returned(picker));
    }

    @Test
    public void withASelectSizeAWrongCountWarnsOnceBeforeGoingBack() throws Exception {
        CardPickerActivity picker = picker(8);
        tap(picker, 0, 0);

        // With 1 of 8 cards chosen, the first up press is refused and shows the toast. The second
        // press finishes anyway and returns the partial selection.
        assertFalse(picker.onSupportNavigateUp());
        assertEquals("Please Select 8 Cards. Press Again to Go Back Anyway!", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        assertTrue(picker.onSupportNavigateUp());
        assertTrue(picker.isFinishing());
        assertEquals(List.of("Squire"), returned(picker));
    }

    @Test
    public void withoutTheCardListItClosesAndSaysItIsDownloading() {
        // An empty list stands for a card list that has not loaded yet.
        MainActivity.cards = new ArrayList<>();
        CardPickerActivity picker = Robolectric.buildActivity(CardPickerActivity.class).setup().get();

        assertTrue(picker.isFinishing());
        assertEquals("Downloading content, please try again shortly", ShadowToast.getTextOfLatestToast());
    }
}
