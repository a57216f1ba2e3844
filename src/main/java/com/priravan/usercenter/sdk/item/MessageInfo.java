/*
 * Carries one message-center entry between components as a Parcelable. It has two independent
 * field sets, the original message fields and the server-protocol fields, and they are not
 * aliased. The long messageId and the String msgId are stored separately, and so are url,
 * targetUrl, actionUrl and link. Every field has a plain getter and setter, and writeToParcel
 * writes each field once in a fixed order that MessageInfoCreator reads back.
 */
package com.priravan.usercenter.sdk.item;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MessageInfoCreator;

/**
 * 消息中心传递信息
 *
 */
public class MessageInfo implements Parcelable {
    //消息id
    private long messageId;
    //标题.
    private String title;
    //内容.
    private String content;
    //跳转页面的url
    private String targetUrl;
    //摘要.
    private String summary;
    //详细内容的url.
    private String url;
    //icon的url.
    private String iconUrl;
    //发信时间.
    private long createTime;
    //消息类型.
    private int type;
    //消息等级.
    private int level;
    //消息优先级.
    private int priority;
    //消息分类.
    private int category;
    //消息渠道.
    private String channel;
    //是否已读.
    private boolean read = false;
    //是否存至通知栏
    private boolean sent = false;
    //过期时间
    private long expireTime;
    //发送方
    private String sender;
    //状态
    private int status;
    //消息附加字段
    private String extra;

    // Message server protocol (msg/getMsgIds, msg/getMsgContent) and the message table.
    //消息id
    private String msgId;
    //标题
    private String subtitle;
    //内容
    private String detail;
    //跳转链接
    private String actionUrl;
    //消息代码
    private int code;
    //展示方式：3 通知栏，4 礼券悬浮球
    private int badgeCount;
    //有效时长
    private int duration;
    //图标
    private String icon;
    //链接
    private String link;
    //发送时间
    private long sendTime;
    //活动id
    private long timestamp;
    //置顶
    private boolean pinned;

    /**
     * A numeric id separate from the String msgId of the protocol set; setting one leaves the
     * other unchanged.
     */
    public final long getMessageId() {
        return messageId;
    }

    public final void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /**
     * One of four separate link fields; none of them falls back to another.
     */
    public final String getTargetUrl() {
        return targetUrl;
    }

    public final void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The category is kept as an int here and parceled with writeInt.
     */
    public final int getCategory() {
        return category;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    /**
     * Starts false and goes into the parcel as one byte.
     */
    public final boolean isSent() {
        return sent;
    }

    public final void setSent(boolean sent) {
        this.sent = sent;
    }

    public final String getChannel() {
        return channel;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final String getSender() {
        return sender;
    }

    public final void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * status is a plain int and is independent of the read and sent flags.
     */
    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * createTime and sendTime are separate longs, and neither setter touches the other.
     */
    public final long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    /**
     * Starts false, so a new entry counts as unread until setRead(true) is called.
     */
    public final boolean isRead() {
        return read;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }
    /**
     * The expiry is only stored and parceled; nothing in this class compares it with the clock.
     */
    public final long getExpireTime() {
        return expireTime;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }


    /**
     * The protocol id is kept as a String, unlike the long messageId.
     */
    public final String getMsgId() {
        return msgId;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getDetail() {
        return detail;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final String getActionUrl() {
        return actionUrl;
    }

    public final void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final int getBadgeCount() {
        return badgeCount;
    }

    public final void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final String getIcon() {
        return icon;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final long getSendTime() {
        return sendTime;
    }

    public final void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Returns the timestamp field, which is separate from sendTime and createTime.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final boolean isPinned() {
        return pinned;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The write order starts with content and targetUrl rather than following declaration
        // order, so the creator must follow this list and not the field list.
        dest.writeString(content);
        dest.writeString(targetUrl);
        dest.writeLong(messageId);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(url);
        dest.writeString(iconUrl);
        dest.writeLong(createTime);
        dest.writeInt(type);
        dest.writeInt(level);
        dest.writeInt(priority);
        dest.writeInt(category);
        dest.writeString(channel);
        // Each boolean becomes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeByte((byte) (sent ? 1 : 0));
        dest.writeLong(expireTime);
        dest.writeString(sender);
        dest.writeInt(status);
        dest.writeString(extra);
        // The protocol fields follow extra in declaration order and end with the pinned byte.
        dest.writeString(msgId);
        dest.writeString(subtitle);
        dest.writeString(detail);
        dest.writeString(actionUrl);
        dest.writeInt(code);
        dest.writeInt(badgeCount);
        dest.writeInt(duration);
        dest.writeString(icon);
        dest.writeString(link);
        dest.writeLong(sendTime);
        dest.writeLong(timestamp);
        dest.writeByte((byte) (pinned ? 1 : 0));
	}
	

	/**
	 * Reads the fields back, so any change to writeToParcel needs the same change there.
	 */
	public static final Parcelable.Creator CREATOR =new MessageInfoCreator();


	
}
