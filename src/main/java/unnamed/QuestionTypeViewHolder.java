/*
 * Caches the label view of a problem-type row, so the adapter can set its text on reuse without
 * searching by tag.
 */
package unnamed;

import android.widget.TextView;

final class QuestionTypeViewHolder {
    final QuestionTypeAdapter adapter;
    TextView label;

    private QuestionTypeViewHolder(QuestionTypeAdapter adapter) {
        this.adapter = adapter;
    }

    QuestionTypeViewHolder(QuestionTypeAdapter adapter, byte b) {
        this(adapter);
    }
}
