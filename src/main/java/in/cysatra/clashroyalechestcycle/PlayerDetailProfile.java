/*
 * Shows one player's profile, recent battles and card collection in a tabbed pager, and offers a
 * search box over recently viewed players. onCreate starts loadBattles on one thread and
 * fetchPlayerJson on another; the latter downloads the profile JSON into profileJson, then runs
 * loadProfile and loadCards one after the other, since both parse that shared string. The three
 * loaders share the profile, battles and cards fields and the three volatile flags. Each loader
 * ends by rebuilding the pager adapter on the UI thread once it sees all flags set. Result codes 1
 * and 2 hand the shown tag back to the caller.
 */
package in.cysatra.clashroyalechestcycle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppStartup;

public class PlayerDetailProfile extends AppCompatActivity {

    /**
     * Raw profile reply, written by fetchPlayerJson before the profile and cards threads start;
     * both of those parse it and return at once while it is null.
     */
    String profileJson = null;
    /**
     * Each flag is set true by its loader only after a full parse; volatile so a loader on one
     * thread sees flags written by another thread.
     */
    volatile boolean profileLoaded, battlesLoaded, cardsLoaded;

    private ViewPager2 viewPager;
    ProfilePagerAdapter adapter;
    Profile profile;
    ArrayList<Matchup> battles;
    ArrayList<Card> cards;
    /**
     * recentPlayers is read once in onCreate; filteredPlayers is rebuilt on each query change, and
     * its positions match the rows shown in resultList.
     */
    List<ClanSummary> recentPlayers;
    List<ClanSummary> filteredPlayers;
    ListView resultList;
    SharedPreferences prefs;

    /**
     * Closes the screen with result code 2 and the TAG extra it was opened with, which is null
     * when it was opened by search or with no tag.
     */
    public void dismissProfile(View v){
        Intent intent=new Intent();
        intent.putExtra("TAG",getIntent().getStringExtra("TAG"));
        setResult(2,intent);
        finish();
    }

    /**
     * Builds a fresh adapter from the current fields instead of updating the placeholder from
     * onCreate, then swaps it into the pager, so it must run on the UI thread.
     */
    private void showBattles() {
        adapter = ProfilePagerAdapter.create(this, profile, battles, cards, this);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
    }

    /**
     * Runs on its own thread, in parallel with the profile fetch, and fills battles with one
     * Matchup per element of the reply array.
     */
    private void loadBattles(Intent intent) {
        try{
            String res;
            // The player tag comes from the search query first, then the TAG extra, then the saved
            // TAG preference, falling back to the literal NONE.
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                res = ApiClient.fetch(getApplicationContext(), "https://crapi.botsquad.in/player/" + Uri.encode(intent.getStringExtra(SearchManager.QUERY)) + "/battles");
            } else {
                Intent i = this.getIntent();
                if(i.hasExtra("TAG"))
                    res = ApiClient.fetch(getApplicationContext(), "https://crapi.botsquad.in/player/" + Uri.encode(i.getStringExtra("TAG")) + "/battles");
                else
                    res = ApiClient.fetch(getApplicationContext(), "https://crapi.botsquad.in/player/" + Uri.encode(prefs.getString("TAG", "NONE")) + "/battles");
            }
            if (res != null && !res.startsWith("Error")) {
                // Cleared before parsing so that a JSONException part way through leaves the flag
                // false and no pager is built from a half-filled list.
                battlesLoaded = false;
                battles = new ArrayList<>();
                JSONArray json = new JSONArray(res);
                for (int i = 0; i < json.length(); i++) {
                    Matchup match = new Matchup();
                    JSONObject jcur = json.getJSONObject(i);
                    match.name = jcur.getJSONObject("mode").getString("name");
                    match.battleCount = jcur.getInt("teamSize");
                    match.teamCrowns = jcur.getInt("teamCrowns");
                    match.oppoCrowns = jcur.getInt("opponentCrowns");
                    // Team member j fills slot j of each team array, so those arrays must hold at
                    // least as many slots as the reply has members.
                    JSONArray team = jcur.getJSONArray("team");
                    for (int j = 0; j < team.length(); j++) {
                        JSONObject curFighter = team.getJSONObject(j);
                        match.teamPlayerNames[j] = curFighter.getString("name");
                        match.teamPlayerTags[j] = curFighter.getString("tag");
                        // Clan fields are filled only when clan is present and not JSON null;
                        // otherwise the slot keeps whatever value Matchup starts it with.
                        if (curFighter.has("clan") && !curFighter.isNull("clan")) {
                            match.teamClanNames[j] = curFighter.getJSONObject("clan").getString("name");
                            match.teamIconUrls[j] = curFighter.getJSONObject("clan").getJSONObject("badge").getString("image");
                            match.teamClanTags[j] = curFighter.getJSONObject("clan").getString("tag");
                        }
                        JSONArray deck = curFighter.getJSONArray("deck");
                        Deck cur_deck = new Deck();
                        cur_deck.link = curFighter.getString("deckLink");
                        for (int k = 0; k < deck.length(); k++) {
                            JSONObject cur_card_json = deck.getJSONObject(k);
                            Card card = new Card();
                            card.name = cur_card_json.getString("name");
                            card.icon = cur_card_json.getString("icon");
                            card.elixir = cur_card_json.getInt("elixir");
                            // For example displayLevel 11, name Knight, elixir 3 and description X
                            // give the text "Level 11  Knight(3) : X".
                            card.description = "Level " + cur_card_json.getInt("displayLevel") + "  " + cur_card_json.getString("name") + "(" + card.elixir + ") : " + cur_card_json.getString("description");
                            cur_deck.cards.add(card);
                        }
                        match.teamDecks[j] = cur_deck;
                    }
                    // Same parse as the team loop above, written into the oppo arrays instead.
                    JSONArray oppo = jcur.getJSONArray("opponent");
                    for (int j = 0; j < oppo.length(); j++) {
                        JSONObject curFighter = oppo.getJSONObject(j);
                        match.oppoPlayerNames[j] = curFighter.getString("name");
                        match.oppoPlayerTags[j] = curFighter.getString("tag");
                        if (curFighter.has("clan") && !curFighter.isNull("clan")) {
                            match.oppoClanNames[j] = curFighter.getJSONObject("clan").getString("name");
                            match.oppoIconUrls[j] = curFighter.getJSONObject("clan").getJSONObject("badge").getString("image");
                            match.oppoClanTags[j] = curFighter.getJSONObject("clan").getString("tag");
                        }
                        JSONArray deck = curFighter.getJSONArray("deck");
                        Deck cur_deck = new Deck();
                        cur_deck.link = curFighter.getString("deckLink");
                        for (int k = 0; k < deck.length(); k++) {
                            JSONObject cur_card_json = deck.getJSONObject(k);
                            Card card = new Card();
                            card.name = cur_card_json.getString("name");
                            card.icon = cur_card_json.getString("icon");
                            card.elixir = cur_card_json.getInt("elixir");
                            card.description = "Level " + cur_card_json.getInt("displayLevel") + "  " + cur_card_json.getString("name") + "(" + card.elixir + ") : " + cur_card_json.getString("description");
                            cur_deck.cards.add(card);
                        }
                        match.oppoDecks[j] = cur_deck;
                    }
                    battles.add(match);
                }
                battlesLoaded=true;
            }
            else {
                // An error reply returns here and skips the all-loaded check below, so this thread
                // never builds the pager.
                AnalyticsHelper.showErrorSafely(PlayerDetailProfile.this, getString(R.string.invdet), res);
                return;
            }
        }catch (JSONException e){
            // A parse error falls through to the check below with battlesLoaded still false, so
            // this thread builds nothing.
            AnalyticsHelper.showErrorSafely(PlayerDetailProfile.this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), getString(R.string.TID_STUDIO_SERVER_INTERNAL_ERROR));
            AnalyticsHelper.logException(getApplicationContext(), e);
        }
        // The pager is filled only once profile, battles and cards have all loaded
        if(profileLoaded&&battlesLoaded&&cardsLoaded)
            runOnUiThread(this::showBattles);
    }

    private void showCards() {
        adapter = ProfilePagerAdapter.create(this, profile, battles, cards, this);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
    }

    /**
     * Parses the cards array of the shared profile reply; fetchPlayerJson starts this only after
     * loadProfile has finished.
     */
    private void loadCards() {
        if(profileJson == null)
            return;
        cardsLoaded=false;
        cards = new ArrayList<>();
        try {
            JSONObject res_json = new JSONObject(profileJson);
            JSONArray cardJson = res_json.getJSONArray("cards");
            for (int i = 0; i < cardJson.length(); i++) {
                Card cur = new Card();
                JSONObject card = cardJson.getJSONObject(i);
                cur.id = card.getInt("id");
                cur.level = card.getInt("displayLevel");
                cur.name = card.getString("name");
                cur.icon = card.getString("icon");
                cur.elixir = card.getInt("elixir");
                cur.description = card.getString("description");
                cur.arena = card.getInt("arena");
                cur.type = card.getString("type");
                cards.add(cur);
            }
            // Appends each entry of MainActivity.cards that contains() does not already find, so
            // the player's own cards come first, followed by the rest of that list.
            for (Card card : MainActivity.cards) {
                if (!cards.contains(card)) {
                    cards.add(card);
                }
            }
            cardsLoaded=true;
        } catch (JSONException e) {
            AnalyticsHelper.showErrorSafely(PlayerDetailProfile.this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), getString(R.string.TID_STUDIO_SERVER_INTERNAL_ERROR));
            AnalyticsHelper.logException(getApplicationContext(), e);
        }
        if(profileLoaded&&battlesLoaded&&cardsLoaded)
            runOnUiThread(this::showCards);
    }

    /**
     * Opens another profile screen for the tapped recent player; the position indexes
     * filteredPlayers, which backs the list adapter.
     */
    private void onPlayerClicked(AdapterView adapter, View v, int pos, long id) {
        Intent i = new Intent(this, PlayerDetailProfile.class);
        i.putExtra("TAG", filteredPlayers.get(pos).tag);
        startActivity(i);
    }

    /**
     * Runs on its own thread. p and c are the loadProfile and loadCards threads; each is started
     * and joined in turn, so cards are parsed only after the profile and never at the same time.
     */
    private void fetchPlayerJson(Intent intent, Thread p, Thread c) {
        try {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                profileJson = ApiClient.fetch(getApplicationContext(), "https://crapi.botsquad.in/player/" + Uri.encode(intent.getStringExtra(SearchManager.QUERY)) + "?exclude=achievements");
            } else {
                Intent i = this.getIntent();
                if(i.hasExtra("TAG"))
                    profileJson = ApiClient.fetch(getApplicationContext(), "https://crapi.botsquad.in/player/" + Uri.encode(i.getStringExtra("TAG")) + "?exclude=achievements");
                else
                    profileJson = ApiClient.fetch(getApplicationContext(), "https://crapi.botsquad.in/player/" + Uri.encode(prefs.getString("TAG", "NONE")) + "?exclude=achievements");
            }
            // A null or error reply stops here, so neither parse thread starts and the profile and
            // cards flags stay false.
            if (profileJson == null || profileJson.startsWith("Error")) {
                AnalyticsHelper.showErrorSafely(PlayerDetailProfile.this, getString(R.string.invdet), profileJson);
                return;
            }
            p.start();
            p.join();
            c.start();
            c.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing or null top-level fields keep the Profile defaults. "stats", "currentDeck" and
     * "deckLink" are read without a null check, so if any is absent a JSONException leaves
     * profileLoaded false and the error is shown.
     */
    private void loadProfile() {
        try{
            if (profileJson == null)
                return;
            profileLoaded=false;
            profile = new Profile();
            // The local JSONObject hides the field of the same name, so the raw string is reached
            // through this.
            JSONObject profileJson = new JSONObject(this.profileJson);
            //Basic profile information
            if (!profileJson.isNull("tag"))
                profile.TAG = profileJson.getString("tag");
            if (!profileJson.isNull("name"))
                profile.Name = profileJson.getString("name");
            if (!profileJson.isNull("trophies"))
                profile.Trophy = profileJson.getInt("trophies");
            if (!profileJson.isNull("rank"))
                profile.Rank = profileJson.getInt("rank");

            //Stats
            profile.MaxTrophy = profileJson.getJSONObject("stats").getInt("maxTrophies");
            profile.threeCrownWin = profileJson.getJSONObject("stats").getInt("threeCrownWins");
            profile.totalDonation = profileJson.getJSONObject("stats").getInt("totalDonations");
            profile.challengeMaxWins = profileJson.getJSONObject("stats").getInt("challengeMaxWins");
            profile.playerLevel = profileJson.getJSONObject("stats").getInt("level");
            //Arena
            if (!profileJson.isNull("arena")) {
                JSONObject arena = profileJson.getJSONObject("arena");
                if (!arena.isNull("name")) {
                    profile.AName = arena.getString("name");
                }
                if (!arena.isNull("arena")) {
                    profile.AArena = arena.getString("arena");
                }
            }
            //clan
            if (!profileJson.isNull("clan")) {
                JSONObject clan = profileJson.getJSONObject("clan");
                if (!clan.isNull("tag")) {
                    profile.CTAG = clan.getString("tag");
                }
                if (!clan.isNull("name")) {
                    profile.CName = clan.getString("name");
                }
                if (!clan.isNull("role")) {
                    profile.CRole = clan.getString("role");
                }
                if (!clan.isNull("donations")) {
                    profile.CDonation = clan.getInt("donations");
                }
                if (!clan.isNull("donationsReceived")) {
                    profile.CDonationReceived = clan.getInt("donationsReceived");
                }
                // The badge object is read without a null check, so a clan entry with no badge
                // throws and leaves profileLoaded false.
                profile.CIcon = clan.getJSONObject("badge").getString("image");
            }
            if (!profileJson.isNull("games")) {
                JSONObject sf_game = profileJson.getJSONObject("games");
                if (!sf_game.isNull("total"))
                    profile.STotal = sf_game.getInt("total");
                if (!sf_game.isNull("wins"))
                    profile.SWin = sf_game.getInt("wins");
                if (!sf_game.isNull("losses"))
                    profile.SLoss = sf_game.getInt("losses");
                if (!sf_game.isNull("draws"))
                    profile.SDraw = sf_game.getInt("draws");
                // Percentages are float ratios times 100: 30 wins and 20 losses in 50 games give
                // 60.0 for wins, 40.0 for losses and 150.0 for the win to loss value.
                profile.SWinPercent = ((float) profile.SWin / profile.STotal) * 100;
                profile.SLossPercent = ((float) profile.SLoss / profile.STotal) * 100;
                profile.SWin2LossPercent = ((float) profile.SWin / profile.SLoss) * 100;
            }
            //Deck
            JSONArray deckjson = profileJson.getJSONArray("currentDeck");
            Deck deck = new Deck();
            for (int i = 0; i < deckjson.length(); i++) {
                JSONObject cur_card_json = deckjson.getJSONObject(i);
                Card card = new Card();
                card.name = cur_card_json.getString("name");
                card.icon = cur_card_json.getString("icon");
                card.elixir = cur_card_json.getInt("elixir");
                card.description = "Level " + cur_card_json.getInt("displayLevel") + "  " + cur_card_json.getString("name") + "(" + card.elixir + ") : " + cur_card_json.getString("description");
                deck.cards.add(card);
            }
            deck.link = profileJson.getString("deckLink");
            profile.curDeck = deck;
            profileLoaded = true;
            // The player is added to recents only after every field above has parsed, using the
            // name and tag just read.
            RecentDbHelper rdb=new RecentDbHelper(getApplicationContext());
            ClanSummary player = new ClanSummary(profile.Name,profile.TAG);
            rdb.savePlayerRecent(player);
        }catch (JSONException e){
            AnalyticsHelper.showErrorSafely(PlayerDetailProfile.this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), getString(R.string.TID_STUDIO_SERVER_INTERNAL_ERROR));
            AnalyticsHelper.logException(getApplicationContext(),  e);
        }
        if(profileLoaded&&battlesLoaded&&cardsLoaded)
            runOnUiThread(this::showProfile);
    }

    private void showProfile() {
        adapter = ProfilePagerAdapter.create(this, profile, battles, cards, this);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
    }

    /**
     * Tab titles come from the pager adapter's static title lookup for each position.
     */
    private static void setTabTitle(TabLayout.Tab tab, int position) {
        tab.setText(ProfilePagerAdapter.getTitle(position));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStartup.init(getApplicationContext());
        setContentView(R.layout.activity_player_detail_profile);
        prefs = getSharedPreferences("PlayerInfo", MODE_PRIVATE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        viewPager = findViewById(R.id.viewpager);
        TabLayout tabs = findViewById(R.id.tabs);
        // A placeholder adapter with null data lets the tab mediator attach now; whichever loader
        // finishes last replaces it.
        adapter = ProfilePagerAdapter.create(this, profile, battles, cards, this);
        viewPager.setAdapter(adapter);
        new com.google.android.material.tabs.TabLayoutMediator(tabs, viewPager, PlayerDetailProfile::setTabTitle).attach();
        RecentDbHelper rdb=new RecentDbHelper(getApplicationContext());
        recentPlayers= rdb.getPlayerRecents();
        Intent intent = getIntent();
        getSupportActionBar().setTitle(R.string.TID_STUDIO_PLAYER_PROFILE);
        resultList=findViewById(R.id.searvhView);
        if (Intent.ACTION_SEARCH.equals(PlayerDetailProfile.this.getIntent().getAction())) {
            String query = PlayerDetailProfile.this.getIntent().getStringExtra(SearchManager.QUERY);
            AnalyticsHelper.logEvent(PlayerDetailProfile.this, "player_detail_search_open", AnalyticsHelper.createBundle(query));
        } else {
            if (PlayerDetailProfile.this.getIntent().hasExtra("TAG")) {
                String tag = PlayerDetailProfile.this.getIntent().getStringExtra("TAG");
                AnalyticsHelper.logEvent(PlayerDetailProfile.this, "player_detail_tap_open", AnalyticsHelper.createBundle(tag));
            }
            else {
                AnalyticsHelper.logEvent(PlayerDetailProfile.this, "player_detail_my_open", AnalyticsHelper.createBundle(prefs.getString("TAG", "NONE")));
            }
        }
        // The CHK extra makes the promptNew view visible.
        if(getIntent().hasExtra("CHK"))
        {
            findViewById(R.id.promptNew).setVisibility(View.VISIBLE);
        }
        // Only b starts here; p and c are handed to fetchPlayerJson, which starts them once the
        // profile reply has arrived.
        Thread p = new Thread(this::loadProfile);
        Thread b = new Thread(() -> loadBattles(intent));
        Thread c = new Thread(this::loadCards);
        resultList.setOnItemClickListener(this::onPlayerClicked);
        b.start();
        new Thread(() -> fetchPlayerJson(intent, p, c)).start();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                AnalyticsHelper.logEvent(PlayerDetailProfile.this,"player_detail_tab_open", AnalyticsHelper.createBundle("" + position));
            }
        });
    }

    /**
     * Wires the toolbar search view: gaining focus slides the recents list in, typing filters it,
     * and submitting opens a profile for the typed text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView =(SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Starts the recents list hidden, pushed down by 1000 pixels and fully transparent.
        resultList.animate().translationY(1000).alpha(0.0f).setDuration(300);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus the list is made visible before the slide starts; on losing focus it
                // stays visible until the slide ends and the listener sets it GONE.
                resultList.setVisibility(hasFocus ? View.VISIBLE : resultList.getVisibility());
                resultList.animate().translationY(hasFocus ? 0 : 1000).alpha(hasFocus ? 1.0f : 0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        resultList.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String newText) {
                //Search submitted
                Intent intent = new Intent(PlayerDetailProfile.this,PlayerDetailProfile.class);
                // The typed text is sent as a TAG extra, not as a search action, so the new screen
                // loads that tag and finishes itself on pause.
                intent.putExtra("TAG",newText);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Works on a reversed copy so recentPlayers keeps its order; an empty query lists
                // every recent player.
                filteredPlayers =new ArrayList<>(recentPlayers);
                Collections.reverse(filteredPlayers);
                if(!s.equals("")) {
                    filteredPlayers = filterByPrefix(filteredPlayers, s);
                }
                resultList.setAdapter(new ArrayAdapter(PlayerDetailProfile.this.getApplicationContext(), android.R.layout.simple_list_item_1,filteredPlayers));
                //Search live text changed
                return true;
            }
        });
        return true;
    }

    /**
     * A screen opened with a TAG extra, by a tap or a typed search, finishes when it leaves the
     * foreground, so such screens do not pile up.
     */
    @Override
    protected void onPause(){
        super.onPause();
        if(getIntent().hasExtra("TAG")){
            finish();
        }
    }

    /**
     * Closes with result code 1 and the TAG extra, where dismissProfile uses code 2.
     */
    public void setCurrentProfile(View v){
        Intent intent=new Intent();
        intent.putExtra("TAG",getIntent().getStringExtra("TAG"));
        setResult(1,intent);
        finish();
    }

    /**
     * Keeps entries whose name starts with the query, ignoring case, so the query ab matches Abby
     * but not Gab.
     */
    private List<ClanSummary> filterByPrefix(List<ClanSummary> list,String search_str) {
        List<ClanSummary> filteredList=new ArrayList<>();
        for(int i=0;i<filteredPlayers.size();i++){
            if(list.get(i).name.toLowerCase().startsWith(search_str.toLowerCase())){
                filteredList.add(list.get(i));
            }
        }
        return filteredList;
    }
}
