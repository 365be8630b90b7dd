/*
 * Shows past river race wars as a list, one block per war, listing every clan's standing. Tapping
 * a clan row opens its detail screen. When a race clan is known, each block gets a button that
 * swaps to that clan's sorted participant list. toggleView switches between the two ListViews with
 * opposite slide animations, and showingLog records which one is current. LogAdapter builds each
 * block from buildStandingRow and sorts the chosen standing's participants in place before showing
 * them.
 */
package in.cysatra.clashroyalechestcycle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.cysatra.models.riverrace.Clan;
import in.cysatra.models.riverrace.Participant;
import in.cysatra.models.riverrace.RiverRaceLog;
import in.cysatra.models.riverrace.Standing;

import java.util.ArrayList;
import java.util.Collections;

import adapters.ParticipantAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class WarLogFragment extends Fragment {
    private ArrayList<RiverRaceLog> logs;
    /**
     * True while the log list is the shown one; toggleView flips it and both end-of-animation
     * listeners read it.
     */
    boolean showingLog = true;
    ListView logListView;
    ListView participantListView;
    /**
     * Assigned in onCreateView and used by the adapter and row builders, so rows are only built
     * after the view exists.
     */
    private Context context;
    private Clan clan;


    private void onBackClicked(View v){
        toggleView();
    }

    /**
     * An empty tag gives no clan to look up, so nothing opens; otherwise ClanDetail receives the
     * tag under the "CTAG" extra.
     */
    private void openClanDetail(RiverRaceLog currentLog, int index, View v){
        Clan c = currentLog.getStandings().get(index).getClan();
        if(!c.getTag().equals("")){
            Intent cd = new Intent(context, ClanDetail.class);
            cd.putExtra("CTAG", c.getTag());
            startActivity(cd);
        }

    }

    public static Fragment newInstance(ArrayList<RiverRaceLog> logs, in.cysatra.models.riverrace.RiverRace race) {
        WarLogFragment wlf = new WarLogFragment();
        wlf.logs = logs;
        // clan stays null when no race is given, and the logs then offer no participant list.
        if(race != null) wlf.clan = race.getClan();
        return wlf;
    }

    /**
     * Builds one clan row for the given war. The children's weights of 2, 10, 1, 3, 1 and 3 add up
     * to the weight sum of 20, so the badge, name and both icon-and-number pairs share the width
     * in that ratio.
     */
    View buildStandingRow(RiverRaceLog currentLog, int index) {
        Clan c = currentLog.getStandings().get(index).getClan();
        LinearLayout row = new LinearLayout(context);

        // Row height is 40 dp converted to pixels for this display, e.g. 80 px at density 2.0.
        row.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics())));
        row.setOnClickListener(v -> openClanDetail(currentLog, index, v));
        LinearLayout ll = new LinearLayout(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        lp.setMargins(0, 15, 0, 15);
        ll.setLayoutParams(lp);
        ll.setWeightSum(20);

        ImageView badge = new ImageView(context);
        // The badge image is loaded through the shared ImageLoader from the image URL the badge
        // carries.
        ImageLoader.getInstance().displayImage(c.getBadge().getImage(), badge);
        badge.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2
        ));
        ll.addView(badge);

        TextView name = new TextView(context);
        name.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                10
        ));
        name.setText(c.getName());
        name.setTextColor(Color.WHITE);
        name.setTypeface(MainActivity.supercellTypeface);
        ll.addView(name);

        ImageView boat_defense = new ImageView(context);
        boat_defense.setImageResource(R.drawable.boat_defense);

        TextView fame = new TextView(context);
        fame.setGravity(Gravity.CENTER);
        // Appending an empty string turns the int into text; passing the int alone would be read
        // as a string resource id.
        fame.setText(c.getFame()+"");
        fame.setTypeface(Typeface.DEFAULT);
        fame.setTextColor(Color.WHITE);
        fame.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        boat_defense.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        ));
        fame.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                3
        ));

        boat_defense.setAdjustViewBounds(true);

        ll.addView(boat_defense);
        ll.addView(fame);

        ImageView battle_win = new ImageView(context);
        battle_win.setImageResource(R.drawable.battle_win);

        TextView wc = new TextView(context);
        wc.setGravity(Gravity.CENTER);
        wc.setText(c.getPeriodPoints()+"");
        wc.setTypeface(Typeface.DEFAULT);
        wc.setTextColor(Color.WHITE);
        battle_win.setAdjustViewBounds(true);
        wc.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        battle_win.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        ));
        wc.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                3
        ));
        ll.addView(battle_win);
        ll.addView(wc);

        row.addView(ll);

        return row;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_war_log, container, false);
        // LogAdapter reads the logs, so without them the layout is returned unfilled.
        if(logs == null){
            return v;
        }
        context = getContext();
        v.findViewById(R.id.clanpb).setVisibility(View.GONE);
        logListView =  v.findViewById(R.id.logSpace);
        logListView.setAdapter(new LogAdapter());
        participantListView =  v.findViewById(R.id.partSpace);
        Button button = new Button(context);
        button.setText("Back To Log");
        button.setTypeface(MainActivity.supercellTypeface);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(view -> onBackClicked(view));
        // The header button sends the participant list back to the log view.
        participantListView.addHeaderView(button);
        return v;
    }

    // Slides between the war log list and the participant list
    void toggleView() {
        // Both lists are made visible first so each can be seen while it moves. The log slides up
        // 1000 px and fades out while the participants rise from 1000 px and fade in, and the next
        // call reverses this.
        showingLog = !showingLog;
        logListView.setVisibility(View.VISIBLE);
        participantListView.setVisibility(View.VISIBLE);
        logListView.animate().translationY(showingLog?0:-1000).alpha(showingLog?1.0f:0.0f)
                .setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both animations end by applying the same final state, so whichever finishes last
                // still leaves the hidden list GONE.
                logListView.setVisibility(showingLog?View.VISIBLE:View.GONE);
                participantListView.setVisibility(showingLog?View.GONE:View.VISIBLE);
            }
        });
        participantListView.animate().translationY(showingLog?1000:0).alpha(showingLog?0.0f:1.0f)
                .setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                logListView.setVisibility(showingLog?View.VISIBLE:View.GONE);
                participantListView.setVisibility(showingLog?View.GONE:View.VISIBLE);
            }
        });
    }

    /**
     * One item per war log. getItem and getItemId return fixed values, and every getView call
     * builds the standings block afresh.
     */
    class LogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return logs.size();
        }

        /**
         * Sorts higher fame first.
         */
        private static int compareByFame(Participant o1, Participant o2) {
            return o2.getFame()-o1.getFame();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Finds the standing whose clan tag matches this fragment's clan, then sorts that
         * standing's own participant list by fame in place. It also appends a total row to that
         * list, so the change stays on the log object.
         */
        private void showParticipants(int index, View v){
            toggleView();
            Standing mainSt = null;
            for(Standing c : logs.get(index).getStandings()){
                if(c.getClan().getTag().equals(clan.getTag())){
                    mainSt = c;
                }
            }
            // The sort runs before the old total is removed, so an old total is sorted too and
            // then dropped by its index.
            Collections.sort(mainSt.getClan().getParticipants(), (left, right) -> WarLogFragment.LogAdapter.compareByFame(left, right));
            // Rebuild the total row, replacing one added on an earlier view
            Participant p1 = new Participant();
            p1.setName("***Total***");
            p1.setTag("");
            // Holds the index of the last entry named "***Total***", or -1 when this log has not
            // been opened before. Named totals are left out of the sums, so the new total counts
            // players only.
            int ind = -1;
            for(int i = 0; i< mainSt.getClan().getParticipants().size(); i++){
                if(mainSt.getClan().getParticipants().get(i).getName().equals("***Total***")){
                    ind = i;
                }else{
                    p1.setFame(p1.getFame()+mainSt.getClan().getParticipants().get(i).getFame());
                    p1.setDecksUsed(p1.getDecksUsed()+mainSt.getClan().getParticipants().get(i).getDecksUsed());
                    p1.setRepairPoints(p1.getRepairPoints()+mainSt.getClan().getParticipants().get(i).getRepairPoints());
                }
            }
            if(ind != -1) mainSt.getClan().getParticipants().remove(ind);
            // The fresh total goes to the end, after the sorted players.
            mainSt.getClan().getParticipants().add(p1);
            participantListView.setAdapter(new ParticipantAdapter(mainSt.getClan().getParticipants(), context));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            // One standing row per clan in that war, in the log's standings order.
            for(int i = 0; i < logs.get(position).getStandings().size(); i++){
                ll.addView(buildStandingRow(logs.get(position), i));
            }
            Button button = new Button(context);
            button.setText(R.string.TID_STUDIO_MORE_INFO);
            button.setTypeface(MainActivity.supercellTypeface);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(view -> showParticipants(position, view));
            // The button is added only with a clan, since showParticipants needs its tag to find
            // the standing.
            if (clan != null)
                ll.addView(button);

            return ll;
        }
    }
}
