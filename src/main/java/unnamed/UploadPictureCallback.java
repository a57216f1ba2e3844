/*
 * Receives the result code of a picture upload started by UploadPictureTask and reports it to the
 * page for the message that task was uploading.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.OnlineChatPage;

final class UploadPictureCallback implements UploadListener {
    final UploadPictureTask task;
    private final ChatMessage message;

    UploadPictureCallback(UploadPictureTask task, ChatMessage message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public final void onResult(int code) {
        // Both outcomes clear the uploading flag. Both outcomes post the same message object, with
        // 7 or 8.
        OnlineChatPage.clearUploading(task.page, false);
        // Only 200 counts as success; any other code, including 0, takes the failure path with 8.
        if (code == 200) {
            task.page.sendHandlerMessageWithObject(7, this.message);
            task.page.showToastSafe("发送成功");
            return;
        }
        task.page.sendHandlerMessageWithObject(8, this.message);
        task.page.showToastSafe("图片发送失败，请稍后重试");
    }
}
