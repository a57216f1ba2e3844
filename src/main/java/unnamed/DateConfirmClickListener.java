/*
 * Turns the picker's date into "YYYY-MM-DD|zodiac", sends it as update type 3 and dismisses the
 * birthday dialog.
 */
package unnamed;

import android.view.View;
import android.widget.DatePicker;

import com.priravan.usercenter.sdk.activity.UserDetailPage;

public final class DateConfirmClickListener implements View.OnClickListener {
   final UserDetailPage page;
   private final DatePicker datePicker;

   public DateConfirmClickListener(UserDetailPage page, DatePicker datePicker) {
      this.page = page;
      this.datePicker = datePicker;
   }

   @Override
   public void onClick(View view) {
      // getMonth() is zero-based
      String month;
      // Adding one, and padding indexes below nine, gives two digits: index 8 becomes "09" and
      // index 11 becomes "12".
      if(this.datePicker.getMonth() < 9) {
         month = "0" + (this.datePicker.getMonth() + 1);
      } else {
         month = String.valueOf(this.datePicker.getMonth() + 1);
      }

      String day;
      // Days below ten also get a leading zero, so day 5 becomes "05".
      if(this.datePicker.getDayOfMonth() < 10) {
         day = "0" + this.datePicker.getDayOfMonth();
      } else {
         day = String.valueOf(this.datePicker.getDayOfMonth());
      }

      // The zodiac is derived from the padded month and day strings before they are joined into
      // the result.
      String zodiac = UserDetailPage.getZodiac(month, day);
      String birthday = (new StringBuilder(String.valueOf(this.datePicker.getYear()))).append("-").append(month).append("-").append(day).append("|").append(zodiac).toString();
      UserDetailPage.updateInfoAsync(this.page, 3, birthday);
      UserDetailPage.getBirthdayDialog(this.page).dismiss();
   }
}
