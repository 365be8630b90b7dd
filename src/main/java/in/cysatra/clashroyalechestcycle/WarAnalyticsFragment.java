/*
 * Totals each player's fame, decks used and repair points across all river-race logs for this
 * clan. It drops players who used no decks and draws a grouped bar chart, one pair of bars per
 * player, ordered from lowest to highest fame. The merged list goes into the participants field,
 * which the axis formatter and the marker read to turn x positions into player names. So the
 * labels work only once onCreateView has filled that field.
 */
package in.cysatra.clashroyalechestcycle;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import in.cysatra.models.riverrace.Participant;
import in.cysatra.models.riverrace.RiverRace;
import in.cysatra.models.riverrace.RiverRaceLog;
import in.cysatra.models.riverrace.Standing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import markers.ParticipantMarkerView;

public class WarAnalyticsFragment extends androidx.fragment.app.Fragment {

    ArrayList<RiverRaceLog> warLogs;
    /**
     * Filled in onCreateView; PlayerNameFormatter reads it each time labels or the marker are
     * drawn.
     */
    ArrayList<Participant> participants;
    RiverRace riverRace;
    /**
     * Turns an x value into a player name by truncating it to an index into participants; a value
     * outside the list gives "NA".
     */
    class PlayerNameFormatter implements IAxisValueFormatter{
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            if (value<0 || value >= participants.size())
                return "NA";
            return participants.get((int)value).getName();
        }
    }

    /**
     * Sorts from lowest to highest fame: fames 100 and 300 give -200, so the player with 100 comes
     * first.
     */
    private static int compareByFame(Participant p1, Participant p2) {
        return p1.getFame()-p2.getFame();
    }
    public static WarAnalyticsFragment newInstance(ArrayList<RiverRaceLog> logs, RiverRace race) {
        WarAnalyticsFragment warAnalyticsFragment = new WarAnalyticsFragment();
        warAnalyticsFragment.warLogs = logs;
        warAnalyticsFragment.riverRace = race;
        return warAnalyticsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_clan_detail, container, false);
        // Without logs the inflated layout is returned as it is. With logs, a new layout holding
        // the chart is returned instead, and riverRace must then be non-null because its clan tag
        // is read.
        if (warLogs == null)
            return view;

        LinearLayout layout = new LinearLayout(getContext());
        layout.setBackgroundColor(Color.WHITE);
        Map<String, Participant> players = new HashMap<String, Participant>();
        for (int i = 0 ; i < warLogs.size(); i++){

            // Starts with the first standing's clan, then switches to the standing whose clan tag
            // matches this clan's; when none match, the first clan's players are counted.
            List<Participant> participantList = warLogs.get(i).getStandings().get(0).getClan().getParticipants();
            for (Standing standing: warLogs.get(i).getStandings()){
                if (standing.getClan().getTag().equals(riverRace.getClan().getTag()))
                    participantList = standing.getClan().getParticipants();
            }
            for (int j = 0 ; j < participantList.size(); j++) {
                // A participant with an empty tag cannot serve as a map key, so it is left out.
                if (participantList.get(j).getTag().equals(""))
                    continue;
                Participant player;
                // Players are merged by tag across logs. A tag seen with fame 500 in one log and
                // 300 in another ends with fame 800, and decks and repair points add up the same
                // way.
                if (players.containsKey(participantList.get(j).getTag())) {
                    player = players.get(participantList.get(j).getTag());
                    player.setFame(player.getFame() + participantList.get(j).getFame());
                    player.setDecksUsed(player.getDecksUsed() + participantList.get(j).getDecksUsed());
                    player.setRepairPoints(player.getRepairPoints() + participantList.get(j).getRepairPoints());

                }
                else {
                    // A new entry starts from a fresh Participant and takes its name and tag from
                    // the first log in which that tag appears.
                    player = new Participant();
                    player.setFame(player.getFame()+participantList.get(j).getFame());
                    player.setRepairPoints(player.getRepairPoints() + participantList.get(j).getRepairPoints());
                    player.setDecksUsed(player.getDecksUsed()+ participantList.get(j).getDecksUsed());
                    player.setName(participantList.get(j).getName());
                    player.setTag(participantList.get(j).getTag());
                }
                players.put(participantList.get(j).getTag(),player);
            }
        }
        participants = new ArrayList<>();
        for (Participant participant: players.values()){
            // Players who used no decks in any log are dropped from the chart.
            if (participant.getDecksUsed()==0)
                continue;
            participants.add(participant);
        }
        Collections.sort(participants, (p1,p2) -> compareByFame(p1,p2));
        BarChart mChart = new BarChart(getContext());
        mChart.setDrawBorders(true);
        mChart.setBorderColor(Color.BLUE);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisRight().setAxisMinimum(-0.005f);
        mChart.getAxisLeft().setAxisMinimum(-0.005f);
        mChart.getAxisRight().setSpaceTop(10);
        mChart.getAxisLeft().setSpaceTop(10);
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ArrayList<BarEntry> decks = new ArrayList<>();
        ArrayList<BarEntry> fame = new ArrayList<>();
        for (int i=0;i<participants.size();i++){
            decks.add(new BarEntry(i, participants.get(i).getDecksUsed()));
            // Fame is divided by ten so it fits the same axis as deck counts; 1250 fame draws as a
            // bar of 125, which the "(10x)" label notes.
            fame.add(new BarEntry(i, participants.get(i).getFame()/10f));
        }
        BarDataSet set1 = new BarDataSet(decks, getString(R.string.TID_STUDIO_DECK_USED));
        set1.setColor(Color.rgb(131, 139, 139));

        BarDataSet set2 = new BarDataSet(fame, getString(R.string.TID_STUDIO_FAME)+"(10x)");
        set2.setColor(Color.rgb(152, 251, 152));
        set2.setValueTextColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setValueTextColor(getResources().getColor(R.color.colorPrimaryDark));

        BarData data = new BarData(set1,set2);
        data.setBarWidth(0.45f);
        mChart.setData(data);
        // Two bars of width 0.45, no space between bars and a group space of 0.1 make each group
        // 0.45*2+0.1=1.0 x units wide. Starting the grouping at 0 therefore places player i's pair
        // in the span from i to i+1.
        mChart.groupBars(0,0.1f,0);

        // setting x-axis.
        AxisBase xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(new PlayerNameFormatter());
        xAxis.setLabelCount(participants.size());
        xAxis.setGranularityEnabled(true);
        // The axis runs from 0 to the player count to match those spans, and centered labels with
        // granularity 1 put one name under each pair of bars.
        xAxis.setAxisMaximum(participants.size());
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        // Uses the same name formatter, so the marker names the player whose bar is touched.
        MarkerView mv = new ParticipantMarkerView(this.getContext(), new PlayerNameFormatter(), getString(R.string.TID_STUDIO_PLAYERS), "Total");
        mv.setChartView(mChart);
        mChart.setNoDataTextColor(Color.BLUE);
        mChart.setMarker(mv);
        mChart.animateY(1000, Easing.EasingOption.EaseInSine);
        mChart.animateX(1000, Easing.EasingOption.EaseInSine);
        Description description = new Description();
        description.setText("War Analytics");
        mChart.setDescription(description);
        layout.addView(mChart);
        return layout;
    }
}
