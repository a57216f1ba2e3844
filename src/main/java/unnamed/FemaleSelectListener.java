/*
 * Female choice in the sex dialog. It shows the label and sends update type 1 with value "2" (the
 * male listener sends "1"), then cancels the dialog and calls closeInput.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.UserDetailPage;

public final class FemaleSelectListener implements View.OnClickListener {
   final UserDetailPage page;

   public FemaleSelectListener(UserDetailPage page) {
      this.page = page;
   }

   @Override
   public void onClick(View view) {
      UserDetailPage.getSexText(this.page).setText("女");
      UserDetailPage.updateInfoAsync(this.page, 1, "2");
      UserDetailPage.getSexDialog(this.page).cancel();
      this.page.closeInput();
   }
}
