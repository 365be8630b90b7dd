/*
 * Feeds a pager with five card-picker pages, one for each rarity from common to champion, in the
 * order of the title table. Each page gets its own card list, but all pages share the one
 * selection list, so picks made under every rarity collect in a single list.
 */
package in.cysatra.clashroyalechestcycle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class CardRarityPagerAdapter extends FragmentStateAdapter {

    /**
     * String resource ids for the tab labels. Their order fixes which position shows which rarity,
     * and their count is the number of pages.
     */
    private static final int[] RARITY_TITLES = new int[]{R.string.TID_STUDIO_RARITY_COMMON, R.string.TID_STUDIO_RARITY_RARE, R.string.TID_STUDIO_RARITY_EPIC, R.string.TID_STUDIO_RARITY_LEGENDARY, R.string.TID_STUDIO_RARITY_CHAMPION};
    private ArrayList<Card> selectedCards;

    private ArrayList<Card> commonCards;
    private ArrayList<Card> rareCards;
    private ArrayList<Card> epicCards;
    private ArrayList<Card> legendaryCards;
    private ArrayList<Card> championCards;

    public static CardRarityPagerAdapter newInstance(FragmentActivity fm, ArrayList<Card> commonCards, ArrayList<Card> rareCards, ArrayList<Card> epicCards, ArrayList<Card> legendaryCards, ArrayList<Card> championCards, ArrayList<Card> selectedCards){
        CardRarityPagerAdapter pagerAdapter = new CardRarityPagerAdapter(fm);
        pagerAdapter.commonCards = commonCards;
        pagerAdapter.rareCards = rareCards;
        pagerAdapter.epicCards = epicCards;
        pagerAdapter.selectedCards = selectedCards;
        pagerAdapter.legendaryCards = legendaryCards;
        pagerAdapter.championCards = championCards;
        return pagerAdapter;
    }

    public CardRarityPagerAdapter(FragmentActivity fm) {
        super(fm);
    }

    /**
     * Returns a string resource id for the label; a position outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getTabTitle(int position) {
        return RARITY_TITLES[position];
    }

    @Override
    public Fragment createFragment(int position) {
        // Positions 0 to 4 map to common, rare, epic, legendary and champion; any other position
        // falls back to the common page.
        if (position==0)
            return CardPickerFragment.newInstance(commonCards, selectedCards);
        if (position==1)
            return CardPickerFragment.newInstance(rareCards,selectedCards);
        if (position==2)
            return CardPickerFragment.newInstance(epicCards,selectedCards);
        if (position==3)
            return CardPickerFragment.newInstance(legendaryCards, selectedCards);
        if (position==4)
            return CardPickerFragment.newInstance(championCards, selectedCards);
        return CardPickerFragment.newInstance(commonCards, selectedCards);
    }

    @Override
    public int getItemCount() {
        // Five, the length of the title table, so pages and labels stay in step.
        return RARITY_TITLES.length;
    }
}
