/*
 * Fills one consume-record list item. The constructor inflates the item layout through the
 * adapter's proxy and caches its text views and row container. bind copies a record's title, total
 * and time into those views and rebuilds the payment-method rows. getView returns the inflated
 * view, and onAttach and onDetach do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

final class ConsumeRecordHolder implements ViewHolder {
	final ConsumeRecordAdapter adapter;
	View itemView;
    TextView recordName;
    TextView recordNum;
    TextView consumeTime;
    LinearLayout mainLayout;

	ConsumeRecordHolder(ConsumeRecordAdapter adapter) {
		this.adapter = adapter;
		// The inflated view is kept as itemView, which getView returns and from which the child
		// views are looked up.
		itemView = adapter.proxy.inflate(R.layout.cousume_record_item);
		recordName = (TextView) itemView.findViewById(R.id.record_name);
		recordNum = (TextView) itemView.findViewById(R.id.record_num);
		consumeTime = (TextView) itemView.findViewById(R.id.consume_time);
		mainLayout = (LinearLayout) itemView.findViewById(R.id.ll_main);
	}

	/**
	 * labels and values are parallel lists. Size 1 gives one row and size 2 gives one double row.
	 * An empty list adds no row. Anything larger reads exactly three entries: extra entries are
	 * dropped.
	 */
	public final void bind(ConsumeRecord record) {
		recordName.setText(record.consumeTitle);
		recordNum.setText(record.totalAmount);
		consumeTime.setText("消费时间 : "+record.consumeTime);
		// The row count comes from methodList alone, so amountList needs at least as many entries
		// as are read, or get throws.
		int size = record.methodList.size();
		// Clearing first stops rows from an earlier bind of this holder from piling up under the
		// new ones.
		mainLayout.removeAllViews();
		if(size == 1){
			mainLayout.addView(PayMethodViews.createPayMethodView(adapter.proxy, record.methodList.get(0), record.amountList.get(0)));
		}else if(size == 2){
			mainLayout.addView(PayMethodViews.createFullPayMethodView(adapter.proxy, record.methodList.get(0), record.amountList.get(0),record.methodList.get(1), record.amountList.get(1)));
		}else if(size > 2){
			mainLayout.addView(PayMethodViews.createFullPayMethodView(adapter.proxy, record.methodList.get(0), record.amountList.get(0),record.methodList.get(1), record.amountList.get(1)));
			// With three entries this gives two containers: a double row for entries 0 and 1, then
			// a single row for entry 2.
			mainLayout.addView(PayMethodViews.createPayMethodView(adapter.proxy, record.methodList.get(2), record.amountList.get(2)));
		}
	}
	


	@Override
	public final View getView() {
		return itemView;
	}

	@Override
	public final void onDetach() {
		
	}

	@Override
	public final void onAttach() {
		
	}
}
