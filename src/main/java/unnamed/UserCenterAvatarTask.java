package unnamed;

import com.priravan.usercenter.sdk.activity.UserCenterPage;

public final class UserCenterAvatarTask implements Runnable {
   final UserCenterPage page;

   public UserCenterAvatarTask(UserCenterPage page) {
      this.page = page;
   }

   @Override
   public void run() {
      RefreshUserInfoRequest request = new RefreshUserInfoRequest(this.page.getMainActivityProxy());
      if(200 == request.execute()) {
         this.page.postEmptyMessage(1);
         if(UserCenterPage.isActive(this.page)) {
            // The avatar URL is read from salt, as the page does. The active flag is cleared
            // afterwards, so later refreshes skip the load until it is set again.
            String avatarUrl = ((UserAccount)request.getResult()).getSalt();
            ImageLoader imageLoader = ImageLoader.getInstance(this.page.getActivity());
            imageLoader.load(avatarUrl, new AvatarLoadCallback(this), false);
            UserCenterPage.setActive(this.page, false);
         }
      }

   }
}
