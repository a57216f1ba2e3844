/*
 * Holds one category of questions: its id, title, icon URL, a version string kept in name, a list
 * of QuestionItem children, and the two views that display it. Several accessors reach differently
 * named fields: the subtitle pair reads and writes extra, the name-view pair titleView, and the
 * key pair name.
 */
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

    public final long getCategoryId() {
        return cid;
    }

    public final void setCategoryId(long cid) {
        this.cid = cid;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getSubtitle() {
        return extra;
    }

    public final void setSubtitle(String extra) {
        this.extra = extra;
    }

    /**
     * Returns the held TextView itself; while this object is reachable, so is that view.
     */
    public final TextView getNameView() {
        return titleView;
    }

    public final void setNameView(TextView titleView) {
        this.titleView = titleView;
    }

    public final View getItemView() {
        return itemView;
    }

    public final void setItemView(View itemView) {
        this.itemView = itemView;
    }

    /**
     * The question list version the category was saved with; the question request sends it back.
     */
    public final String getKey() {
        return name;
    }

    /**
     * Writes the name field, which getKey returns, so key and name are one value.
     */
    public final void setKey(String key) {
        this.name = key;
    }

    /**
     * childItems is a raw List, so this returns it unchecked as List<QuestionItem>; an element of
     * another type put in through the public field fails only when a caller reads it as
     * QuestionItem.
     */
    public final List<QuestionItem> getItems() {
        return childItems;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getItems.
     */
    public final void setItems(List<QuestionItem> items) {
        this.childItems = items;
    }

    @Override
    public final String toString() {
        // name, extra and the views are omitted, and childItems prints through its own toString.
        return "QuestionCategory [cid=" + cid + ", mTitle=" + title
                + ", mIconUrl=" + iconUrl + ", mChildItems="
                + childItems + "]";
    }
}
