/*
 * Lists curated decks in a ListView that loads more pages as the user scrolls, with a progress bar
 * as the footer row. Scrolling near the end starts a CuratedDeckLoader thread for the next page;
 * it fetches and parses JSON into Deck objects and hands them to publishDecks on the UI thread.
 * The card picker returns selected card names, and applySelections keeps only decks holding every
 * one of them. It also stores the selections in the activity intent, so each later page is
 * filtered as well. The action button shares a link built from the selections, and a long press
 * shares one deck's link.
 */
package in.cysatra.clashroyalechestcycle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.decks.DeckArrayAdapter;
import util.AppStartup;
import util.ClickThrottle;

public class TopCard extends AppCompatActivity {

    /**
     * Link shared by the action button. It holds the base cards URL from onCreate until
     * applySelections replaces it with one carrying the selected cards.
     */
    private Uri deckUri;
    /**
     * Backing list of deckAdapter. It is changed only on the UI thread, in applySelections and
     * publishDecks, and each change is followed by notifyDataSetChanged.
     */
    final ArrayList<Deck> decks = new ArrayList<>();

    ListView listView;
    DeckArrayAdapter deckAdapter;
    ProgressBar footerProgress;

    /**
     * Last page number requested; 0 before the first request.
     */
    int page = 0;
    /**
     * Total row count, footer included, at the moment the last page request fired; a new request
     * needs the list to grow past it. The value -1 lets the next scroll event request again, which
     * is why applySelections resets it after shrinking the list.
     */
    int lastItemCount = -1;
    /**
     * Set once a page comes back short or the server answers with an error; after that no more
     * pages are requested.
     */
    boolean exhausted = false;

    /**
     * Appends a comma after each name and puts the result in a single card query parameter, which
     * the builder encodes. For example, ["A","B"] gives the value "A,B," before encoding, and an
     * empty list gives an empty value.
     */
    private Uri buildDeckUri(ArrayList<String> selections) {
        Uri BASE_URL = Uri.parse("https://web.example/cards");
        Uri.Builder builder = BASE_URL.buildUpon();
        StringBuilder cards = new StringBuilder();
        for (String card : selections) {
            cards.append(card).append(",");
        }
        builder.appendQueryParameter("card", cards.toString());
        return builder.build();
    }

    /**
     * Keeps a deck only if it holds every selected card name. Called from onActivityResult with
     * the picker's result and from publishDecks with the activity intent.
     */
    private void applySelections(Intent data) {
        ArrayList<String> selections = data.getStringArrayListExtra("SELECTIONS");
        // Copies the SELECTIONS extra into the activity intent. publishDecks checks for that extra
        // and re-filters after every page, so newly loaded decks are filtered too.
        getIntent().putExtras(data);
        deckUri = buildDeckUri(selections);
        ArrayList<Deck> tempDecks = new ArrayList<>();
        for (int i = 0; i < decks.size(); i++) {
            int counter = 0;
            // The inner loop breaks at the first missing name, so counter reaches
            // selections.size() only when all names match. Example: with selections [A, B], a deck
            // holding only A breaks at counter 1, which is not 2, so the deck is dropped. An empty
            // selection keeps every deck.
            for (; counter < selections.size(); counter++) {
                if (!decks.get(i).hasCardNamed(selections.get(counter))) {
                    break;
                }
            }
            if (counter == selections.size()) {
                tempDecks.add(decks.get(i));
            }
        }
        // Reset so that the shorter list can trigger a page request on the next scroll event.
        lastItemCount = -1;
        decks.clear();
        decks.addAll(tempDecks);
        deckAdapter.notifyDataSetChanged();
    }

    private boolean shareDeck(AdapterView<?> parent, View view, final int position, long rowId) {
        // Returning true consumes the long click even when throttled or on the footer progress
        // row, so no normal click follows it.
        if (position >= decks.size() || ClickThrottle.isThrottled()) return true;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        String value = "Hi, Check This Deck " + decks.get(position).link;
        share.putExtra(Intent.EXTRA_SUBJECT, "Chest Cycle Tracker ");
        share.putExtra(Intent.EXTRA_TEXT, value);
        startActivity(Intent.createChooser(share, "Share via"));
        return true;
    }

    /**
     * Request code 1 is the code onActivityResult matches before applying the returned selections.
     */
    private void openCardPicker(View view) {
        Intent cardPicker = new Intent(getApplicationContext(), CardPickerActivity.class);
        startActivityForResult(cardPicker, 1);

    }

    private void shareDecks(View view) {
        if (ClickThrottle.isThrottled()) return;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String value = "Hi, Check Out These Decks " + deckUri;
        share.putExtra(Intent.EXTRA_SUBJECT, "Chest Cycle Tracker ");
        share.putExtra(Intent.EXTRA_TEXT, value);
        startActivity(Intent.createChooser(share, "Share via"));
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
            if (resultCode == RESULT_OK) {
                applySelections(data);
            }
        }
        // Runs for every result, canceled ones included, so the empty-list message always matches
        // the current list.
        if (decks.isEmpty()) {
            findViewById(R.id.noresult).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.noresult).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_card);
        // Until a selection is made, the action button shares this unfiltered link.
        deckUri = Uri.parse("https://web.example/cards");
        AppStartup.init(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.TID_STUDIO_TOP_DECK);
        listView = findViewById(R.id.list);
        deckAdapter = new DeckArrayAdapter(this, decks);
        listView.setAdapter(deckAdapter);
        // The spinner is added as a footer row, so totalItemCount in onScroll counts it and
        // position decks.size() in shareDeck is this row. It is removed once the list is
        // exhausted.
        footerProgress = new ProgressBar(getApplicationContext());
        listView.addFooterView(footerProgress);
        AnalyticsHelper.logEvent(this, "top_deck_tap_open", AnalyticsHelper.createBundle("NONE"));


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Fires when the visible rows come within one row of the last row, and only once
                // per list size. On open the list holds just the footer: first 0 plus visible 1 is
                // 1, which is at least 0, and -1 is below 1, so page 1 is requested. With 30 decks
                // plus the footer (31 rows), showing rows 20 to 30 gives 20 + 11 = 31 ≥ 30, which
                // requests page 2. After that, lastItemCount 31 blocks further requests until new
                // rows arrive.
                if (((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)) && lastItemCount < totalItemCount && !exhausted) {
                    // The page is incremented before the request, so the first request asks for
                    // page 1. The limit of 30 must match the check in run that marks the list
                    // exhausted.
                    new CuratedDeckLoader(++page, 30, getIntent().hasExtra("TAG") ? getIntent().getStringExtra("TAG") : "").start();
                    lastItemCount = totalItemCount;
                }
            }
        });

        listView.setOnItemLongClickListener(this::shareDeck);
        findViewById(R.id.buildDeck).setOnClickListener(this::openCardPicker);
        findViewById(R.id.fab).setOnClickListener(this::shareDecks);
    }

    /**
     * One thread per page request. It reads the page, limit and tag given at construction and
     * posts its results back to the activity.
     */
    class CuratedDeckLoader extends Thread {
        final int page, limit;
        final String tag;

        CuratedDeckLoader(int page, int limit, String tag) {
            this.page = page;
            this.limit = limit;
            this.tag = tag;
        }

        /**
         * Runs on the UI thread. It appends the page, hides the cardProgress view and re-applies
         * any stored selections. It then drops the footer spinner when the page was the last and
         * toggles the empty-list message.
         */
        private void publishDecks(ArrayList<Deck> tempDecks, boolean exhausted) {
            TopCard.this.decks.addAll(tempDecks);
            findViewById(R.id.cardProgress).setVisibility(View.GONE);
            deckAdapter.notifyDataSetChanged();
            if (getIntent().hasExtra("SELECTIONS")) {
                applySelections(getIntent());
            }
            if (exhausted) {
                TopCard.this.exhausted = true;
                listView.removeFooterView(footerProgress);
            }
            if (decks.isEmpty()) {
                findViewById(R.id.noresult).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.noresult).setVisibility(View.GONE);
            }
        }

        @Override
        public void run() {
            super.run();
            ArrayList<Deck> tempDecks = new ArrayList<>();
            boolean exhausted = false;
            try {
                if (AnalyticsHelper.isOnline()) {
                    // An empty tag gives ".../deck/curated/?page=1&limit=30" for the first
                    // request.
                    String URL = "https://api.example/deck/curated/" + tag + "?page=" + page + "&limit=" + limit;

                    String deckResponse = ApiClient.fetch(TopCard.this.getApplicationContext(), URL);
                    // On an "Error" response the list is marked exhausted and nothing is
                    // published, so no further pages are requested.
                    if (deckResponse.startsWith("Error")) {
                        AnalyticsHelper.showErrorSafely(TopCard.this, getString(R.string.invdet), deckResponse);
                        TopCard.this.exhausted = true;
                        return;
                    }

                    JSONArray jsonArray = new JSONArray(deckResponse);
                    // A page shorter than the limit is the last one. With limit 30, a page of 12
                    // entries marks the list exhausted; exactly 30 leads to another request, which
                    // may come back empty.
                    if (jsonArray.length() < limit) {
                        exhausted = true;
                    }
                    for (int deckIdx = 0; deckIdx < jsonArray.length(); deckIdx++) {
                        JSONObject object = jsonArray.getJSONObject(deckIdx);
                        JSONArray deckCards = object.getJSONArray("curatedDeck");
                        Deck tempDeck = new Deck();
                        tempDeck.link = object.getString("deckLink");
                        for (int cardIdx = 0; cardIdx < deckCards.length(); cardIdx++) {
                            JSONObject cardObj = deckCards.getJSONObject(cardIdx);
                            Card deckCard = new Card();
                            deckCard.name = cardObj.getString("name");
                            deckCard.icon = cardObj.getString("icon");
                            deckCard.elixir = cardObj.getInt("elixir");
                            // Stored as the card name, its elixir in parentheses, a colon and the
                            // description, for example "X(3) : text".
                            deckCard.description = cardObj.getString("name") + "(" + deckCard.elixir + ") : " + cardObj.getString("description");
                            tempDeck.cards.add(deckCard);
                        }
                        JSONArray profiles = object.getJSONArray("playedBy");
                        for (int profileIdx = 0; profileIdx < profiles.length(); profileIdx++) {
                            JSONObject object1 = profiles.getJSONObject(profileIdx);
                            Profile profile = new Profile();
                            profile.TAG = object1.getString("tag");
                            profile.Name = object1.getString("name");
                            tempDeck.profiles.add(profile);
                        }
                        // A deck is added only after all its cards and players have parsed. An
                        // entry that fails parsing is left out, along with every entry after it.
                        tempDecks.add(tempDeck);
                    }
                } else {
                    AnalyticsHelper.showErrorSafely(TopCard.this, getString(R.string.TID_STUDIO_CONNECTION_FAILED_TITLE), getString(R.string.TID_STUDIO_CONNECTION_FAILED));
                    // When offline, an error dialog is shown and nothing is published.
                    return;
                }

            } catch (Exception e) {
                // Any exception is only logged. Decks parsed before the failure are still
                // published below, with exhausted false unless the page was already known to be
                // short.
                AnalyticsHelper.logException(getApplicationContext(), e);
            }
            // Copied into a local because the lambda can only capture effectively final variables.
            boolean finalExhausted = exhausted;
            TopCard.this.runOnUiThread(() -> publishDecks(tempDecks, finalExhausted));
        }
    }
}
