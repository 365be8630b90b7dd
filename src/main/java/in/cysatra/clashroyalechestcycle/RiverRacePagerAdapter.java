/*
 * ViewPager2 adapter for a clan's river race screen, with four tabs whose titles come from
 * TAB_TITLES. create keeps the current race and the past war logs on the adapter. createFragment
 * passes them on to the page for each position. getItemCount returns the title count, so titles
 * and pages stay in step.
 */
package in.cysatra.clashroyalechestcycle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import in.cysatra.models.riverrace.RiverRaceLog;

import java.util.ArrayList;

public class RiverRacePagerAdapter extends FragmentStateAdapter {
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.TID_STUDIO_RIVER_RACE, R.string.TID_STUDIO_CLAN_WAR, R.string.TID_STUDIO_WAR_INFO, R.string.CHARTS};

    /**
     * Only the logs and the race are kept on the adapter; every page is built from these two
     * values when the pager first asks for it.
     */
    public static RiverRacePagerAdapter create(FragmentActivity fragmentActivity, Context context, in.cysatra.models.riverrace.RiverRace riverRace, ArrayList<RiverRaceLog> logs) {
        RiverRacePagerAdapter fa = new RiverRacePagerAdapter(fragmentActivity);
        fa.logs = logs;
        fa.race = riverRace;
        return fa;
    }

    /**
     * Position must be 0 to 3; other values throw ArrayIndexOutOfBoundsException.
     */
    public static int getTitle(int position){
        return TAB_TITLES[position];
    }

    in.cysatra.models.riverrace.RiverRace race;
    ArrayList<RiverRaceLog> logs;

    public RiverRacePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Clan info uses only the race, while the log, compiled stats and analytics pages all take
        // both the logs and the race. Any position from 3 upward yields the analytics page.
        if(position == 0) {
            return ClanInfoFragment.newInstance(race);
        }else if(position == 1) {
            return WarLogFragment.newInstance(logs, race);
        } else if(position==2){
            return CompiledStatsFragment.newInstance(logs, race);
        } else {
            return WarAnalyticsFragment.newInstance(logs, race);
        }
    }

    @Override
    public int getItemCount() {
        return TAB_TITLES.length;
    }
}
