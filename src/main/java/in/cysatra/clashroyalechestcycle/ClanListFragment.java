/*
 * Shows clans as tappable rows built by an inner adapter, and a tap opens the clan's detail
 * screen. newInstance stores the list straight in a field. onCreateView hides the progress view
 * and attaches the adapter only when that list is non-null. Each row reads the badge URL, name,
 * count, level and rank from a ProfileInfo entry.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ClanListFragment extends Fragment {

	ArrayList<ProfileInfo> clans;

	/**
	 * The list lives in a field, not the arguments bundle. A fragment recreated through the
	 * no-argument constructor therefore has clans null and shows the bare layout.
	 */
	public static ClanListFragment newInstance(ArrayList<ProfileInfo> clans) {
		ClanListFragment f = new ClanListFragment();
		f.clans = clans;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_clan_list, container, false);

		// With no list, the layout is returned as inflated and clanListpb keeps whatever
		// visibility the layout gives it.
		if (clans == null) {
			return root;
		}

		root.findViewById(R.id.clanListpb).setVisibility(View.GONE);
		((ListView) root.findViewById(R.id.clanList)).setAdapter(new ClanListAdapter());

		return root;
	}

	class ClanListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return clans.size();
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
			LinearLayout clan = new LinearLayout(getContext());
			clan.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout desc = new LinearLayout(getContext());
			desc.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			llp.setMargins(20, 20, 20, 20);
			desc.setLayoutParams(llp);

			ImageView clanBadge = new ImageView(getContext());
			clanBadge.setLayoutParams(llp);
			ImageLoader.getInstance().displayImage(clans.get(i).label, clanBadge);

			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					openClanDetail(i, v);
				}
			};

			clan.setOnClickListener(onClickListener);

			TextView clanName = new TextView(getContext());
			clanName.setTypeface(MainActivity.supercellTypeface);
			// Numbering is one-based: index 0 shows as "#1".
			clanName.setText("#" + (i + 1) + " " + clans.get(i).subtitle);
			desc.addView(clanName);
			TextView clanDesc = new TextView(getContext());

			clanDesc.setText(clans.get(i).count + " - (" + clans.get(i).level + "/50)");
			desc.addView(clanDesc);

			TextView sWin = new TextView(getContext());
			sWin.setTypeface(null, Typeface.BOLD);

			// Zero counts as a gain, so 5 shows "+5" and 0 shows "+0" in blue. A value of -3 shows
			// "-3" in red, with the minus coming from the number itself.
			if (clans.get(i).rank >= 0) {
				sWin.setTextColor(Color.BLUE);
				sWin.setText("+" + clans.get(i).rank);
			} else {
				sWin.setTextColor(Color.RED);
				sWin.setText("" + clans.get(i).rank);
			}

			desc.addView(sWin);

			clan.addView(clanBadge);
			clan.addView(desc);

			return clan;
		}

		private void openClanDetail(int i, View v) {
			Intent clanDetailIntent = new Intent(getContext().getApplicationContext(), ClanDetail.class);
			// The clan's title field goes to ClanDetail under the "CTAG" key.
			clanDetailIntent.putExtra("CTAG", clans.get(i).title);
			startActivity(clanDetailIntent);
		}

	}
}
