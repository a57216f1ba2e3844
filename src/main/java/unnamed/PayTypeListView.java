/*
 * Builds a payment-method picker: for each PaymentViewHolder it inflates an item view, binds its
 * icon, name, benefit label and a display-only radio button, and places the item in a first or
 * second row. When the last successful channel stored in SdkPreferences is in the list, that item
 * goes to the first row and is preselected, and the rest go to the second row. Otherwise the first
 * three go to the first row, and any others sit in a second row behind an expand control. Item and
 * expand clicks all route to onClick, which finds the clicked holder and keeps one radio checked
 * through selectPayType. initPayTypes must run before any click can select an item, and
 * selectedType is the result read back through getSelectedPayType.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;

import java.util.List;

/**
 * One listener instance serves every inflated item and the expand control, so all taps arrive in
 * onClick.
 */
public class PayTypeListView implements View.OnClickListener
{
    private LinearLayout primaryRow;// 第一行，显示常用的支付方式

    private LinearLayout secondaryRow;// 第二行，显示不常用的支付方式

    private RelativeLayout expandLayout;// 点击展开按钮

    private PaymentViewHolder defaultType;// 默认支付方式---------

    private List<PaymentViewHolder> payTypes;// 所有显示的支付方式

    private PaymentViewHolder selectedType;// 选中的支付方式

    /**
     * Host page used to inflate item layouts, load drawables and colors, and reach the activity
     * for stored preferences.
     */
    private ActionBarPage page;

    public PayTypeListView(LinearLayout primaryRowLayout, LinearLayout secondaryRowLayout, RelativeLayout moreLayout, List<PaymentViewHolder> payTypes, ActionBarPage page)
    {
        // 初始化所有资源View
        this.primaryRow = primaryRowLayout;
        this.secondaryRow = secondaryRowLayout;
        this.expandLayout = moreLayout;
        this.payTypes = payTypes;
        this.page = page;
    }

    /**
     * 所有的支付方式列表显示
     * 第一排最多3个，其余的放在第二排，由更多按钮展开显示
     */
    public void initPayTypes()
    {
        primaryRow.setVisibility(View.VISIBLE);
        expandLayout.setOnClickListener(this);

        // -1 means no stored payment; the preferred layout is used only when this id also maps to
        // a channel in payTypes.
        int lastPayID = SdkPreferences.getInstance(page.getActivity()).getLastPayWay();// 上次成功的支付方式

        Logger.verbose("lastPayID   --------" + lastPayID);
        // 若上次成功的payID存在
        // 判断当前支付列表中是否存在上次支付成功的支付方式，(默认将上次成功的支付放到最前面显示，无任何提示)
        if (lastPayID != -1 && PayChannels.containsChannel(lastPayID, payTypes))
        {
            // 根据计费点的多种支付方式，动态添加View对象
            for (PaymentViewHolder viewHolder : payTypes)
            {
                // 得到支付方式列表的item对象
                View payitemView = page.inflate(R.layout.paytype);// 支付方式
                // The radio button is disabled below, so taps on an item reach onClick through
                // this root view.
                payitemView.setOnClickListener(this);
                viewHolder.setIconView((ImageView) payitemView.findViewWithTag("azplg_paytype_pay_icon"));// 图标
                viewHolder.getIconView().setImageDrawable(PayChannels.channelIcon(viewHolder.getPayDesc(), page));
                viewHolder.setPriceView((TextView) payitemView.findViewWithTag("azplg_paytype_tv_benefit"));// 优惠信息
                viewHolder.setTitleView((TextView) payitemView.findViewWithTag("azplg_paytype_tv_paytype"));
                viewHolder.getTitleView().setText(viewHolder.getPayName());
                viewHolder.getTitleView().setTextColor(page.getColorStateList(R.drawable.color_c6));
                viewHolder.setRadioButton((RadioButton) payitemView.findViewWithTag("azplg_paytype_rb_paytype"));
                // 都不支持用户点击
                viewHolder.getRadioButton().setButtonDrawable(page.getDrawable(R.drawable.bg_check));
                viewHolder.getRadioButton().setEnabled(false);
                viewHolder.getRadioButton().setFocusable(false);
                viewHolder.getRadioButton().setFocusableInTouchMode(false);
                viewHolder.getPriceView().setBackgroundDrawable(page.getDrawable(R.drawable.ic_pay_red));
                viewHolder.setDivider((View) payitemView.findViewWithTag("azplg_paytype_line"));
                viewHolder.setRootView(payitemView);
                // Runs after the price view is bound, since bindBenefit writes into it.
                bindBenefit(viewHolder);
                // 若是上次支付成功的支付方式,添加到第一排进行梯形显示
                if (PayChannels.toChannelId(viewHolder.getPayDesc()) == lastPayID)
                {
                    // If more than one holder maps to lastPayID, each goes to the first row and
                    // the last one seen becomes defaultType.
                    primaryRow.addView(payitemView);
                    defaultType = viewHolder;// 设置默认的方式
                }
                else
                {
                    secondaryRow.addView(payitemView);
                }
            }
            // 选择默认的 点击事件
            selectPayType(defaultType);
        }
        else
        {
            // 若上次成功的支付不存在，全部进行梯形显示
            if (payTypes.size() <= 3)
            {
                // With three or fewer items, all of them fit in the first row, so the expand
                // control is hidden.
                expandLayout.setVisibility(View.GONE);
                primaryRow.setVisibility(View.VISIBLE);
            }
            else
            {
                // Example: with five items, indices 0 to 2 go to the first row and 3 to 4 go to
                // the second, which stays hidden until the expand control is tapped.
                expandLayout.setVisibility(View.VISIBLE);
                secondaryRow.setVisibility(View.GONE);
            }

            // 根据计费点的多种支付方式，动态添加View对象
            int index = 0;
            // Nothing is preselected on this path, so selectedType keeps its previous value until
            // the user taps an item.
            for (PaymentViewHolder viewHolder : payTypes)
            {

                // 得到支付方式列表的item对象
                View channelView = page.inflate(R.layout.paytype);// 支付方式
                channelView.setOnClickListener(this);
                channelView.setBackgroundDrawable(page.getDrawable(R.drawable.bg_grid_item));
                viewHolder.setRootView(channelView);
                viewHolder.setIconView((ImageView) channelView.findViewWithTag("azplg_paytype_pay_icon"));// 图标
                viewHolder.setPriceView((TextView) channelView.findViewWithTag("azplg_paytype_tv_benefit"));// 优惠信息
                viewHolder.getIconView().setImageDrawable(PayChannels.channelIcon(viewHolder.getPayDesc(), page));
                viewHolder.setTitleView((TextView) channelView.findViewWithTag("azplg_paytype_tv_paytype"));
                viewHolder.getTitleView().setText(viewHolder.getPayName());
                viewHolder.getTitleView().setTextColor(page.getColorStateList(R.drawable.color_c6));
                viewHolder.setRadioButton((RadioButton) channelView.findViewWithTag("azplg_paytype_rb_paytype"));
                // 都不支持用户点击
                viewHolder.getRadioButton().setButtonDrawable(page.getDrawable(R.drawable.bg_check));
                viewHolder.getRadioButton().setEnabled(false);
                viewHolder.getRadioButton().setFocusable(false);
                viewHolder.getRadioButton().setFocusableInTouchMode(false);
                viewHolder.getPriceView().setBackgroundDrawable(page.getDrawable(R.drawable.ic_pay_red));
                // 单纯的设置View对象
                viewHolder.setRootView(channelView);
                viewHolder.setDivider((View) channelView.findViewWithTag("azplg_paytype_line"));
                bindBenefit(viewHolder);
                // 将View对象添加到对应的布局父中
                if (index++ < 3)
                {
                    // index++ compares before incrementing, so exactly the first three items take
                    // this branch.
                    primaryRow.addView(channelView);// 添加到第一排
                }
                else
                {
                    secondaryRow.addView(channelView);// 添加到第二排
                }
            }
        }

    }

    /**
     * 绑定优惠信息
     * 
     * @param viewHolder
     */
    private void bindBenefit(PaymentViewHolder viewHolder)
    {

        // The pay id string is shown as the benefit label; when StringUtils.isEmpty reports it
        // empty, the label is hidden instead of showing a blank badge.
        if (StringUtils.isEmpty(viewHolder.getPayId()))
        {
            viewHolder.getPriceView().setVisibility(View.GONE);
        }
        else
        {
            viewHolder.getPriceView().setVisibility(View.VISIBLE);
            viewHolder.getPriceView().setText(viewHolder.getPayId());
        }
    }

    /**
     * 选择支付按钮及处理
     */
    @Override
    public void onClick(View v)
    {

        // This check comes first, so with no payment types even the expand control does nothing.
        if (payTypes == null || payTypes.size() == 0)
            return;

        // 点击事件：
        if (v == expandLayout)// 点击“更多”，展开支付方式更多。
        {
            // Expanding only goes one way: nothing in this class shows the expand control again.
            primaryRow.setVisibility(View.VISIBLE);// 第一排支付方式显示
            secondaryRow.setVisibility(View.VISIBLE);// 第二排支付方式显示
            expandLayout.setVisibility(View.GONE);// “更多”按钮隐藏
        }

        // Matches the clicked view by identity against each holder's root and radio button; those
        // views are set in initPayTypes, so before that call nothing matches.
        for (PaymentViewHolder type : payTypes)
        {// 若是点击了某一个 支付方式项
            if (v == type.getRootView() || v == type.getRadioButton())
            {
                selectPayType(type);
            }
        }
    }

    private void selectPayType(PaymentViewHolder type)
    {
        // 处理单选框
        for (PaymentViewHolder x : payTypes)
        {
            // Compares pay types rather than holders, so another holder with the chosen pay type
            // keeps its current check state.
            if (x.getPayType() != type.getPayType())
                x.getRadioButton().setChecked(false);// 取消其他支付方式的选择
        }
        Logger.verbose("-----------------选择支付方式---");
        // 绑定选中的支付方式
        this.selectedType = type;
        // The loop skips the chosen holder because its pay type matches, so it is checked here.
        selectedType.getRadioButton().setChecked(true);

    }

    public PaymentViewHolder getSelectedPayType()
    {
        return selectedType;
    }

    public void setSelectedPayType(PaymentViewHolder selectedType)
    {
        // Only records the holder; unlike selectPayType, it does not touch any radio button.
        this.selectedType = selectedType;
    }

}
