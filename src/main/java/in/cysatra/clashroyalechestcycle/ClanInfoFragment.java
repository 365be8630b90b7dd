/*
 * Builds a clan's river-race page from a RiverRace handed to newInstance. It sorts the clan's
 * participants by fame, highest first, and appends a summed total row. A header stacks profile and
 * race blocks, one leaderboard row for each clan in the race, and a participants heading. The
 * header sits above a list driven by ParticipantAdapter. Tapping a leaderboard row opens
 * ClanDetail for that clan, and the floating button shares a text link through the system chooser.
 * All sorting and the total row change the participant list inside the RiverRace object itself.
 */
package in.cysatra.clashroyalechestcycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.cysatra.models.riverrace.Participant;
import in.cysatra.models.riverrace.RiverRace;

import java.util.Collections;

import adapters.ParticipantAdapter;

import util.ClickThrottle;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ClanInfoFragment extends androidx.fragment.app.Fragment {


    /**
     * Set only through newInstance; when it is null, onCreateView returns the bare inflated
     * layout.
     */
    private RiverRace riverRace;

    public static Fragment newInstance(RiverRace race) {
        ClanInfoFragment clanInfoFragment = new ClanInfoFragment();
        clanInfoFragment.riverRace = race;
        return clanInfoFragment;
    }

    /**
     * Captured in onCreateView before any row is built, since every row builder creates its views
     * with it.
     */
    private Context context;

    /**
     * Builds a titled block: a 40dp square icon beside a white title sized at 8dp, then, when the
     * description is not empty, a monospace body parsed from HTML. The description must be
     * non-null because equals is called on it. An empty string gives a heading alone, which serves
     * as a section header.
     */
    View createInfoRow(int image, int title, String description){
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout profileHeading = new LinearLayout(context);
        ImageView profileIcon = new ImageView(context);
        profileIcon.setImageResource(image);
        profileIcon.setLayoutParams(
                new LinearLayout.LayoutParams(
                        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()),
                        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics())
                )
        );
        TextView profileTitle = new TextView(context);
        profileTitle.setText(title);
        profileTitle.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        profileTitle.setTypeface(MainActivity.supercellTypeface);
        // applyDimension turns 8dp into pixels, so setTextSize is given them as pixels.
        profileTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        profileTitle.setTextColor(Color.WHITE);
        profileTitle.setGravity(Gravity.CENTER);
        profileHeading.addView(profileIcon);
        profileHeading.addView(profileTitle);
        layout.addView(profileHeading);
        if (!description.equals("")) {
            TextView insights = new TextView(context);
            insights.setTypeface(Typeface.MONOSPACE);
            insights.setText(Html.fromHtml(description));
            insights.setTextColor(Color.WHITE);
            layout.addView(insights);
        }
        return layout;
    }
    /**
     * Produces one HTML line in the form label, dots, bold value and a line break; a null value
     * becomes "N/A", for example "Tag: ..... <b>N/A</b><br/>". createInfoRow renders several such
     * lines joined together.
     */
    private String formatStringRow(int rowName, String value){
        String formattedString = getString(rowName)+": ..... <b>";
        if (value==null)
            value = "N/A";
        formattedString+=value+"</b><br/>";
        return formattedString;
    }
    /**
     * Same line layout for a number; an int cannot be null, so it needs no placeholder.
     */
    private String formatIntRow(int rowName,int value){
        String formattedString = getString(rowName)+": ..... <b>";
        formattedString+=value+"</b><br/>";
        return formattedString;
    }

    /**
     * Builds one leaderboard row, 40dp tall, for the clan at index in the race's clan list. The
     * weights are 2 for the badge, 9 for the name, 1 for an icon and 3 for fame, then 1 for an
     * icon and 3 for period points. They add up to the weight sum of 19, so the children share the
     * row width in those proportions.
     */
    View createClanRow(int index){
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics())));
        layout.setOnClickListener(v -> openClanDetail(index,v));
        LinearLayout layout1 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        // setMargins takes pixels, so this 15 inset does not scale with screen density.
        layoutParams.setMargins(0, 15, 0, 15);
        layout1.setLayoutParams(layoutParams);
        layout1.setWeightSum(19);
        ImageView imageView = new ImageView(context);
        ImageLoader.getInstance().displayImage(riverRace.getClans().get(index).getBadge().getImage(),imageView);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
        layout1.addView(imageView);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,9));
        textView.setText(riverRace.getClans().get(index).getName());
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(MainActivity.supercellTypeface);
        layout1.addView(textView);
        ImageView imageView1 = new ImageView(context);
        imageView1.setImageResource(R.drawable.boat_defense);
        TextView textView1 = new TextView(context);
        textView1.setGravity(Gravity.CENTER);
        textView1.setText(riverRace.getClans().get(index).getFame()+"");
        textView1.setTypeface(Typeface.DEFAULT);
        textView1.setTextColor(Color.WHITE);
        textView1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        imageView1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        textView1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
        imageView1.setAdjustViewBounds(true);
        layout1.addView(imageView1);
        layout1.addView(textView1);
        ImageView imageView2 = new ImageView(context);
        imageView2.setImageResource(R.drawable.battle_win);
        TextView textView2 = new TextView(context);
        textView2.setGravity(Gravity.CENTER);
        textView2.setText(riverRace.getClans().get(index).getPeriodPoints()+"");
        textView2.setTypeface(Typeface.DEFAULT);
        textView2.setTextColor(Color.WHITE);
        imageView2.setAdjustViewBounds(true);
        textView2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        imageView2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        textView2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
        layout1.addView(imageView2);
        layout1.addView(textView2);
        layout.addView(layout1);
        return layout;

    }
    /**
     * A clan with an empty tag has no detail page to open, so the tap does nothing; otherwise the
     * tag is passed to ClanDetail under the extra key "CTAG".
     */
    private void openClanDetail(int index, View view){
        if (riverRace.getClans().get(index).getTag().equals(""))
            return;
        Intent intent = new Intent(context, ClanDetail.class);
        intent.putExtra("CTAG", riverRace.getClans().get(index).getTag());
        startActivity(intent);
    }

    /**
     * Subtracting the first fame from the second sorts the list from highest to lowest. For fames
     * 100 and 300 the result is 300-100=200, which is positive, so 100 sorts after 300.
     */
    private static int compareByFameDesc(Participant player1, Participant player2){
        return player2.getFame()-player1.getFame();
    }

    /**
     * Taps that ClickThrottle reports as throttled are dropped. Otherwise a plain-text message,
     * with the clan's tag appended to a fixed web address, goes out through the system share
     * chooser.
     */
    private void shareWarPerformance(View view) {
        if(ClickThrottle.isThrottled()) {
            return;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String link = "https://clanwars.example/war/"+riverRace.getClan().getTag();
        String shareBody = "Hi, Check Out My Clan's War Performance " + link;
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Chest Cycle Tracker ");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_clan_detail, container, false);
        if (riverRace == null){
            return view;
        }
        // Set before building rows, because createInfoRow and createClanRow both read this field.
        context = getContext();
        View fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(v -> shareWarPerformance(v));
        view.findViewById(R.id.clanpb).setVisibility(View.GONE);
        ListView listView = view.findViewById(R.id.memberlv);
        // Sorting happens before the total row is handled. The list belongs to the RiverRace, so
        // the sort and the total row change that object in place.
        Collections.sort(riverRace.getClan().getParticipants(), (p1,p2)->compareByFameDesc(p1,p2));
        // Replace any earlier total row with a freshly summed one at the end of the list.
        Participant total = new Participant();
        int toDelete = -1;
        total.setName("***Total***");
        total.setTag("");
        // A row named "***Total***" left by an earlier call is skipped in the sums and its index
        // is remembered, so building the view again does not count the old total into the new one.
        // For example, fames 250, 100 and 50 give a total fame of 400.
        for (int i = 0; i<riverRace.getClan().getParticipants().size();i++){
            if (riverRace.getClan().getParticipants().get(i).getName().equals("***Total***")) {
                toDelete = i;
            } else {
                total.setFame(total.getFame() + riverRace.getClan().getParticipants().get(i).getFame());
                total.setDecksUsed(total.getDecksUsed() + riverRace.getClan().getParticipants().get(i).getDecksUsed());
                total.setRepairPoints(total.getRepairPoints() + riverRace.getClan().getParticipants().get(i).getRepairPoints());
            }
        }
        if(toDelete != -1)
            riverRace.getClan().getParticipants().remove(toDelete);
        // Added after the sort, so the total row sits last in the list.
        riverRace.getClan().getParticipants().add(total);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.addView(createInfoRow(R.drawable.basic, R.string.TID_STUDIO_PROFILE,
                formatStringRow(R.string.TID_STUDIO_NAME, riverRace.getClan().getName())+
                        formatStringRow(R.string.TID_STUDIO_TAG, riverRace.getClan().getTag())));
        // The participant count subtracts one to leave out the total row just appended.
        header.addView(createInfoRow(R.drawable.clanwar, R.string.TID_STUDIO_RIVER_RACE,
                formatIntRow(R.string.TID_STUDIO_CLAN_TROPHIES, riverRace.getClan().getClanScore())+
                        formatIntRow(R.string.TID_STUDIO_CLAN_WAR_PARTICIPANTS, riverRace.getClan().getParticipants().size() - 1)));
        header.addView(createInfoRow(R.drawable.war_standing, R.string.TID_STUDIO_CLANWAR_LEADERBOARD, ""));
        // Adds one leaderboard row for each clan, in the order the race lists them.
        for (int i = 0; i< riverRace.getClans().size(); i++){
            header.addView(createClanRow(i));
        }
        header.addView(createInfoRow(R.drawable.stats, R.string.TID_STUDIO_CLAN_WAR_PARTICIPANTS, ""));
        // Added as a list header, so the summary blocks and the leaderboard scroll together with
        // the participant rows.
        listView.addHeaderView(header);
        listView.setAdapter(new ParticipantAdapter(riverRace.getClan().getParticipants(),context));
        return view;
    }

}
