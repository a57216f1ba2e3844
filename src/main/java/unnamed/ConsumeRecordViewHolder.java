/*
 * Fills one consume-record row. Title, total amount and time go into fixed text views, and up to
 * three method–amount pairs are drawn as price views built by PayMethodViewFactory. The adapter's
 * proxy both inflates the layout and is handed to the factory.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

final class ConsumeRecordViewHolder implements ViewHolder {
    final ConsumeRecordAdapter adapter;
    View itemView;
    private TextView nameText;
    private TextView numberText;
    private TextView timeText;
    private LinearLayout detailLayout;

    /**
     * Views are found by tag rather than by id.
     */
    ConsumeRecordViewHolder(ConsumeRecordAdapter adapter) {
        this.adapter = adapter;
        itemView = adapter.proxy.inflate(R.layout.cousume_record_item);
        nameText = (TextView) itemView.findViewWithTag(
                "azplg_cousume_record_item_record_name");
        numberText = (TextView) itemView.findViewWithTag(
                "azplg_cousume_record_item_record_num");
        timeText = (TextView) itemView.findViewWithTag(
                "azplg_cousume_record_item_consume_time");
        detailLayout = (LinearLayout) itemView.findViewWithTag(
                "azplg_cousume_record_item_ll_main");
    }

    /**
     * Hands the inflated row to the adapter; attach and detach need no work.
     */
    public final View getView() {
        return itemView;
    }

    public final void onAttach() {
    }

    public final void onDetach() {
    }

    /**
     * methodList and amountList are read as parallel lists, so amountList needs an entry for each
     * method shown.
     */
    public final void bind(ConsumeRecord record) {
        nameText.setText(record.consumeTitle);
        numberText.setText(record.totalAmount);
        timeText.setText("消费时间 : " + record.consumeTime);
        int itemSize = record.methodList.size();
        // Clearing first keeps a reused row from stacking price views left over from an earlier
        // record.
        detailLayout.removeAllViews();
        // One pair gives a two-price view and two pairs a four-price view. An empty list adds
        // no view. Any larger size reads indices 0 to 2, so it needs at least three pairs; only
        // the first three are shown.
        if (itemSize == 1) {
            detailLayout.addView(PayMethodViewFactory.createTwoPriceView(
                    adapter.proxy, record.methodList.get(0), 
                    record.amountList.get(0)));
        } else if (itemSize == 2) {
            detailLayout.addView(PayMethodViewFactory.createFourPriceView(adapter.proxy,
                     record.methodList.get(0), record.amountList.get(0),
                    record.methodList.get(1), record.amountList.get(1)));
        } else if (itemSize > 2) {
            detailLayout.addView(PayMethodViewFactory.createFourPriceView(
                    adapter.proxy, record.methodList.get(0), 
                    record.amountList.get(0),
                    record.methodList.get(1), record.amountList.get(1)));
            detailLayout.addView(PayMethodViewFactory.createTwoPriceView(
                    adapter.proxy, record.methodList.get(2),
                     record.amountList.get(2)));
        }
    }
}
