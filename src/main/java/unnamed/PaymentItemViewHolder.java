/*
 * Holds, as public fields with no logic, the views of one payment-method row and its data. That
 * data is the linked PaymentItem, the method code, name and description, the row position, a
 * checked flag that starts true, and a JSON coupon list.
 */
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
public final class PaymentItemViewHolder {
    public View itemView;
    public RadioButton radioButton;    // 单选框
    public CheckBox checkBox;
    public ImageView icon;
    public TextView titleView;
    public TextView amountView;
    public View divider;

    // 关联的支付项
    public PaymentItem paymentItem;
    public String payType;       // 支付方式名称
    public String desc;             // 支付方式描述
    public int position;            // 项位置
    public String code;             // 支付方式代码
    public String name;             // 支付方式名称

    // 状态
    public boolean checked = true;         // 是否勾选

    /**
     * 优惠券
     */
    public JSONArray couponList;
}
