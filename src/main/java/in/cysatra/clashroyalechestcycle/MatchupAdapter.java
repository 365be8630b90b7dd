/*
 * Supplies battle rows to a ListView. Each new row inflates the matchup layout and builds four
 * player slots in code, two for the team and two for the opponents. Each slot has a header with
 * the arena icon and the player and clan names, rows of card icons, and a footer with a deck link
 * and the average elixir cost. The built views are cached in a MatchupHolder stored as the row's
 * tag, so a recycled row skips the build and is only filled again. getView sets the mode, crowns
 * and result, hides every slot, then calls bindSide for each battle to show one team slot and the
 * opponent slot that matches it.
 */
package in.cysatra.clashroyalechestcycle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.ImageLoader;

class MatchupAdapter extends BaseAdapter {
    private ArrayList<Matchup> matchups = new ArrayList<>();
    private Context context;

    /**
     * Fills slot index 0-3 with one player's data and makes the slot visible. Every listener and
     * every card view is set or cleared here, because a recycled holder still holds the values
     * from the row it showed before.
     */
    private void bindSide(int index, Deck deck, String playerName, String clanName, String iconUrl,
            String playerTag, String clanTag, MatchupHolder holder) {
        holder.slotRows[index].setVisibility(View.VISIBLE);
        holder.playerNameViews[index].setText(playerName);

        // With no clan the text shows "noClan" and the old click listener is removed, so a tap
        // cannot open the clan from an earlier row.
        if (clanName == null) {
            holder.clanNameViews[index].setText("noClan");
            holder.clanNameViews[index].setOnClickListener(null);
        } else {
            holder.clanNameViews[index].setOnClickListener(view -> openClan(clanTag, view));
            holder.clanNameViews[index].setText(clanName);
        }

        // A null icon URL falls back to a fixed placeholder image URL.
        if (iconUrl == null) {
            ImageLoader.getInstance().displayImage("https://clashroyale.assets.example/no_clan.png", holder.arenaIcons[index]);
        } else {
            ImageLoader.getInstance().displayImage(iconUrl, holder.arenaIcons[index]);
        }

        holder.playerNameViews[index].setOnClickListener(view -> openPlayer(playerTag, view));
        // Removes the card rows added the last time this holder showed a matchup; without this the
        // rows would pile up on each rebind.
        holder.cardRows[index].removeAllViews();

        // Card icons are laid out eight to a row
        for (int cardIndex = 0; cardIndex < deck.cards.size(); cardIndex += 8) {
            LinearLayout cardRow = new LinearLayout(context);
            cardRow.setWeightSum(8.0f);
            cardRow.setOrientation(LinearLayout.HORIZONTAL);

            // Always adds eight views per row and leaves the ones past the end of the deck blank,
            // so each icon keeps one eighth of the width; 10 cards give one full row and a second
            // row of 2 icons and 6 blanks.
            for (int cardSlot = cardIndex; cardSlot < cardIndex + 8; cardSlot++) {
                ImageView cardIcon = new ImageView(context);
                cardIcon.setAdjustViewBounds(true);
                cardIcon.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

                if (cardSlot < deck.cards.size()) {
                    ImageLoader.getInstance().displayImage(deck.getCardIcon(cardSlot), cardIcon);
                    // Copied into an effectively final local variable so the lambda can capture
                    // it.
                    int currentCardIndex = cardSlot;
                    cardIcon.setOnClickListener(view -> showCardDescription(deck, currentCardIndex, view));
                }

                cardRow.addView(cardIcon);
            }

            holder.cardRows[index].addView(cardRow);
        }

        // Each slot has one deck link view and one elixir view, both stored at column 0.
        holder.deckLinkIcons[index][0].setOnClickListener(view -> openDeckLink(deck, view));
        holder.elixirCostViews[index][0].setText(String.valueOf(deck.averageElixir()));
    }

    /**
     * Stores the list by reference; getCount and getView read it directly.
     */
    public static MatchupAdapter create(Context context, ArrayList<Matchup> matchups) {
        MatchupAdapter adapter = new MatchupAdapter();
        adapter.matchups = matchups;
        adapter.context = context;
        return adapter;
    }

    /**
     * The clan tag is passed to ClanDetail as the "CTAG" extra, and openPlayer below passes the
     * player tag to PlayerDetailProfile as "TAG".
     */
    private void openClan(String clanTag, View view) {
        Intent clanIntent = new Intent(context.getApplicationContext(), ClanDetail.class);
        clanIntent.putExtra("CTAG", clanTag);
        context.startActivity(clanIntent);
    }

    private void openPlayer(String playerTag, View view) {
        Intent playerIntent = new Intent(context.getApplicationContext(), PlayerDetailProfile.class);
        playerIntent.putExtra("TAG", playerTag);
        context.startActivity(playerIntent);
    }

    /**
     * The snackbar's action has no listener attached.
     */
    private static void showCardDescription(Deck deck, int cardIndex, View view) {
        Snackbar.make(view, deck.cards.get(cardIndex).description, Snackbar.LENGTH_LONG)
                .setAction("Action", null)
                .show();
    }

    /**
     * Opens the deck's link field as it is, without calling getLink(), so the field holds a URL
     * only if it was set or getLink ran earlier.
     */
    private void openDeckLink(Deck deck, View view) {
        Intent deckIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deck.link));
        context.startActivity(deckIntent);
    }

    /**
     * Both elixir views show the same average elixir cost text when tapped.
     */
    private void showElixirCostTip(View view) {
        Snackbar.make(view, context.getText(R.string.TID_STUDIO_AVERAGE_ELIXIR_COST), Snackbar.LENGTH_SHORT).show();
    }

    private void showElixirCostInfo(View view) {
        Snackbar.make(view, context.getText(R.string.TID_STUDIO_AVERAGE_ELIXIR_COST), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public int getCount() {
        return matchups.size();
    }

    /**
     * No item objects or ids are provided; the list builds rows through getCount and getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MatchupHolder holder;

        // On a row's first use, inflates the layout and builds the slot views once; a recycled
        // view reuses them from its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.matchup, parent, false);
            holder = new MatchupHolder();
            holder.modeText = view.findViewById(R.id.mode);
            holder.crownText = view.findViewById(R.id.crown);
            TextView vsText = view.findViewById(R.id.vstv);
            holder.resultText = view.findViewById(R.id.result);
            holder.teamLayout = view.findViewById(R.id.team);
            holder.oppoLayout = view.findViewById(R.id.oppo);

            // Slots 0 and 1 go into the team layout and slots 2 and 3 into the opponent layout,
            // which matches getView passing battleIndex and battleIndex + 2 to bindSide.
            for (int sideIndex = 0; sideIndex < 4; sideIndex++) {
                LinearLayout sideLayout = new LinearLayout(context);
                sideLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout headerRow = new LinearLayout(context);
                headerRow.setOrientation(LinearLayout.HORIZONTAL);
                headerRow.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                ImageView arenaIcon = new ImageView(context);
                holder.arenaIcons[sideIndex] = arenaIcon;
                arenaIcon.setImageResource(R.drawable.arena);
                arenaIcon.setAdjustViewBounds(true);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // Multiplying by the screen density turns dp into pixels: at a density of 2.0, a 4
                // dp margin becomes 8 px and the 30 dp footer height below becomes 60 px.
                iconParams.setMargins(
                        (int) (4 * context.getResources().getDisplayMetrics().density),
                        (int) (2 * context.getResources().getDisplayMetrics().density),
                        0,
                        (int) (2 * context.getResources().getDisplayMetrics().density));
                iconParams.gravity = Gravity.END;
                arenaIcon.setLayoutParams(iconParams);

                LinearLayout nameColumn = new LinearLayout(context);
                nameColumn.setOrientation(LinearLayout.VERTICAL);
                TextView playerNameView = new TextView(context);
                holder.playerNameViews[sideIndex] = playerNameView;
                playerNameView.setTypeface(MainActivity.supercellTypeface);
                TextView clanNameView = new TextView(context);
                holder.clanNameViews[sideIndex] = clanNameView;
                nameColumn.addView(playerNameView);
                nameColumn.addView(clanNameView);

                headerRow.addView(arenaIcon);
                headerRow.addView(nameColumn);

                LinearLayout cardRows = new LinearLayout(context);
                cardRows.setOrientation(LinearLayout.VERTICAL);
                holder.cardRows[sideIndex] = cardRows;

                LinearLayout footerRow = new LinearLayout(context);
                // A weight sum of 8 with three weight-1 views makes each view as wide as one card
                // icon in the rows above, and the gravity pushes them to the end.
                footerRow.setWeightSum(8.0f);
                footerRow.setGravity(Gravity.END);
                footerRow.setOrientation(LinearLayout.HORIZONTAL);

                ImageView deckLinkIcon = new ImageView(context);
                deckLinkIcon.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        (int) (30 * context.getResources().getDisplayMetrics().density),
                        1.0f));
                deckLinkIcon.setAdjustViewBounds(true);
                deckLinkIcon.setImageResource(R.drawable.decklink);
                deckLinkIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                deckLinkIcon.setPadding(
                        (int) (5 * context.getResources().getDisplayMetrics().density),
                        (int) (5 * context.getResources().getDisplayMetrics().density),
                        (int) (5 * context.getResources().getDisplayMetrics().density),
                        (int) (5 * context.getResources().getDisplayMetrics().density));
                holder.deckLinkIcons[sideIndex][0] = deckLinkIcon;

                ImageView elixirIcon = new ImageView(context);
                elixirIcon.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        (int) (30 * context.getResources().getDisplayMetrics().density),
                        1.0f));
                elixirIcon.setAdjustViewBounds(true);
                elixirIcon.setImageResource(R.drawable.elixir);
                elixirIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                elixirIcon.setPadding(
                        (int) (5 * context.getResources().getDisplayMetrics().density),
                        (int) (5 * context.getResources().getDisplayMetrics().density),
                        (int) (5 * context.getResources().getDisplayMetrics().density),
                        (int) (5 * context.getResources().getDisplayMetrics().density));
                elixirIcon.setOnClickListener(this::showElixirCostTip);

                TextView elixirCostView = new TextView(context);
                elixirCostView.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        (int) (30 * context.getResources().getDisplayMetrics().density),
                        1.0f));
                elixirCostView.setGravity(Gravity.CENTER_VERTICAL);
                elixirCostView.setTypeface(elixirCostView.getTypeface(), Typeface.BOLD);
                elixirCostView.setOnClickListener(this::showElixirCostInfo);
                holder.elixirCostViews[sideIndex][0] = elixirCostView;

                footerRow.addView(deckLinkIcon);
                footerRow.addView(elixirIcon);
                footerRow.addView(elixirCostView);

                sideLayout.addView(headerRow);
                sideLayout.addView(cardRows);
                sideLayout.addView(footerRow);

                if (sideIndex >= 2) {
                    holder.oppoLayout.addView(sideLayout);
                } else {
                    holder.teamLayout.addView(sideLayout);
                }

                holder.slotRows[sideIndex] = sideLayout;
            }

            view.setTag(holder);
        } else {
            holder = (MatchupHolder) convertView.getTag();
        }

        holder.modeText.setText(matchups.get(position).name);
        holder.modeText.setHint(matchups.get(position).name);
        holder.modeText.setTypeface(MainActivity.supercellTypeface, Typeface.BOLD);

        // Crowns show the team's count first, e.g. "3-1".
        holder.crownText.setText(matchups.get(position).teamCrowns + "-" + matchups.get(position).oppoCrowns);
        holder.crownText.setTypeface(MainActivity.supercellTypeface, Typeface.BOLD);

        // Fewer team crowns than opponent crowns gives red defeat text, equal counts give grey
        // draw text, and anything else gives green victory text, so 3-1 shows a green victory.
        holder.resultText.setTextColor(Color.parseColor(
                matchups.get(position).teamCrowns < matchups.get(position).oppoCrowns
                        ? "#DD2C00"
                        : matchups.get(position).teamCrowns == matchups.get(position).oppoCrowns
                                ? "#757575"
                                : "#4CAF50"));

        holder.resultText.setText(
                matchups.get(position).teamCrowns > matchups.get(position).oppoCrowns
                        ? context.getString(R.string.TID_STUDIO_VICTORY)
                        : matchups.get(position).teamCrowns == matchups.get(position).oppoCrowns
                                ? context.getString(R.string.TID_STUDIO_DRAW)
                                : context.getString(R.string.TID_STUDIO_DEFEAT));

        holder.resultText.setTypeface(MainActivity.supercellTypeface, Typeface.BOLD);

        // Every slot is hidden first, so a recycled row that showed two battles hides its second
        // pair when this matchup has only one battle.
        for (int sideIndex = 0; sideIndex < 4; sideIndex++) {
            holder.slotRows[sideIndex].setVisibility(View.GONE);
        }

        // Slots 0-1 hold the team, slots 2-3 the opponents
        for (int battleIndex = 0; battleIndex < matchups.get(position).battleCount; battleIndex++) {
            bindSide(
                    battleIndex,
                    matchups.get(position).teamDecks[battleIndex],
                    matchups.get(position).teamPlayerNames[battleIndex],
                    matchups.get(position).teamClanNames[battleIndex],
                    matchups.get(position).teamIconUrls[battleIndex],
                    matchups.get(position).teamPlayerTags[battleIndex],
                    matchups.get(position).teamClanTags[battleIndex],
                    holder);

            bindSide(
                    battleIndex + 2,
                    matchups.get(position).oppoDecks[battleIndex],
                    matchups.get(position).oppoPlayerNames[battleIndex],
                    matchups.get(position).oppoClanNames[battleIndex],
                    matchups.get(position).oppoIconUrls[battleIndex],
                    matchups.get(position).oppoPlayerTags[battleIndex],
                    matchups.get(position).oppoClanTags[battleIndex],
                    holder);
        }

        return view;
    }

    /**
     * Holds the cached views for one row, indexed by slot 0-3; each two-dimensional array has a
     * single column per slot.
     */
    static class MatchupHolder {
        TextView modeText;
        TextView crownText;
        TextView resultText;
        LinearLayout teamLayout;
        LinearLayout oppoLayout;
        final TextView[] playerNameViews = new TextView[4];
        final TextView[] clanNameViews = new TextView[4];
        final LinearLayout[] cardRows = new LinearLayout[4];
        final ImageView[] arenaIcons = new ImageView[4];
        final ImageView[][] deckLinkIcons = new ImageView[4][1];
        final TextView[][] elixirCostViews = new TextView[4][1];
        final LinearLayout[] slotRows = new LinearLayout[4];
    }
}
