/*
 * Shows a paged list of feedback records and opens the chat page when a row is tapped. The record
 * list comes from the base adapter's getData, which fetchPage appends to, and the page is opened
 * through the proxy.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.OnlineChatPage;

import java.util.Collection;
import java.util.List;

public final class FeedbackListAdapter extends BaseListAdapter implements AdapterView.OnItemClickListener {
	public FeedbackListAdapter(MainActivityProxy paramMainActivityProxy, List paramList, AbsListView paramAbsListView){
		super(paramMainActivityProxy,paramList,paramAbsListView);
	}

	  @Override
	  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	  {
	    FeedBackInfo localFeedBackInfo = (FeedBackInfo) getData().get(paramInt);
	    Intent localIntent = new Intent();
	    // The chat page receives the tapped record's fid under the extra key GID.
	    localIntent.putExtra("GID", localFeedBackInfo.fid);
	    this.proxy.startPage(OnlineChatPage.class, localIntent);
	  }

	  @Override
	  public final ViewHolder createHolder(int index, View view, ViewGroup parent)
	  {
	       FeedBackInfo localFeedBackInfo = (FeedBackInfo) getData().get(index);
	       FeedbackItemHolder feedbackHolder;
	      // A recycled row carries its holder in its tag, which is set below when the holder is
	      // created, so its views are reused instead of inflated again.
	      if ((view != null) && (view.getTag() instanceof FeedbackItemHolder)){
	          feedbackHolder = (FeedbackItemHolder) view.getTag();
		    }else{
		    	feedbackHolder = new FeedbackItemHolder(this);
		        feedbackHolder.itemView.setTag(feedbackHolder);
		    }
		   feedbackHolder.contentView.setText(localFeedBackInfo.content);
		   // sendTime is multiplied by 1000, so it is stored in seconds and formatDate is given
		   // milliseconds.
		   feedbackHolder.dateView.setText(SystemInfo.formatDate(1000L * localFeedBackInfo.sendTime));
		   if (localFeedBackInfo.state == 1){
			   feedbackHolder.stateView.setTextColor(-14763265);
		   }else{
			   feedbackHolder.stateView.setTextColor(-28609);
		   }
	       TextView localTextView = feedbackHolder.stateView;
	       String str;
	       if (localFeedBackInfo.state == 1){
	          str = "已处理";
		    }else{
		      str = "待处理";
		    }
	       localTextView.setText(str);
	       return feedbackHolder;
	  }

	  @Override
	  public final int fetchPage(List paramList, int paramInt1, int paramInt2){
		  // Page numbers start at 1: with paramInt1 of 20 and paramInt2 of 10, 1 + 20 / 10 asks
		  // for page 3.
		  FeedbackListRequest localFeedbackListRequest = new FeedbackListRequest(this.proxy, 1 + paramInt1 / paramInt2);
		  int i = localFeedbackListRequest.execute();
		  // Only status 200 appends results; any other code leaves the list unchanged and is still
		  // returned.
		  if (i == 200)
			  paramList.addAll((Collection)localFeedbackListRequest.getResult());
		  return i;
       }

   @Override
   public final boolean hasLoadMore()
   {
		 return true;
   }
}
