/*
 * onCreate prepares the image loader, then restores the saved tag list from the JSON kept under
 * TAG_STORE and fills the tag dropdown from it. It then starts the card list download on a worker
 * thread and the chest download for the player saved under TAG. loadCards replaces the static
 * cards and cardIcons only after the response parses, so they stay empty until then. openTag sends
 * the tag to PlayerDetailProfile with request code 1. A result of 1 saves that tag, adds it to the
 * store, writes the store back and reloads the dropdown and chests.
 */
package in.cysatra.clashroyalechestcycle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.json.JsonMapper;

import in.cysatra.models.TagPrefStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppStartup;

/**
 * The start screen: the saved player's chest cycle, a tag field that sets the player, and the
 * ways into the other screens. It also loads the card list that the other screens read.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Empty until the card list has loaded; replaced as a whole, never changed in place.
     */
    public static ArrayList<Card> cards = new ArrayList<>();
    /**
     * Card name to the icon address given by the card list.
     */
    public static Map<String, String> cardIcons = new HashMap<>();
    /**
     * Read by row builders such as ParticipantAdapter each time they build a row. It stays
     * DEFAULT_BOLD unless something assigns it.
     */
    public static Typeface supercellTypeface = Typeface.DEFAULT_BOLD;

    /**
     * The PlayerInfo preferences hold TAG, the player whose chests are shown, and TAG_STORE, the
     * tag list as JSON. This is assigned in onCreate before any use.
     */
    private SharedPreferences prefs;
    private final TagPrefStore tagStore = new TagPrefStore();

    /**
     * The arena name is placed as given between the fixed path and a .png ending.
     */
    public static String getArenaImageUrl(String arena) {
        return "https://cdn.example/arenas/" + arena + ".png";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view is set up, so the image loader is ready before anything loads
        // images.
        AppStartup.init(getApplicationContext());
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("PlayerInfo", MODE_PRIVATE);
        try {
            // A missing entry gives "{}", so a first run starts with an empty store. A parse
            // failure is only logged and the screen carries on.
            tagStore.deserialize(prefs.getString("TAG_STORE", "{}"));
        } catch (JsonProcessingException e) {
            AnalyticsHelper.logException(getApplicationContext(), e);
        }
        showSavedTags();
        // The network read runs off the main thread, and cards stays empty until it finishes.
        new Thread(this::loadCards).start();
        loadChests();
    }

    private void showSavedTags() {
        AutoCompleteTextView tagInput = findViewById(R.id.tagInput);
        tagInput.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, tagStore.getTags()));
    }

    private void loadCards() {
        // A failure comes back as text starting with Error rather than as an exception. That text
        // becomes the dialog detail.
        String res = ApiClient.fetch(getApplicationContext(), "https://api.example/cards");
        if (res.startsWith("Error")) {
            AnalyticsHelper.showErrorSafely(this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), res);
            return;
        }
        try {
            ArrayList<Card> list = new JsonMapper().readValue(res, new TypeReference<ArrayList<Card>>() {
            });
            // The map is filled before either static field is replaced. On a parse error both
            // fields keep their previous values. If two cards share a name, the later card's icon
            // wins.
            Map<String, String> icons = new HashMap<>();
            for (Card card : list)
                icons.put(card.name, card.icon);
            cardIcons = icons;
            cards = list;
        } catch (JsonProcessingException e) {
            AnalyticsHelper.logException(getApplicationContext(), e);
            AnalyticsHelper.showErrorSafely(this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), getString(R.string.TID_STUDIO_SERVER_INTERNAL_ERROR));
        }
    }

    /**
     * Shows nothing until a player is saved under "TAG".
     */
    private void loadChests() {
        String tag = prefs.getString("TAG", null);
        if (tag == null)
            return;
        new Thread(() -> {
            // Uri.encode escapes the tag, so a leading # becomes %23.
            String res = ApiClient.fetch(getApplicationContext(), "https://crapi.botsquad.in/player/" + Uri.encode(tag) + "/chests");
            if (res.startsWith("Error")) {
                AnalyticsHelper.showErrorSafely(this, getString(R.string.invdet), res);
                return;
            }
            ArrayList<ChestInfo> chests = new ArrayList<>();
            try {
                JSONArray json = new JSONArray(res);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject chest = json.getJSONObject(i);
                    // Index 3 gives the label "+3", and every chest uses the same drawable. A
                    // missing name or index throws, which drops the whole list and shows the
                    // server error.
                    chests.add(new ChestInfo(chest.getString("name"), "+" + chest.getInt("index"), R.drawable.chest));
                }
            } catch (JSONException e) {
                AnalyticsHelper.logException(getApplicationContext(), e);
                AnalyticsHelper.showErrorSafely(this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), getString(R.string.TID_STUDIO_SERVER_INTERNAL_ERROR));
                return;
            }
            // Views may only be touched on the UI thread, hence runOnUiThread.
            runOnUiThread(() -> ((ListView) findViewById(R.id.chestList)).setAdapter(new GridAdapter(this, R.layout.grid_view_items, chests)));
        }).start();
    }

    /**
     * Opens the entered player with the prompt that makes it the saved player.
     */
    public void openTag(View v) {
        String tag = ((AutoCompleteTextView) findViewById(R.id.tagInput)).getText().toString().trim();
        if (tag.isEmpty())
            return;
        Intent intent = new Intent(this, PlayerDetailProfile.class);
        intent.putExtra("TAG", tag);
        intent.putExtra("CHK", true);
        // Request code 1 is the one onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    /**
     * Result 1 comes from setCurrentProfile and saves the returned tag; dismissProfile's result 2
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, result or a missing intent leaves everything unchanged.
        if (requestCode != 1 || resultCode != 1 || data == null)
            return;
        String tag = data.getStringExtra("TAG");
        // loadChests at the end reads this value back, so it must be stored first.
        prefs.edit().putString("TAG", tag).apply();
        AnalyticsHelper.setUserProperty(this, "TAG", tag);
        Profile profile = new Profile();
        profile.TAG = tag;
        tagStore.addFavTag(profile);
        try {
            // The store is written back after the tag is added. If serialization fails, the
            // failure is logged while TAG stays saved.
            prefs.edit().putString("TAG_STORE", tagStore.serialize()).apply();
        } catch (JsonProcessingException e) {
            AnalyticsHelper.logException(getApplicationContext(), e);
        }
        showSavedTags();
        loadChests();
    }

    public void openProfile(View v) {
        startActivity(new Intent(this, PlayerDetailProfile.class));
    }

    public void openTopCharts(View v) {
        startActivity(new Intent(this, TopCharts.class));
    }

    public void openTopDecks(View v) {
        startActivity(new Intent(this, TopCard.class));
    }

    public void openDeckShop(View v) {
        startActivity(new Intent(this, DeckStore.class));
    }

    public void openNotifications(View v) {
        startActivity(new Intent(this, NotificationWebView.class));
    }

    public void openHelp(View v) {
        startActivity(new Intent(this, HelpActivity.class));
    }
}
