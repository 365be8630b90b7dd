/*
 * Shows a list of Deck objects through an ArrayAdapter, building each row from the deck layout.
 * getView sets the deck number and average elixir cost and loads eight card icons, each of which
 * shows that card's description in a snackbar when tapped. It adds a tappable row per profile that
 * opens the player detail screen, wires the share button to the deck's link and wires the toggle
 * to show or hide the players. The same list also backs the ArrayAdapter, so getCount follows its
 * size.
 */
package ui.decks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import in.cysatra.clashroyalechestcycle.Deck;
import in.cysatra.clashroyalechestcycle.MainActivity;
import in.cysatra.clashroyalechestcycle.PlayerDetailProfile;
import in.cysatra.clashroyalechestcycle.Profile;
import in.cysatra.clashroyalechestcycle.R;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.ImageLoader;

public class DeckArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
    /**
     * The very list passed to the superclass, so both of them see any change made to it.
     */
    private final ArrayList<Deck> decks;

    public DeckArrayAdapter(Context context, ArrayList decks) {
        // R.layout.deck is given as the item layout, but getView below inflates its own rows, so
        // ArrayAdapter's default row building is never used.
        super(context, R.layout.deck, decks);
        this.context = context;
        this.decks = decks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // A fresh row is inflated for every position and convertView is ignored. As a result, the
        // player container starts empty and needs no clearing.
        View rowView = inflater.inflate(R.layout.deck, null);
        TextView deckTextView = rowView.findViewById(R.id.deckText);
        TextView avgCost = rowView.findViewById(R.id.avgCost);
        // Positions start at 0, so the first deck reads "#1".
        deckTextView.setText(getContext().getString(R.string.TID_STUDIO_DECK) + " #" + (position + 1));
        // The average is appended after one space and followed by three spaces.
        avgCost.setText(getContext().getString(R.string.TID_STUDIO_AVERAGE_ELIXIR_COST) + " " + decks.get(position).averageElixir() + "   ");
        // The indices 0 to 7 are fixed: view cardN shows index N-1 and its tap reads
        // cards.get(N-1). That read throws IndexOutOfBoundsException for a deck with fewer cards.
        ImageView i1 = rowView.findViewById(R.id.card1);
        // The position is captured when the row is built and used on tap to read the deck again.
        i1.setOnClickListener(v -> showFirstCardSnackbar(rowView, position, v));
        ImageLoader.getInstance()
                .displayImage(decks.get(position).getCardIcon(0), i1);
        ImageView i2 = rowView.findViewById(R.id.card2);
        i2.setOnClickListener(v -> showSecondCardSnackbar(rowView, position, v));
        ImageLoader.getInstance()
                .displayImage(decks.get(position).getCardIcon(1), i2);
        ImageView i3 = rowView.findViewById(R.id.card3);
        i3.setOnClickListener(v -> showThirdCardSnackbar(rowView, position, v));
        ImageLoader.getInstance()
                .displayImage(decks.get(position).getCardIcon(2), i3);
        ImageView i4 = rowView.findViewById(R.id.card4);
        i4.setOnClickListener(v -> showFourthCardSnackbar(rowView, position, v));
        ImageLoader.getInstance()
                .displayImage(decks.get(position).getCardIcon(3), i4);
        ImageView i5 = rowView.findViewById(R.id.card5);
        i5.setOnClickListener(v -> showFifthCardSnackbar(rowView, position, v));
        ImageLoader.getInstance()
                .displayImage(decks.get(position).getCardIcon(4), i5);
        ImageView i6 = rowView.findViewById(R.id.card6);
        i6.setOnClickListener(v -> showSixthCardSnackbar(rowView, position, v));
        ImageLoader.getInstance()
                .displayImage(decks.get(position).getCardIcon(5), i6);
        ImageView i7 = rowView.findViewById(R.id.card7);
        i7.setOnClickListener(v -> showSeventhCardSnackbar(rowView, position, v));
        ImageLoader.getInstance()
                .displayImage(decks.get(position).getCardIcon(6), i7);
        ImageView i8 = rowView.findViewById(R.id.card8);
        i8.setOnClickListener(v -> showEighthCardSnackbar(rowView, position, v));
        ImageLoader.getInstance()
                .displayImage(decks.get(position).getCardIcon(7), i8);

        LinearLayout playerContainer = rowView.findViewById(R.id.playerContainer);
        // One row is added per profile, in list order.
        for(Profile profile : decks.get(position).getProfiles()) {
            playerContainer.addView(createPlayerRow(profile.TAG, profile.Name));
        }

        View shareButton = rowView.findViewById(R.id.share);
        shareButton.setOnClickListener(v -> openDeckLink(position, v));

        View playerContainerToggle = rowView.findViewById(R.id.playerContainerToggle);
        // The toggle is wired whatever the profile count. With no profiles it only flips an empty
        // container.
        playerContainerToggle.setOnClickListener(v -> toggleVisibility(playerContainer, v));


        return rowView;
    }

    /**
     * Builds one player row: the arena icon, at most 100 pixels high, beside the name in
     * MainActivity.supercellTypeface. Tapping the row opens that player's profile by tag.
     */
    private LinearLayout createPlayerRow(String tag, String playerName) {
        LinearLayout row = new LinearLayout(getContext());

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.arena);
        icon.setAdjustViewBounds(true);
        icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        icon.setMaxHeight(100);

        TextView textView = new TextView(getContext());
        textView.setTypeface(MainActivity.supercellTypeface);
        textView.setText(playerName);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        row.setOrientation(LinearLayout.HORIZONTAL);
        // Padding is in pixels: 50 on the left indents the row, with 5 above and 5 below.
        row.setPadding(50, 5, 0, 5);
        row.setOnClickListener(v -> startProfileActivity(tag, v));

        row.addView(icon);
        row.addView(textView);

        return row;
    }

    private void startProfileActivity(String tag, View view) {
        Intent i = new Intent(context, PlayerDetailProfile.class);
        // The player's tag travels under the "TAG" extra key.
        i.putExtra("TAG", tag);
        context.startActivity(i);
    }

    /**
     * Reads card index 0, shown in card1. The long snackbar is anchored to the row. Because the
     * action's listener is null, no action button is shown.
     */
    private void showFirstCardSnackbar(View view, int position, View v) {
        Snackbar.make(view, decks.get(position).cards.get(0).description, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Reads card index 1, shown in the card2 view.
     */
    private void showSecondCardSnackbar(View view, int position, View v) {
        Snackbar.make(view, decks.get(position).cards.get(1).description, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Reads card index 2, shown in the card3 view.
     */
    private void showThirdCardSnackbar(View view, int position, View v) {
        Snackbar.make(view, decks.get(position).cards.get(2).description, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Reads card index 3, shown in the card4 view.
     */
    private void showFourthCardSnackbar(View view, int position, View v) {
        Snackbar.make(view, decks.get(position).cards.get(3).description, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Reads card index 4, shown in the card5 view.
     */
    private void showFifthCardSnackbar(View view, int position, View v) {
        Snackbar.make(view, decks.get(position).cards.get(4).description, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Reads card index 5, shown in the card6 view.
     */
    private void showSixthCardSnackbar(View view, int position, View v) {
        Snackbar.make(view, decks.get(position).cards.get(5).description, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Reads card index 6, shown in the card7 view.
     */
    private void showSeventhCardSnackbar(View view, int position, View v) {
        Snackbar.make(view, decks.get(position).cards.get(6).description, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Reads card index 7, shown in the card8 view. This is the last index the row uses.
     */
    private void showEighthCardSnackbar(View view, int position, View v) {
        Snackbar.make(view, decks.get(position).cards.get(7).description, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    private void openDeckLink(int position, View v) {
        // The link is parsed as a URI and sent as a view intent. startActivity throws
        // ActivityNotFoundException if no app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decks.get(position).getLink()));
        context.startActivity(intent);
    }

    private static void toggleVisibility(LinearLayout playerContainer, View v) {
        // Only GONE and VISIBLE are swapped. An INVISIBLE container is left unchanged.
        if (playerContainer.getVisibility() == View.GONE) {
            playerContainer.setVisibility(View.VISIBLE);
        }
        else if (playerContainer.getVisibility() == View.VISIBLE) {
            playerContainer.setVisibility(View.GONE);
        }
    }

}
