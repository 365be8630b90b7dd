/*
 * Shows players as tappable rows, each with an icon, a rank number, name, arena and trophies, and
 * a signed SWin value; a tap opens the player's detail screen. newInstance replaces the empty
 * default list with the one passed in. onCreateView hides the progress view and attaches
 * PlayerListAdapter only when that list is non-null.
 */
package in.cysatra.clashroyalechestcycle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PlayerListFragment extends Fragment {

	/**
	 * Starts empty, so a fragment created without newInstance shows no rows; newInstance can still
	 * set the field to null.
	 */
	ArrayList<Profile> players = new ArrayList<>();

	public static PlayerListFragment newInstance(ArrayList<Profile> players) {
		PlayerListFragment f = new PlayerListFragment();
		f.players = players;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_player_list, container, false);

		if (players == null) {
			return root;
		}

		root.findViewById(R.id.playerListpb).setVisibility(View.GONE);
		((ListView) root.findViewById(R.id.playerList)).setAdapter(new PlayerListAdapter());

		return root;
	}

	class PlayerListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return players.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			LinearLayout player = new LinearLayout(getContext());
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			player.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout desc = new LinearLayout(getContext());
			desc.setLayoutParams(lp);
			desc.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			llp.setMargins(20, 20, 20, 20);

			ImageView clanBadge = new ImageView(getContext());
			clanBadge.setLayoutParams(llp);
			clanBadge.setAdjustViewBounds(true);

			// Converts 60 dp to pixels for the icon height, so a density of 2.0 gives 120 px.
			// setAdjustViewBounds lets the width follow the image's aspect ratio.
			final float scale = getContext().getResources().getDisplayMetrics().density;
			clanBadge.getLayoutParams().height = (int) (60 * scale);

			ImageLoader.getInstance().displayImage(players.get(i).CIcon, clanBadge);
			desc.setLayoutParams(llp);

			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					openPlayerDetail(i, v);
				}
			};

			player.setOnClickListener(onClickListener);

			TextView playerName = new TextView(getContext());
			playerName.setTypeface(MainActivity.supercellTypeface);
			// One-based numbering: index 4 reads "#5".
			playerName.setText("#" + (i + 1) + " " + players.get(i).Name);
			desc.addView(playerName);
			TextView playerDesc = new TextView(getContext());

			playerDesc.setText(players.get(i).AArena + " - " + players.get(i).Trophy);
			desc.addView(playerDesc);

			TextView sWin = new TextView(getContext());
			sWin.setTypeface(null, Typeface.BOLD);

			// Non-negative values get an explicit plus sign and blue text, so 0 reads "+0".
			// Negative values carry their own minus sign and show in red.
			if (players.get(i).SWin >= 0) {
				sWin.setTextColor(Color.BLUE);
				sWin.setText("+" + players.get(i).SWin);
			} else {
				sWin.setTextColor(Color.RED);
				sWin.setText("" + players.get(i).SWin);
			}

			desc.addView(sWin);

			player.addView(clanBadge);
			player.addView(desc);

			return player;
		}

		private void openPlayerDetail(int i, View v) {
			// Passes the player's TAG under the "TAG" key. The intent is built from the
			// application context, but startActivity goes through the fragment.
			Intent playerDetailProfileIntent = new Intent(getContext().getApplicationContext(), PlayerDetailProfile.class);
			playerDetailProfileIntent.putExtra("TAG", players.get(i).TAG);
			startActivity(playerDetailProfileIntent);
		}

	}
}
