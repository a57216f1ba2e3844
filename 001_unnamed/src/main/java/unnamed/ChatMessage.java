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
}
