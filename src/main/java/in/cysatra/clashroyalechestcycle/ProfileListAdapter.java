/*
 * Turns a list of player profiles into tappable rows that open the player's detail screen. Each
 * row shows an arena image, a numbered name, role, arena, trophies and donations. When lastSeen is
 * present, the row also gets a relative last-seen line and an activity marker at its right end.
 * Both uses parse lastSeen as a UTC timestamp in the yyyyMMdd'T'HHmmss pattern, and a parse
 * failure drops only the part that needed it.
 */
package in.cysatra.clashroyalechestcycle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import util.RoleNames;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProfileListAdapter extends BaseAdapter {

	final Context context;
	private ArrayList<Profile> profiles;

	/**
	 * Private, so instances come from create, which sets the profile list after construction.
	 */
	private ProfileListAdapter(Context context) {
		this.context = context;
	}

	public static ProfileListAdapter create(Context context, ArrayList<Profile> profiles) {
		ProfileListAdapter p = new ProfileListAdapter(context);
		p.profiles = profiles;
		return p;
	}

	@Override
	public int getCount() {
		return profiles.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Starts the detail screen through the adapter's own context and passes the profile's TAG.
	 */
	private void openDetail(int i, View view) {
		Intent playerDetail = new Intent(context, PlayerDetailProfile.class);
		playerDetail.putExtra("TAG", profiles.get(i).TAG);
		context.startActivity(playerDetail);
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);

		ImageView aIcon = new ImageView(context);
		aIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		final float scale = context.getResources().getDisplayMetrics().density;
		// Converts 80 dp to pixels, so a density of 3.0 gives a 240 px icon height.
		aIcon.getLayoutParams().height = (int) (80 * scale);
		// The bundled arena drawable shows until ImageLoader replaces it with the image from the
		// arena URL.
		aIcon.setImageResource(R.drawable.arena);
		aIcon.setAdjustViewBounds(true);

		ImageLoader.getInstance().displayImage(MainActivity.getArenaImageUrl(profiles.get(i).AName), aIcon);
		layout.addView(aIcon);

		LinearLayout details = new LinearLayout(context);
		details.setOrientation(LinearLayout.VERTICAL);

		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				openDetail(i, view);
			}
		};

		layout.setOnClickListener(onClickListener);

		TextView name = new TextView(context);
		name.setText("#" + (i + 1) + "  " + profiles.get(i).Name);
		name.setTypeface(MainActivity.supercellTypeface);
		name.setTextColor(Color.WHITE);

		TextView desc = new TextView(context);
		try {
			// The role, arena and donation lines are set before any parsing, so a bad lastSeen
			// keeps them and skips only the last-seen line.
			desc.setText(RoleNames.getRoleName(context, profiles
					.get(i).CRole) + "\n" + profiles.get(i).AArena + " - " + profiles.get(i).Trophy + "\n" + context.getString(R.string.TID_STUDIO_DONATIONS) + ": \u2191" + profiles.get(i).CDonation + "  \u2193" + profiles.get(i).CDonationReceived);
			if (profiles.get(i).lastSeen != null) {

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				// DateUtils renders the parsed UTC instant relative to now, for example "3 hours
				// ago".
				desc.setText(desc.getText() + "\n" + context.getString(R.string.TID_STUDIO_LAST_SEEN) + ": " + DateUtils.getRelativeTimeSpanString(sdf.parse(profiles.get(i).lastSeen).getTime()));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		desc.setTextColor(Color.WHITE);
		details.addView(name);
		details.addView(desc);

		layout.addView(details);

		if (profiles.get(i).lastSeen != null) {
			try {
				TextView activeText = new TextView(context);
				// The MATCH_PARENT width makes the marker fill the space after the icon and
				// details, and END gravity pushes it to the right edge.
				activeText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				activeText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
				activeText.setTextColor(Color.RED);

				long currentTime = new Date().getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				// Blue dot when seen within the last week, red dot otherwise
				if (currentTime - sdf.parse(profiles.get(i).lastSeen).getTime() < 7L * 24 * 60 * 60 * 1000) {
					activeText.setText("\ud83d\udd35");
				} else {
					activeText.setText("\ud83d\udd34");
				}

				layout.addView(activeText);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return layout;
	}
}
