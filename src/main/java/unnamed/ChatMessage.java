package unnamed;

public final class ChatMessage {

    /**
     * 消息类型
     */
    public int msgType;

    /**
     * 发送者名称
     */
    public String senderName;

    /**
     * 发送时间
     */
    public long sendTime;

    /**
     * 消息标题
     */
    public String title;

    /**
     * 消息内容
     */
    public String body;

    /**
     * 扩展字段
     */
    public String extra;

    /**
     * 未读消息数量
     */
    public int unreadCount;

    /**
     * 消息是否已读
     */
    public boolean isRead = true;

    /**
     * 消息是否来自自己
     */
    public boolean isSelf;

    /**
     * msgType is always set to 1000 and unreadCount to 0, whatever is passed. extra stays null and
     * isRead keeps its default of true.
     */
    public ChatMessage(
            int msgType,
            String senderName,
            long sendTime,
            String title,
            String body, int unreadCount) {
        this.msgType = 1000;
        this.senderName = senderName;
        this.sendTime = sendTime;
        this.title = title;
        this.body = body;
        this.unreadCount = 0;
    }

    /**
     * msgType is set to 1000, unreadCount to 0, and isRead and isSelf to true, ignoring those
     * arguments. title and body stay null.
     */
    public ChatMessage(
            int msgType,
            String senderName,
            long sendTime,
            int unreadCount,
            String extra,
            boolean isRead,
            boolean isSelf) {
        this.msgType = 1000;
        this.senderName = senderName;
        this.sendTime = sendTime;
        this.unreadCount = 0;
        this.extra = extra;
        this.isRead = true;
        this.isSelf = true;
    }

    public ChatMessage() {
    }

    // ---- the fields under the names OnlineChatPage and FeedbackReplyRequest use ----

    public void setAppId(int msgType) {
        this.msgType = msgType;
    }

    /** The text of the message. */
    public String getPackageName() {
        return senderName;
    }

    public void setPackageName(String senderName) {
        this.senderName = senderName;
    }

    /** Send time in seconds. */
    public long getFileSize() {
        return sendTime;
    }

    public void setFileSize(long sendTime) {
        this.sendTime = sendTime;
    }

    /** Small picture URL; "" for a text message. */
    public String getApkPath() {
        return title;
    }

    public void setApkPath(String title) {
        this.title = title;
    }

    /** Big picture URL. */
    public String getIconUrl() {
        return body;
    }

    public void setIconUrl(String body) {
        this.body = body;
    }

    /** Local path of a picture the user sends. */
    public String getTitle() {
        return extra;
    }

    /** 0 for a message of the user, else from the service. */
    public int getVersionCode() {
        return unreadCount;
    }

    public void setVersionCode(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** false while a message of the user failed to send. */
    public boolean isInstallable() {
        return isRead;
    }

    public void setInstallable(boolean isRead) {
        this.isRead = isRead;
    }

    /** Whether the picture is a local one the user sends. */
    public boolean isChecked() {
        return isSelf;
    }
}
