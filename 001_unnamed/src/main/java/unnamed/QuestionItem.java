package unnamed;

/**
 * 问题信息对象
 */
public final class QuestionItem {
    /**
     * 问题ID
     */
    public long qid;

    /**
     * 问题内容
     */
    public String content;

    /**
     * 回答内容
     */
    public String answer;

    /**
     * 问题内容URL
     */
    public String contentUrl;

    /**
     * 分类ID
     */
    public long categoryId;

    @Override
    public final String toString() {
        // answer and categoryId are left out of the string.
        return "QuestionItem [qid=" + qid
                + ", mContent=" + content + ", mContentUrl="
                + contentUrl + "]";
    }
}
