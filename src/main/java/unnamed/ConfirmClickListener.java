/*
 * Submits the region text built by the province, city and district listeners as update type 2 and
 * dismisses the city dialog. An empty text does nothing and leaves the dialog open.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.priravan.usercenter.sdk.activity.UserDetailPage;

public final class ConfirmClickListener implements View.OnClickListener {
   final UserDetailPage page;
   private final StringBuilder textBuilder;

   public ConfirmClickListener(UserDetailPage page, StringBuilder textBuilder) {
      this.page = page;
      this.textBuilder = textBuilder;
   }

   @Override
   public void onClick(View view) {
      if(!TextUtils.isEmpty(this.textBuilder.toString())) {
         UserDetailPage.updateInfoAsync(this.page, 2, this.textBuilder.toString());
         UserDetailPage.getCityDialog(this.page).dismiss();
      }

   }
}
