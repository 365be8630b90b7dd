/*
 * Builds a stacked bar chart of wins and losses per card name from a list of Matchup results. A
 * spinner switches between three views: opponent cards in one-deck battles, own cards in one-deck
 * battles, and the teammate's cards in two-deck battles. The matchups arrive through newInstance.
 * onCreateView tallies them into the shared cardStats TreeMap, flattens that map into the parallel
 * cardNames list and the bar entries, and hands the data to the chart. LabelFormatter reads
 * cardNames to turn each x index back into a card name, so cardNames must be rebuilt in the same
 * pass that builds the entries. Each spinner choice redoes the tally and shows a snackbar from
 * showStrengthSnackbar summarising lopsided cards.
 */
package in.cysatra.clashroyalechestcycle;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import markers.ParticipantMarkerView;

public class CardStatsFragment extends Fragment {

  /**
   * Matchups to tally, set only by newInstance; if the fragment is created any other way this
   * stays null and onCreateView returns just the inflated layout.
   */
  private ArrayList<Matchup> cards;
  /**
   * Card names in x-index order: entry i names the bar drawn at x = i, and LabelFormatter reads it
   * by that index.
   */
  ArrayList<String> cardNames;
  /**
   * Card name to (wins, losses). It is a TreeMap, so iteration is alphabetical by name, and that
   * order becomes the bar order along the x axis.
   */
  Map<String, Pair<Integer, Integer>> cardStats = new TreeMap<String, Pair<Integer, Integer>>();

  /**
   * Handler for the snackbar's Dismiss action; the clicked view is not used.
   */
  private static void dismissSnackbar(final Snackbar snackbar, View v) {
    snackbar.dismiss();
  }

  /**
   * Stores the given list by reference on the new fragment, so later changes to that list are seen
   * by the tallies.
   */
  public static CardStatsFragment newInstance(ArrayList<Matchup> matchups) {
    CardStatsFragment cardStatsFragment = new CardStatsFragment();
    cardStatsFragment.cards = matchups;
    return cardStatsFragment;
  }

  /**
   * Lists lopsided cards. A card is strong when its wins exceed twice its losses and it has more
   * than one win; weak is the mirror case. For example (3, 1) is strong since 3 > 2 and 3 > 1,
   * while (1, 0) is neither because one win is not enough. Every name is followed by ", ", so each
   * list ends with a trailing separator.
   */
  private void showStrengthSnackbar(String position) {
    StringBuilder summary = new StringBuilder("Strong "+position+" : ");
    for (String name :
        cardStats.keySet()) {
      if (cardStats.get(name).first > cardStats.get(name).second * 2 && cardStats.get(name).first > 1) {
        summary.append(name).append(", ");
      }
    }
    summary.append("\nWeak ").append(position).append(" : ");
    for (String name :
        cardStats.keySet()) {
      if (cardStats.get(name).second > cardStats.get(name).first * 2 && cardStats.get(name).second > 1) {
        summary.append(name).append(", ");
      }
    }
    // LENGTH_INDEFINITE keeps the summary on screen until the Dismiss action closes it.
    final Snackbar snackbar = Snackbar.make(requireView(), summary.toString(), Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction("Dismiss", v -> dismissSnackbar(snackbar, v));
    snackbar.show();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.fragment_card, container, false);
    // Without matchups nothing can be tallied, so no chart or spinner is built.
    if (cards == null) return parent;
    // The chart and spinner sit in a vertical LinearLayout built in code; the inflated layout is
    // only returned when there is no data.
    LinearLayout linearLayout = new LinearLayout(getContext());
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setBackgroundColor(Color.WHITE);
    BarChart chart = new BarChart(getContext());
    chart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


    // The marker gets its own LabelFormatter, so it reads the same cardNames list as the x axis.
    MarkerView mv = new ParticipantMarkerView(getContext(), new LabelFormatter(), getString(R.string.TID_STUDIO_CARDS), getString(R.string.TID_STUDIO_MATCHES_PLAYED));
    mv.setChartView(chart);

    chart.setDrawBorders(true);
    chart.setBorderColor(Color.BLUE);
    chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
    // Only the right axis is drawn; the left one is disabled but still given the same minimum and
    // top space.
    chart.getAxisLeft().setEnabled(false);
    chart.getAxisRight().setAxisMinimum(-0.005f);
    chart.getAxisLeft().setAxisMinimum(-0.005f);
    chart.getAxisRight().setSpaceTop(10f);
    chart.getAxisLeft().setSpaceTop(10f);
    chart.getAxisRight().setDrawGridLines(false);
    chart.getAxisLeft().setDrawGridLines(false);
    chart.getXAxis().setDrawGridLines(false);
    chart.setNoDataTextColor(Color.BLUE);
    chart.setMarker(mv);

    // Initially shows 1v1 performance against the opponent's cards
    for (int j = 0; j < cards.size(); j++) {
      // Each match adds exactly one win or one loss. A tie counts as a win because the test is >=,
      // so crowns of 1 to 1 give wins = 1 and losses = 0.
      int wins = 0;
      int losses = 0;
      if (cards.get(j).teamCrowns >= cards.get(j).oppoCrowns) {
        wins += 1;
      } else {
        losses += 1;
      }
      // Only one-deck battles are tallied here, so the i loop runs once. Each opponent card gets
      // this match's result added to its running pair, and a new pair is started the first time a
      // name is seen.
      if (cards.get(j).battleCount == 1) {
        for (int i = 0; i < cards.get(j).battleCount; i++) {
          for (int k = 0; k < cards.get(j).oppoDecks[i].cards.size(); k++) {
            if (!cardStats.containsKey(cards.get(j).oppoDecks[i].cards.get(k).name)) {
              cardStats.put(cards.get(j).oppoDecks[i].cards.get(k).name, new Pair<>(wins, losses));
            } else {
              cardStats.put(cards.get(j).oppoDecks[i].cards.get(k).name, new Pair<>(cardStats.get(cards.get(j).oppoDecks[i].cards.get(k).name).first + wins, cardStats.get(cards.get(j).oppoDecks[i].cards.get(k).name).second + losses));
            }
          }
        }
      }
    }
    cardNames = new ArrayList<>();
    ArrayList<BarEntry> battleCounts = new ArrayList<>();
    // Flattens the sorted map. Each entry's x is the index its name has just taken in cardNames,
    // so x = 0 is the alphabetically first card. The float array makes a stacked bar with wins as
    // the first segment and losses as the second.
    for (String str : cardStats.keySet()
        ) {
      cardNames.add(str);
      battleCounts.add(new BarEntry(cardNames.size() - 1, new float[]{cardStats.get(str).first, cardStats.get(str).second}));
    }
    final String[] battleTypes = new String[]{getString(R.string.TID_STUDIO_WINS), getString(R.string.TID_STUDIO_LOSSES)};

    BarDataSet set1;
    set1 = new BarDataSet(battleCounts, getString(R.string.TID_STUDIO_MATCHES_PLAYED));
    set1.setStackLabels(battleTypes);
    // The two colors go to the stack segments in order, green for wins and red for losses,
    // matching the order of battleTypes.
    set1.setColor(Color.rgb(152, 251, 152));
    set1.addColor(Color.rgb(250, 128, 128));

    BarData data = new BarData(set1);
    data.setBarWidth(0.8f);
    data.setValueTextColor(getResources().getColor(R.color.colorPrimaryDark));
    chart.setData(data);

    AxisBase xAxis = chart.getXAxis();
    xAxis.setValueFormatter(new LabelFormatter());
    // Granularity 1 keeps labels on whole x values, so each label lines up with one bar index. The
    // label count is set once, from the initial number of cards.
    xAxis.setLabelCount(cardNames.size());
    xAxis.setGranularityEnabled(true);
    xAxis.setGranularity(1.0f);

    Description description = new Description();
    description.setText("Card Strength");
    chart.setDescription(description);
    chart.animateY(1000, Easing.EasingOption.EaseInSine);
    chart.animateX(1000, Easing.EasingOption.EaseInSine);

    final Spinner dropdown = new Spinner(getContext());
    String[] items = new String[]{"1V1 Against Card Performance", "1V1 With Card Performance", "2V2 Complement Cards"};
    ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, items);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    dropdown.setAdapter(adapter);
    // Each selection rebuilds cardStats, cardNames and the chart data for the chosen view, then
    // shows the strength summary and replays the animation.
    dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A fresh map for each selection, so counts from the previous view do not carry over.
        cardStats = new TreeMap<String, Pair<Integer, Integer>>();
        for (int j = 0; j < cards.size(); j++) {
          int statsMode = -1;
          int wins = 0;
          int losses = 0;
          if (cards.get(j).teamCrowns >= cards.get(j).oppoCrowns) {
            wins += 1;
          } else {
            losses += 1;
          }
          // statsMode pairs the spinner position with the battle shape: positions 0 and 1 use only
          // one-deck battles and position 2 only two-deck battles. Any other combination leaves -1
          // and the match is skipped; for example a two-deck battle is ignored when position is 0.
          if (cards.get(j).battleCount == 1 && position == 0) statsMode = 0;
          else if (cards.get(j).battleCount == 1 && position == 1) statsMode = 1;
          else if (cards.get(j).battleCount == 2 && position == 2) statsMode = 2;
          if (statsMode == 0) {
            for (int i = 0; i < cards.get(j).battleCount; i++) {
              for (int k = 0; k < cards.get(j).oppoDecks[i].cards.size(); k++) {
                if (!cardStats.containsKey(cards.get(j).oppoDecks[i].cards.get(k).name)) {
                  cardStats.put(cards.get(j).oppoDecks[i].cards.get(k).name, new Pair<>(wins, losses));
                } else {
                  cardStats.put(cards.get(j).oppoDecks[i].cards.get(k).name, new Pair<>(cardStats.get(cards.get(j).oppoDecks[i].cards.get(k).name).first + wins, cardStats.get(cards.get(j).oppoDecks[i].cards.get(k).name).second + losses));
                }
              }
            }
          } else if (statsMode == 1) {
            // Same accumulation as mode 0, but over the player's own deck.
            for (int i = 0; i < cards.get(j).battleCount; i++) {
              for (int k = 0; k < cards.get(j).teamDecks[i].cards.size(); k++) {
                if (!cardStats.containsKey(cards.get(j).teamDecks[i].cards.get(k).name)) {
                  cardStats.put(cards.get(j).teamDecks[i].cards.get(k).name, new Pair<>(wins, losses));
                } else {
                  cardStats.put(cards.get(j).teamDecks[i].cards.get(k).name, new Pair<>(cardStats.get(cards.get(j).teamDecks[i].cards.get(k).name).first + wins, cardStats.get(cards.get(j).teamDecks[i].cards.get(k).name).second + losses));
                }
              }
            }
          } else if (statsMode == 2) {
            // 2v2: only the teammate's deck counts
            for (int i = 1; i < cards.get(j).battleCount; i++) {
              // Because i starts at 1, teamDecks[0] is skipped; with battleCount 2 only
              // teamDecks[1] is tallied.
              for (int k = 0; k < cards.get(j).teamDecks[i].cards.size(); k++) {
                if (!cardStats.containsKey(cards.get(j).teamDecks[i].cards.get(k).name)) {
                  cardStats.put(cards.get(j).teamDecks[i].cards.get(k).name, new Pair<>(wins, losses));
                } else {
                  cardStats.put(cards.get(j).teamDecks[i].cards.get(k).name, new Pair<>(cardStats.get(cards.get(j).teamDecks[i].cards.get(k).name).first + wins, cardStats.get(cards.get(j).teamDecks[i].cards.get(k).name).second + losses));
                }
              }
            }
          }
        }
        // cardNames is replaced together with the entries, so LabelFormatter indexes the list that
        // matches the new data.
        cardNames = new ArrayList<>();
        ArrayList<BarEntry> battleCounts = new ArrayList<>();
        for (String str : cardStats.keySet()
            ) {
          cardNames.add(str);
          battleCounts.add(new BarEntry(cardNames.size() - 1, new float[]{cardStats.get(str).first, cardStats.get(str).second}));
        }
        final String[] battleTypes = new String[]{getString(R.string.TID_STUDIO_WINS), getString(R.string.TID_STUDIO_LOSSES)};

        BarDataSet set1;
        set1 = new BarDataSet(battleCounts, getString(R.string.TID_STUDIO_MATCHES_PLAYED));
        set1.setStackLabels(battleTypes);
        set1.setColor(Color.rgb(152, 251, 152));
        set1.addColor(Color.rgb(250, 128, 128));
        set1.setHighLightColor(Color.BLACK);

        BarData data = new BarData(set1);
        data.setBarWidth(0.8f);
        data.setValueTextColor(getResources().getColor(R.color.colorPrimaryDark));
        chart.setData(data);
        // The snackbar wording follows the spinner position.
        if (position == 2) showStrengthSnackbar("Team Deck With");
        else if (position == 1) showStrengthSnackbar("With");
        else showStrengthSnackbar("Against");
        chart.animateY(1000, Easing.EasingOption.EaseInSine);
        chart.animateX(1000, Easing.EasingOption.EaseInSine);
        chart.invalidate();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        // Tallies opponent cards from one-deck battles, the same view as position 0, and sets the
        // chart data without a snackbar or animation.
        for (int j = 0; j < cards.size(); j++) {
          int statsMode = -1;
          int wins = 0;
          int losses = 0;
          if (cards.get(j).teamCrowns >= cards.get(j).oppoCrowns) {
            wins += 1;
          } else {
            losses += 1;
          }
          if (cards.get(j).battleCount == 1) statsMode = 0;
          if (statsMode == 0) {
            for (int i = 0; i < cards.get(j).battleCount; i++) {
              for (int k = 0; k < cards.get(j).oppoDecks[i].cards.size(); k++) {
                if (!cardStats.containsKey(cards.get(j).oppoDecks[i].cards.get(k).name)) {
                  cardStats.put(cards.get(j).oppoDecks[i].cards.get(k).name, new Pair<>(wins, losses));
                } else {
                  cardStats.put(cards.get(j).oppoDecks[i].cards.get(k).name, new Pair<>(cardStats.get(cards.get(j).oppoDecks[i].cards.get(k).name).first + wins, cardStats.get(cards.get(j).oppoDecks[i].cards.get(k).name).second + losses));
                }
              }
            }
          }
        }
        cardNames = new ArrayList<>();
        ArrayList<BarEntry> battleCounts = new ArrayList<>();
        for (String str : cardStats.keySet()
            ) {
          cardNames.add(str);
          battleCounts.add(new BarEntry(cardNames.size() - 1, new float[]{cardStats.get(str).first, cardStats.get(str).second}));
        }
        final String[] battleTypes = new String[]{getString(R.string.TID_STUDIO_WINS), getString(R.string.TID_STUDIO_LOSSES)};

        BarDataSet set1;
        set1 = new BarDataSet(battleCounts, getString(R.string.TID_STUDIO_MATCHES_PLAYED));
        set1.setStackLabels(battleTypes);
        set1.setColor(Color.rgb(152, 251, 152));
        set1.addColor(Color.rgb(250, 128, 128));
        set1.setHighLightColor(Color.BLACK);

        BarData data = new BarData(set1);
        data.setBarWidth(0.8f);
        data.setValueTextColor(getResources().getColor(R.color.colorPrimaryDark));
        chart.setData(data);
      }
    });
    linearLayout.addView(dropdown);
    linearLayout.addView(chart);
    return linearLayout;
  }

  /**
   * Maps an x value to a card name by truncating it to an int index into cardNames; an index
   * outside the list, such as -1 or cardNames.size(), gives "NA". As an inner class it reads the
   * current cardNames field, so labels follow each rebuild.
   */
  class LabelFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
      int value1 = (int) value;
      return value1 >= 0 && value1 < cardNames.size() ? cardNames.get(value1) : "NA";
    }
  }
}
