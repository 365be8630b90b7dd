/*
 * Serves river race participants to an AdapterView, one position per list entry, so ids follow the
 * slot and not the participant. getView ignores convertView and stacks two white text views in a
 * vertical LinearLayout. The name view takes its typeface from MainActivity's static field each
 * time a row is built.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.cysatra.clashroyalechestcycle.MainActivity;
import in.cysatra.clashroyalechestcycle.R;
import in.cysatra.models.riverrace.Participant;

import java.util.List;

/**
 * One row per river race participant: the name, then fame, decks used and repair points. Rows are
 * built fresh on every call, and the list is read as it is, so callers sort it first.
 */
public class ParticipantAdapter extends BaseAdapter {
    /**
     * Kept as given, not copied, so changes to it show only after notifyDataSetChanged.
     */
    private final List<Participant> participants;
    private final Context context;

    public ParticipantAdapter(List<Participant> participants, Context context) {
        this.participants = participants;
        this.context = context;
    }

    @Override
    public int getCount() {
        return participants.size();
    }

    @Override
    public Object getItem(int position) {
        return participants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position must lie in 0..size-1, or get throws.
        Participant participant = participants.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(20, 10, 20, 10);

        TextView name = new TextView(context);
        name.setText(participant.getName());
        name.setTypeface(MainActivity.supercellTypeface);
        name.setTextColor(Color.WHITE);

        TextView stats = new TextView(context);
        // Labels come from string resources. With fame 1200, decks 4 and repair points 0, the line
        // reads label: 1200, three spaces, label: 4, three spaces, label: 0.
        stats.setText(context.getString(R.string.TID_STUDIO_FAME) + ": " + participant.getFame()
                + "   " + context.getString(R.string.TID_STUDIO_DECK_USED) + ": " + participant.getDecksUsed()
                + "   " + context.getString(R.string.TID_STUDIO_REPAIR_POINTS) + ": " + participant.getRepairPoints());
        stats.setTextColor(Color.WHITE);

        // The name goes in first, so it sits above the stats in the vertical layout.
        row.addView(name);
        row.addView(stats);
        return row;
    }
}
