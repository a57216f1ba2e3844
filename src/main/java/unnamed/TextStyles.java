/*
 * Static helpers that set text size and colour on TextViews and Buttons, and give buttons a
 * background drawable loaded through a PluginPage or MainActivityProxy. A helper does nothing when
 * any of its arguments is null.
 */
package unnamed;

import android.widget.Button;
import android.widget.TextView;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 通用文本及控件样式
 */
public final class TextStyles {
    // 小号深灰色文字
    public static void applySmallGreyText(TextView tv) {
        if (tv != null) {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so sizes are in density-independent pixels;
            // colours are ARGB ints with full alpha.
            tv.setTextSize(1, 13);
            tv.setTextColor(0xff494949);
        }
    }

    // 大号深灰色文字
    public static void applyTitleText(TextView tv) {
        if (tv != null) {
            tv.setTextSize(1, 17);
            tv.setTextColor(0xff474747);
        }
    }

    // 小号白色文字
    public static void applySmallWhiteText(TextView tv) {
        if (tv != null) {
            tv.setTextSize(1, 13);
            tv.setTextColor(0xffffffff);
        }
    }

    // 按钮文字，15号白色
    public static void applyButtonText(Button btn) {
        if (btn != null) {
            btn.setTextSize(1, 15);
            btn.setTextColor(0xffffffff);
        }
    }

    // 蓝色按钮
    public static void applyBlueButton(Button btn, PluginPage page) {
        if (btn != null && page != null) {
            // Sets the white 15dp label, then a background fetched through page.getDrawable with
            // the plugin's R id.
            applyButtonLabelStyle(btn);
            btn.setBackgroundDrawable(page.getDrawable(R.drawable.bg_btn_blue));
        }
    }

    // 灰色按钮
    public static void applyGreyButton(Button btn, PluginPage page) {
        if (btn != null && page != null) {
            applyButtonLabelStyle(btn);
            btn.setBackgroundDrawable(page.getDrawable(R.drawable.bg_btn_grey));
        }
    }

    // 小号蓝色按钮
    public static void applyBlueSmallButton(Button btn, PluginPage page) {
        if (btn != null && page != null) {
            // Uses 12dp white text instead of the 15dp from applyButtonLabelStyle, so this
            // button's label is smaller than the other styled buttons.
            if (btn != null) {
                btn.setTextColor(0xffffffff);
                btn.setTextSize(1, 12);
            }
            btn.setBackgroundDrawable(page.getDrawable(R.drawable.bg_btn_blue));
        }
    }

    // 绿色按钮
    public static void applyGreenButton(Button btn, PluginPage page) {
        if (btn != null && page != null) {
            applyButtonLabelStyle(btn);
            btn.setBackgroundDrawable(page.getDrawable(R.drawable.bg_btn_green));
        }
    }

    /**
     * Gives the same white 15dp text as applyButtonText; most button helpers here call this one.
     */
    public static void applyButtonLabelStyle(Button btn) {
        if (btn != null) {
            btn.setTextColor(0xffffffff);
            btn.setTextSize(1, 15);
        }
    }

    // 蓝色按钮
    public static void applyBlueButton(Button btn, MainActivityProxy proxy) {
        if (btn != null && proxy != null) {
            applyButtonLabelStyle(btn);
            // Does the same as the PluginPage overload, but loads the blue background through the
            // proxy.
            btn.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_btn_blue));
        }
    }
}
