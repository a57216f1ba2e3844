/*
 * Holds one payment request. It has public price, description, quantity and currency fields that
 * start at 0 or empty strings, plus private product, order, channel, amount, coupon and password
 * fields. Seven private fields can also be set through static setters that take the item as their
 * first argument. writeToParcel writes all seventeen fields in a fixed order that
 * PaymentItemCreator reads back.
 */
package com.priravan.usercenter.sdk.item;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PaymentItemCreator;

/**
 * 支付信息
 *
 */
public class PaymentItem implements Parcelable {
    //价格
    public float price = 0;
    //商品描述
    public String description = "";
    //数量
    public int quantity = 0;
    //货币
    public String currency = "";
    /**
     * productId has both a static and an instance setter, and both write this field.
     */
    private String productId;
    // 支付渠道
    private int payType;
    //商品标题(商品名称)
    private String subject;
    //实际支付金额
    private int payAmount;
    //支付成功后商家的通知地址
    private String notifyUrl;
    //开发者定义的附加信息
    private String extraData;
    //实际支付时的orderNo；
    private String orderNo;
    //充值渠道商
    private String channel;
    //支付密码
    private String payPassword;
    //安智币抵扣数量
    private int azbCount;
    //所选礼券的id(JSON数组)
    private String couponIds;
    //礼券抵扣金额
    private int couponAmount;
    //支付方式提示, 如 "ZFB_MM"
    private String payMode;

    /**
     * Has the same effect as the instance setProductId; its two-argument form tells the two apart.
     */
    public static void setProductId(PaymentItem paymentItem, String productId) {
        paymentItem.productId = productId;
    }

    public static void setOrderNo(PaymentItem paymentItem, String orderNo) {
        paymentItem.orderNo = orderNo;
    }

    /**
     * The only way to set channel from outside, since channel has no instance setter or getter.
     */
    public static void setChannel(PaymentItem paymentItem, String channel) {
        paymentItem.channel = channel;
    }

    public static void setPayType(PaymentItem paymentItem, int payType) {
        paymentItem.payType = payType;
    }

    public static void setPayAmount(PaymentItem paymentItem, int payAmount) {
        paymentItem.payAmount = payAmount;
    }

    public static void setSubject(PaymentItem paymentItem, String subject) {
        paymentItem.subject = subject;
    }

    public static void setNotifyUrl(PaymentItem paymentItem, String notifyUrl) {
        paymentItem.notifyUrl = notifyUrl;
    }

    /**
     * price is public, so it can also change without going through setPrice.
     */
    public final float getPrice() {
        return price;
    }

    /**
     * description starts as "" rather than null.
     */
    public final String getDescription() {
        return description;
    }

    public final void setPrice(float price) {
        this.price = price;
    }

    @Override
	public int describeContents() {
		return 0;
	}

    public final String getProductId() {
        return productId;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final int getPayType() {
        return payType;
    }

    public final void setPayType(int payType) {
        this.payType = payType;
    }

    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final int getPayAmount() {
        return payAmount;
    }

    public final void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

	/**
	 * The order differs from declaration order: orderNo and channel come right after productId and
	 * before payType.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// price goes out as a float, while quantity and the amounts go out as ints.
		dest.writeFloat(price);
		dest.writeString(description);
		dest.writeInt(quantity);
		dest.writeString(currency);
        dest.writeString(productId);
        dest.writeString(orderNo);
        dest.writeString(channel);
        dest.writeInt(payType);
        dest.writeString(subject);
        dest.writeInt(payAmount);
        dest.writeString(notifyUrl);
        dest.writeString(extraData);
        // The pay password is written into the parcel along with the other fields.
        dest.writeString(payPassword);
        dest.writeInt(azbCount);
        dest.writeString(couponIds);
        dest.writeInt(couponAmount);
        dest.writeString(payMode);
	}

    /**
     * Must read the seventeen values in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new PaymentItemCreator();

    public final String getNotifyUrl() {
        return notifyUrl;
    }

    public final void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public final String getExtraData() {
        return extraData;
    }

    public final void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public final String getOrderNo() {
        return orderNo;
    }

    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public final String getPayPassword() {
        return payPassword;
    }

    public final void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public final int getAzbCount() {
        return azbCount;
    }

    public final void setAzbCount(int azbCount) {
        this.azbCount = azbCount;
    }

    public final String getCouponIds() {
        return couponIds;
    }

    public final void setCouponIds(String couponIds) {
        this.couponIds = couponIds;
    }

    public final int getCouponAmount() {
        return couponAmount;
    }

    public final void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public final String getPayMode() {
        return payMode;
    }

    public final void setPayMode(String payMode) {
        this.payMode = payMode;
    }
}
