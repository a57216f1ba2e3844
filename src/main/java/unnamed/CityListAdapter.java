/*
 * Supplies the row views for a list of city names. The data is either a flat array or a
 * two-dimensional array, chosen by which constructor is used; in the two-dimensional case each row
 * shows the first entry of its group. Each row view is inflated once, and its text and background
 * views are cached in a ViewHolder stored in the view's tag. The row whose position equals
 * selectedIndex is drawn with white text and a blue background, and every other row with black
 * text and the normal input background.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;

public class CityListAdapter extends BaseAdapter {
	ActionBarPage page;
	int dataMode;// -1为一维数组数据，1为二维数组数据
	String[] cityNames;
	String[][] cityGroups;
	public int textStyle;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;

	public CityListAdapter(ActionBarPage activity, String[] names, int textStyle) {
		page = activity;
		cityNames = names;
		this.textStyle = textStyle;
		dataMode = -1;
	}

	public CityListAdapter(ActionBarPage activity, String[][] names,
			int textStyle) {
		page = activity;
		cityGroups = names;
		this.textStyle = textStyle;
		dataMode = 1;
	}

	@Override
	public int getCount() {
		// The count comes from whichever array the chosen constructor filled; the other array
		// stays null.
		if (dataMode == 1)
			return cityGroups.length;
		return cityNames.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		// A null view means there is no recycled row, so the row is inflated and its two tagged
		// children are looked up once and cached in the holder.
		if (view == null) {
			view = page.inflate(R.layout.azuc_city);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) view
					.findViewWithTag("azplg_city_textview1");
			viewHolder.colorLayout = (LinearLayout) view
					.findViewWithTag("azplg_city_colorlayout");
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Both branches set the colour, style and background because a recycled view still carries
		// the state of the row it last showed.
		if (selectedIndex == i) {
			viewHolder.nameView.setTextColor(Color.WHITE);
			ViewStyles.applyWhiteCaptionStyle(viewHolder.nameView);
			viewHolder.colorLayout.setBackgroundDrawable(page
					.getDrawable(R.drawable.bg_btn_blue));
		} else {

			ViewStyles.applyCaptionStyle(viewHolder.nameView);
			viewHolder.nameView.setTextColor(Color.BLACK);
			viewHolder.colorLayout.setBackgroundDrawable(page
					.getDrawable(R.drawable.bg_input_normal_));
		}

		// Only element 0 of each group is shown, so a zero-length group would throw here.
		if (dataMode == 1) {
			viewHolder.nameView.setText(cityGroups[i][0]);
		}
		if (dataMode == -1) {
			viewHolder.nameView.setText(cityNames[i]);
		}
		return view;
	}

	/**
	 * A new index shows only on rows bound after this call.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public static class ViewHolder {
		public TextView nameView;

		LinearLayout colorLayout;
	}
}
