/*
 * Shows the player's cards in a grid through CardAdapter. The list comes only from newInstance and
 * is kept in a field. With no list, the layout is returned with the progress view still showing.
 */
package in.cysatra.clashroyalechestcycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class CardFragment extends Fragment {
    /**
     * This field has no initial value, so a fragment made by the no-argument constructor, such as
     * one the system recreates, has null here and never sets an adapter.
     */
    ArrayList<Card> cards;
    public static CardFragment newInstance(ArrayList<Card> cards){
        CardFragment f = new CardFragment();
        f.cards = cards;
        return f;
    }
    public CardFragment(){}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_card, container, false);

        if(cards == null)
            return rootView;

        rootView.findViewById(R.id.cardpb).setVisibility(View.GONE);
        GridView gv = rootView.findViewById(R.id.cardgv);
        CardAdapter ca = CardAdapter.create(cards, getContext());
        gv.setAdapter(ca);
        return rootView;
    }
}
