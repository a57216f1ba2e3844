/*
 * Lists messages, filling each page from a queue of locally stored messages whose details come
 * from the server. fetchPage drains that queue in batches of up to 20. fetchAndMerge sends each
 * batch through fetchMessageStates, which copies server fields onto matching messages; it then
 * deletes those still untitled and appends the rest. latestMessages keeps the last server result,
 * and its size sets hasMore and the footer. Clicking a row opens a native or web detail page and
 * marks the message read.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.MessageDetailPage;
import com.priravan.usercenter.sdk.activity.WebMessageDetailPage;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class MessageListAdapter extends BaseListAdapter 
  implements AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener
{
  /**
   * onCheckedChanged calls this without a null check, so it must be set before any checkbox
   * changes.
   */
  private MessageCheckListener checkListener;
  /**
   * Null until the first successful request, then replaced by each later one.
   */
  List latestMessages;
  private boolean editMode = false;
  /**
   * fetchPage removes entries from this same list object, so the caller's list shrinks as pages
   * load.
   */
  private List pendingMessages;
  private MessageHolder currentHolder;
 
  public MessageListAdapter(MainActivityProxy paramMainActivityProxy, List paramList1, List paramList2, AbsListView paramAbsListView, boolean paramBoolean)
  { 
	  super(paramMainActivityProxy,paramList1,paramAbsListView,paramBoolean);
	  this.pendingMessages = paramList2;
  }

  public final void setEditMode(boolean paramBoolean)
  {
	  this.editMode = paramBoolean;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // In edit mode, a tap on a non-type-1 message flips its read flag instead of opening it;
    // type-1 messages still open.
    if (this.editMode){
        if (((MessageInfo)getData().get(paramInt)).getType() != 1){
            ((MessageInfo)getData().get(paramInt)).setRead(!((MessageInfo)getData().get(paramInt)).isRead());
        }else{
    			openMessage(paramInt);
    			this.proxy.refreshPop();
    	}	
        this.notifyDataSetChanged();
    }else{
      	openMessage(paramInt);
        this.proxy.refreshPop();
    }
  }
   	
  private void openMessage(int paramInt)
  {
    TaskRunner.execute(new MessageDeleteTask(this,paramInt));
    // An empty icon URL opens a native page showing the message URL if present, or else the
    // summary; otherwise the icon URL opens in a web page.
    if (TextUtils.isEmpty( ((MessageInfo)getData().get(paramInt)).getIconUrl())){
        Intent intent = new Intent();
        intent.putExtra("MessageTitle", ((MessageInfo)getData().get(paramInt)).getTitle());
        intent.putExtra("MessageStartTime", ((MessageInfo)getData().get(paramInt)).getCreateTime());
      if (TextUtils.isEmpty(((MessageInfo)getData().get(paramInt)).getUrl()))
        intent.putExtra("MessageContent", ((MessageInfo)getData().get(paramInt)).getSummary());
      else
        intent.putExtra("MessageContent", ((MessageInfo)getData().get(paramInt)).getUrl());
      this.proxy.startPage(MessageDetailPage.class, intent);
    }else{
      Intent localIntent = new Intent();
      String str1 = ((MessageInfo)getData().get(paramInt)).getIconUrl();
      String messageUrl;
      // The app key and session token are appended as query parameters, so a/b becomes
      // a/b?appkey=K&sid=S while a/b?x=1 becomes a/b?x=1&appkey=K&sid=S.
      if (str1.contains("?"))
    	  messageUrl = str1 + "&appkey=" + PrefsStore.getInstance(this.proxy.getApplicationContext()).getAppKey() + "&sid=" + PrefsStore.getInstance(this.proxy.getApplicationContext()).getUserInfo().sessionToken;
    	
      else
    	  messageUrl = str1 + "?appkey=" + PrefsStore.getInstance(this.proxy.getApplicationContext()).getAppKey() + "&sid=" + PrefsStore.getInstance(this.proxy.getApplicationContext()).getUserInfo().sessionToken;
      Logger.log("messageUrl = " + str1);
      localIntent.putExtra("content_url", messageUrl);
      localIntent.putExtra("activity_id", ((MessageInfo)getData().get(paramInt)).getMessageId());
      this.proxy.startPage(WebMessageDetailPage.class, localIntent);
    }
     
     // Status 0 counts as unread. The first open sets it to 1, saves it to the row matching M2 =
     // content and M1 = target URL, and queues MessageReadTask2 to report it.
     if (((MessageInfo)getData().get(paramInt)).getStatus() == 0){
            ((MessageInfo)getData().get(paramInt)).setStatus(1);
            MessageInfoDao   dao=  MessageInfoDao.getInstance(this.proxy.getActivity());
            dao.update((MessageInfo)getData().get(paramInt), "M2='" + String.valueOf(((MessageInfo)getData().get(paramInt)).getContent()).replace("'", "''") + "' AND  M1='" + String.valueOf(((MessageInfo)getData().get(paramInt)).getTargetUrl()).replace("'", "''") + "'");
            TaskRunner.execute(new MessageReadTask2(this,paramInt));
    }
  }

  @Override
  public final ViewHolder createHolder(int paramInt, View paramView, ViewGroup parent)
  {
    MessageInfo item = (MessageInfo)getData().get(paramInt);
    
      // A convertView tagged with a MessageHolder is reused; otherwise a new holder is made and
      // tagged on its view, so the next recycle finds it.
      if ((paramView != null)&&  (paramView.getTag() instanceof MessageHolder))
        this.currentHolder = ((MessageHolder)paramView.getTag());
     else
     {
    	 this.currentHolder = new MessageHolder(this);
    	 this.currentHolder.view.setTag(this.currentHolder);
	 }
    this.currentHolder.bind(this.editMode,item);
    return this.currentHolder;
  }

  @Override
  public final void setLoadingVisible(boolean visible)
  {
    // This applies only once loading ends and a result exists: hasMore is true when the last
    // result held exactly 20 messages, and the footer is updated by a posted runnable.
    if ((!visible) && (this.latestMessages != null))
    {
      this.hasMore = (this.latestMessages.size() == 20);
      this.proxy.post(new EmptyViewUpdater(this));
    }
    else
    {
      super.setLoadingVisible(visible);
    }
  }

  @Override
  public final int fetchPage(List paramList, int paramInt1, int paramInt2)
  {
    int paramInt3;
    // The size before fetching, used later to tell whether anything was added.
    int paramInt4 = paramList.size();
    if (this.pendingMessages.size() > 0)
     {
      List localList = new ArrayList();
       // For example, with 45 pending the first 20 are taken, leaving 25 for the loop below.
       if (this.pendingMessages.size() >= 20){
         for (int i = 0; i < 20; i++)
         localList.add((MessageInfo)this.pendingMessages.get(i));
         this.pendingMessages.removeAll(localList);
         paramInt3 = fetchAndMerge(localList, paramList);
         // Each loop pass takes the rest if fewer than 20 remain, or otherwise the next 20, and
         // stops on a non-200 status or an empty queue.
         if (paramInt3 == 200){
           // keep fetching while every message of the last batch was filtered out
           while ((paramInt4 == paramList.size()) && (paramInt3 == 200) && (this.pendingMessages.size() > 0))
           if (this.pendingMessages.size() < 20)
           {
             localList.addAll(this.pendingMessages);
             this.pendingMessages.removeAll(localList);
             paramInt3 = fetchAndMerge(localList, paramList);
           }else{
             for (int adds = 0; adds < 20; adds++)
                localList.add((MessageInfo)this.pendingMessages.get(adds));
             this.pendingMessages.removeAll(localList);
             paramInt3 = fetchAndMerge(localList, paramList);
           }
           // Nothing was added after all the batches, so 204 is reported even though the requests
           // succeeded.
           if (paramInt4 == paramList.size())
             return 204;
         }
         return paramInt3;
       }
       // With fewer than 20 pending, one request takes them all, and a success that adds nothing
       // becomes 204.
       localList.addAll(this.pendingMessages);
       this.pendingMessages.removeAll(localList);
       paramInt3 = fetchAndMerge(localList, paramList);
       if ((paramInt3 == 200) && (paramInt4 == paramList.size()))
           paramInt3 = 204;
    }else{
    	// An empty queue returns 204 without making a request.
    	paramInt3 = 204;
    }     
   return paramInt3;
  }

  /**
   * Mutates the batch: only on status 200 are untitled messages removed and deleted from the store
   * and the rest appended to the page list; other statuses append nothing.
   */
  private int fetchAndMerge(List<MessageInfo> paramList1, List<Object> paramList2)
  {
    ArrayList localArrayList = new ArrayList();
    JSONArray localJSONArray = new JSONArray();
    int i = paramList1.size();
    for (int j = 0; j < i; j++)
      try
      {
        localJSONArray.put(paramList1.get(j).getContent());
      }
      catch (Exception localException)
      {
      }
    int k = fetchMessageStates(paramList1, localJSONArray);
    if (k == 200){
      for (int m = 0; m < i; m++)
        try
        {
          MessageInfo localMessageInfo = (MessageInfo)paramList1.get(m);
          // Messages whose title StringUtils.isEmptyOrNull flags are deleted from the store by M2
          // using their content and target URL, then removed from the batch.
          if (StringUtils.isEmptyOrNull(localMessageInfo.getTitle(), false))
          {
            localArrayList.add(localMessageInfo);
            MessageInfoDao.getInstance(this.proxy.getApplicationContext()).deleteByColumn("M2", new Object[] { localMessageInfo.getContent(), localMessageInfo.getTargetUrl() });
          }
        }
        catch (Exception localException1)
        {
        }
      paramList1.removeAll(localArrayList);
      paramList2.addAll(paramList1);
    }
    return k;
  }

  /**
   * On status 200, stores the result in latestMessages. For each batch message, it copies title,
   * summary, URL and icon URL from the first result entry with equal content; unmatched messages
   * stay as they were.
   */
  private int fetchMessageStates(List<MessageInfo> paramList, JSONArray paramJSONArray)
  {
    MsgContentRequest localMsgContentRequest = new MsgContentRequest(this.proxy, paramJSONArray);
    int i = localMsgContentRequest.execute();
    if (i == 200)
    {
      this.latestMessages = ((List)localMsgContentRequest.getResult());
      for (int j = 0;j < paramList.size(); j++){
        if (this.latestMessages != null)
          for (int k = 0; k < this.latestMessages.size(); k++){
            if (paramList.get(j).getContent().equals(((MessageInfo)this.latestMessages.get(k)).getContent())){
                paramList.get(j).setTitle(((MessageInfo)this.latestMessages.get(k)).getTitle());
                paramList.get(j).setSummary(((MessageInfo)this.latestMessages.get(k)).getSummary());
                paramList.get(j).setUrl(((MessageInfo)this.latestMessages.get(k)).getUrl());
                paramList.get(j).setIconUrl(((MessageInfo)this.latestMessages.get(k)).getIconUrl());
                Logger.log(paramList.get(j).toString());
                break;
            }
          }
      }
    }
    return i;
  }

  @Override
  public final boolean hasLoadMore()
  {
	  // Always true; whether more messages remain is tracked by hasMore in setLoadingVisible.
	  return true;
  }

@Override
public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	this.checkListener.onCheckChanged();
}

public final void setCheckListener(MessageCheckListener checkListener) {
	this.checkListener = checkListener;
}
}
