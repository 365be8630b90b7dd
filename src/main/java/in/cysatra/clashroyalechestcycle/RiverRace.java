/*
 * Shows a clan's current river race and its race log in a tabbed pager, for the clan tag passed as
 * the CTAG extra. onCreate installs a placeholder adapter and starts loadData on a background
 * thread. loadData runs the two fetches on their own threads, joins both, then builds the real
 * adapter on the UI thread. The fetches share nothing but the raceData and raceLog fields, which
 * showRiverRace checks before use.
 */
package in.cysatra.clashroyalechestcycle;

import android.net.Uri;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.json.JsonMapper;

import androidx.appcompat.app.AppCompatActivity;

import in.cysatra.models.riverrace.RiverRaceLog;

import java.io.IOException;
import java.util.ArrayList;

public class RiverRace extends AppCompatActivity {
    private in.cysatra.models.riverrace.RiverRace raceData;
    ArrayList<RiverRaceLog> raceLog = new ArrayList<>();
    private ViewPager2 viewPager;
    RiverRacePagerAdapter adapter;

    /**
     * Returns a new thread on each call, since a Thread object can be started only once.
     */
    private Thread newRaceThread() {
        return new Thread(this::fetchRiverRace);
    }

    private Thread newRaceLogThread() {
        return new Thread(this::fetchRiverRaceLog);
    }

    private void fetchRiverRace() {
        String response = ApiClient.fetch(getApplicationContext(), "https://crapi.botsquad.in/clan/" + Uri.encode(getIntent().getStringExtra("CTAG")) + "/riverrace");
        // An error reply shows its text and leaves raceData null, which stops showRiverRace from
        // building the pager.
        if (response.startsWith("Error")) {
            AnalyticsHelper.showErrorSafely(RiverRace.this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), response);
            return;
        }
        JsonMapper mapper = new JsonMapper();
        try {
            raceData = mapper.readValue(response, in.cysatra.models.riverrace.RiverRace.class);
        } catch (IOException e) {
            AnalyticsHelper.logException(RiverRace.this, e);
            AnalyticsHelper.showErrorSafely(RiverRace.this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), getString(R.string.TID_STUDIO_SERVER_INTERNAL_ERROR));
        }
    }

    private void fetchRiverRaceLog() {
        String response = ApiClient.fetch(getApplicationContext(), "https://crapi.botsquad.in/clan/" + Uri.encode(getIntent().getStringExtra("CTAG")) + "/riverracelog");
        // On an error reply or a parse failure raceLog stays the empty list set at construction,
        // so showRiverRace skips building.
        if (response.startsWith("Error")) {
            AnalyticsHelper.showErrorSafely(RiverRace.this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), response);
            return;
        }
        JsonMapper mapper = new JsonMapper();
        try {
            // The anonymous subclass carries the generic element type so the mapper can build a
            // list of RiverRaceLog.
            raceLog = mapper.readValue(response, new TypeReference<ArrayList<RiverRaceLog>>() {
            });
        } catch (IOException e) {
            AnalyticsHelper.logException(RiverRace.this, e);
            AnalyticsHelper.showErrorSafely(RiverRace.this, getString(R.string.TID_STUDIO_ERROR_OCCURRED), getString(R.string.TID_STUDIO_SERVER_INTERNAL_ERROR));
        }
    }

    private static void setTabTitle(TabLayout.Tab tab, int position) {
        tab.setText(RiverRacePagerAdapter.getTitle(position));
    }

    private void showRiverRace() {
        // Both results must be present: a null race or an empty log leaves the placeholder adapter
        // in place.
        if (raceData != null && raceLog.size() != 0) {
            adapter = RiverRacePagerAdapter.create(RiverRace.this, getApplicationContext(), raceData, raceLog);
            adapter.notifyDataSetChanged();
            viewPager.setAdapter(adapter);
        }
    }

    private void loadData() {
        Thread l = newRaceLogThread();
        Thread c = newRaceThread();
        try {
            l.start();
            c.start();
            // Both joins finish before the UI step, so showRiverRace reads the fields only after
            // both fetches have written them.
            l.join();
            c.join();
            runOnUiThread(this::showRiverRace);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.AppStartup.init(getApplicationContext());
        setContentView(R.layout.activity_river_race);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        viewPager = findViewById(R.id.viewpager);
        TabLayout tabs = findViewById(R.id.tabs);

        // Null data here only gives the tab mediator an adapter to attach to until loadData
        // replaces it.
        adapter = RiverRacePagerAdapter.create(RiverRace.this, getApplicationContext(), null, null);
        viewPager.setAdapter(adapter);
        new com.google.android.material.tabs.TabLayoutMediator(tabs, viewPager, RiverRace::setTabTitle).attach();
        getSupportActionBar().setTitle(R.string.TID_STUDIO_RIVER_RACE);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                AnalyticsHelper.logEvent(RiverRace.this, "river_race_tab_open", AnalyticsHelper.createBundle("" + position));
            }
        });

        if (getIntent().hasExtra("CTAG")) {
            String tag = getIntent().getStringExtra("CTAG");
            AnalyticsHelper.logEvent(RiverRace.this, "river_race_tap_open", AnalyticsHelper.createBundle(tag));
        }

        // The network work runs off the UI thread; only showRiverRace is posted back to it.
        new Thread(this::loadData).start();
    }
}
