/*
 * Lays ChestInfo items out in rows of three for a list view. Each adapter position is one row,
 * built as a horizontal LinearLayout holding up to three inflated item views of equal width.
 */
package in.cysatra.clashroyalechestcycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GridAdapter extends ArrayAdapter {
  final ArrayList<ChestInfo> items;
  final int columns;

  public GridAdapter(Context context, int resource, ArrayList<ChestInfo> items) {
    super(context, resource, items);
    this.items = items;
    columns = 3;
  }

  @Override
  public int getCount() {
    // Row count is the ceiling of items / columns: 7 items give 7 / 3 = 2 full rows plus 1 partial
    // row, so 3, and an empty list gives 0.
    return items.size() / columns + (items.size()%columns==0?0:1);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LinearLayout linearLayout = new LinearLayout(getContext());
    linearLayout.setWeightSum(columns);
    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

    // Each row holds up to "columns" items
    for (int i = columns * position; i < Math.min(items.size(), (position + 1) * columns); i++) {
      // Row p covers indices 3p to min(size, 3p + 3) - 1, so with 7 items row 2 holds only index
      // 6. convertView is not reused, so every call inflates new views.
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View v = inflater.inflate(R.layout.grid_view_items, null);
      TextView nameText = v.findViewById(R.id.textView);
      ImageView thumbnail = v.findViewById(R.id.imageView);
      TextView badge = v.findViewById(R.id.badge);
      nameText.setTypeface(MainActivity.supercellTypeface);
      badge.setTypeface(MainActivity.supercellTypeface);

      badge.setVisibility(View.VISIBLE);
      // If filling a cell fails, the error is logged and the cell is still added, so the row keeps
      // its slot.
      try {
        nameText.setText(items.get(i).getChestName());
        badge.setText(items.get(i).getChestOrder());
        thumbnail.setImageResource(items.get(i).getChestImage());
      } catch (Exception e) {
        AnalyticsHelper.logException(getContext(), e);
      }
      // Zero width with weight 1 out of weightSum 3 gives each cell a third of the row, so a short
      // last row leaves empty space instead of stretching.
      linearLayout.addView(v,new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1f));
    }
    return linearLayout;
  }
}
