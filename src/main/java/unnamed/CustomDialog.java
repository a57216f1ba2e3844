package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.plugin.framework.PluginPage;

/**
 * The SDK's dialog: a title bar with the title and a close control above the content view the page
 * gives. The close control cancels the dialog.
 */
public class CustomDialog extends Dialog {
    public final TextView titleView;
    private final TextView closeView;

    public CustomDialog(PluginPage page, String title, View content) {
        this(page, title, content, true);
    }

    /**
     * @param showClose whether the title bar shows the close control
     */
    public CustomDialog(PluginPage page, String title, View content, boolean showClose) {
        super(page.getActivity());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = page.getActivity();
        int padding = page.dip2px(12);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(page.dip2px(6));
        root.setBackgroundDrawable(background);

        RelativeLayout titleBar = new RelativeLayout(context);
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xFF494949);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, titleParams);

        closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setTextColor(0xFF999999);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        closeView.setGravity(Gravity.CENTER);
        closeView.setPadding(padding, 0, padding, 0);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(closeView, closeParams);
        setShowCloseButton(showClose);
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (content != null) {
            root.addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root, new ViewGroup.LayoutParams(page.dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows or hides the close control of the title bar. */
    public void setShowCloseButton(boolean show) {
        closeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
