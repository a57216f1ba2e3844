package unnamed;

import com.priravan.usercenter.sdk.activity.ActionBarPage;

/**
 * The province column of the area picker: the same rows and selection highlight as the city
 * column, over the flat array of province names.
 */
public class ProvinceListAdapter extends CityListAdapter {

	public ProvinceListAdapter(ActionBarPage page, String[] names) {
		super(page, names, -1);
	}
}
