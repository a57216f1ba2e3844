/*
 * Checkbox listener whose only action is to store the new checked state through
 * PrefsStore.setMmClosed; it behaves the same as PayAzbSwitchListener.
 */
package unnamed;

import android.widget.CompoundButton;

import com.priravan.usercenter.sdk.activity.PayPage;

/**
 * 支付开关监听器，负责将用户的选择写回偏好存储。
 */
public final class PayCoinSwitchListener implements CompoundButton.OnCheckedChangeListener {

    /** 所属支付页面实例。 */
    final PayPage page;

    /**
     * 创建监听器。
     *
     * @param ownerPage 所属支付页面
     */
    public PayCoinSwitchListener(PayPage ownerPage) {
        this.page = ownerPage;
    }

    /**
     * 响应开关状态的变化。
     *
     * @param unusedView    未使用的视图参数
     * @param alipayEnabled 当前开关是否开启
     */
    @Override
    public final void onCheckedChanged(CompoundButton unusedView, boolean alipayEnabled) {
        // The checked value is passed unchanged: checked stores true for mm-closed, and unchecked
        // stores false.
        PrefsStore.getInstance(this.page.getActivity()).setMmClosed(alipayEnabled);
    }
}
