/*
 * Handles taps in the district list shown when a province has a single city. It highlights the
 * row, rewrites the shared text to the province name plus the district, and makes confirm
 * clickable.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.priravan.usercenter.sdk.activity.UserDetailPage;

final class DistrictItemClickListener implements AdapterView.OnItemClickListener {
   final RegionSelectListener owner;
   private final Button confirmButton;
   private final String[] items;
   private final int prefixLength;
   private final StringBuilder textBuilder;

   DistrictItemClickListener(RegionSelectListener owner, StringBuilder textBuilder, int prefixLength, String[] items, Button confirmButton) {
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
      // Truncating to the province length keeps only one district at a time: with province "ABC",
      // tapping "P" and then "Q" leaves "ABC|Q". District items are plain names, unlike the city
      // rows.
      this.textBuilder.setLength(this.prefixLength);
      this.textBuilder.append("|");
      this.textBuilder.append(this.items[position]);
      this.confirmButton.setClickable(true);
   }
}
