package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.PaymentItem;

import org.json.JSONArray;

/**
 * 支付项的 UI ViewHolder 模式
 */
public final class PaymentViewHolder {
    /**
     * Every field is public and set by the adapter code. All fields start null or zero except
     * checked.
     */
    public View itemView;
    public RadioButton radioButton;    // 单选框
    public CheckBox checkBox;
    public ImageView icon;
    public TextView titleView;
    public TextView amountView;
    public View divider;

    // 关联的支付项
    public PaymentItem paymentItem;
    public int payType;          // 支付方式 id
    public String desc;             // 支付方式描述 (the server's tip for the method)
    public int position;            // 项位置
    public String code;             // 支付方式代码 (methodNum, e.g. ZFB, YOOYE)
    public String name;             // 支付方式名称

    // 状态
    public boolean checked = true;         // 是否勾选 (the method can be chosen)

    /**
     * 优惠券
     */
    public JSONArray couponList;

    /** The amounts (in cents) the method accepts; null when it takes any. */
    private JSONArray channels;
    /** The channel number of the order paid with this method. */
    private String channelNum;

    public View getRootView() {
        return itemView;
    }

    public void setRootView(View view) {
        itemView = view;
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public void setRadioButton(RadioButton button) {
        radioButton = button;
    }

    public CheckBox getPasswordCheck() {
        return checkBox;
    }

    public void setPasswordCheck(CheckBox box) {
        checkBox = box;
    }

    public ImageView getIconView() {
        return icon;
    }

    public void setIconView(ImageView view) {
        icon = view;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleView(TextView view) {
        titleView = view;
    }

    public TextView getPriceView() {
        return amountView;
    }

    public void setPriceView(TextView view) {
        amountView = view;
    }

    public void setDivider(View view) {
        divider = view;
    }

    public PaymentItem getPaymentItem() {
        return paymentItem;
    }

    public void setPaymentItem(PaymentItem item) {
        paymentItem = item;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int type) {
        payType = type;
    }

    public String getPayName() {
        return name;
    }

    public void setPayName(String payName) {
        name = payName;
    }

    public String getPayDesc() {
        return code;
    }

    public void setPayDesc(String payCode) {
        code = payCode;
    }

    public String getPayId() {
        return desc;
    }

    public void setPayId(String tip) {
        desc = tip;
    }

    public JSONArray getChannels() {
        return channels;
    }

    public void setChannels(JSONArray amounts) {
        channels = amounts;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String number) {
        channelNum = number;
    }

    public boolean isAvailable() {
        return checked;
    }

    public void setAvailable(boolean available) {
        checked = available;
    }
}
