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

    @Override
    public final String toString() {
        // isTop and appInfo are left out of the string.
        return "StrategyInfo [id=" + id + ", title=" + title + ", content="
                + content + ", browseNumber=" + browseNumber
                + ", time=" + time + ", url=" + url + "]";
    }
}
