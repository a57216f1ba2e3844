/*
 * Handles a province tap in the region dialog. It starts the shared text with the province name,
 * then fills the second list with the province's cities. When only one city exists, it shows that
 * city's districts instead, and it attaches the matching item listener. Rows are name-id pairs,
 * and the id is parsed as an int.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.priravan.usercenter.sdk.activity.UserDetailPage;

public final class RegionSelectListener implements AdapterView.OnItemClickListener {
   final UserDetailPage page;
   private final Button confirmButton;
   private final RegionDatabase regionData;
   private final String[][] items;
   private final StringBuilder textBuilder;

   public RegionSelectListener(UserDetailPage page, StringBuilder textBuilder, String[][] items, RegionDatabase regionData, Button confirmButton) {
      this.page = page;
      this.textBuilder = textBuilder;
      this.items = items;
      this.regionData = regionData;
      this.confirmButton = confirmButton;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // The text restarts from empty, so each province tap begins a new selection.
      this.textBuilder.setLength(0);
      UserDetailPage.getProvinceAdapter(this.page).setSelectedIndex(position);
      UserDetailPage.getProvinceAdapter(this.page).notifyDataSetInvalidated();
      this.textBuilder.append(this.items[position][0]);
      int provinceId = Integer.parseInt(this.items[position][1]);
      // The name length is handed to the item listeners so they can cut the text back to the
      // province before appending.
      int prefixLength = this.items[position][0].length();
      UserDetailPage.getCityList(this.page).setVisibility(View.VISIBLE);
      String[][] cities = this.regionData.getCities(provinceId);
      // Confirm stays off until a city or district tap turns it on. If getCities returns null, no
      // branch below runs and confirm stays off.
      this.confirmButton.setClickable(false);
      // Two or more cities get a city list; a single city falls through to its districts.
      if(cities != null && cities.length > 1) {
         UserDetailPage.setLoader(this.page, new CityListAdapter(this.page, cities, position));
         UserDetailPage.getCityList(this.page).setAdapter(UserDetailPage.getLoader(this.page));
         UserDetailPage.getCityList(this.page).setOnItemClickListener(new CityItemClickListener(this, this.textBuilder, prefixLength, cities, this.confirmButton));
      } else if(cities != null && cities[0] != null && cities[0].length > 0) {
         // a single city: offer its districts directly
         int cityId = Integer.parseInt(cities[0][1]);
         String[] zones = this.regionData.getZones(cityId);
         if(zones != null && zones.length > 0) {
            UserDetailPage.setLoader(this.page, new CityListAdapter(this.page, zones, position));
            UserDetailPage.getCityList(this.page).setAdapter(UserDetailPage.getLoader(this.page));
            UserDetailPage.getCityList(this.page).setOnItemClickListener(new DistrictItemClickListener(this, this.textBuilder, prefixLength, zones, this.confirmButton));
         } else {
            // With no districts the province alone is the answer.
            this.confirmButton.setClickable(true);
            // The area text is narrowed to 40 and the list hidden, leaving the province as the
            // whole text.
            UserDetailPage.getAreaText(this.page).getLayoutParams().width = 40;
            UserDetailPage.getCityList(this.page).setVisibility(View.INVISIBLE);
         }
      }

   }
}
