/*
 * Single-line orange text that scrolls overflowing content as a marquee, effectively endlessly; it
 * always reports focus because TextView runs its marquee only while focused.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

public final class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		setMarqueeRepeatLimit(Integer.MAX_VALUE);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setHorizontallyScrolling(true);
		setSingleLine();
		setTextColor(0xffff903f);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
	}

	@Override
	public final boolean isFocused() {
		return true;
	}
}
