/*
 * Lets the user pick cards from five rarity tabs and returns the chosen card names to the caller.
 * The card list held in MainActivity.cards is split by rarity and handed, with the selectedCards
 * list, to the pager adapter. Up-navigation turns selectedCards into a "SELECTIONS" string list
 * and finishes with RESULT_OK. When the caller passes "SELECT_SIZE", the first up-press with a
 * different count only shows a warning. If no cards are loaded yet, the activity shows a toast and
 * closes at once.
 */
package in.cysatra.clashroyalechestcycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import androidx.appcompat.app.AppCompatActivity;
import util.AppStartup;

import java.util.ArrayList;

public class CardPickerActivity extends AppCompatActivity {

    /**
     * Makes the count check warn only once per activity instance; the next up-press returns
     * whatever is selected.
     */
    private boolean hasWarned = false;
    private ViewPager2 pager;
    /**
     * Handed to the pager adapter; its contents at up-navigation become the result.
     */
    private ArrayList<Card> selectedCards;

    /**
     * Tab labels come from the adapter by position, so tab order matches the order of rarity lists
     * passed to newInstance.
     */
    private static void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(CardRarityPagerAdapter.getTabTitle(position));
    }

    @Override
    public boolean onSupportNavigateUp() {

        Intent res = new Intent();

        ArrayList<String> selections = new ArrayList<>();
        // -1 when the extra is absent, which fails the size > 0 test and turns the count rule off.
        // With "SELECT_SIZE" 8 and 5 cards chosen, the first press shows the toast and returns
        // false; a second press returns those 5 names.
        int size = getIntent().getIntExtra("SELECT_SIZE", -1);

        if (size > 0 && !hasWarned) {
            if (selectedCards.size() != size) {
                Toast.makeText(getApplicationContext(), "Please Select " + size + " Cards. Press Again to Go Back Anyway!", Toast.LENGTH_LONG).show();
                hasWarned = true;
                return false;
            }
        }

        // Card.toString returns the name, so only names travel back to the caller.
        for (Card card : selectedCards) {
            selections.add(card.toString());
        }

        res.putStringArrayListExtra("SELECTIONS", selections);
        setResult(Activity.RESULT_OK, res);
        finish();
        return true;
    }


    public void reloadCards() {
        ArrayList<Card> all = MainActivity.cards;
        // An empty list means cards are still downloading; the picker closes instead of showing
        // empty tabs.
        if (all.size() == 0) {
            AnalyticsHelper.logEvent(this, "card_picker_tap_open", AnalyticsHelper.createBundle("Loading Cards"));
            Toast.makeText(this, R.string.TID_STUDIO_DOWNLOADING_CONTENT, Toast.LENGTH_LONG).show();
            finish();
        } else {
            AnalyticsHelper.logEvent(this, "card_picker_tap_open", AnalyticsHelper.createBundle("All Cards"));
            ArrayList<Card> common = new ArrayList<>();
            ArrayList<Card> rare = new ArrayList<>();
            ArrayList<Card> epic = new ArrayList<>();
            ArrayList<Card> legendary = new ArrayList<>();
            ArrayList<Card> champion = new ArrayList<>();
            // A card whose rarity matches none of the five strings, or is null, lands in no tab;
            // the constant-first equals avoids a NullPointerException on null.
            for (Card a : all) {
                if ("Common".equals(a.rarity)) {
                    common.add(a);
                } else if ("Rare".equals(a.rarity)) {
                    rare.add(a);
                } else if ("Epic".equals(a.rarity)) {
                    epic.add(a);
                } else if ("Legendary".equals(a.rarity)) {
                    legendary.add(a);
                } else if ("Champion".equals(a.rarity)) {
                    champion.add(a);
                }
            }

            // Built anew on each reload but always with the same selectedCards list.
            RecyclerView.Adapter adapter = CardRarityPagerAdapter.newInstance(this, common, rare, epic, legendary, champion, selectedCards);

            pager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppStartup.init(getApplicationContext());
        setContentView(R.layout.activity_card_picker);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        pager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);

        // Created before reloadCards because the adapter receives this list.
        selectedCards = new ArrayList<>();

        reloadCards();

        // No adapter is set when reloadCards found no cards and finished, so the tab mediator is
        // attached only when there are pages.
        if (pager.getAdapter() != null) {
            new TabLayoutMediator(tabLayout, pager, CardPickerActivity::configureTab).attach();
        }

        getSupportActionBar().setTitle(R.string.TID_STUDIO_CHOOSE_CARD);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Rebuilds the pager adapter after restore, reusing the selectedCards list that onCreate
        // created.
        reloadCards();
    }
}
