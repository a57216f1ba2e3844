/*
 * Queued by openMessage the first time an unread message is opened; sends an OperationLogRequest
 * carrying a one-element JSON array with that message's content.
 */
package unnamed;

import com.priravan.usercenter.sdk.item.MessageInfo;

import org.json.JSONArray;

final class MessageReadTask2
  implements Runnable
{
  private final int position;
  final MessageListAdapter adapter;

  MessageReadTask2(MessageListAdapter paramMessageListAdapter, int paramInt)
  {
    this.adapter = paramMessageListAdapter;
    this.position = paramInt;
  }

  @Override
  public final void run()
  {
    JSONArray localJSONArray = new JSONArray();
    localJSONArray.put(((MessageInfo)this.adapter.getData().get(this.position)).getContent());
    new OperationLogRequest(this.adapter.proxy, localJSONArray).execute();
  }
}
