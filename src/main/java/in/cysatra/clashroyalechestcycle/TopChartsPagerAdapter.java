/*
 * Feeds a pager with three ranking pages: players, clans and clan wars. The lists given to
 * newInstance are held as fields and handed to the fragment each page creates.
 */
package in.cysatra.clashroyalechestcycle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class TopChartsPagerAdapter extends FragmentStateAdapter {

    /**
     * String resource ids for the tab labels; their count sets the number of pages, and their
     * order must match the positions in createFragment.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.TID_STUDIO_PLAYERS, R.string.TID_STUDIO_CLAN, R.string.TID_STUDIO_CLAN_WAR};
    ArrayList<Profile> profiles;
    ArrayList<ProfileInfo> clanItems;
    ArrayList<ProfileInfo> warItems;

    public static TopChartsPagerAdapter newInstance(FragmentActivity fm, ArrayList<Profile> profiles, ArrayList<ProfileInfo> clanItems, ArrayList<ProfileInfo> warItems){
        TopChartsPagerAdapter pagerAdapter = new TopChartsPagerAdapter(fm);
        pagerAdapter.profiles = profiles;
        pagerAdapter.clanItems = clanItems;
        pagerAdapter.warItems = warItems;
        return pagerAdapter;
    }

    public TopChartsPagerAdapter(FragmentActivity fm) {
        super(fm);
    }

    public static int getTabTitle(int position) {
        return TAB_TITLES[position];
    }

    /**
     * Position 0 shows players. Positions 1 and 2 both use ClanListFragment, with the clan list
     * and the war list in turn. Any other position falls back to the player page.
     */
    @Override
    public Fragment createFragment(int position) {
        if (position==0)
            return PlayerListFragment.newInstance(profiles);
        if (position==1)
            return ClanListFragment.newInstance(clanItems);
        if (position==2)
            return ClanListFragment.newInstance(warItems);
        return PlayerListFragment.newInstance(profiles);
    }

    @Override
    public int getItemCount() {
        return TAB_TITLES.length;
    }
}
