/*
 * Restyles the NumberPicker widgets inside a FrameLayout. It stretches the LinearLayouts under the
 * frame to fill their parent, gives each picker an equal weighted share with position-based
 * margins, and replaces the drawables, text colour and size of each picker's child controls.
 * styleControl depends on adjustLayout having stored the page in a static field, which is where it
 * loads every drawable from.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  调整NumberPicker控件的布局与样式
 */
public class PickerLayoutHelper {
	/**
	 * Holds the page from the latest adjustLayout call; each call replaces it.
	 */
	static PluginPage page;
	/**
	 * 调整布局
	 */
	public static void adjustLayout(FrameLayout age,PluginPage usercenter) {

		page = usercenter;

		List<LinearLayout> childLayoutList = PickerLayoutHelper.getChildLayoutList(age);

		List<NumberPicker> numberPickerList = getNumberPickers(age);

		// Only two levels are stretched: the direct LinearLayout children of the frame and their
		// direct LinearLayout children.
		for (LinearLayout linearLayout : childLayoutList) {

			matchParent(linearLayout);

			for (LinearLayout linearLayout2 : PickerLayoutHelper.getChildLayouts(linearLayout)) {


				matchParent(linearLayout2);

			}

		}

		int ps = 0;

		// ps is the picker's index in the gathered list, and setPickerMargins uses it to choose
		// the margins.
		for (NumberPicker numberPicker : numberPickerList) {

			List<View> childContorl = PickerLayoutHelper.getPickerChildren(numberPicker);

			int j = 0;

			// j is the child's index inside the picker. Indices 0 and 2 must be ImageButtons and
			// index 1 an EditText, or the casts in styleControl throw ClassCastException.
			for (View view : childContorl) {

				PickerLayoutHelper.styleControl(view,j);

				j++;
			}


			PickerLayoutHelper.setPickerMargins(numberPicker,ps);


			ps++;
		}
	}


	private static List<LinearLayout> getChildLayouts(LinearLayout child) {

		List<LinearLayout> list = new ArrayList<LinearLayout>();

		if(child!=null)
			for(int i = 0; i<child.getChildCount();i++){
				View view = child.getChildAt(i);

				if(view instanceof LinearLayout){

					list.add((LinearLayout) view);
				}
			}

		return list;

	}

	private static List<View> getPickerChildren(NumberPicker numberPicker) {

		List<View> listChildLayout = new ArrayList<View>();

		if(numberPicker!=null)

			for(int i = 0; i<numberPicker.getChildCount();i++){

				View view = numberPicker.getChildAt(i);

				// A nested NumberPicker with any children replaces the whole result and drops the
				// views gathered so far; an empty one is skipped.
				if(view instanceof NumberPicker){

					List<View> nestedChildren = getPickerChildren((NumberPicker) view);

					if(nestedChildren.size()>0){
						return nestedChildren;
					}

				}
				else if(view instanceof View)  {

					listChildLayout.add(view);

				}
			}
		return listChildLayout;	
	}

	private static List<LinearLayout>  getChildLayoutList( ViewGroup p){

		List<LinearLayout> list = new ArrayList<LinearLayout>();

		if(p!=null){
			for(int i = 0; i<p.getChildCount();i++){
				View v = p.getChildAt(i);
				if(v instanceof LinearLayout){

					list.add((LinearLayout) v);
				}
			}

		}

		return list;

	}

	

	private static List<NumberPicker>  getNumberPickers( ViewGroup p){

		List<NumberPicker> list = new ArrayList<NumberPicker>();

		if(p!=null){
			for(int i = 0; i<p.getChildCount();i++){
				View v = p.getChildAt(i);
				if(v instanceof NumberPicker){

					list.add((NumberPicker) v);
				}
				else if(v instanceof LinearLayout){
					// The search is depth-first. The first LinearLayout that yields pickers ends
					// it, and its list alone is returned, dropping pickers found earlier at this
					// level and any in later siblings.
					List<NumberPicker> listNumberPicker = getNumberPickers((ViewGroup) v);
					if(listNumberPicker.size()>0){
						return listNumberPicker;
					}

				}
			}
		}

		return list;

	}

	private static void matchParent(View view) {
		// Needs layout params already set on the view; a view without them makes this throw.
		ViewGroup.LayoutParams v1 = view.getLayoutParams();
		v1.width = ViewGroup.LayoutParams.MATCH_PARENT;
		v1.height = ViewGroup.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(v1);
	}

    private static void setPickerMargins(NumberPicker picker, int position) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        p.weight = 1f;

        // Margins are in pixels. The first picker keeps 12 on its right, the middle one 6 on each
        // side, the third 12 on its left, and any later picker none.
        if (position == 0) {
            p.setMargins(0, 0, 12, 0);
        }
        if (position == 1) {

            p.setMargins(6, 0, 6, 0);
        }
        if (position == 2) {
            p.setMargins(12, 0, 0, 0);
        }
        picker.setLayoutParams(p);

    }

    private static void styleControl(View view, int selectId) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        p.weight = 1f;

        // Indices above 2 are left untouched.
        if (selectId == 0) {
            ImageButton bAdd = (ImageButton) view;


            bAdd.setImageDrawable(page.getDrawable(R.drawable.add));
            bAdd.setBackgroundDrawable(page.getDrawable(R.drawable.addbtn_bg));
            bAdd.setLayoutParams(p);
        }
        if (selectId == 1) {
            EditText edit = (EditText) view;
            String v = edit.getText().toString();
            edit.setText(v.replace("", ""));

            // Opaque black at 18 density-independent pixels, whatever the theme.
            edit.setTextColor(0xff000000);
            edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            edit.setBackgroundDrawable(page.getDrawable(R.drawable.edbtn_bg));
            edit.setLayoutParams(p);

        }
        if (selectId == 2) {
            ImageButton bSubtract = (ImageButton) view;
            bSubtract.setBackgroundDrawable(page.getDrawable(R.drawable.subtractbtn_bg));
            bSubtract.setImageDrawable(page.getDrawable(R.drawable.subtract));
            bSubtract.setLayoutParams(p);
        }
    }
}
