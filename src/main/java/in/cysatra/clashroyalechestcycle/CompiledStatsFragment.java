/*
 * Shows each clan member's river race totals summed over every logged war, as a sortable list
 * topped or tailed by a total row. newInstance stores the logs and the current race on the
 * instance. onCreateView adds a sort spinner, plus a checkbox when the race state is "full", above
 * the member list, then calls populateList. populateList rebuilds the merged totals from scratch
 * on every call. It reads sortMode and showOngoingWars, which the spinner and checkbox listeners
 * set before calling it again, and it installs a new ParticipantAdapter each time.
 */
package in.cysatra.clashroyalechestcycle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.cysatra.models.riverrace.Participant;
import in.cysatra.models.riverrace.RiverRaceLog;
import in.cysatra.models.riverrace.Standing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapters.ParticipantAdapter;

public class CompiledStatsFragment extends Fragment {
    /**
     * Past war logs; null when the fragment was not built through newInstance, in which case
     * onCreateView returns the bare layout.
     */
    ArrayList<RiverRaceLog> riverRaceLogs;
    in.cysatra.models.riverrace.RiverRace riverRace;
    ArrayList<Participant> participants;
    /**
     * Set from the spinner position: 0 sorts by fame, 1 by decks used, and any other value leaves
     * the list in map order.
     */
    int sortMode = 0;
    /**
     * When true, populateList also merges the current race's participants into the summed totals.
     */
    boolean showOngoingWars = false;

    /**
     * Descending order: a positive result puts o2 first, so 1500 fame sorts ahead of 900.
     */
    private static int compareByFame(Participant o1, Participant o2) {
        return o2.getFame()-o1.getFame();
    }

    private static int compareByDecksUsed(Participant o1, Participant o2) {
        return o2.getDecksUsed()-o1.getDecksUsed();
    }

    /**
     * Each call starts from an empty map, so re-sorting or toggling never counts a war twice. The
     * summed rows are new Participant objects, so the logs' own participants are left unchanged.
     */
    private void populateList(ListView listView){
        ArrayList<RiverRaceLog> arr = new ArrayList<RiverRaceLog>(riverRaceLogs);
        // Sums each member's stats across all logged wars, keyed by player tag
        Map<String, Participant> map = new HashMap<String, Participant>();
        for(int i = 0; i < arr.size(); i++){
            Participant p1;
            // Starts with the first standing's participants and keeps them when no standing
            // carries this clan's tag.
            List<Participant> lp = riverRaceLogs.get(i).getStandings().get(0).getClan().getParticipants();
            for(Standing s : riverRaceLogs.get(i).getStandings()){
                if(s.getClan().getTag().equals(riverRace.getClan().getTag())){
                    lp = s.getClan().getParticipants();
                }
            }
            for(int j = 0; j < lp.size(); j++){
                // Entries with an empty tag are skipped because the map is keyed by tag. A player
                // with 1000 fame in one war and 1500 in another ends with a single row of 2500.
                if(!lp.get(j).getTag().equals("")){
                    if (map.containsKey(lp.get(j).getTag())) {
                        p1 = map.get(lp.get(j).getTag());
                        p1.setFame(p1.getFame() + lp.get(j).getFame());
                        p1.setDecksUsed(p1.getDecksUsed() + lp.get(j).getDecksUsed());
                        p1.setRepairPoints(p1.getRepairPoints() + lp.get(j).getRepairPoints());
                    } else {
                        p1 = new Participant();
                        p1.setFame(p1.getFame() + lp.get(j).getFame());
                        p1.setDecksUsed(p1.getDecksUsed() + lp.get(j).getDecksUsed());
                        p1.setRepairPoints(p1.getRepairPoints() + lp.get(j).getRepairPoints());
                        p1.setName(lp.get(j).getName());
                        p1.setTag(lp.get(j).getTag());
                    }
                }else{
                    continue;
                }
                map.put(lp.get(j).getTag(), p1);
            }
        }

        // The ongoing race is merged the same way, so a member who played both logged wars and the
        // current one still gets one combined row.
        if(showOngoingWars){
            List<Participant> lp = riverRace.getClan().getParticipants();
            for(int j = 0; j < lp.size(); j++){
                if(!lp.get(j).getTag().equals("")){
                    Participant p1;
                    if (map.containsKey(lp.get(j).getTag())) {
                        p1 = map.get(lp.get(j).getTag());
                        p1.setFame(p1.getFame() + lp.get(j).getFame());
                        p1.setDecksUsed(p1.getDecksUsed() + lp.get(j).getDecksUsed());
                        p1.setRepairPoints(p1.getRepairPoints() + lp.get(j).getRepairPoints());
                    } else {
                        p1 = new Participant();
                        p1.setFame(p1.getFame() + lp.get(j).getFame());
                        p1.setRepairPoints(p1.getRepairPoints() + lp.get(j).getRepairPoints());
                        p1.setDecksUsed(p1.getDecksUsed() + lp.get(j).getDecksUsed());
                        p1.setName(lp.get(j).getName());
                        p1.setTag(lp.get(j).getTag());
                    }
                    map.put(lp.get(j).getTag(), p1);
                }else{ continue; }
            }
        }
        // HashMap order is not defined, which only shows when sortMode matches neither comparator.
        participants = new ArrayList<>(map.values());
        // Summary row holding the clan-wide totals
        Participant p1 = new Participant();
        p1.setName("***Total***");
        p1.setTag("");
        p1.setFame(0);
        p1.setRepairPoints(0);
        for(int i = 0; i< participants.size(); i++){
            p1.setFame(p1.getFame()+participants.get(i).getFame());
            p1.setDecksUsed(p1.getDecksUsed()+participants.get(i).getDecksUsed());
            p1.setRepairPoints(p1.getRepairPoints()+participants.get(i).getRepairPoints());
        }
        participants.add(p1);
        if(sortMode == 0) {
            Collections.sort(participants, (o1, o2) -> compareByFame(o1, o2));
        } else if(sortMode ==1 ){
            Collections.sort(participants, (o1, o2) -> compareByDecksUsed(o1,o2));
        }
        ParticipantAdapter pa = new ParticipantAdapter(participants, getContext());

        listView.setAdapter(pa);
    }

    /**
     * Stores the checkbox state before rebuilding so that populateList reads the new value.
     */
    private void onOngoingToggled(ListView listView, CompoundButton buttonView, boolean isChecked){
        this.showOngoingWars = isChecked;
        this.populateList(listView);
    }

    /**
     * The fields are set directly rather than through an arguments bundle, so they exist only on
     * this instance.
     */
    public static CompiledStatsFragment newInstance(ArrayList<RiverRaceLog> allLogs, in.cysatra.models.riverrace.RiverRace riverRace){
        CompiledStatsFragment csf = new CompiledStatsFragment();
        csf.riverRaceLogs = allLogs;
        csf.riverRace = riverRace;
        return csf;
    }

    public CompiledStatsFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        super.onCreateView(inflater, container, savedInstance);
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.activity_clan_detail, container, false);
        // Without logs no stats can be built, so the inflated layout is shown unchanged.
        if(riverRaceLogs == null){
            return v;
        }

        v.findViewById(R.id.fab).setVisibility(View.GONE);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);

        Spinner s = new Spinner(getContext());
        CheckBox checkForIncompleteWars = new CheckBox(getContext());
        checkForIncompleteWars.setText("Show Ongoing War...");

        // Converts 25 density-independent units to pixels, e.g. 50 px at density 2.0; the margins
        // that follow are plain pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (25*(getContext().getResources().getDisplayMetrics().density))
        );
        lp.setMargins(0,10,0,10);
        s.setLayoutParams(lp);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (25*(getContext().getResources().getDisplayMetrics().density))
        );
        lp2.setMargins(0,10,0,10);
        checkForIncompleteWars.setLayoutParams(lp2);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.filter_selection, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        s.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(Color.WHITE);
        ll.addView(s);
        // The ongoing-war checkbox is offered only when the race state is "full". Calling equals
        // on the constant also tolerates a null state.
        if("full".equals(riverRace.getState())) ll.addView(checkForIncompleteWars);
        // Index 0 places the controls above the layout's existing children.
        v.addView(ll,0);

        v.findViewById(R.id.clanpb).setVisibility(View.GONE);
        ListView pList = v.findViewById(R.id.memberlv);
        // Fills participants, which the adapter below is built from; the footer is added before
        // that adapter is set.
        populateList(pList);

        TextView tv = new TextView(getContext());
        tv.setText("**Compiled Data From Last "+ riverRaceLogs.size()+" Wars");
        tv.setTypeface(MainActivity.supercellTypeface);
        tv.setTextColor(Color.WHITE);

        pList.addFooterView(tv);

        ParticipantAdapter pa = new ParticipantAdapter(participants, getContext());
        pList.setAdapter(pa);

        // A Spinner also reports its initial selection once laid out, so the list is rebuilt with
        // position 0 then. Each later pick re-sorts by rebuilding the whole list.
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sortMode = position;
                populateList(pList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        checkForIncompleteWars.setOnCheckedChangeListener((buttonView, isChecked) -> onOngoingToggled(pList,buttonView,isChecked));


        return v;
    }

}
