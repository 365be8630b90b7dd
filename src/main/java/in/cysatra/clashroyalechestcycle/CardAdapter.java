package in.cysatra.clashroyalechestcycle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.ImageLoader;

class CardAdapter extends BaseAdapter {

    ArrayList<Card> cards;
    Context context;
    /**
     * A saturation of 0 removes all colour; the filter is built once in the constructor and reused
     * for every grayscale icon.
     */
    final ColorMatrixColorFilter grayscaleFilter;
    /**
     * The list is stored by reference and is not copied.
     */
    public static CardAdapter create(ArrayList<Card> cards,Context context){
        CardAdapter ca = new CardAdapter();
        ca.cards = cards;
        ca.context = context;
        return ca;
    }
    CardAdapter(){
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayscaleFilter = new ColorMatrixColorFilter(cm);
    }
    @Override
    public int getCount(){
        return cards.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position; the grid draws cells
     * through getCount and getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void openCardInfo(int pos,View v){
        try{
            Intent cardIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("clashroyale://cardInfo?id="+ cards.get(pos).id));
            context.startActivity(cardIntent);
        } catch (Exception e) {
            Toast.makeText(context.getApplicationContext(),"Please Make Sure Clash Royale Is Installed!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The message reads "name(elixir): description", e.g. "Knight(3): ...". The MORE action is
     * added only for a nonzero id, because openCardInfo builds its link from that id.
     */
    private void showCardInfo(int pos,View v){
        Snackbar s = Snackbar.make(v, cards.get(pos).name + "("
                + cards.get(pos).elixir + "): " + cards.get(pos).description, Snackbar.LENGTH_LONG);
        if(cards.get(pos).id!=0) {
            s.setAction("MORE", view -> openCardInfo(pos, view));
        }
        s.show();
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(context);
        AbsListView.LayoutParams parm = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,    ViewGroup.LayoutParams.MATCH_PARENT,    1);
        layout.setLayoutParams(parm);
        layout.setWeightSum(5);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView ii = new ImageView(context);
        // Cards the player doesn't own are shown in grayscale
        if(cards.get(position).level ==0)
            ii.setColorFilter(grayscaleFilter);
        LinearLayout.LayoutParams iiparm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,    0,    4);
        ii.setLayoutParams(iiparm);
        ii.setAdjustViewBounds(true);
        // The listener captures position, so a tap shows the card for this cell.
        ii.setOnClickListener((v) -> showCardInfo(position, v));

        // Loads the icon from its URL into the view through the shared Universal Image Loader
        // instance.
        ImageLoader.getInstance().displayImage(cards.get(position).getIcon(), ii);

        TextView tv = new TextView(context);
        tv.setTypeface(MainActivity.supercellTypeface);
        LinearLayout.LayoutParams tvparm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1);
        tv.setLayoutParams(tvparm);
        // The label joins the localized level word, the level number and the card name; an unowned
        // card shows level 0.
        tv.setText(context.getString(R.string.TID_STUDIO_LEVEL)+" "+cards.get(position).level+" "+cards.get(position).name);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);

        layout.addView(ii);
        layout.addView(tv);

        return layout;
    }
}
