/*
 * Marks one message as read. It reports the message id to the server in an operation-log request,
 * then sets status 1 on the matching local rows.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.VipPage;
import com.priravan.usercenter.sdk.item.MessageInfo;

import org.json.JSONArray;

public final class MessageReadTask implements Runnable {
   final VipPage page;
   private final long messageId;
   private final String messageType;

   public MessageReadTask(VipPage page, long messageId, String messageType) {
      this.page = page;
      this.messageId = messageId;
      this.messageType = messageType;
   }

   @Override
   public void run() {
      JSONArray ids = new JSONArray();
      // The request takes a JSON array, which here holds the single id.
      ids.put(this.messageId);
      OperationLogRequest request = new OperationLogRequest(this.page.getMainActivityProxy(), ids);
      request.execute();
      MessageInfo info = new MessageInfo();
      info.setStatus(1);
      MessageInfoDao dao = MessageInfoDao.getInstance(this.page.getActivity());
      // quotes are doubled so the value stays inside the SQL literal
      String safeType = String.valueOf(this.messageType).replace("'", "''");
      // The where clause matches both id and type. For id 42 and type "a'b" it reads M2='42' AND
      // M1='a''b'. A null type becomes the text "null".
      String where = (new StringBuilder("M2='")).append(this.messageId).append("' AND  M1='").append(safeType).append("'").toString();
      dao.update(info, where);
   }
}
