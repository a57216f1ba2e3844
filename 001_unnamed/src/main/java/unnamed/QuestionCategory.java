package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 问题分类
 */
public final class QuestionCategory {
    /**
     * 分类ID
     */
    public long cid;

    /**
     * 分类标题
     */
    public String title;

    /**
     * 扩展
     */
    public String extra;

    /**
     * 分类图标URL
     */
    public String iconUrl;

    /**
     * 分类名称
     */
    public String name;

    /**
     * 子分类信息
     */
    public List childItems;

    /**
     * 标题视图
     */
    public TextView titleView;

    /**
     * 项视图
     */
    public View itemView;

    @Override
    public final String toString() {
        // name, extra and the views are omitted, and childItems prints through its own toString.
        return "QuestionCategory [cid=" + cid + ", mTitle=" + title
                + ", mIconUrl=" + iconUrl + ", mChildItems="
                + childItems + "]";
    }
}
