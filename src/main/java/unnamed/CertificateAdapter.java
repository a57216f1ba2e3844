/*
 * Shows the user's coupons as a paged list with two row layouts, and opens a detail page when a
 * row is tapped. createHolder asks getContentItemViewType for each row's type, so certificates
 * with use type 4 get a CertificateItemView and every other certificate gets a
 * GiftCertificateView. fetchPage turns a start offset into a page number for CouponListRequest and
 * appends the returned certificates. markRecordsRead changes use types in place and refreshes the
 * list. cancelTimers stops every Timer held in the shared timers map.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.usercenter.sdk.activity.CertificatePage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 优惠券列表Adapter
 */
public class CertificateAdapter extends BaseListAdapter<Certificate> implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Keyed by string; cancelTimers cancels each value but leaves the entries in the map.
     */
    public HashMap<String, Timer> timers = new HashMap<String, Timer>();
    /**
     * View type returned for use-type-4 certificates; createHolder compares against it to pick the
     * holder class.
     */
    public int specialType = 2;
    public int payType;

    public CertificateAdapter(MainActivityProxy proxy, int payType, List<Certificate> listData,
                              ListView listView) {
        super(proxy, listData, listView);
        this.payType = payType;
    }

    public HashMap<String, Timer> getTimers() {
        return timers;
    }

    @Override
    public int getContentViewTypeCount() {
        // Two content layouts: the special one and the one the superclass reports for every other
        // row.
        return 2;
    }

    @Override
    public int getContentItemViewType(int position) {
        Certificate certificate = getData().get(position);
        if (certificate.getUseType() == 4) {
            return specialType;
        } else {
            return super.getContentItemViewType(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getData() == null || getData().size() == 0) {
            return;
        }
        // The ListView's header rows are counted in position, so they are subtracted before
        // indexing getData(); with one header, tapped position 3 maps to certificate 2.
        position = position - ((ListView) getListView()).getHeaderViewsCount();
        Certificate certificate = getData().get(position);
        // Certificates with threshold 1 open no page and report no events.
        if (certificate == null || certificate.getThreshold() == 1) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("NAME", certificate.getName());
        intent.putExtra("TIME", SystemInfo.formatDateMinute(certificate.getValidFrom()));
        intent.putExtra("EXPLAIN", certificate.getDescription());
        intent.putExtra("VALUE", String.valueOf(certificate.getRate()));
        intent.putExtra("RANGE", certificate.getUsableRange());
        intent.putExtra("pay_type", payType);
        proxy.startPage(CertificatePage.class, intent);
        // This event is reported for every pay type. The per-pay-type event below is added only
        // for pay types 2, 3 and 4.
        StatCodes.reportEventWithCodeText(proxy, StatCodes.eventCode106_102, certificate.getUseType(), "" + certificate.getDeadline());
        if (payType == 2) {
            StatCodes.reportEventWithValue(proxy, StatCodes.eventCode106_104, certificate.getDeadline());
        } else if (payType == 3) {
            StatCodes.reportEventWithValue(proxy, StatCodes.eventCode106_102, certificate.getDeadline());
        } else if (payType == 4) {
            StatCodes.reportEventWithValue(proxy, StatCodes.eventCode106_103, certificate.getDeadline());
        }
    }

    @Override
    public ViewHolder createHolder(final int position, View view, ViewGroup viewGroup) {
        Certificate bean = getData().get(position);
        // The type check and the instanceof checks in the bind helpers together keep a recycled
        // view from being bound with the wrong holder class.
        if (getContentItemViewType(position) == specialType) {
            return bindSpecialHolder(bean, view);
        } else {
            return bindNormalHolder(bean, view);
        }
    }

    private ViewHolder bindSpecialHolder(Certificate bean, View view) {
        CertificateItemView holder;
        // A recycled view carries its holder in its tag; otherwise a new holder is created and its
        // view is tagged so the next reuse finds it.
        if (view != null && view.getTag() instanceof CertificateItemView) {
            holder = (CertificateItemView) view.getTag();
        } else {
            holder = new CertificateItemView(this, bean, proxy);
            holder.getView().setTag(holder);
        }
        // Binding runs for reused holders too, so a recycled row always shows the current
        // certificate.
        holder.bindCertificate(bean);
        return holder;
    }

    private GiftCertificateView bindNormalHolder(Certificate bean, View view) {
        GiftCertificateView holder;
        if (view != null && view.getTag() instanceof GiftCertificateView) {
            holder = (GiftCertificateView) view.getTag();
        } else {
            holder = new GiftCertificateView(this, proxy);
            holder.getView().setTag(holder);
        }
        holder.bind(bean);
        return holder;
    }

    @Override
    public int fetchPage(List<Certificate> resultList, int startIndex, int maxSize) {
        // The page number is one-based and derived from the offset, for example startIndex 40 and
        // maxSize 20 give page 3; maxSize must be non-zero because it is a divisor.
        CouponListRequest request = new CouponListRequest(proxy, payType, startIndex / maxSize + 1, maxSize, 0);
        int code = request.execute();
        if (code == 200) {
            CertificateListResult resultBean = new CertificateListResult();
            resultBean = (CertificateListResult) request.getData();
            List<Certificate> certificateList = resultBean.getCertificates();
            // An empty page leaves resultList unchanged but still returns 200, so the caller sees
            // success with nothing added.
            if (certificateList.size() == 0) {
                code = 200;
            } else {
                resultList.addAll(certificateList);
            }
        }
        // A non-200 code is returned unchanged and nothing is added.
        return code;
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * 将已使用的优惠券标记为已使用
     *
     * @param ids 使用的优惠券的id集合
     */
    public void markRecordsRead(Long[] ids) {
        // Each certificate whose getDeadline() equals any of the ids gets use type 1; ids that
        // match nothing are ignored.
        for (Certificate bean : getData()) {
            for (int i = 0; i < ids.length; i++) {
                if (bean.getDeadline() == ids[i].longValue()) {
                    bean.setUseType(1);
                }
            }
        }
        // Called once, after all matches, so the list redraws a single time.
        notifyDataSetChanged();
    }

    public void cancelTimers() {
        if (timers.size() > 0) {
            for (HashMap.Entry<String, Timer> entry : timers.entrySet()) {
                Timer timer = entry.getValue();
                timer.cancel();
            }
        }
    }
}
