/*
 * Fills a player profile screen from a Profile and a list of Matchup battles that newInstance
 * stores in fields before the fragment is shown. onCreateView fills the views only when both are
 * non-null. It builds HTML summary blocks for basic info, arena, clan and stats through the
 * build*Text helpers, and draws the current deck. It then tallies each team deck's results over
 * single battles and adds one card per eight-card deck, sorted by matches played. The build
 * helpers share the summaryText field as scratch space. The click handlers open a share chooser,
 * the clan screen, the game's deep link or a deck link, or show a Snackbar or Toast.
 */
package in.cysatra.clashroyalechestcycle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import util.ClickThrottle;

import util.RoleNames;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BasicProfileFragment extends Fragment {


    /**
     * Set only by newInstance and never written to a Bundle. A fragment the framework rebuilds
     * through its no-argument constructor starts with this and battles null, so onCreateView then
     * returns the layout without filling it.
     */
    Profile profile;
    private ArrayList<Matchup> battles;
    /**
     * Assigns the two fields directly on the new instance, so they must be passed here before the
     * fragment's view is created.
     */
    public static BasicProfileFragment newInstance(Profile profile, ArrayList<Matchup> battles) {
        BasicProfileFragment f = new BasicProfileFragment();
        f.profile = profile;
        f.battles = battles;
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_basic_profile, container, false);
        // Both inputs are needed: profile feeds every text block and image, and battles feeds the
        // per-deck tally. If either is null, nothing below runs, including hiding the progress
        // view.
        if (profile != null && battles != null) {

                View pb = rootView.findViewById(R.id.basipb);
                pb.setVisibility(View.GONE);
                // Each handler reads profile when clicked, which is only reached after the
                // non-null check above.
                rootView.findViewById(R.id.fab).setOnClickListener(this::onShareClick);
                rootView.findViewById(R.id.clanMore).setOnClickListener(this::onClanClick);
                rootView.findViewById(R.id.basicOpen).setOnClickListener(this::onOpenProfileClick);
                TextView bs = rootView.findViewById(R.id.basic);
                bs.setTypeface(MainActivity.supercellTypeface);
                TextView cl = rootView.findViewById(R.id.clan);
                cl.setTypeface(MainActivity.supercellTypeface);
                TextView aarena = rootView.findViewById(R.id.arena);
                aarena.setTypeface(MainActivity.supercellTypeface);
                TextView stats = rootView.findViewById(R.id.stat);
                stats.setTypeface(MainActivity.supercellTypeface);
                TextView curdt = rootView.findViewById(R.id.curDeckTitle);
                curdt.setTypeface(MainActivity.supercellTypeface);
                TextView rdecks = rootView.findViewById(R.id.recentDeck);
                rdecks.setTypeface(MainActivity.supercellTypeface);
                ((TextView) rootView.findViewById(R.id.basicText)).setText(Html.fromHtml(buildBasicText()));
                ((TextView) rootView.findViewById(R.id.arenaText)).setText(Html.fromHtml(buildArenaText()));


                // CTAG is the only test for clan membership. A null CTAG shows the not-in-clan
                // string instead of the HTML block, and onClanClick makes the same check.
                if (profile.CTAG != null) {
                    ((TextView) rootView.findViewById(R.id.clanText)).setText(Html.fromHtml(buildClanText()));
                } else {
                    ((TextView) rootView.findViewById(R.id.clanText)).setText(R.string.TID_STUDIO_NOT_IN_CLAN);
                }

                ((TextView) rootView.findViewById(R.id.statText)).setText(Html.fromHtml(buildStatText()));

                // With no clan icon, a fixed placeholder image URL is loaded into the same
                // ImageView so the slot is never left empty.
                if (profile.CIcon == null) {
                    ImageLoader.getInstance().displayImage("https://profiles.example/no_clan.png", (ImageView) rootView.findViewById(R.id.clanimg));
                } else {
                    ImageLoader.getInstance().displayImage(profile.CIcon, (ImageView) rootView.findViewById(R.id.clanimg));
                }


                // The arena picture URL comes from MainActivity.getArenaImageUrl keyed by
                // profile.AArena, the same value shown as text in buildArenaText.
                ImageLoader.getInstance().displayImage(MainActivity.getArenaImageUrl(profile.AArena), (ImageView) rootView.findViewById(R.id.arenaiv));


                // The current deck goes into the curDeck container through addDeckView, whose card
                // taps and link use the onCurrentDeck* handlers.
                addDeckView((ViewGroup) rootView.findViewById(R.id.curDeck), profile.curDeck);

                // Per deck: (wins, matches played), counting only single battles
                Map<Deck, Pair<Float, Float>> decksWins = new LinkedHashMap<>();
                // Builds one entry per teamDecks[0], keyed through Deck's equals and hashCode.
                // Only battles with battleCount equal to 1 count. A win adds 1 to both counts,
                // while a loss or draw adds 1 to matches only. Example: deck A win, loss and draw,
                // plus deck B win with battleCount 2, gives A = (1, 3) and leaves no entry for B.
                for (Matchup battle : battles) {
                    // Opponent took more crowns: a loss, so only the matches count (second) grows.
                    if (battle.oppoCrowns > battle.teamCrowns) {
                        if (battle.battleCount == 1) {

                            if (decksWins.containsKey(battle.teamDecks[0])) {
                                decksWins.put(battle.teamDecks[0], new Pair<>(decksWins.get(battle.teamDecks[0]).first, decksWins.get(battle.teamDecks[0]).second + 1));
                            } else {
                                decksWins.put(battle.teamDecks[0], new Pair<>(0f, 1f));
                            }
                        }
                    } else if (battle.teamCrowns > battle.oppoCrowns) {
                        // Team took more crowns: a win, so both the wins count (first) and the
                        // matches count grow.
                        if (battle.battleCount == 1) {

                            if (decksWins.containsKey(battle.teamDecks[0])) {
                                decksWins.put(battle.teamDecks[0], new Pair<>(decksWins.get(battle.teamDecks[0]).first + 1, decksWins.get(battle.teamDecks[0]).second + 1));
                            } else {
                                decksWins.put(battle.teamDecks[0], new Pair<>(1f, 1f));
                            }

                        }
                    } else {
                        // Equal crowns count as a draw, which is recorded like a loss: matches
                        // played grows, wins stay the same.
                        if (battle.battleCount == 1) {

                            if (decksWins.containsKey(battle.teamDecks[0])) {
                                decksWins.put(battle.teamDecks[0], new Pair<>(decksWins.get(battle.teamDecks[0]).first, decksWins.get(battle.teamDecks[0]).second + 1));
                            } else {
                                decksWins.put(battle.teamDecks[0], new Pair<>(0f, 1f));
                            }
                        }
                    }
                }

                LinearLayout ll = rootView.findViewById(R.id.content);

                // The entries are copied into a list because a map cannot be sorted in place.
                // LinkedHashMap keeps first-seen order and Collections.sort is stable, so decks
                // with equal match counts stay in the order they first appeared in battles.
                List<Map.Entry<Deck, Pair<Float, Float>>> sdecksWins = new LinkedList<>(decksWins.entrySet());
                Collections.sort(sdecksWins, (a, b) -> compareByMatchesPlayed(a, b));
                for (Map.Entry<Deck, Pair<Float, Float>> decksWin : sdecksWins) {
                    // Decks without exactly eight cards are skipped, so such tallies never appear
                    // as cards.
                    if (decksWin.getKey().cards.size() == 8) {
                        // CardView is a FrameLayout, so the deck card content built by
                        // addDeckCardView becomes its only child.
                        FrameLayout fl = new CardView(requireContext());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        // Margins are in dp scaled by display density: 0 on top and 10dp below
                        // each card, for example 10 × 2.0 = 20 pixels on a density-2 screen.
                        lp.setMargins(0, (int) (0 * requireContext().getResources().getDisplayMetrics().density), 0, (int) (10 * requireContext().getResources().getDisplayMetrics().density));
                        fl.setLayoutParams(lp);
                        // The win rate uses integer division after scaling by 100, so it
                        // truncates: 2 wins of 3 matches gives 200 / 3 = 66%. The divisor is never
                        // zero because every entry is created with a matches count of 1.
                        addDeckCardView(fl, decksWin.getKey(), getString(R.string.TID_STUDIO_WINS)+"% : " + (decksWin.getValue().first.intValue() * 100) / decksWin.getValue().second.intValue() + "%" + "            " + getString(R.string.TID_STUDIO_MATCHES_PLAYED) + ": " + decksWin.getValue().second.intValue());
                        ll.addView(fl);
                    }
                }

        }

        return rootView;
    }

    /**
     * Lays cards out in rows of eight equal-width slots, then adds a footer row with deck link,
     * elixir icon and average elixir. Example: 9 cards give two rows, the second with one icon and
     * seven blank slots. An empty deck gives no rows but still gets the footer.
     */
    private void addDeckView(ViewGroup topLayout, Deck deck) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < deck.cards.size(); i = i + 8) {
            LinearLayout cardll = new LinearLayout(getContext());
            // With a weight sum of 8 and each slot at weight 1 with zero width, every slot takes
            // exactly one eighth of the row, blank or not.
            cardll.setWeightSum(8);
            cardll.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = i; j < i + 8; j++) {
                ImageView iv = new ImageView(getContext());
                iv.setAdjustViewBounds(true);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1
                );
                iv.setLayoutParams(lp);
                // Slots past the last card stay as blank ImageViews with no listener, which keeps
                // the card widths in a partial row equal to a full row's.
                if (j < deck.cards.size()) {
                    ImageLoader.getInstance().displayImage(deck.getCardIcon(j), iv);
                    // The lambda needs an effectively final copy of j to capture this slot's card
                    // index.
                    int finalJ = j;
                    iv.setOnClickListener(v -> onCurrentDeckCardClick(deck, finalJ, v));
                }
                cardll.addView(iv);
            }
            ll.addView(cardll);
        }
        // The footer's three items each take one eighth of the width out of a weight sum of 8.
        // Gravity END pushes this three-eighths block to the right edge.
        LinearLayout llh = new LinearLayout(getContext());
        llh.setWeightSum(8);
        llh.setGravity(Gravity.END);
        llh.setOrientation(LinearLayout.HORIZONTAL);

        {
            ImageView iv = new ImageView(getContext());
            // Zero width with weight 1 gives one eighth of the row, and the height is a fixed 30dp
            // converted to pixels by density.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0,
                    (int) (30 * requireContext().getResources().getDisplayMetrics().density), 1
            );
            iv.setLayoutParams(lp);
            iv.setAdjustViewBounds(true);
            iv.setImageResource(R.drawable.decklink);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The 5dp padding on every side shrinks the drawable inside its 30dp slot, and
            // FIT_CENTER keeps its proportions.
            iv.setPadding((int) (5 * requireContext().getResources().getDisplayMetrics().density), (int) (5 * requireContext().getResources().getDisplayMetrics().density), (int) (5 * requireContext().getResources().getDisplayMetrics().density), (int) (5 * requireContext().getResources().getDisplayMetrics().density));
            iv.setOnClickListener(v -> onCurrentDeckLinkClick(deck, v));
            llh.addView(iv);
        }
        {
            ImageView iv = new ImageView(requireContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0,
                    (int) (30 * requireContext().getResources().getDisplayMetrics().density), 1
            );
            iv.setLayoutParams(lp);
            iv.setAdjustViewBounds(true);
            iv.setImageResource(R.drawable.elixir);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setPadding((int) (5 * requireContext().getResources().getDisplayMetrics().density), (int) (5 * requireContext().getResources().getDisplayMetrics().density), (int) (5 * requireContext().getResources().getDisplayMetrics().density), (int) (5 * requireContext().getResources().getDisplayMetrics().density));
            iv.setOnClickListener(this::onElixirIconClick);
            llh.addView(iv);
        }
        {
            TextView elixirText = new TextView(requireContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0,
                    (int) (30 * requireContext().getResources().getDisplayMetrics().density), 1
            );
            elixirText.setLayoutParams(lp);
            elixirText.setGravity(Gravity.CENTER_VERTICAL);
            elixirText.setTypeface(elixirText.getTypeface(), Typeface.BOLD);
            // Shows Deck.averageElixir exactly as String.valueOf formats it, with no rounding
            // here.
            elixirText.setText(String.valueOf(deck.averageElixir()));
            elixirText.setOnClickListener(this::onElixirTextClick);
            llh.addView(elixirText);
        }


        topLayout.addView(ll);
        topLayout.addView(llh);
    }

    /**
     * Builds the same card grid and footer as addDeckView, wrapped in a 15dp-padded vertical
     * layout with the title text under the footer. Its taps go to the onDeck* handlers rather than
     * the onCurrentDeck* ones.
     */
    private void addDeckCardView(ViewGroup topLayout, Deck deck, String title) {
        LinearLayout topLL = new LinearLayout(getContext());
        topLL.setPadding(((int) (15 * requireContext().getResources().getDisplayMetrics().density)), ((int) (15 * requireContext().getResources().getDisplayMetrics().density)), ((int) (15 * requireContext().getResources().getDisplayMetrics().density)), ((int) (15 * requireContext().getResources().getDisplayMetrics().density)));

        topLL.setOrientation(LinearLayout.VERTICAL);


            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < deck.cards.size(); i = i + 8) {
                LinearLayout cardll = new LinearLayout(getContext());
                cardll.setWeightSum(8);
                cardll.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = i; j < i + 8; j++) {
                    ImageView iv = new ImageView(getContext());
                    iv.setAdjustViewBounds(true);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1
                    );
                    iv.setLayoutParams(lp);
                    if (j < deck.cards.size()) {
                        ImageLoader.getInstance().displayImage(deck.getCardIcon(j), iv);
                        int finalJ = j;
                        iv.setOnClickListener(v -> onDeckCardClick(deck, finalJ, v));
                    }
                    cardll.addView(iv);
                }
                ll.addView(cardll);
            }
            LinearLayout llh = new LinearLayout(getContext());
            llh.setWeightSum(8);
            llh.setGravity(Gravity.END);
            llh.setOrientation(LinearLayout.HORIZONTAL);

            {
                ImageView iv = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0,
                        (int) (30 * requireContext().getResources().getDisplayMetrics().density), 1
                );
                iv.setLayoutParams(lp);
                iv.setAdjustViewBounds(true);
                iv.setImageResource(R.drawable.decklink);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setPadding((int) (5 * requireContext().getResources().getDisplayMetrics().density), (int) (5 * requireContext().getResources().getDisplayMetrics().density), (int) (5 * requireContext().getResources().getDisplayMetrics().density), (int) (5 * requireContext().getResources().getDisplayMetrics().density));
                iv.setOnClickListener(v -> onDeckLinkClick(deck, v));
                llh.addView(iv);
            }
            {
                ImageView iv = new ImageView(requireContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0,
                        (int) (30 * requireContext().getResources().getDisplayMetrics().density), 1
                );
                iv.setLayoutParams(lp);
                iv.setAdjustViewBounds(true);
                iv.setImageResource(R.drawable.elixir);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setPadding((int) (5 * requireContext().getResources().getDisplayMetrics().density), (int) (5 * requireContext().getResources().getDisplayMetrics().density), (int) (5 * requireContext().getResources().getDisplayMetrics().density), (int) (5 * requireContext().getResources().getDisplayMetrics().density));
                iv.setOnClickListener(this::onDeckElixirIconClick);
                llh.addView(iv);
            }
            {
                TextView elixirText = new TextView(requireContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0,
                        (int) (30 * requireContext().getResources().getDisplayMetrics().density), 1
                );
                elixirText.setLayoutParams(lp);
                elixirText.setGravity(Gravity.CENTER_VERTICAL);
                elixirText.setTypeface(elixirText.getTypeface(), Typeface.BOLD);
                elixirText.setText(String.valueOf(deck.averageElixir()));
                elixirText.setOnClickListener(this::onDeckElixirTextClick);
                llh.addView(elixirText);
            }

            // The title is the prebuilt win-rate and matches-played line from onCreateView,
            // centred and bold beneath the deck.
            TextView ti = new TextView(getContext());
            ti.setText(title);
            ti.setGravity(Gravity.CENTER);
            ti.setTypeface(null, Typeface.BOLD);

            topLL.addView(ll);
            topLL.addView(llh);
            topLL.addView(ti);



        topLayout.addView(topLL);
    }

    /**
     * Scratch buffer shared by the build*Text methods. Each one resets it with its first
     * assignment before appending rows, so calls must not interleave.
     */
    String summaryText;

    /**
     * Resolves the string resource id and returns one HTML row, for example "Trophies: .....
     * <b>4000</b><br/>", later rendered by Html.fromHtml.
     */
    private String formatIntRow(int title, int value) {
        return getString(title) + ": ..... <b>" + value + "</b><br/>";
    }

    /**
     * The value is HTML-escaped because the row is parsed by Html.fromHtml, so markup characters
     * in names show as text. A null value shows as N/A.
     */
    private String formatStringRow(int title, String value) {
        return getString(title) + ": ..... <b>" + (value == null ? "N/A" : TextUtils.htmlEncode(value)) + "</b><br/>";
    }

    /**
     * Rounds to two decimals: 45.678 becomes Math.round(4567.8) = 4568, then 45.68. The value is
     * printed with a % sign as given, so it is expected to already be a percentage.
     */
    private String formatPercentRow(String title, float value) {
        float perVal = Math.round(value * 100) / 100f;
        return title + ": ..... <b>" + perVal + "%" + "</b><br/>";
    }

    /**
     * Takes an already resolved title string rather than a resource id, so callers can pass
     * composite titles such as challenge stats with max wins in parentheses.
     */
    private String formatCountRow(String title, int value) {
        return title + ": ..... <b>" + value + "</b><br/>";
    }

    /**
     * This handler and the three elixir handlers below all show the same short average-elixir-cost
     * Snackbar anchored to the tapped view.
     */
    private void onElixirIconClick(View v) {
        Snackbar
                .make(v, requireContext().getText(R.string.TID_STUDIO_AVERAGE_ELIXIR_COST), Snackbar.LENGTH_SHORT)
                .show();
    }

    private void onElixirTextClick(View v) {
        Snackbar
                .make(v, requireContext().getText(R.string.TID_STUDIO_AVERAGE_ELIXIR_COST), Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * Static because it needs only its arguments. The index is always within range because the
     * listener is attached only to slots whose index is below cards.size().
     */
    private static void onDeckCardClick(Deck deck, int i, View v) {
        Snackbar
                .make(v, deck.cards.get(i).description, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Opens deck.link with ACTION_VIEW, leaving the choice of handling app to the system.
     */
    private void onDeckLinkClick(Deck deck, View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deck.link));
        requireContext().startActivity(browserIntent);
    }

    private void onDeckElixirIconClick(View v) {
        Snackbar
                .make(v, requireContext().getText(R.string.TID_STUDIO_AVERAGE_ELIXIR_COST), Snackbar.LENGTH_SHORT)
                .show();
    }

    private void onDeckElixirTextClick(View v) {
        Snackbar
                .make(v, requireContext().getText(R.string.TID_STUDIO_AVERAGE_ELIXIR_COST), Snackbar.LENGTH_SHORT)
                .show();
    }

    private static void onCurrentDeckCardClick(Deck deck, int i, View v) {
        Snackbar.make(v, deck.cards.get(i).description, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    private void onCurrentDeckLinkClick(Deck deck, View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deck.link));
        requireContext().startActivity(browserIntent);
    }

    /**
     * ClickThrottle guards against repeated taps opening several share choosers.
     */
    private void onShareClick(View v) {
        if (ClickThrottle.isThrottled()) {
            return;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared message ends with profile.TAG appended to a fixed profile URL.
        String message = "Hi, Check Out My Profile https://profiles.example/profile/" + profile.TAG;
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Chest Cycle Tracker ");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Mirrors the check in onCreateView: without a clan tag there is nothing to open, so a Toast
     * explains why.
     */
    private void onClanClick(View v) {
        if (profile.CTAG == null) {
            Toast.makeText(getContext(), R.string.TID_STUDIO_NOT_IN_CLAN, Toast.LENGTH_LONG).show();
            return;
        }
        // The clan tag travels to ClanDetail under the extra key "CTAG".
        Intent intent = new Intent(requireContext().getApplicationContext(), ClanDetail.class);
        intent.putExtra("CTAG", profile.CTAG);
        startActivity(intent);
    }

    /**
     * Opens the game's clashroyale playerInfo deep link with this TAG. The catch covers the case
     * where no installed app handles that scheme and startActivity throws.
     */
    private void onOpenProfileClick(View v) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("clashroyale://playerInfo?id=" + profile.TAG));
            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Please Make Sure Clash Royale Is Installed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Negating Float.compareTo on matches played sorts in descending order: for 5 against 3,
     * compareTo gives 1, which becomes -1, so the 5-match deck comes first.
     */
    private static int compareByMatchesPlayed(Map.Entry<Deck, Pair<Float, Float>> a, Map.Entry<Deck, Pair<Float, Float>> b) {
        return -(a.getValue().second.compareTo(b.getValue().second));
    }

    /**
     * Builds the arena block from the profile's arena name and arena values, both HTML-escaped,
     * with null values shown as N/A.
     */
    private String buildArenaText() {
        summaryText = formatStringRow(R.string.TID_STUDIO_NAME, profile.AName);
        summaryText += formatStringRow(R.string.TID_STUDIO_ARENA, profile.AArena);
        return summaryText;
    }

    private String buildBasicText() {
        summaryText = formatStringRow(R.string.TID_STUDIO_TAG, profile.TAG);
        summaryText += formatStringRow(R.string.TID_STUDIO_NAME, profile.Name);
        summaryText += formatIntRow(R.string.TID_STUDIO_TROPHIES, profile.Trophy);
        summaryText += formatIntRow(R.string.TID_STUDIO_LEVEL, profile.playerLevel);
        summaryText += formatIntRow(R.string.TID_STUDIO_HIGHEST_TROPHIES, profile.MaxTrophy);

        // A Rank of 0 is shown as the no-rank string instead of the number 0.
        String rankStr = "" + profile.Rank;
        if (profile.Rank == 0)
            rankStr = getString(R.string.TID_STUDIO_NO_RANK);
        summaryText += formatStringRow(R.string.TID_STUDIO_RANK, rankStr);
        return summaryText;
    }

    private String buildClanText() {
        summaryText = formatStringRow(R.string.TID_STUDIO_TAG, profile.CTAG);
        summaryText += formatStringRow(R.string.TID_STUDIO_NAME, profile.CName);
        // The numeric clan role is turned into display text by RoleNames.getRoleName before being
        // escaped into the row.
        summaryText += formatStringRow(R.string.TID_STUDIO_ROLE, RoleNames.getRoleName(requireContext(), profile.CRole));
        summaryText += formatIntRow(R.string.TID_STUDIO_DONATIONS, profile.CDonation);
        summaryText += formatIntRow(R.string.TID_STUDIO_DONATION_RECEIVED, profile.CDonationReceived);
        return summaryText;
    }

    private String buildStatText() {
        summaryText = formatIntRow(R.string.TID_STUDIO_MATCHES_PLAYED, profile.STotal);
        summaryText += formatIntRow(R.string.TID_STUDIO_WINS, profile.SWin);
        summaryText += formatCountRow(getString(R.string.TID_STUDIO_THREE_CROWN_WINS), profile.threeCrownWin);
        // The challenge row's title is composed from two resources, so it goes through
        // formatCountRow rather than formatIntRow.
        summaryText += formatCountRow(getString(R.string.TID_STUDIO_CHALLENGE_STATS) + "(" + getString(R.string.TID_STUDIO_MAX_WINS) + ")", profile.challengeMaxWins);
        summaryText += formatIntRow(R.string.TID_STUDIO_LOSSES, profile.SLoss);
        summaryText += formatIntRow(R.string.TID_STUDIO_DRAWS, profile.SDraw);
        // These three rows append % to the title and print the stored percentage fields to two
        // decimals through formatPercentRow.
        summaryText += formatPercentRow(getString(R.string.TID_STUDIO_WINS) + "%", profile.SWinPercent);
        summaryText += formatPercentRow(getString(R.string.TID_STUDIO_LOSSES) + "%", profile.SLossPercent);
        summaryText += formatPercentRow(getString(R.string.TID_STUDIO_WINS) + "/" + getString(R.string.TID_STUDIO_LOSSES) + "%", profile.SWin2LossPercent);
        summaryText += formatIntRow(R.string.TID_STUDIO_TOTAL_DONATED, profile.totalDonation);
        return summaryText;
    }
}
