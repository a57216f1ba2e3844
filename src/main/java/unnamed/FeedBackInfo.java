/*
 * Holds one user feedback entry as public fields with get and set pairs, and builds a one-line
 * text of it for logging.
 */
package unnamed;

/**
 * 用户反馈信息类
 */
public final class FeedBackInfo {

    /**
     * 反馈ID
     */
    public String fid;

    /**
     * 反馈内容
     */
    public String content;

    /**
     * 发送时间
     */
    public long sendTime;

    /**
     * 反馈状态
     */
    public int state;

    /**
     * 反馈回复
     */
    public String reply;

    /** The server's status text of the feedback. */
    public String status;

    /**
     * Returns fid as stored; it stays null until setFeedbackId or a direct write to the public
     * field assigns it.
     */
    public String getFeedbackId() {
        return fid;
    }

    public void setFeedbackId(String fid) {
        this.fid = fid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * No range check is made here, so any int passed to setState is stored and returned as given.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Stores the argument in status, not in any contact field; the class has no getter for status
     * or reply, so callers read those two public fields directly.
     */
    public void setContact(String status) {
        this.status = status;
    }

    @Override
    public final String toString() {
        // reply is left out of the string.
        return "FeedBackInfo [fid=" + fid + ", content=" + content
                + ", sendTime=" + sendTime + ", state=" + state + "]";
    }
}
