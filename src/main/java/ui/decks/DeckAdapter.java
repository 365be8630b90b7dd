/*
 * Binds a list of Deck objects to RecyclerView rows inflated from the deck layout. Each bind sets
 * the deck number and average elixir cost and loads up to eight card images. Tapping a card shows
 * its description in a snackbar, and the share button opens the deck's link. Each profile gets a
 * row that opens the player detail screen with its tag. A delete button is shown and wired only
 * when a delete listener was given, and it reports the row's position to that listener.
 */
package ui.decks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import in.cysatra.clashroyalechestcycle.Deck;
import in.cysatra.clashroyalechestcycle.MainActivity;
import in.cysatra.clashroyalechestcycle.PlayerDetailProfile;
import in.cysatra.clashroyalechestcycle.Profile;
import in.cysatra.clashroyalechestcycle.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

public class DeckAdapter extends RecyclerView.Adapter<DeckAdapter.DeckViewHolder> {
    /**
     * May be null, in which case no delete button is made visible or wired.
     */
    private final OnDeleteListener listener;
    /**
     * The list given to the constructor itself, not a copy. Adapter positions index straight into
     * it.
     */
    private final ArrayList<Deck> decks;
    private final Context context;


    @Override
    public DeckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.deck, parent, false);
        return new DeckViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DeckViewHolder holder, int position) {
        View view = holder.deckView;
        if(listener != null){
            View button = view.findViewById(R.id.delete);
            button.setVisibility(View.VISIBLE);
            // The lambda captures the position at bind time, and that value is passed to the
            // listener as the deck index.
            button.setOnClickListener(v -> {
                notifyDelete(position, v);
            });
        }

        TextView deckTextView = view.findViewById(R.id.deckText);
        TextView avgCost = view.findViewById(R.id.avgCost);
        List<View> cards = Arrays.asList(
                view.findViewById(R.id.card1),
                view.findViewById(R.id.card2),
                view.findViewById(R.id.card3),
                view.findViewById(R.id.card4),
                view.findViewById(R.id.card5),
                view.findViewById(R.id.card6),
                view.findViewById(R.id.card7),
                view.findViewById(R.id.card8)
        );

        View share = view.findViewById(R.id.share);

        LinearLayout playerContainer = view.findViewById(R.id.playerContainer);
        View playerContainerToggle = view.findViewById(R.id.playerContainerToggle);

        // Positions start at 0, so the first deck shows as "#1".
        deckTextView.setText(getContext().getString(R.string.TID_STUDIO_DECK) + " #" + (position + 1));
        avgCost.setText(getContext().getString(R.string.TID_STUDIO_AVERAGE_ELIXIR_COST) + " " + decks.get(position).averageElixir() + "   ");

        // Both bounds matter. A deck with five cards fills card1 to card5 and leaves card6 to
        // card8 untouched. Cards beyond the eighth are ignored.
        for (int i = 0; i < cards.size() && i < decks.get(position).cards.size(); i++) {
            ImageView imageView = (ImageView) cards.get(i);
            // A copy of i is needed because a lambda can capture only effectively final locals.
            int cardIndex = i;
            imageView.setOnClickListener(v -> showCardSnackbar(view, position, cardIndex, v));
            ImageLoader.getInstance()
                    .displayImage(decks.get(position).getCardIcon(i), imageView);
        }

        share.setOnClickListener(v -> openDeckLink(position, v));

        // A recycled row may still hold the players of the deck it showed before.
        playerContainer.removeAllViews();
        // One row is added per profile, in list order, after the container was emptied above.
        for(Profile profile : decks.get(position).getProfiles()) {
            playerContainer.addView(createPlayerRow(profile.TAG, profile.Name));
        }

        // With no profiles the toggle is hidden, so an empty container cannot be opened.
        if (decks.get(position).getProfiles().size() == 0) {
            playerContainerToggle.setVisibility(View.GONE);
        } else {
            playerContainerToggle.setVisibility(View.VISIBLE);
            // Each tap flips the player container between gone and visible.
            playerContainerToggle.setOnClickListener(v -> toggleVisibility(playerContainer, v));
        }

    }

    /**
     * Keeps the inflated row root so that onBindViewHolder can look up its child views on every
     * rebind.
     */
    public static class DeckViewHolder extends RecyclerView.ViewHolder {
        final View deckView;
        public DeckViewHolder(View v) {
            super(v);
            deckView = v;
        }

    }


    /**
     * The raw list is assigned to a list of Deck, so each element must be a Deck. Otherwise
     * reading it in onBindViewHolder throws ClassCastException.
     */
    public DeckAdapter(Context context, ArrayList data, OnDeleteListener listener) {
        this.context = context;
        this.decks = data;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return decks.size();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Builds a horizontal row with the arena icon, capped at 100 pixels high, and the player's
     * name in the shared typeface, centred vertically. Tapping the row opens that player's
     * profile.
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

    private void notifyDelete(int position, View view) {
        // listener is non-null here, because this handler is set only when a listener exists.
        listener.onDelete(position);
    }

    private void showCardSnackbar(View view, int position, int cardIndex, View v) {
        // The long snackbar is anchored to the row. Because the action's listener is null,
        // Material does not show the action button.
        Snackbar.make(view, decks.get(position).cards.get(cardIndex).description, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    private void openDeckLink(int position, View v) {
        // The link is parsed as a URI and sent as a view intent, and it is also logged under the
        // tag APP. startActivity throws ActivityNotFoundException if no app can handle the intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decks.get(position).getLink()));
        Log.i("APP", decks.get(position).getLink());
        context.startActivity(intent);
    }

    private static void toggleVisibility(LinearLayout playerContainer, View v) {
        // Only GONE and VISIBLE are swapped. An INVISIBLE container is left as it is.
        if (playerContainer.getVisibility() == View.GONE) {
            playerContainer.setVisibility(View.VISIBLE);
        }
        else if (playerContainer.getVisibility() == View.VISIBLE) {
            playerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the adapter position of the deck whose delete button was tapped.
     */
    public interface OnDeleteListener {
        void onDelete(int index);
    }

}
