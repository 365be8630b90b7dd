/*
 * Shows three leaderboard tabs (players, clans and war) in a ViewPager2 whose tab labels come from
 * TopChartsPagerAdapter. onCreate installs an adapter over lists that are still null, then runs
 * loadPlayers, loadClans and loadWar, each on its own thread. Each loader fetches one JSON array
 * and fills its list. In a finally block it sets its loaded flag and posts its callback to the UI
 * thread. The three callbacks share one body: each returns until all three flags are set, and any
 * that runs after that rebuilds the adapter with the three lists and sets it on the pager.
 */
package in.cysatra.clashroyalechestcycle;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppStartup;

public class TopCharts extends AppCompatActivity {

    private ViewPager2 pager;
    TopChartsPagerAdapter pagerAdapter;
    /**
     * Each flag is set in its loader's finally block; the callbacks build the full adapter only
     * when all three are true.
     */
    boolean playersLoaded, clansLoaded, warLoaded;
    /**
     * Null until the loaders create the lists, so the adapter set in onCreate receives null lists.
     */
    ArrayList<Profile> players;
    ArrayList<ProfileInfo> clans, war;

    /**
     * Called by TabLayoutMediator for each tab, labelling it with the adapter's title for that
     * position.
     */
    private static void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(TopChartsPagerAdapter.getTabTitle(position));
    }


    /**
     * Ignores calls until all three lists are loaded. Each callback that runs after that point
     * rebuilds the adapter and sets it again.
     */
    private void onPlayersLoaded() {
        if (!clansLoaded || !playersLoaded || !warLoaded) return;
        pagerAdapter = TopChartsPagerAdapter.newInstance(this, players, clans, war);
        pagerAdapter.notifyDataSetChanged();
        pager.setAdapter(pagerAdapter);
    }


    /**
     * Runs on a background thread started by runInBackground. The list is replaced at the start
     * and filled while parsing, so the adapter built later receives whatever entries parsed before
     * any failure.
     */
    private void loadPlayers() {
        playersLoaded = false;
        players = new ArrayList<>();
        // Only shows an error dialog when offline; the fetch is still attempted.
        checkConnection();
        try {
            String url = "https://api.example/top/players?keys=name,trophies,tag,arena,clan,rank,previousRank";
            String playerResponse = ApiClient.fetch(getApplicationContext(), url);

            if (playerResponse.startsWith("Error")) {
                AnalyticsHelper.showErrorSafely(this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), playerResponse);
                return;
            }
            JSONArray array = new JSONArray(playerResponse);
            for (int counter = 0; counter < array.length(); counter++) {
                JSONObject object = array.optJSONObject(counter);
                Profile profile = new Profile();
                profile.Name = object.getString("name");
                profile.TAG = object.getString("tag");
                profile.Trophy = object.getInt("trophies");
                // An entry without an arena keeps no arena name and gets the placeholder icon.
                if (object.isNull("arena")) {
                    profile.CIcon = "https://web.example/no_clan.png";
                } else {
                    profile.AArena = object.getJSONObject("arena").getString("name");
                    profile.CIcon = MainActivity.getArenaImageUrl(object.getJSONObject("arena").getString("arena"));
                }
                // SWin receives previousRank minus rank, so moving up counts as positive. Rank 3
                // after previousRank 5 gives 2, a drop from 2 to 6 gives -4, and an entry missing
                // either key gives 0.
                profile.SWin = 0;
                if (object.has("rank") && object.has("previousRank")) {
                    profile.SWin = -object.getInt("rank") + object.getInt("previousRank");
                }
                players.add(profile);
            }

        } catch (JSONException e) {
            AnalyticsHelper.logException(getApplicationContext(), e);
        } finally {
            // Set even after a parse failure or an "Error" response, so the other tabs are not
            // blocked.
            playersLoaded = true;
            runOnUiThread(this::onPlayersLoaded);
        }
    }

    /**
     * Same check and rebuild as onPlayersLoaded, posted by loadClans.
     */
    private void onClansLoaded() {
        if (!clansLoaded || !playersLoaded || !warLoaded) return;
        pagerAdapter = TopChartsPagerAdapter.newInstance(this, players, clans, war);
        pagerAdapter.notifyDataSetChanged();
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Same flow as loadPlayers, for the clan list. Each ProfileInfo takes name as subtitle, tag as
     * title, score as count, member count as level and the badge image as label.
     */
    private void loadClans() {
        clansLoaded = false;
        checkConnection();
        clans = new ArrayList<>();
        try {
            String url = "https://api.example/top/clans?keys=name,tag,score,memberCount,badge,rank,previousRank";
            String clanResponse = ApiClient.fetch(getApplicationContext(), url);

            if (clanResponse.startsWith("Error")) {
                AnalyticsHelper.showErrorSafely(this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), clanResponse);
                return;
            }
            JSONArray array = new JSONArray(clanResponse);
            for (int counter = 0; counter < array.length(); counter++) {
                JSONObject object = array.optJSONObject(counter);
                ProfileInfo info = new ProfileInfo();
                info.subtitle = object.getString("name");
                info.title = object.getString("tag");
                info.count = object.getInt("score");
                info.level = object.getInt("memberCount");
                info.label = object.getJSONObject("badge").getString("image");
                info.rank = 0;
                // rank holds the rank change, computed as in loadPlayers: previousRank 4 and rank
                // 1 give 3.
                if (object.has("rank") && object.has("previousRank")) {
                    info.rank = -object.getInt("rank") + object.getInt("previousRank");
                }
                clans.add(info);
            }
        } catch (JSONException e) {
            AnalyticsHelper.logException(getApplicationContext(), e);
        } finally {
            // Set even after a parse failure or an "Error" response, so the other tabs are not
            // blocked.
            clansLoaded = true;
            runOnUiThread(this::onClansLoaded);
        }
    }

    /**
     * Same check and rebuild as onPlayersLoaded, posted by loadWar.
     */
    private void onWarLoaded() {
        if (!clansLoaded || !playersLoaded || !warLoaded) return;
        pagerAdapter = TopChartsPagerAdapter.newInstance(this, players, clans, war);
        pagerAdapter.notifyDataSetChanged();
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Same flow and field mapping as loadClans, read from the war leaderboard.
     */
    private void loadWar() {
        warLoaded = false;
        checkConnection();
        war = new ArrayList<>();
        try {
            String url = "https://api.example/top/war?keys=name,tag,score,memberCount,badge,rank,previousRank";
            String warResponse = ApiClient.fetch(getApplicationContext(), url);

            if (warResponse.startsWith("Error")) {
                AnalyticsHelper.showErrorSafely(this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), warResponse);
                return;
            }
            JSONArray array = new JSONArray(warResponse);
            for (int counter = 0; counter < array.length(); counter++) {
                JSONObject object = array.optJSONObject(counter);
                ProfileInfo info = new ProfileInfo();
                info.subtitle = object.getString("name");
                info.title = object.getString("tag");
                info.count = object.getInt("score");
                info.level = object.getInt("memberCount");
                info.label = object.getJSONObject("badge").getString("image");
                info.rank = 0;
                if (object.has("rank") && object.has("previousRank")) {
                    info.rank = -object.getInt("rank") + object.getInt("previousRank");
                }
                war.add(info);
            }
        } catch (JSONException e) {
            AnalyticsHelper.logException(getApplicationContext(), e);
        } finally {
            // Set even after a parse failure or an "Error" response, so the other tabs are not
            // blocked.
            warLoaded = true;
            runOnUiThread(this::onWarLoaded);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Shows the connection error dialog when offline but does not stop the caller.
     */
    void checkConnection() {
        if (!AnalyticsHelper.isOnline()) {
            AnalyticsHelper.showErrorSafely(this, getString(R.string.TID_STUDIO_CONNECTION_FAILED_TITLE), getString(R.string.TID_STUDIO_CONNECTION_FAILED));
        }
    }

    /**
     * Each task gets its own thread, so the three fetches run concurrently.
     */
    void runInBackground(Runnable task) {
        new Thread(task).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_charts);
        AppStartup.init(getApplicationContext());
        // Elevation 0 removes the action bar's shadow.
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Set with still-null lists so the pager already has an adapter when the mediator attaches
        // below.
        pagerAdapter = TopChartsPagerAdapter.newInstance(this, players, clans, war);
        pager.setAdapter(pagerAdapter);
        // attach throws if the pager has no adapter yet, which is why it comes after setAdapter.
        TabLayoutMediator tabMediator = new TabLayoutMediator(tabLayout, pager, TopCharts::configureTab);
        tabMediator.attach();
        getSupportActionBar().setTitle(R.string.TID_STUDIO_TITLE_LEADERBOARD);
        AnalyticsHelper.logEvent(this, "top_royale_tap_open", AnalyticsHelper.createBundle("NONE"));
        // Started after the pager and its adapter are set up, since each loader's callback calls
        // setAdapter on the pager.
        runInBackground(this::loadPlayers);
        runInBackground(this::loadClans);
        runInBackground(this::loadWar);

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The tab position is logged as a string, for example "2" for the third tab.
                AnalyticsHelper.logEvent(TopCharts.this, "top_royale_tab_open", AnalyticsHelper.createBundle("" + position));
            }
        });


    }


}
