/*
 * Handles taps in the city list opened by RegionSelectListener. It highlights the tapped row,
 * rewrites the shared text so it holds the province name followed by the chosen city, and makes
 * confirm clickable.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.priravan.usercenter.sdk.activity.UserDetailPage;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
   final RegionSelectListener owner;
   private final Button confirmButton;
   private final String[][] items;
   private final int prefixLength;
   private final StringBuilder textBuilder;

   CityItemClickListener(RegionSelectListener owner, StringBuilder textBuilder, int prefixLength, String[][] items, Button confirmButton) {
      this.owner = owner;
      this.textBuilder = textBuilder;
      this.prefixLength = prefixLength;
      this.items = items;
      this.confirmButton = confirmButton;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      UserDetailPage.getLoader(this.owner.page).setSelectedIndex(position);
      UserDetailPage.getLoader(this.owner.page).notifyDataSetInvalidated();
      // Cutting back to the province length first makes a second tap replace the city instead of
      // appending. With province "ABC" (length 3), tapping "X" and then "Y" leaves "ABC|Y".
      this.textBuilder.setLength(this.prefixLength);
      this.textBuilder.append("|");
      this.textBuilder.append(this.items[position][0]);
      this.confirmButton.setClickable(true);
   }
}
