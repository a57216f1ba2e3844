/*
 * Holds one strategy article: its id, title, content, URL, time, browse count, a top flag and the
 * related app record, each with a plain getter and setter.
 */
package unnamed;

import com.priravan.download.lib.model.AnzhiAppInfo;

/**
 * browseNumber and time are kept as strings, as received.
 */
public final class StrategyInfo {

    /**
     * 攻略ID
     */
    public String id;

    /**
     * 攻略标题
     */
    public String title;

    /**
     * 攻略内容
     */
    public String content;

    /**
     * 攻略网址
     */
    public String url;

    /**
     * 攻略时间
     */
    public String time;

    /**
     * 是否置顶
     */
    public boolean isTop;

    /**
     * 攻略浏览数
     */
    public String browseNumber;

    /**
     * 应用信息
     */
    public AnzhiAppInfo appInfo;

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getTime() {
        return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    /**
     * Returned as stored; a caller that needs a number must parse it and handle text that is not
     * numeric.
     */
    public final String getBrowseNumber() {
        return browseNumber;
    }

    public final void setBrowseNumber(String browseNumber) {
        this.browseNumber = browseNumber;
    }

    /**
     * Returns the stored app record itself, so changes made through it show in this object.
     */
    public final AnzhiAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Stores the reference as given; null is accepted and later returned by getAppInfo.
     */
    public final void setAppInfo(AnzhiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * isTop() and setTop work on the field of the same name; Java keeps method and field names
     * apart, so both can coexist.
     */
    public final boolean isTop() {
        return isTop;
    }

    public final void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    public final String toString() {
        // isTop and appInfo are left out of the string.
        return "StrategyInfo [id=" + id + ", title=" + title + ", content="
                + content + ", browseNumber=" + browseNumber
                + ", time=" + time + ", url=" + url + "]";
    }
}
