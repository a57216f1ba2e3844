package unnamed;

import android.view.View;

/**
 * Sets and shows the owner's text on the UI thread. When StringUtils reports the text empty, the
 * view is left unchanged.
 */
final class SetTextRunnable implements Runnable {
    SetTextRunnable(PageLoader baseTab, String s) {
        owner = baseTab;
        text = s;
    }

    @Override
    public final void run() {
        if (StringUtils.isEmpty(text, false)) {
            return;
        }
        if (owner.textView != null) {
            owner.textView.setText(text);
            owner.textView.setVisibility(View.VISIBLE);
        }
    }

    final PageLoader owner;
    private final String text;
}
