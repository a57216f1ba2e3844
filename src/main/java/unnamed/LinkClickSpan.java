package unnamed;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.priravan.usercenter.sdk.activity.ActionBarPage;

/**
 * A link inside a page's text: a tap opens its address in the plug-in's web page, titled with the
 * link's own text.
 */
public class LinkClickSpan extends ClickableSpan {

    private final ActionBarPage page;
    private final String url;

    public LinkClickSpan(ActionBarPage page, String url) {
        this.page = page;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        String title = "";
        if (widget instanceof TextView && ((TextView) widget).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) widget).getText();
            int start = text.getSpanStart(this);
            int end = text.getSpanEnd(this);
            if (start >= 0 && end > start) {
                title = text.subSequence(start, end).toString();
            }
        }
        page.startWebPage(url, title);
    }
}
