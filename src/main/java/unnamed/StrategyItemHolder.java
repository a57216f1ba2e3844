/*
 * Holds the views of one strategy list row: it inflates the row layout with a grid item background
 * and finds the title, content, view count and publish time text views by tag. It binds no data,
 * and its attach and detach hooks do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

final class StrategyItemHolder implements ViewHolder {

    final StrategyListAdapter owner;

    View itemView;

    TextView titleView;

    TextView contentView;

    TextView viewCountView;

    TextView pubTimeView;

    public StrategyItemHolder(final StrategyListAdapter owner) {
        this.owner = owner;
        // Inflation goes through the adapter's proxy, the same path the gift rows use.
        this.itemView = this.owner.proxy.inflate(R.layout.azuc_strategy_item);
        this.itemView.setBackgroundDrawable(this.owner.proxy.getDrawable(R.drawable.bg_grid_item));

        this.titleView = (TextView) itemView.findViewWithTag("azplg_azuc_strategy_item_tv_title");
        this.contentView = (TextView) itemView.findViewWithTag("azplg_azuc_strategy_item_tv_content");
        this.viewCountView = (TextView) itemView.findViewWithTag("azplg_azuc_strategy_item_tv_viewnum");
        this.pubTimeView = (TextView) itemView.findViewWithTag("azplg_azuc_strategy_item_tv_pubtime");
    }

    @Override
    public final View getView() {
        return itemView;
    }

    @Override
    public final void onAttach() {
    }

    @Override
    public final void onDetach() {
    }
}
