/*
 * Fetches the user's details and, on code 200, posts the result to the page handler, then starts
 * loading the stored user's avatar through a callback that keeps only images for that user's
 * avatar URL. Codes other than 200 and -1 go to the page's session-expired handling with the
 * request's message.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.UserDetailPage;

public final class UserDetailLoadTask implements Runnable {
   final UserDetailPage page;

   public UserDetailLoadTask(UserDetailPage page) {
      this.page = page;
   }

   @Override
   public void run() {
      UserInfoRequest request = new UserInfoRequest(this.page.getMainActivityProxy());
      int code = request.execute();
      if(200 == code) {
         // Message 10000 carries the raw result. The avatar then loads from the UserInfo held in
         // PrefsStore, not from this result.
         this.page.sendHandlerMessageWithObject(10000, request.getResult());
         PrefsStore prefsStore = PrefsStore.getInstance(this.page.getApplicationContext());
         UserInfo userInfo = prefsStore.getUserInfo();
         ImageLoader imageLoader = ImageLoader.getInstance(this.page.getActivity());
         String avatarUrl = userInfo.avatarUrl;
         imageLoader.load(avatarUrl, new UserAvatarLoadCallback(this, userInfo), false);
      } else if(code != -1) {
         // Code -1 skips both branches, so the task ends with no message and no session handling.
         String message = request.getMessage();
         this.page.onSessionExpired(message);
      }

   }
}
