/*
 * Lists saved decks and lets the user add or delete them. Decks come from
 * in.cysatra.models.DeckStore and are shown by DeckAdapter; the add button opens
 * CardPickerActivity asking for eight cards. onActivityResult turns the returned names back into
 * Card objects found in MainActivity.cards, builds a Deck and adds it to the store, then refreshes
 * the list and the help text.
 */
package in.cysatra.clashroyalechestcycle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;
import util.AppStartup;
import util.EventLogger;

import java.util.ArrayList;
import java.util.Objects;

import ui.decks.DeckAdapter;

public class DeckStore extends AppCompatActivity {

    /**
     * Receives deleteDeck as its delete callback.
     */
    DeckAdapter deckAdapter;
    ArrayList<Deck> decks;
    private in.cysatra.models.DeckStore deckStore;
    private View helpText;

    /**
     * Request code 1 is matched in onActivityResult, and "SELECT_SIZE" 8 makes the picker warn
     * when the count differs.
     */
    private void openCardPicker(View v) {
        Intent selector = new Intent(getApplicationContext(), CardPickerActivity.class);
        selector.putExtra("SELECT_SIZE", 8);
        startActivityForResult(selector, 1);
    }

    /**
     * Called by the adapter with the row position; after the removal every row is rebound so later
     * rows show their new positions.
     */
    private void deleteDeck(int pos) {
        deckAdapter.notifyItemRemoved(pos);
        deckStore.removeDeck(pos);
        deckAdapter.notifyItemRangeChanged(0, decks.size());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            Deck deck = new Deck();
            // Data is null when the picker closes without setting a result, for example by the
            // back button.
            if (data == null)
                return;
            ArrayList<String> selections = data.getStringArrayListExtra("SELECTIONS");
            // A picker closed with fewer or more than eight cards after its warning adds no deck.
            if (selections.size() != 8)
                return;

            ArrayList<Card> cards = new ArrayList<>();
            for (String name : selections) {
                Card card = new Card();
                card.name = name;
                // A probe card holding only the name finds the full card because Card.equals
                // compares names.
                cards.add(MainActivity.cards.get(MainActivity.cards.indexOf(card)));
            }

            AnalyticsHelper.logEvent(this, "deck_shop_save", AnalyticsHelper.createBundle("NONE"));
            deck.setCards(cards);
            deckStore.addDeck(deck);
            // The help text shows only when there are no decks.
            if (decks.size() == 0) {
                helpText.setVisibility(View.VISIBLE);
            } else {
                helpText.setVisibility(View.GONE);
            }
            deckAdapter.notifyItemInserted(decks.size());
            deckAdapter.notifyItemRangeChanged(0, decks.size());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_deck_store);
        AppStartup.init(getApplicationContext());
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(R.string.TID_STUDIO_DECK_SHOP);

        this.helpText = findViewById(R.id.helpText);

        AnalyticsHelper.logEvent(this, "deck_shop_tap_open", AnalyticsHelper.createBundle("NONE"));

        // Initialized with the application context, not this activity.
        deckStore = in.cysatra.models.DeckStore.init(getApplicationContext());

        decks = deckStore.getDecks();

        // With decks present the help text is hidden; otherwise it keeps its layout visibility.
        if (decks.size() > 0) {
            helpText.setVisibility(View.GONE);
        }

        EventLogger.log(getApplicationContext(), "deck_count", "Size " + decks.size());

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this::openCardPicker);

        deckAdapter = new DeckAdapter(this, decks, this::deleteDeck);

        RecyclerView list = findViewById(R.id.deckList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(deckAdapter);

    }
}
