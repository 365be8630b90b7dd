/*
 * Shows one list of cards as a grid of icons and lets the user toggle each card in or out of a
 * selection list that the caller supplies. newInstance stores both lists as fields. The inner
 * adapter reads them while binding cells and changes the selection list when a cell is clicked,
 * painting a selected cell in the accent color. Several picker pages can share one selection list,
 * so a change made on one page shows on any other page bound later.
 */
package in.cysatra.clashroyalechestcycle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CardPickerFragment extends Fragment {


    /**
     * The cards shown in the grid, one cell per element; newInstance never leaves this null.
     */
    private ArrayList<Card> cards;
    /**
     * Selection list shared with the caller; it must be non-null because every bind and every
     * click calls contains on it.
     */
    private ArrayList<Card> selectedCards;

    class CardGridAdapter extends BaseAdapter {
        class CardViewHolder{
            ImageView iconView;
            TextView nameView;
        }
        /**
         * Membership is tested with Card's equals, so a second click on the same card removes what
         * the first added. The background is changed directly on the clicked view, so the grid
         * does not need to be rebound.
         */
        private void toggleSelection(int position, View view){
            if (selectedCards.contains(cards.get(position))){
                view.setBackgroundColor(Color.TRANSPARENT);
                selectedCards.remove(cards.get(position));
            }
            else {
                view.setBackgroundResource(R.color.colorAccent);
                selectedCards.add(cards.get(position));
            }
        }
        @Override
        public int getCount() {
            return cards ==null?0: cards.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewHolder holder = new CardViewHolder();
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.grid_view_items, null);
                holder.iconView = convertView.findViewById(R.id.imageView);
                holder.nameView = convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (CardViewHolder) convertView.getTag();
            }
            // A recycled cell may still carry another card's highlight, so the background is set
            // again from the selection state on every bind.
            if (selectedCards.contains(cards.get(position)))
                convertView.setBackgroundResource(R.color.colorAccent);
            else
                convertView.setBackgroundColor(Color.TRANSPARENT);
            // The listener is replaced on each bind so that it captures the position this cell now
            // shows rather than an older one.
            convertView.setOnClickListener(v -> toggleSelection(position,v));
            holder.nameView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(cards.get(position).getIcon(), holder.iconView);
            return convertView;
        }
    }

    public static CardPickerFragment newInstance(ArrayList<Card> cards, ArrayList<Card> selectedCards) {
        CardPickerFragment cardPickerFragment = new CardPickerFragment();
        // A null card list becomes an empty one, so the grid shows no cells instead of failing in
        // getView.
        cardPickerFragment.cards = cards == null ? new ArrayList<>() : cards;
        cardPickerFragment.selectedCards = selectedCards;
        return cardPickerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_card_picker, container, false);
        GridView gridView = view.findViewById(R.id.cardgv);
        gridView.setAdapter(new CardGridAdapter());
        return view;
    }
}
