/*
 * Describes one push notification to show: its type, title, text, timing, display mode,
 * importance, image, action and button text. Display mode and importance start at 1. Every field
 * except title can be set through a static setter that takes the info first or through an instance
 * setter, and both write the same field. writeToParcel writes thirteen fields in declaration
 * order, and enabled is not among them.
 */
package com.priravan.usercenter.sdk.item;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PushShowInfoCreator;

public class PushShowInfo implements Parcelable {

    /**
     * 消息类型
     */
    private int type;

    /**
     * 标题
     * */
    public String title;

    /**
     * 内容
     */
    private String content;

    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * 间隔时间
     */
    private int interval;

    /**
     * 描述
     */
    private String subtitle;

    /**
     * 展示形式
     */
    private int displayMode = 1;

    /**
     * 重要程度
     */
    private int importance = 1;

    /**
     * 缩略图
     */
    private String imageUrl;

    /**
     * 跳转类型
     */
    private int actionType;

    /**
     * 跳转url保存
     */
    private String actionUrl;

    /**
     * 按钮文字
     */
    private String buttonText;

    /**
     * 额外信息保存
     */
    private String extraJson;

    /**
     * 是否开启push
     */
    private boolean enabled = false;

    /**
     * Mirrors the instance setter of the same name; title has no static setter because it is
     * public.
     */
    public static void setType(PushShowInfo info, int type) {
        info.type = type;
    }

    public static void setContent(PushShowInfo info, String content) {
        info.content = content;
    }

    public static void setTimestamp(PushShowInfo info, long timestamp) {
        info.timestamp = timestamp;
    }

    public static void setInterval(PushShowInfo info, int interval) {
        info.interval = interval;
    }

    public static void setSubtitle(PushShowInfo info, String subtitle) {
        info.subtitle = subtitle;
    }

    public static void setDisplayMode(PushShowInfo info, int displayMode) {
        info.displayMode = displayMode;
    }

    public static void setImportance(PushShowInfo info, int importance) {
        info.importance = importance;
    }

    public static void setImageUrl(PushShowInfo info, String imageUrl) {
        info.imageUrl = imageUrl;
    }

    public static void setActionType(PushShowInfo info, int actionType) {
        info.actionType = actionType;
    }

    public static void setActionUrl(PushShowInfo info, String actionUrl) {
        info.actionUrl = actionUrl;
    }

    public static void setButtonText(PushShowInfo info, String buttonText) {
        info.buttonText = buttonText;
    }

    public static void setExtraJson(PushShowInfo info, String extraJson) {
        info.extraJson = extraJson;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * title is public, so it can also be set directly.
     */
    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * timestamp and interval have setters but no getters here, yet both go into the parcel.
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setInterval(int interval) {
        this.interval = interval;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns 1 unless a setter has changed it.
     */
    public final int getDisplayMode() {
        return displayMode;
    }

    public final void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public final int getActionType() {
        return actionType;
    }

    public final void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public final String getActionUrl() {
        return actionUrl;
    }

    public final void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public final String getButtonText() {
        return buttonText;
    }

    public final void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public final String getExtraJson() {
        return extraJson;
    }

    public final void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in declaration order; PushShowInfoCreator must read them in the same
        // order.
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(timestamp);
        dest.writeInt(interval);
        dest.writeString(subtitle);
        // A display mode or importance that was never set goes out as 1.
        dest.writeInt(displayMode);
        dest.writeInt(importance);
        dest.writeString(imageUrl);
        dest.writeInt(actionType);
        dest.writeString(actionUrl);
        dest.writeString(buttonText);
        dest.writeString(extraJson);
    }

    /**
     * Paired with writeToParcel slot for slot.
     */
    public static final Parcelable.Creator CREATOR =new PushShowInfoCreator();

    public final String getContent() {
        return content;
    }

    /**
     * The image URL is only stored and parceled.
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * importance has no getter here; it is only set and parceled.
     */
    public final void setImportance(int importance) {
        this.importance = importance;
    }

}
