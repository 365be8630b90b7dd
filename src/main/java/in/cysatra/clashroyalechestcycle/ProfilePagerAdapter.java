/*
 * ViewPager2 adapter for a player's profile screen, with four tabs. Tab titles come from
 * TAB_TITLES, and createFragment builds each page from the profile, battles and cards handed to
 * create. create stores these on the adapter before the pager asks for any page. getItemCount
 * returns the title count, so titles and pages stay in step.
 */
package in.cysatra.clashroyalechestcycle;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

class ProfilePagerAdapter extends FragmentStateAdapter {
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.TID_STUDIO_PROFILE, R.string.TID_STUDIO_BATTLE, R.string.TID_STUDIO_CARDS, R.string.CHARTS};

    public static ProfilePagerAdapter create(FragmentActivity fragmentActivity, Profile p, ArrayList<Matchup> battles, ArrayList<Card> cards, Activity act) {
        ProfilePagerAdapter ppa = new ProfilePagerAdapter(fragmentActivity);
        ppa.profile = p;
        ppa.battles = battles;
        ppa.cards = cards;
        return ppa;
    }

    /**
     * Position must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static int getTitle(int position){
        return TAB_TITLES[position];
    }

    public Profile profile;
    ArrayList<Matchup> battles;
    ArrayList<Card> cards;

    public ProfilePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions follow the TAB_TITLES order. The battles list feeds the profile, battle and
        // charts pages. A position past 3 falls back to the profile page, though with four titles
        // the pager asks only for 0 to 3.
        if(position == 0){
            return BasicProfileFragment.newInstance(profile, battles);
        }else if(position == 1){
            return BattleFragment.newInstance(battles);
        }else if(position == 2){
            return CardFragment.newInstance(cards);
        }else if(position == 3){
            return CardStatsFragment.newInstance(battles);
        }else{
            return BasicProfileFragment.newInstance(profile, battles);
        }

    }

    @Override
    public int getItemCount() {
        return TAB_TITLES.length;
    }
}
