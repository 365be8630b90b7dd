/*
 * Shows one clan, looked up by the tag in the "CTAG" extra, plus a search box over recently viewed
 * clans. onCreate starts two background threads that fetch the clan details and the river race
 * stats; each writes into the same inflated header view only through runOnUiThread. The clan
 * thread fills the shared info object, then populateHeader adds the header and member list to the
 * ListView and saves the clan to recents. The search menu lists recent clans from RecentDbHelper,
 * filtered by name prefix; tapping one or submitting a query opens another ClanDetail for that
 * tag.
 */
package in.cysatra.clashroyalechestcycle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import util.ClickThrottle;
import util.AppStartup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClanDetail extends AppCompatActivity {

    /**
     * Written by the loader thread and read on the UI thread, where populateHeader, shareClan and
     * openInGame use it.
     */
    ProfileInfo info;
    /**
     * Search results list; it starts hidden and appears while the search box has focus.
     */
    ListView result;
    List<ClanSummary> recentClans;
    /**
     * Must be the list the result adapter shows, because openClan indexes it by the clicked
     * position.
     */
    List<ClanSummary> filteredClans;

    /**
     * Case-insensitive prefix match on the clan name, keeping input order; for example the query
     * "kin" keeps a clan named "Kings" and drops "Royal Kings".
     */
    private List<ClanSummary> filterClans(List<ClanSummary> clans, String query) {
        List<ClanSummary> result = new ArrayList<>();
        for (int i = 0; i < this.filteredClans.size(); i++) {
            if (clans.get(i).name.toLowerCase().startsWith(query.toLowerCase())) {
                result.add(clans.get(i));
            }
        }
        return result;
    }

    /**
     * Builds one HTML line for Html.fromHtml, e.g. "Score: ..... <b>1200</b><br/>", with the label
     * taken from the string resource.
     */
    private String formatIntStat(int id, int value) {
        return getString(id) + ": ..... <b>" + value + "</b>" + "<br/>";
    }

    /**
     * Same layout as formatIntStat, but a null value is shown as "N/A".
     */
    private String formatStrStat(int id, String value) {
        return getString(id) + ": ..... <b>" + (value != null ? value : "N/A") + "</b>" + "<br/>";
    }

    /**
     * Shares a text link built from info.title, which holds the clan tag; rapid repeat taps are
     * dropped by ClickThrottle.
     */
    private void shareClan(View view) {
        if (ClickThrottle.isThrottled())
            return;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String greeting = "Hi, Check Out My Clan https://web.sampledev.example/clan/" + info.title;
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Chest Cycle Tracker ");
        shareIntent.putExtra(Intent.EXTRA_TEXT, greeting);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Runs on the UI thread after loadClanInfo; it is skipped when offline or when the response
     * begins with "Error", but still runs after a parse or fetch exception.
     */
    private void populateHeader(View header) {
        findViewById(R.id.fab).setOnClickListener(this::shareClan);
        getSupportActionBar().setTitle(info.subtitle);
        // Hides the loading indicator once the header is filled.
        findViewById(R.id.clanpb).setVisibility(View.GONE);
        TextView title = header.findViewById(R.id.titleClan);
        title.setText(info.subtitle);
        title.setTypeface(MainActivity.supercellTypeface);
        TextView about = header.findViewById(R.id.descClan);
        about.setText(info.description);
        about.setTypeface(MainActivity.supercellTypeface);
        ImageView image = header.findViewById(R.id.clanBasic);

        ImageLoader.getInstance().displayImage(info.imageUrl, image);

        TextView stat = header.findViewById(R.id.statText);

        // Shows tag, type, score (info.count) and donations (info.rank) as bold values.
        stat.setText(Html.fromHtml(formatStrStat(R.string.TID_STUDIO_TAG, info.title)
                + formatStrStat(R.string.TID_STUDIO_TYPE, info.label)
                + formatIntStat(R.string.TID_STUDIO_SCORE, info.count)
                + formatIntStat(R.string.TID_STUDIO_CLAN_DONATION, info.rank)));
        ((TextView) header.findViewById(R.id.stat)).setTypeface(MainActivity.supercellTypeface);
        TextView members = header.findViewById(R.id.membertv);
        // info.level holds memberCount, so 47 members reads "MEMBERS 47/50".
        members.setText("MEMBERS " + info.level + "/50");
        members.setTypeface(MainActivity.supercellTypeface);
        TextView cw = header.findViewById(R.id.cwbtn);
        cw.setTypeface(MainActivity.supercellTypeface);
        ((ListView) findViewById(R.id.memberlv)).addHeaderView(header, null, false);
        ((ListView) findViewById(R.id.memberlv)).setAdapter(ProfileListAdapter.create(this, info.profiles));
    }

    /**
     * Runs on a background thread because ApiClient.fetch is a network call; it starts from a
     * fresh ProfileInfo each time.
     */
    private void loadClanInfo(View header) {
        info = new ProfileInfo();
        try {
            // checkConnection returns true when offline, after it has already shown the error.
            if (checkConnection())
                return;
            // Uri.encode escapes the tag, so a tag such as "#ABC" is sent as "%23ABC" instead of
            // being cut off as a URL fragment.
            String response = ApiClient.fetch(getApplicationContext(), "https://api.sampledev.example/clan/" + Uri.encode(getIntent().getStringExtra("CTAG")) + "?keys=tag,name,description,type,score,memberCount,donations,badge,members");
            // A response beginning with "Error" is treated as a failure and its text is shown as
            // the message.
            if (response.startsWith("Error")) {
                AnalyticsHelper.showErrorSafely(this, getString(R.string.invdet), response);
                return;
            }
            JSONObject jObject = new JSONObject(response);
            info.title = jObject.getString("tag");
            info.subtitle = jObject.getString("name");
            info.description = jObject.getString("description");
            info.label = jObject.getString("type");
            info.imageUrl = jObject.getJSONObject("badge").getString("image");
            // The generic ProfileInfo fields map as count = score, level = memberCount and rank =
            // donations; populateHeader relies on this mapping.
            info.count = jObject.getInt("score");
            info.level = jObject.getInt("memberCount");
            info.rank = jObject.getInt("donations");
            JSONArray members = jObject.getJSONArray("members");

            for (int i = 0; i < members.length(); i++) {
                Profile profile = new Profile();
                JSONObject child = members.getJSONObject(i);
                profile.TAG = child.getString("tag");
                profile.Name = child.getString("name");
                profile.CRole = child.getString("role");
                profile.Trophy = child.getInt("trophies");
                profile.CDonation = child.getInt("donations");
                profile.CDonationReceived = child.getInt("donationsReceived");
                // The arena object's "arena" value goes to AName and its "name" value to AArena.
                profile.AName = child.getJSONObject("arena").getString("arena");
                profile.AArena = child.getJSONObject("arena").getString("name");
                // lastSeen is optional in the response, so it is read only when present.
                if (child.has("lastSeen"))
                    profile.lastSeen = child.getString("lastSeen");
                info.profiles.add(profile);
            }
            // Recorded in recents only after every member parsed, so a clan whose JSON fails
            // midway is not saved.
            new RecentDbHelper(getApplicationContext()).saveClanRecent(new ClanSummary(info.subtitle, info.title));
        } catch (Exception e) {
            AnalyticsHelper.showErrorSafely(this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), getString(R.string.TID_STUDIO_SERVER_INTERNAL_ERROR));
            AnalyticsHelper.logException(getApplicationContext(), e);
        }

        runOnUiThread(() -> populateHeader(header));
    }

    /**
     * Runs on the UI thread; both values are shown through formatStrStat, so a null one reads
     * "N/A".
     */
    private void showWarStats(View header, String trophies, String points) {
        ((TextView) header.findViewById(R.id.warstat)).setText(Html.fromHtml(formatStrStat(R.string.TID_STUDIO_CLAN_TROPHIES, trophies)
                + formatStrStat(R.string.TID_STUDIO_TOTAL_POINTS, points)));
    }

    /**
     * A response that is not JSON, such as error text, throws JSONException, which is only
     * printed, leaving the war stats empty.
     */
    private void loadRiverRace(View header) {
        if (checkConnection())
            return;
        try {
            String response = ApiClient.fetch(getApplicationContext(), "https://api.sampledev.example/clan/" + Uri.encode(getIntent().getStringExtra("CTAG")) + "/riverrace");
            JSONObject jObject = new JSONObject(response);
            String clanTrophies = jObject.getJSONObject("clan").getString("clanScore");
            String totalPoints = jObject.getJSONObject("clan").getString("fame");
            runOnUiThread(() -> showWarStats(header, clanTrophies, totalPoints));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Position indexes filteredClans, the list the current adapter shows.
     */
    private void openClan(AdapterView parent, View view, int position, long id) {
        Intent i = new Intent(this, ClanDetail.class);
        i.putExtra("CTAG", filteredClans.get(position).tag);
        startActivity(i);
    }

    /**
     * Passes the same clan tag on to the RiverRace screen.
     */
    private void openRiverRace(View view) {
        Intent i = new Intent(getApplicationContext(), RiverRace.class);
        i.putExtra("CTAG", getIntent().getStringExtra("CTAG"));
        startActivity(i);
    }

    /**
     * Opens the clan through a deep link; when no installed app handles it, startActivity throws
     * ActivityNotFoundException and the toast is shown instead.
     */
    private void openInGame(View view) {
        try {
            Intent clanPage = new Intent(Intent.ACTION_VIEW, Uri.parse("clashroyale://clanInfo?id=" + info.title));
            startActivity(clanPage);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Please Make Sure Clash Royale Is Installed!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Returns true when offline, which is the signal for callers to stop.
     */
    boolean checkConnection() {
        if (AnalyticsHelper.isOnline()) {
            return false;
        } else {
            AnalyticsHelper.showErrorSafely(this, getString(R.string.TID_STUDIO_CONNECTION_FAILED_TITLE), getString(R.string.TID_STUDIO_CONNECTION_FAILED));
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStartup.init(getApplicationContext());
        setContentView(R.layout.activity_clan_detail);

        result = findViewById(R.id.searvhView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Clan");

        // Recent clans are read once here; clans saved later in this activity do not show in
        // search until it is recreated.
        recentClans = new RecentDbHelper(getApplicationContext()).getClanRecents();

        // Inflated without a parent so it can later be added as the ListView header; both loader
        // threads update this one view.
        View view = getLayoutInflater().inflate(R.layout.clan_header, null, false);


        if (getIntent().hasExtra("CTAG")) {
            AnalyticsHelper.logEvent(this, "clan_detail_tap_open", AnalyticsHelper.createBundle(getIntent().getStringExtra("CTAG")));
        }

        // The two fetches run concurrently in no fixed order; each posts its own UI update when
        // done.
        new Thread(() -> this.loadClanInfo(view)).start();
        new Thread(() -> this.loadRiverRace(view)).start();
        result.setOnItemClickListener(this::openClan);
        view.findViewById(R.id.morebtn).setOnClickListener(this::openRiverRace);
        view.findViewById(R.id.clanLink).setOnClickListener(this::openInGame);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.options_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));


        // The result list starts 1000 pixels below its place and fully transparent.
        result.animate()
                .translationY(1000)
                .alpha(0.0f)
                .setDuration(300);


        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                // On gaining focus the list is made visible before it slides in; on losing focus
                // it stays visible until the slide-out ends, then becomes GONE.
                result.setVisibility(hasFocus ? View.VISIBLE : result.getVisibility());
                result.animate()
                        .translationY(hasFocus ? 0 : 1000)
                        .alpha(hasFocus ? 1 : 0)
                        .setDuration(100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                result.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                            }
                        });
            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Works on a reversed copy, so recentClans keeps its order; an empty query shows
                // every recent clan.
                filteredClans = new ArrayList<>(recentClans);
                Collections.reverse(filteredClans);
                if (!newText.equals("")) {
                    filteredClans = filterClans(filteredClans, newText);
                }
                result.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_list_item_1, filteredClans));
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted text is used as the clan tag as typed.
                Intent i = new Intent(ClanDetail.this, ClanDetail.class);
                i.putExtra("CTAG", query);
                startActivity(i);
                return true;
            }
        });
        return true;
    }
}
