/*
 * Male choice in the sex dialog. It shows the label and sends update type 1 with value "1" (the
 * female listener sends "2"), then cancels the dialog and calls closeInput.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.UserDetailPage;

public final class MaleSelectListener implements View.OnClickListener {
   final UserDetailPage page;

   public MaleSelectListener(UserDetailPage page) {
      this.page = page;
   }

   @Override
   public void onClick(View view) {
      UserDetailPage.getSexText(this.page).setText("男");
      UserDetailPage.updateInfoAsync(this.page, 1, "1");
      UserDetailPage.getSexDialog(this.page).cancel();
      this.page.closeInput();
   }
}
