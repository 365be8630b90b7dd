/*
 * Keeps the player's saved decks in memory and mirrors them to the "PlayerInfo" shared preferences
 * under "SavedDeck", as a JSON array with one id string per deck. init builds the store and loads
 * it at once, and addDeck and removeDeck each rewrite the whole stored array through save. A
 * missing key yields an empty list that is written back, and unreadable stored data is either
 * dropped or left in place, depending on the exception.
 */
package in.cysatra.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;

import com.fasterxml.jackson.databind.json.JsonMapper;

import in.cysatra.clashroyalechestcycle.AnalyticsHelper;
import in.cysatra.clashroyalechestcycle.Deck;

import java.io.IOException;
import java.util.ArrayList;

public final class DeckStore {

    private final Context context;
    /**
     * Stays null until loadDeck runs, so a store made only through the constructor has no list
     * yet; init is the path that fills it.
     */
    private ArrayList<Deck> decks;

    DeckStore(Context context) {
        this.context = context;
    }

    public static DeckStore init(Context context) {
        DeckStore store = new DeckStore(context);
        store.loadDeck(context);
        return store;
    }

    private void loadDeck(Context context) {
        try {
            decks = new ArrayList<>();
            SharedPreferences sharedPreferences = context.getSharedPreferences("PlayerInfo", Context.MODE_PRIVATE);
            JsonMapper jsonMapper = new JsonMapper();
            String ids = sharedPreferences.getString("SavedDeck", "##");
            // "##" is the getString default, so it means the key is absent; saving the empty list
            // stores "[]", and later loads parse that instead of taking this branch.
            if (ids.equals("##")) {
                Log.i("APP", "Unable to load SavedDeck from SharedPrefs: Falling back to emptyList");
                saveDeck(context);
                return;
            }

            ArrayList<String> decksIds = jsonMapper.readValue(ids, jsonMapper.getTypeFactory().constructCollectionType(ArrayList.class, String.class));
            // Stored text such as "null" parses to null, which leaves decks as the empty list
            // created above.
            if (decksIds == null) {
                return;
            }

            // Each string is decoded by Deck.loadFromIds, so the saved order is the in-memory
            // order.
            for (String idStr : decksIds) {
                Deck deck = new Deck();
                deck.loadFromIds(idStr);
                decks.add(deck);
            }
        } catch (UnrecognizedPropertyException e) {
            decks = new ArrayList<>();
            saveDeck(context);
            Toast.makeText(context.getApplicationContext(), "Unfortunately, We will have to delete old deck in order to make data consistent", Toast.LENGTH_LONG).show();
            AnalyticsHelper.logException(context.getApplicationContext(), e);
            e.printStackTrace();
        } catch (IOException e) {
            AnalyticsHelper.logException(context.getApplicationContext(), e);
            e.printStackTrace();
        }

    }

    private void saveDeck(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("PlayerInfo", Context.MODE_PRIVATE).edit();
            JsonMapper mapper = new JsonMapper();
            ArrayList<String> deckIds = new ArrayList<>();
            for (Deck deck : decks) {
                deckIds.add(deck.toIdString());
            }
            // Overwrites the previous array; apply writes to disk asynchronously.
            editor.putString("SavedDeck", mapper.writeValueAsString(deckIds));
            editor.apply();
        } catch (JsonProcessingException e) {
            AnalyticsHelper.logException(context.getApplicationContext(), e);
            e.printStackTrace();
        }
    }

    public void addDeck(Deck deck) {
        decks.add(deck);
        this.save();
    }

    /**
     * Returns the live list, so changes made through it are persisted only when save is later
     * called.
     */
    public ArrayList<Deck> getDecks() {
        if (context == null) {
            throw new IllegalStateException("DeckStore is not yet initialized");
        }
        return decks;
    }

    public void removeDeck(int deckIndex) {
        // An out-of-range index throws before anything is saved.
        decks.remove(deckIndex);
        this.save();
    }

    public void save() {
        saveDeck(context);
    }
}
