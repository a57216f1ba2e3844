/*
 * Shows the purchase history as a paged list whose rows give title, amount, time, an optional
 * membership end time and up to three payment-method entries. fetchPage maps the start offset to a
 * one-based page number, runs ConsumeRecordRequest and appends its data on a 200 code.
 * createHolder reuses the ConsumeRecordHolder stored in a recycled view's tag, or creates one, and
 * then always calls bind. Tapping a row does nothing.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.Collection;
import java.util.List;

/**
 * 消费记录
 */
public class ConsumeRecordAdapter extends BaseListAdapter<ConsumeRecord> implements AdapterView.OnItemClickListener {

    public ConsumeRecordAdapter(MainActivityProxy proxy, List<ConsumeRecord> listData, AbsListView listView) {
        super(proxy, listData, listView);
    }

    @Override
    public ViewHolder createHolder(int position, View view, ViewGroup viewGroup) {
        ConsumeRecord bean = getData().get(position);
        ConsumeRecordHolder holder;
        if (view != null && view.getTag() instanceof ConsumeRecordHolder) {
            holder = (ConsumeRecordHolder) view.getTag();
        } else {
            holder = new ConsumeRecordHolder();
            holder.getView().setTag(holder);
        }
        holder.bind(bean);
        return holder;
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public int fetchPage(List<ConsumeRecord> resultList, int startIndex, int maxSize) {
        // For example, startIndex 20 with maxSize 20 requests page 2 of 20 records; maxSize must
        // be non-zero.
        ConsumeRecordRequest request = new ConsumeRecordRequest(proxy, startIndex / maxSize + 1, maxSize);
        int code = request.execute();
        if (code == 200) {
            // The request data is added without an element check, so it must be a collection of
            // ConsumeRecord.
            resultList.addAll((Collection) request.getData());
        }
        // On any code other than 200, resultList is left as it was and the code is returned to the
        // caller.
        return code;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Inner class, so each holder inflates its row through the enclosing adapter's proxy.
     */
    class ConsumeRecordHolder implements ViewHolder {
        /**
         * Declared first because the field initializers below look up child views in itemView, and
         * fields initialize in declaration order.
         */
        private View itemView = proxy.inflate(R.layout.cousume_record_item);
        /**
         * Child views are found by string tag rather than by id, so these tags must match the ones
         * set in the inflated layout.
         */
        TextView nameView = (TextView) itemView.findViewWithTag("azplg_cousume_record_item_record_name");
        TextView numView = (TextView) itemView.findViewWithTag("azplg_cousume_record_item_record_num");
        TextView timeView = (TextView) itemView.findViewWithTag("azplg_cousume_record_item_consume_time");
        TextView memberTimeView = (TextView) itemView.findViewWithTag("azplg_cousume_record_item_member_by_time");
        LinearLayout mainLayout = (LinearLayout) itemView.findViewWithTag("azplg_cousume_record_item_ll_main");

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public void onAttach() {

        }

        @Override
        public void onDetach() {

        }

        public void bind(ConsumeRecord bean) {
            nameView.setText(bean.getConsumeTitle());
            numView.setText(bean.getTotalAmount());
            timeView.setText("消费时间 : " + bean.getConsumeTime());
            // The view is hidden first because recycled holders keep the state of their previous
            // record. It is shown only when getMemberEndTime() is non-empty.
            memberTimeView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getMemberEndTime())) {
                memberTimeView.setText("会员截至 : " + bean.getMemberEndTime());
                memberTimeView.setVisibility(View.VISIBLE);
            }
            // getAmountList() must have at least as many entries as getMethodList() has (up to
            // three), or reading an amount at the same index throws.
            int payCount = bean.getMethodList().size();
            // A recycled holder still holds the payment views of its previous record, so they are
            // cleared before new ones are added.
            mainLayout.removeAllViews();
            // Tags and images are read in parallel by index. One entry uses a single view, and two
            // use one combined view. Three or more read indices 0 to 2, and anything past the third
            // is not shown. No entries add no view.
            if (payCount == 1) {
                mainLayout.addView(PayMethodViews.createPayMethodView(proxy, bean.getMethodList().get(0), bean.getAmountList().get(0)));
            } else if (payCount == 2) {
                mainLayout.addView(PayMethodViews.createFullPayMethodView(proxy, bean.getMethodList().get(0), bean.getAmountList().get(0), bean.getMethodList().get(1), bean.getAmountList().get(1)));
            } else if (payCount >= 3) {
                mainLayout.addView(PayMethodViews.createFullPayMethodView(proxy, bean.getMethodList().get(0), bean.getAmountList().get(0), bean.getMethodList().get(1), bean.getAmountList().get(1)));
                mainLayout.addView(PayMethodViews.createPayMethodView(proxy, bean.getMethodList().get(2), bean.getAmountList().get(2)));
            }
        }
    }
}
