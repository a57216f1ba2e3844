package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one cell of the user-centre menu grid: the cell, its title, its icon and the badge
 * image at its corner.
 */
public class ListItemHolder {
    private final RelativeLayout container;
    private final TextView titleView;
    private final ImageView iconView;
    private final ImageView arrowView;

    public ListItemHolder(RelativeLayout container, TextView titleView, ImageView iconView, ImageView arrowView) {
        this.container = container;
        this.titleView = titleView;
        this.iconView = iconView;
        this.arrowView = arrowView;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getArrowView() {
        return arrowView;
    }
}
