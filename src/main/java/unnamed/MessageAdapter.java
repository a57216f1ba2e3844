/*
 * Lists messages and opens one on tap; in edit mode a tap instead toggles the message's pinned
 * flag as a selection. The list is filled from a pending list in batches. fetchPage takes up to 20
 * pending messages at a time, and syncMessages passes their ids to GetMsgContentRequest through
 * fetchDetails. It then copies the returned texts onto them, drops and deletes those still without
 * a subtitle, and appends the rest. Opening a message clears matching CertificateBallDao rows in
 * the background, starts a text or web detail page and marks an unread message read. setHasMore
 * relies on the last details response kept in messages.
 */
package unnamed;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.MessageDetailPage;
import com.priravan.usercenter.sdk.activity.WebMessageDetailPage;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;

public class MessageAdapter extends BaseListAdapter<MessageInfo> implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Decides whether rows show checkboxes and what a row tap does; setEditMode does not refresh
     * the list, so rows change only once they are rebound.
     */
    private boolean editMode = false;
    /**
     * The holder most recently created or reused by createHolder.
     */
    private MessageViewHolder holder;
    /**
     * Set only by fetchDetails, to the last successful response list; until then it is null, which
     * makes setHasMore defer to the base class.
     */
    private List<MessageInfo> messages;
    /**
     * Messages still waiting for their details; fetchPage takes entries from the front of this
     * caller-supplied list and removes them from it.
     */
    private List<MessageInfo> pendingMessages;
    /**
     * onCheckedChanged calls this without a null check, so setListener must run before any row
     * checkbox changes state, including through the setChecked call in bind.
     */
    private OnSelectionListener listener;

    public MessageAdapter(MainActivityProxy proxy, List<MessageInfo> messages, List<MessageInfo> pending, AbsListView listView, boolean hasListSep) {
        super(proxy, messages, listView, hasListSep);
        this.pendingMessages = pending;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // In edit mode, tapping a row whose level is not 1 toggles its pinned flag, which serves
        // as the selection; level-1 rows cannot be selected and open as in normal mode.
        // notifyDataSetChanged then rebinds the rows so the checkboxes follow the flag.
        if (editMode) {
            if (getData().get(position).getLevel() != 1) {
                getData().get(position).setPinned(!getData().get(position).isPinned());
            } else {
                openMessage(position);
                proxy.refreshPop();
            }
            notifyDataSetChanged();
        } else {
            openMessage(position);
            proxy.refreshPop();
        }
    }

    private void openMessage(final int position) {
        // The CertificateBallDao cleanup runs on a TaskRunner thread and is not awaited; it reads
        // the message by position only when it runs.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // The id is escaped as an SQL string literal before being joined into the where
                // clause, and a delete is issued only if the query finds a row.
                String msgIdLiteral = DatabaseUtils.sqlEscapeString(
                        String.valueOf(getData().get(position).getMsgId()));
                CertificateBallShowInfo info = (CertificateBallShowInfo) CertificateBallDao
                        .getInstance(proxy.getApplicationContext())
                        .queryFirst("message_id=" + msgIdLiteral);
                if (info != null) {
                    CertificateBallDao.getInstance(proxy.getApplicationContext()).delete("message_id="
                            + msgIdLiteral);
                    Logger.info("zhangsan  删除成功");
                }
            }
        });
        // A message without an action URL opens the text detail page. Its content extra prefers
        // getExtra and falls back to getDetail, the reverse of the order the list row uses.
        if (TextUtils.isEmpty(getData().get(position).getActionUrl())) {
            Intent intentdetail = new Intent();
            intentdetail.putExtra("MessageTitle", getData().get(position).getSubtitle());
            intentdetail.putExtra("MessageStartTime", getData().get(position).getSendTime());
            if (TextUtils.isEmpty(getData().get(position).getExtra())) {
                intentdetail.putExtra("MessageContent", getData().get(position).getDetail());
            } else {
                intentdetail.putExtra("MessageContent", getData().get(position).getExtra());
            }
            proxy.startPage(MessageDetailPage.class, intentdetail);
        } else {
            Intent intentWeb = new Intent();
            String messageUrl = getData().get(position).getActionUrl();
            // The app key and the user's sid are appended as query parameters, joined with & when
            // the URL already has a query and with ? otherwise: a/b?x=1 becomes
            // a/b?x=1&appkey=K&sid=S, and a/b becomes a/b?appkey=K&sid=S.
            if (messageUrl.contains("?")) {
                messageUrl += "&appkey=" + SdkPreferences.getInstance(proxy.getApplicationContext()).getAppKey() + "&sid=" + SdkPreferences.getInstance(proxy.getApplicationContext()).getUserInfo().getSid();
            } else {
                messageUrl += "?appkey=" + SdkPreferences.getInstance(proxy.getApplicationContext()).getAppKey() + "&sid=" + SdkPreferences.getInstance(proxy.getApplicationContext()).getUserInfo().getSid();
            }
            Logger.info("messageUrl = " + messageUrl);
            intentWeb.putExtra("content_url", messageUrl);
            // The message timestamp goes to the web page as activity_id.
            intentWeb.putExtra("activity_id", getData().get(position).getTimestamp());
            proxy.startPage(WebMessageDetailPage.class, intentWeb);
        }
        // Priority 0 means unread; only those messages are marked read, after the detail page has
        // been started.
        if (getData().get(position).getPriority() == 0) {
            markAsRead(position);
        }
    }

    private void markAsRead(int position) {
        // Priority 1 is set on the in-memory item first. The database row matched by M2 (message
        // id) and M1 (content), both escaped as SQL literals, is then updated from that item.
        getData().get(position).setPriority(1);
        MessageDao.getInstance(proxy.getActivity()).update(getData().get(position),
                "M2=" + DatabaseUtils.sqlEscapeString(String.valueOf(getData().get(position).getMsgId()))
                        + " AND  " + "M1="
                        + DatabaseUtils.sqlEscapeString(String.valueOf(getData().get(position).getContent())));
        final int deletePositon = position;
        // The id is reported in the background as a one-element JSON array; the runnable looks the
        // item up by position only when it runs.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray array = new JSONArray();
                array.put(getData().get(deletePositon).getMsgId());
                new OperationLogRequest(proxy, array).execute();
            }
        });
    }

    @Override
    public ViewHolder createHolder(int position, View view, ViewGroup parent) {
        MessageInfo message = getData().get(position);
        // Same reuse rule as in GiftAdapter: build a new holder unless the recycled view's tag
        // already holds a MessageViewHolder.
        if (view == null || !(view.getTag() instanceof MessageViewHolder)) {
            holder = new MessageViewHolder();
            holder.getView().setTag(holder);
        } else {
            holder = (MessageViewHolder) view.getTag();
        }
        // The current editMode is passed in, so rows rebound after setEditMode show or hide their
        // checkboxes accordingly.
        holder.bind(editMode, message);
        return holder;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // When the base class is told there is no more data but a details response has been seen,
        // that last response decides instead: exactly 20 items keeps hasMore true and the footer
        // visible, and any other count hides the footer. Example: a last response of 12 items sets
        // hasMore to false.
        if (!hasMore && messages != null) {
            this.hasMore = messages.size() == 20;
            proxy.post(new Runnable() {
                @Override
                public void run() {
                    footerView.setVisibility(messages.size() == 20 ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            super.setHasMore(hasMore);
        }
    }

    @Override
    public int fetchPage(List<MessageInfo> dataSet, int offset, int pageSize) {
        // Success means the data set grew, so its size before any sync is kept; offset and
        // pageSize are not used. With nothing pending the result is 204.
        int oldDateSize = dataSet.size();
        int resultCode = HttpStatus.SC_NO_CONTENT;
        // Pending messages are resolved in batches of 20 until a batch adds visible items
        if (pendingMessages.size() > 0) {
            List<MessageInfo> newMessages = new ArrayList<MessageInfo>();
            // With fewer than 20 pending, the whole remainder is synced once. resultCode stays 204
            // unless the sync failed or added rows. Example: 12 pending, all returned without a
            // subtitle: dataSet keeps its size and 204 is returned.
            if (pendingMessages.size() < 20) {
                newMessages.addAll(pendingMessages);
                pendingMessages.removeAll(newMessages);
                int syncCode = syncMessages(newMessages, dataSet);
                if (syncCode != HttpStatus.SC_OK || oldDateSize != dataSet.size()) {
                    resultCode = syncCode;
                }
            } else {
                // With 20 or more pending, the first 20 form the batch.
                for (int i = 0; i < 20; i++) {
                    newMessages.add(pendingMessages.get(i));
                }
                pendingMessages.removeAll(newMessages);
                resultCode = syncMessages(newMessages, dataSet);
                if (resultCode == HttpStatus.SC_OK) {
                    // Batches keep being synced while the previous one succeeded, added nothing
                    // and messages remain. newMessages is empty again each time round, because a
                    // 200 sync that leaves dataSet unchanged has removed every entry from it.
                    // Example: 45 pending and the first batches all lack subtitles: batches of 20,
                    // 20 and 5 are tried in turn.
                    while (oldDateSize == dataSet.size() && resultCode == HttpStatus.SC_OK
                            && !pendingMessages.isEmpty()) {
                        if (pendingMessages.size() < 20) {
                            newMessages.addAll(pendingMessages);
                            pendingMessages.removeAll(newMessages);
                            resultCode = syncMessages(newMessages, dataSet);
                        } else {
                            for (int i = 0; i < 20; i++) {
                                newMessages.add(pendingMessages.get(i));
                            }
                            pendingMessages.removeAll(newMessages);
                            resultCode = syncMessages(newMessages, dataSet);
                        }
                    }
                    // An unchanged dataSet yields 204 here even when a later batch in the loop
                    // failed; only a failure of the first batch returns its own code.
                    if (oldDateSize == dataSet.size()) {
                        resultCode = HttpStatus.SC_NO_CONTENT;
                    }
                }
            }
        }
        return resultCode;
    }

    /**
     * Returns the details request's code. On anything but 200 nothing is appended, and the batch's
     * messages, already removed from the pending list, are not returned to it.
     */
    private int syncMessages(List<MessageInfo> messages, List<MessageInfo> dataSet) {
        List<MessageInfo> removeList = new ArrayList<MessageInfo>();
        JSONArray array = new JSONArray();
        int size = messages.size();
        // A failure on one entry is ignored, and that id is left out of the request.
        for (int index = 0; index < size; index++) {
            try {
                array.put(messages.get(index).getMsgId());
            } catch (Exception e) {
            }
        }
        int code = fetchDetails(messages, array);
        if (code == HttpStatus.SC_OK) {
            // After a 200 response, each message still without a subtitle is dropped from the
            // batch and its database row deleted by key M2 with its id and content. An exception
            // on one item is ignored and leaves that item in the batch.
            for (int i = 0; i < size; i++) {
                try {
                    MessageInfo itemInfo = messages.get(i);
                    if (StringUtils.isEmpty(itemInfo.getSubtitle())) {
                        removeList.add(itemInfo);
                        MessageDao.getInstance(proxy.getApplicationContext()).deleteByKey("M2", new Object[]{
                                itemInfo.getMsgId(), itemInfo.getContent()});
                    }
                } catch (Exception e) {
                }
            }
            // removeAll changes the caller's list, which is how fetchPage sees an emptied batch.
            messages.removeAll(removeList);
            dataSet.addAll(messages);
        }
        return code;
    }

    @SuppressWarnings("unchecked")
    private int fetchDetails(List<MessageInfo> messages, JSONArray msgIds) {
        // Each batch message gets its subtitle, detail, extra and action URL from the first
        // response entry with an equal id; a message with no match keeps its previous values. The
        // response list replaces this.messages whether or not anything matched.
        GetMsgContentRequest request = new GetMsgContentRequest(proxy, msgIds);
        int resultCode = request.execute();
        if (resultCode == HttpStatus.SC_OK) {
            this.messages = (List<MessageInfo>) request.getData();
            for (int i = 0; i < messages.size(); i++) {
                if (this.messages != null) {
                    for (int j = 0; j < this.messages.size(); j++) {
                        if (messages.get(i).getMsgId().equals(this.messages.get(j).getMsgId())) {
                            messages.get(i).setSubtitle(this.messages.get(j).getSubtitle());
                            messages.get(i).setDetail(this.messages.get(j).getDetail());
                            messages.get(i).setExtra(this.messages.get(j).getExtra());
                            messages.get(i).setActionUrl(this.messages.get(j).getActionUrl());
                            Logger.info(messages.get(i).toString());
                            break;
                        }
                    }
                }
            }
        }
        return resultCode;
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        listener.onSelectionChanged();
    }

    class MessageViewHolder implements ViewHolder {
        private View itemView;

        private ImageView serviceIcon;
        private TextView titleView;
        private TextView contentView;
        private TextView dateView;
        private TextView sourceView;
        private CheckBox checkBox;

        public MessageViewHolder() {
            initViews();
        }

        private void initViews() {
            // Child views are found by string tag.
            itemView = proxy.inflate((R.layout.azuc_message_item));
            serviceIcon = (ImageView) itemView.findViewWithTag("azplg_azuc_message_item_iv_service_change");
            titleView = (TextView) itemView.findViewWithTag("azplg_azuc_message_item_tv_message_title");
            titleView.setCompoundDrawablePadding(12);
            contentView = (TextView) itemView.findViewWithTag("azplg_azuc_message_item_tv_message_content");
            dateView = (TextView) itemView.findViewWithTag("azplg_azuc_message_item_tv_message_date");
            sourceView = (TextView) itemView.findViewWithTag("azplg_azuc_message_item_tv_message_sources");
            checkBox = (CheckBox) itemView.findViewWithTag("azplg_azuc_message_item_cb_is_del");
            // The default check mark is removed and checkbox_bg is drawn to its right instead;
            // setCompoundDrawables needs explicit bounds, which are taken from the drawable's
            // minimum size.
            checkBox.setButtonDrawable(null);
            Drawable drawable = proxy.getDrawable(R.drawable.checkbox_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            checkBox.setCompoundDrawables(null, null, drawable, null);
            checkBox.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
            // Kept non-focusable so the list row still receives item clicks.
            checkBox.setFocusable(false);
            checkBox.setOnCheckedChangeListener(MessageAdapter.this);
        }

        @SuppressWarnings("deprecation")
        public void bind(boolean editMode, final MessageInfo info) {
            // The read indicator is set first on every bind so a recycled row does not keep the
            // unread icon; priority 0 then swaps in the unread one.
            serviceIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_service_indictor02));
            if (info.getPriority() == 0) {
                serviceIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_service_change01));
            }
            // getSender holds the title colour as a string for Color.parseColor; an empty or
            // unparsable value falls back to dark grey.
            if (TextUtils.isEmpty(info.getSender())) {
                titleView.setTextColor(0xFF494949);
            } else {
                try {
                    titleView.setTextColor(Color.parseColor(info.getSender()));
                } catch (IllegalArgumentException e) {
                    Logger.info("---------------IllegalArgumentException:返回的标题颜色格式错误!!! Unknown color--------------");
                    titleView.setTextColor(0xFF494949);
                }
            }
            titleView.setText(info.getSubtitle());
            // The preview shows getDetail when present, otherwise getExtra.
            if (TextUtils.isEmpty(info.getDetail())) {
                contentView.setText(info.getExtra());
            } else {
                contentView.setText(info.getDetail());
            }
            dateView.setText(SystemInfo.formatDateTime(info.getSendTime()));
            // The source line is hidden unless getIcon has text, which is then shown after a
            // prefix.
            sourceView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.getIcon())) {
                sourceView.setVisibility(View.VISIBLE);
                sourceView.setText("来源：" + info.getIcon());
            }
            // The handler consumes every touch, so the checkbox never toggles itself; the pinned
            // flag is flipped on ACTION_DOWN and the box is set from it, which in turn notifies
            // the selection listener.
            checkBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            info.setPinned(!info.isPinned());
                            checkBox.setChecked(info.isPinned());
                            break;
                    }
                    return true;
                }
            });
            // This setChecked runs after the touch handler is installed and can fire
            // onCheckedChanged when a recycled row changes state.
            checkBox.setChecked(info.isPinned());
            // Checkboxes appear only in edit mode and never on level-1 rows, matching what
            // onItemClick lets the user select.
            if (editMode) {
                if (info.getLevel() == 1) {
                    checkBox.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // Cleared first so a recycled row loses its previous icon; level 1 takes precedence
            // over type 2, which takes precedence over types 4 and 6.
            titleView.setCompoundDrawables(null, null, null, null);
            if (info.getLevel() == 1) {
                Drawable drawable = proxy.getDrawable(R.drawable.ic_top_message);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleView.setCompoundDrawables(null, null, drawable, null);
            } else if (info.getType() == 2) {
                Drawable drawable = proxy.getDrawable(R.drawable.ic_activity_message);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleView.setCompoundDrawables(null, null, drawable, null);
            } else if (info.getType() == 4 || info.getType() == 6) {
                Drawable drawable = proxy.getDrawable(R.drawable.ic_member0_message);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleView.setCompoundDrawables(null, null, drawable, null);
            }
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public void onAttach() {
        }

        @Override
        public void onDetach() {
        }
    }

    /**
     * Implemented by the list's owner to react when a row's selection changes.
     */
    public interface OnSelectionListener {
        void onSelectionChanged();
    }

    public void setListener(OnSelectionListener listener) {
        this.listener = listener;
    }
}
