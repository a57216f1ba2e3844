/*
 * Holds one question with its text, answer, content URL and two long ids, with get and set pairs
 * and several read-only aliases over the same fields.
 */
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

    /**
     * getId and setId work on categoryId, not on qid.
     */
    public final long getId() {
        return categoryId;
    }

    public final void setId(long categoryId) {
        this.categoryId = categoryId;
    }

    public final long getQid() {
        return qid;
    }

    public final void setQid(long qid) {
        this.qid = qid;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getContentUrl() {
        return contentUrl;
    }

    public final void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public final String getAnswer() {
        return answer;
    }

    public final void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * The request stores the category's position in qid, and the page groups questions by it.
     */
    public final long getCategoryId() {
        // Same value as getQid; categoryId, set through setId, is not read here.
        return qid;
    }

    /**
     * getTitle returns content and getUrl returns contentUrl, so each of these shares its field
     * with getContent or getContentUrl.
     */
    public final String getTitle() {
        return content;
    }

    public final String getUrl() {
        return contentUrl;
    }

    /**
     * The string shows qid only, so two items that differ only in categoryId print alike.
     */
    @Override
    public final String toString() {
        // answer and categoryId are left out of the string.
        return "QuestionItem [qid=" + qid
                + ", mContent=" + content + ", mContentUrl="
                + contentUrl + "]";
    }
}
