package unnamed;

import android.view.View;

/**
 * One row of a BaseListAdapter list. The adapter attaches a holder when it hands out its view and
 * after a fling ends (a holder loads its images then), and detaches it when the row is scrapped.
 */
public interface ViewHolder {
    View getView();

    void onAttach();

    void onDetach();
}
