/*
 * Holds the title text view created for one question row, together with the adapter that built it.
 */
package unnamed;

final class QuestionViewHolder {
    WrappingTextView titleView;
    final QuestionListAdapter adapter;

    QuestionViewHolder(QuestionListAdapter questionlistadapter) {
        adapter = questionlistadapter;
    }
}
