/*
 * Click listener that only dismisses the dialog it was given; the stored parent reference is never
 * read in onClick.
 */
package unnamed;

import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
    final SendFailedClickListener parent;
    private final CustomDialog dialog;

    CancelDialogListener(SendFailedClickListener parent, CustomDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
