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

    @Override
    public final String toString() {
        // reply is left out of the string.
        return "FeedBackInfo [fid=" + fid + ", content=" + content
                + ", sendTime=" + sendTime + ", state=" + state + "]";
    }
}
