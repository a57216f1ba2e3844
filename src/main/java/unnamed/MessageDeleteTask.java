/*
 * Runs in the background when a message is opened and removes any CertificateBallShowDao record
 * whose message_id equals that message's content.
 */
package unnamed;

import com.priravan.usercenter.sdk.item.MessageInfo;

final class MessageDeleteTask
  implements Runnable
{
  private final int position;
  final MessageListAdapter adapter;

  MessageDeleteTask(MessageListAdapter paramMessageListAdapter, int paramInt)
  {
    this.adapter = paramMessageListAdapter;
    this.position = paramInt;
  }

  @Override
  public final void run()
  {
    // Single quotes in the content are doubled so it stays inside the SQL literal. The row is read
    // by position when the task runs, so the adapter data must be unchanged since the task was
    // queued.
    CertificateBallShowInfo localCertificateBallShowInfo = (CertificateBallShowInfo)CertificateBallShowDao.getInstance(this.adapter.proxy.getApplicationContext()).findOne("message_id='" + String.valueOf(((MessageInfo)this.adapter.getData().get(this.position)).getContent()).replace("'", "''") + "'");
    if (localCertificateBallShowInfo != null){
      CertificateBallShowDao.getInstance(this.adapter.proxy.getApplicationContext()).deleteWhere("message_id='" + String.valueOf(((MessageInfo)this.adapter.getData().get(this.position)).getContent()).replace("'", "''") + "'");
      Logger.log("zhangsan  删除成功");
    }
  }
}
