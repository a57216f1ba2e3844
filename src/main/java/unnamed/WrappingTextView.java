/*
 * Draws its text itself instead of through TextView: the text is split on newlines, each paragraph
 * is wrapped to the width inside the padding by measuring with the view's paint, and the lines are
 * drawn from the top padding down. Line pitch is the font height plus the leading, which
 * lineSpacing replaces when positive. setCalLine sets how many lines a paragraph may use before it
 * is cut with "...".
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Un TextView créé en code qui splitte le texte quand il est trop long et le met
 * sur plusieurs lignes
 */

public final class WrappingTextView extends TextView {
    private float lineSpacing = 0;
    /**
     * Limit passed to wrapText per paragraph; a paragraph can still produce one line beyond it,
     * the cut one.
     */
    private int maxLines = 1;
    /**
     * Recomputed at the start of each onDraw; wrapText depends on it being current.
     */
    private float textWidth;

    public WrappingTextView(Context c) {
        super(c);
    }

    public WrappingTextView(Context c, float lineSpacing) {
        super(c);
        this.lineSpacing = lineSpacing;
    }

    @Override
    protected final void onMeasure(int x, int y) {
        super.onMeasure(x, y);
    }

    @Override
    protected final void onDraw(Canvas c) {
        getPaint().setColor(getCurrentTextColor());
        textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        c.drawColor(getDrawingCacheBackgroundColor());
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Ascent is negative, so this is the full font height; the first baseline sits one such
        // height below the top padding.
        float lineHeight = fontMetrics.descent - fontMetrics.ascent;
        if (lineSpacing > 0) {
            fontMetrics.leading = lineSpacing;
        }
        float f = getPaddingLeft();
        float y = getPaddingTop() + lineHeight;
        String text = getText().toString();
        if (text == null || text.length() == 0) {
            return;
        }
        String strings[] = text.toString().split("\n");
        ArrayList arr = new ArrayList();
        for (String s : strings) {
            arr.addAll(wrapText(s));
        }
        for (Object str : arr) {
            c.drawText((String) str, f, y, getPaint());
            y += lineHeight + fontMetrics.leading;
        }
    }

    private List wrapText(String text) {
        float f = getPaint().measureText(text);
        List l;
        if (f <= textWidth) {
            l = Arrays.asList(new String[] {text});
        } else {
            int size = (int) Math.ceil(f / textWidth);
            l = new ArrayList(size);
            int len = text.length();
            int startIndex = 0;
            int lineStart = 0;
            // Each turn takes as many characters as fit the width via breakText. With maxLines 1,
            // a paragraph needing three lines keeps its first line, then on turn 1 adds a second,
            // cut line instead of continuing.
            for (int i = 0;; i++) {
                if (i == maxLines) {
                    // last allowed line: cut it and append an ellipsis if text remains
                    int size2 = startIndex + getPaint().breakText(text, startIndex, len, true, textWidth, null);
                    if (size2 >= len) {
                        l.add(text.substring(lineStart));
                    } else {
                        // The character before the cut point is dropped to make room for the
                        // ellipsis; if 30 characters fit, 29 are kept and "..." appended.
                        l.add((new StringBuilder(String.valueOf(text.substring(lineStart, size2 - 1)))).append("...").toString());
                    }
                    break;
                }
                int charCount = getPaint().breakText(text, startIndex, len, true, textWidth, null);
                startIndex += charCount;
                if (startIndex >= len) {
                    l.add(text.substring(lineStart, len));
                    break;
                }
                l.add(text.substring(lineStart, startIndex));
                lineStart = startIndex;
            }
        }
        return l;
    }

    public final void setCalLine(int maxLines) {
        this.maxLines = maxLines;
    }
}
