/*
 * Binds the page's messages to rows inflated from chat_item_layout. On first use, getView wires a
 * ChatItemViewHolder and caches it in the view's tag. On every bind it hides all parts, then shows
 * either the user side or the service side. It chooses text or picture from title and senderName,
 * and starts image loads through ChatItemViewHolder.loadImage or BitmapLoader. Picture and
 * failed-send listeners are rebuilt on each bind so they capture the current message.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.OnlineChatPage;

import java.util.List;

public final class ChatListAdapter extends BaseAdapter {
    final OnlineChatPage page;
    /**
     * Overwritten on every getView with the holder of the row being bound; image loads started in
     * that call receive the value it has at that moment.
     */
    ChatItemViewHolder holder = null;
    /**
     * List shared with the page; every element is cast to ChatMessage, so any other element type
     * throws ClassCastException when its row is bound.
     */
    private List messages;

    public ChatListAdapter(OnlineChatPage page, List messages) {
        this.page = page;
        this.messages = messages;
    }

    @Override
    public final int getCount() {
        return this.messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return getMessage(position);
    }

    private ChatMessage getMessage(int position) {
        return (ChatMessage) this.messages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so a row's id shifts when messages are inserted before it.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ChatMessage message = getMessage(position);
        // Only a fresh view is inflated and wired. A recycled view already carries its holder in
        // its tag, which is set at the end of this branch.
        if (convertView == null) {
            this.holder = new ChatItemViewHolder(this.page);
            convertView = this.page.inflate(R.layout.chat_item_layout);
            this.holder.userLayout = (LinearLayout) convertView.findViewWithTag("azplg_chat_item_layout_ll_user");
            this.holder.userInnerLayout = (LinearLayout) convertView.findViewWithTag("azplg_chat_item_layout_ll_user_inner");

            this.holder.serverLayout = (LinearLayout) convertView.findViewWithTag("azplg_chat_item_layout_ll_anzhi_server");
            this.holder.serverInnerLayout = (LinearLayout) convertView.findViewWithTag("azplg_chat_item_layout_ll_anzhi_server_inner");

            RelativeLayout senderLayout = (RelativeLayout) convertView.findViewWithTag("azplg_chat_item_layout_rl_send_message");
            // The two text views are created in code and added to the sender and receiver
            // RelativeLayouts, not found by tag like the other views.
            this.holder.userText = new WrappingTextView(this.page.getActivity());
            this.holder.userText.setTextColor(-11974327);
            // Unit 1 in setTextSize is dp.
            this.holder.userText.setGravity(Gravity.CENTER_VERTICAL);
            this.holder.userText.setCalLine(100000);
            this.holder.userText.setTextSize(1, 14.0f);
            // -2 is WRAP_CONTENT for width and height; the same params object is passed to both
            // addView calls.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            senderLayout.addView(this.holder.userText, params);

            this.holder.userTimeText = (TextView) convertView.findViewWithTag("azplg_chat_item_layout_tv_send_time");
            this.holder.userHeaderImage = (ImageView) convertView.findViewWithTag("azplg_chat_item_layout_iv_user_header");
            this.holder.userPicImage = (ImageView) convertView.findViewWithTag("azplg_chat_item_layout_iv_send_pic");
            this.holder.sendFailedImage = (ImageView) convertView.findViewWithTag("azplg_chat_item_layout_iv_user_send_failed");
            this.holder.serverPicImage = (ImageView) convertView.findViewWithTag("azplg_chat_item_layout_iv_server_pic");

            RelativeLayout receiverLayout = (RelativeLayout) convertView.findViewWithTag("azplg_chat_item_layout_rl_server_message");
            this.holder.userHeaderImage.setImageDrawable(this.page.getDrawable(R.drawable.ic_head));
            this.holder.sendFailedImage.setImageDrawable(this.page.getDrawable(R.drawable.img_warning));
            this.holder.serverText = new WrappingTextView(this.page.getActivity());
            this.holder.serverText.setTextColor(-11974327);
            this.holder.serverText.setGravity(Gravity.CENTER_VERTICAL);
            this.holder.serverText.setCalLine(100000);
            this.holder.serverText.setTextSize(1, 14.0f);
            receiverLayout.addView(this.holder.serverText, params);
            this.holder.serverTimeText = (TextView) convertView.findViewWithTag("azplg_chat_item_layout_tv_server_time");
            this.holder.serverHeaderImage = (ImageView) convertView.findViewWithTag("azplg_chat_item_layout_iv_server_header");
            convertView.setTag(this.holder);

        } else {
            this.holder = (ChatItemViewHolder) convertView.getTag();
        }
        // Listeners are replaced on each bind so a recycled row never opens the picture of the
        // message it showed before.
        this.holder.userPicImage.setOnClickListener(new PicClickListener(this, message));
        this.holder.serverPicImage.setOnClickListener(new OpenSmallPicListener(this, message));
        // Everything starts hidden because the view may be recycled from a row of the other side
        // or kind; the branches below turn on only what this message needs.
        this.holder.userText.setVisibility(View.GONE);
        this.holder.userPicImage.setVisibility(View.GONE);
        this.holder.serverPicImage.setVisibility(View.GONE);
        this.holder.serverText.setVisibility(View.GONE);
        this.holder.userLayout.setVisibility(View.GONE);
        this.holder.serverLayout.setVisibility(View.GONE);
        this.holder.sendFailedImage.setVisibility(View.GONE);
        // 0 marks a message written by the user, anything else comes from the service side
        if (message.unreadCount == 0) {
            // An unread user message shows the warning icon. Its listener gets this message, and
            // ResendTask sets isRead once a resend returns code 200.
            if (!message.isRead) {
                this.holder.sendFailedImage.setVisibility(View.VISIBLE);
                this.holder.sendFailedImage.setOnClickListener(new SendFailedClickListener(this, message));
            }
            this.holder.userLayout.setVisibility(View.VISIBLE);
            // The user's avatar URL comes from stored user info and loads with type 1. The user's
            // pictures load with type 2 and service pictures with type 3.
            String headerPath = PrefsStore.getInstance(this.page.getApplicationContext()).getUserInfo().avatarUrl;
            ChatItemViewHolder.loadImage(this.holder, headerPath, 1);
            // An empty title means a text message, whose text is in senderName, shown on the text
            // bubble. A non-empty title means a picture with an optional caption in senderName;
            // with no caption, the picture bubble background is used.
            if ("".equals(message.title)) {
                this.holder.userText.setVisibility(View.VISIBLE);
                this.holder.userText.setText(message.senderName);
                this.holder.userInnerLayout.setBackgroundDrawable(this.page.getDrawable(R.drawable.txt_dialog_me));
            } else {
                if (!"".equals(message.senderName)) {
                    this.holder.userText.setVisibility(View.VISIBLE);
                    this.holder.userText.setText(message.senderName);
                    this.holder.userInnerLayout.setBackgroundDrawable(this.page.getDrawable(R.drawable.txt_dialog_me));
                } else {
                    this.holder.userText.setVisibility(View.GONE);
                    this.holder.userInnerLayout.setBackgroundDrawable(this.page.getDrawable(R.drawable.pic_dialog_me));
                }
                this.holder.userPicImage.setVisibility(View.VISIBLE);
                // Both picture cases first show the loading drawable, sized by setPicture. A
                // picture sent from this device (isSelf) is decoded from its local path in extra
                // on TaskRunner; any other is loaded from the URL in body.
                if (message.isSelf) {
                    this.holder.setPicture(OnlineChatPage.drawableToBitmap(this.page, this.page.getDrawable(R.drawable.img_loading)));
                    TaskRunner.execute(new BitmapLoader(this.holder, message.extra));
                } else {
                    this.holder.setPicture(OnlineChatPage.drawableToBitmap(this.page, this.page.getDrawable(R.drawable.img_loading)));
                    ChatItemViewHolder.loadImage(this.holder, message.body, 2);
                }
            }
            // sendTime is in seconds; multiplying by 1000 gives the milliseconds passed to
            // formatDateTime, so 1500 becomes 1500000.
            this.holder.userTimeText.setText(SystemInfo.formatDateTime(message.sendTime * 1000L));
        } else {
            this.holder.serverLayout.setVisibility(View.VISIBLE);
            // The service avatar is a fixed drawable turned into a round bitmap, not loaded over
            // the network.
            this.holder.serverHeaderImage.setImageBitmap(AuthTaskRunner.toRoundBitmap(OnlineChatPage.drawableToBitmap(this.page, this.page.getDrawable(R.drawable.img_header))));
            if ("".equals(message.title)) {
                this.holder.serverText.setVisibility(View.VISIBLE);
                this.holder.serverText.setText(message.senderName);
                this.holder.serverInnerLayout.setBackgroundDrawable(this.page.getDrawable(R.drawable.txt_dialog_server));
            } else {
                if (!"".equals(message.senderName)) {
                    this.holder.serverText.setVisibility(View.VISIBLE);
                    this.holder.serverText.setText(message.senderName);
                    this.holder.serverInnerLayout.setBackgroundDrawable(this.page.getDrawable(R.drawable.txt_dialog_server));
                } else {
                    this.holder.serverText.setVisibility(View.GONE);
                    this.holder.serverInnerLayout.setBackgroundDrawable(this.page.getDrawable(R.drawable.pic_dialog_server));
                }
                this.holder.serverPicImage.setVisibility(View.VISIBLE);
                // Service pictures get the loading bitmap directly, without setPicture, so their
                // ImageView layout params are not changed here.
                this.holder.serverPicImage.setImageBitmap(OnlineChatPage.drawableToBitmap(this.page, this.page.getDrawable(R.drawable.img_loading)));
                ChatItemViewHolder.loadImage(this.holder, message.body, 3);
            }
            this.holder.serverTimeText.setText(SystemInfo.formatDateTime(message.sendTime * 1000L));
        }
        return convertView;
    }
}
