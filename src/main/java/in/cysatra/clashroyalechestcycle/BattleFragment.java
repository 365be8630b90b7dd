/*
 * Shows a list of battle matchups with one row per Matchup, filled in by MatchupAdapter. The list
 * comes from newInstance and is kept only in a field, not in the fragment arguments.
 */
package in.cysatra.clashroyalechestcycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class BattleFragment extends Fragment {
    /**
     * The list starts empty, so a fragment built with the no-argument constructor hides the
     * progress view and shows an empty list.
     */
    ArrayList<Matchup> matchups = new ArrayList<>();
    public static BattleFragment newInstance(ArrayList<Matchup> matchups){
        BattleFragment f = new BattleFragment();
        f.matchups = matchups;
        return f;
    }
    public BattleFragment(){}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_battle, container, false);

        // Only a null list passed to newInstance reaches this branch; the progress view stays
        // visible and no adapter is set.
        if(matchups == null)
            return rootView;

        rootView.findViewById(R.id.battlepg).setVisibility(View.GONE);
        ListView lv = rootView.findViewById(R.id.battlelv);
        MatchupAdapter ba = MatchupAdapter.create(getContext(), matchups);
        lv.setAdapter(ba);
        return rootView;
    }
}
