/*
 * Adapts a list of CertificateInfo tickets for a picker page. It loads pages through
 * CouponListRequest, builds rows with CertificateViewHolder and turns taps into selection changes.
 * Three pieces of selection state must move together: each ticket's isTop flag, the selectedIds
 * list of downloadCount values, and deductAmount, the running sum of the selected tickets' status
 * values. View holders read and also edit this state during bind. The constructor seeds the state
 * from an earlier "::"-joined id string, onItemClick toggles it, and confirmSelection writes it
 * into the page result before closing the page.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.CertificateListPage;
import com.priravan.usercenter.sdk.activity.CertificatePage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * 礼券列表适配
 */
public final class CertificateListAdapter extends BaseListAdapter implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Sent with each list request and to the detail page, and picks which extra stat event a
     * detail open reports (2, 3 or 4).
     */
    private int payType;
    private List tickets;
    CertificateListPage page;
    private Intent resultIntent;
    private int orderAmount;
    /**
     * Sum of status over the selected tickets; onItemClick enables the confirm button while it is
     * above zero and disables it otherwise.
     */
    int deductAmount;
    /**
     * Tickets with versionCode 4 counted so far; each loaded page adds to it and
     * UnlockResultHandler lowers it.
     */
    int lockedCount = 0;
    /**
     * Every Timer started by a view holder is added here so loadNextPage can cancel them all.
     */
    List timers = new ArrayList();
    /**
     * downloadCount values of the selected tickets in the order they were added;
     * CertificateViewHolder.bind uses it to restore isTop when rows are rebuilt.
     */
    List selectedIds;

    public CertificateListAdapter(MainActivityProxy proxy, CertificateListPage page,int payType, List items, 
            ListView listView, int orderAmount, String ids, int price) {
        super(proxy, items, listView);
        this.tickets = items;
        this.payType = payType;
        this.page = page;
        this.orderAmount = orderAmount;
        // ids holds earlier selections joined by "::", so "12::34" becomes [12, 34]; any piece
        // that is not a whole number makes Long.valueOf throw. The price passed with it becomes
        // the starting deductAmount.
        if (!TextUtils.isEmpty(ids)) {
            selectedIds = new ArrayList();
            String[] arrs = ids.split("::");
            for (String i : arrs) {
                selectedIds.add(Long.valueOf(i));
            }
            deductAmount = price;
            if (price > 0) {
                page.enableButton();
            }
        } else {
            selectedIds = new ArrayList();
        }
        // Counts the items handed in here; loadPage adds the count for each later page.
        countLockedTickets(tickets);
    }

    private void countLockedTickets(List items) {
        for (Iterator itr = items.iterator(); itr.hasNext();) {
            CertificateInfo ticket = (CertificateInfo) itr.next();
            if (ticket.versionCode == 4) {
                lockedCount++;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        CertificateInfo ticket = (CertificateInfo) items.get(position);
        if (ticket != null) {
            // A ticket whose maxSdk is not 1 only opens the detail page; tickets with maxSdk 1 are
            // selectable instead.
            if (ticket.maxSdk != 1) {
                Intent intent = new Intent();
                intent.putExtra("NAME", ticket.versionName);
                intent.putExtra("TIME",SystemInfo.formatDateTime(Long.valueOf(ticket.createTime).longValue()));
                intent.putExtra("EXPLAIN", ticket.iconUrl);
                intent.putExtra("VALUE",String.valueOf(ticket.price));
                intent.putExtra("RANGE", ticket.packageName);
                intent.putExtra("pay_type", payType);
                proxy.startPage(CertificatePage.class, intent);
                // Every detail open reports eventCode106_102 with versionCode, then one more event
                // chosen by payType; other payType values add none.
                StatCodes.reportStat(proxy, StatCodes.eventCode106_102,ticket.versionCode,String.valueOf(ticket.downloadCount));
                if(payType==2){
                    StatCodes.reportStat(proxy, StatCodes.eventCode106_104,ticket.downloadCount);
                }else if(payType==3){
                    StatCodes.reportStat(proxy, StatCodes.eventCode106_102,ticket.downloadCount);
                }else if(payType==4){
                    StatCodes.reportStat(proxy, StatCodes.eventCode106_103,ticket.downloadCount);
                }
            } else {
                // versionCode 4 tickets can't be picked until they are unlocked.
                if (ticket.versionCode == 4) {
                    page.showToastSafe("请先解锁该礼券，再进行选择");
                } else {
                    // With a positive balance, adding another ticket is refused once deductAmount
                    // already reaches orderAmount, but removing a selected one (isTop true) still
                    // passes. Example: orderAmount 100 and deductAmount 120 refuse a new ticket
                    // and allow a removal.
                    if(deductAmount>=orderAmount 
                            && !ticket.isTop && PrefsStore.getInstance(page.getActivity()).getUserInfo().balance>0){
                        page.showToastSafe("抵用金额已经大于订单金额");
                        return ;
                    }
                    // A zero balance allows one ticket at a time, so every other selected ticket
                    // is cleared first. Example: with A (status 30) selected, tapping B (status
                    // 50) takes deductAmount 30 → 0 → 50; tapping B again brings it back to 0.
                    if(PrefsStore.getInstance(page.getActivity()).getUserInfo().balance==0){
                        for (Iterator itr = items.iterator(); itr.hasNext();) {
                            CertificateInfo certificateEntry = (CertificateInfo) itr.next();
                            if (certificateEntry.downloadCount != ticket.downloadCount
                                    && certificateEntry.isTop) {
                                certificateEntry.isTop = false;
                                deductAmount -= certificateEntry.status;
                                removeSelectedId(certificateEntry.downloadCount);
                            }
                        }
                        if (!ticket.isTop) {
                            ticket.isTop = true;
                            deductAmount += ticket.status;
                            addSelectedId(ticket.downloadCount);
                        } else {
                            ticket.isTop = false;
                            deductAmount -= ticket.status;
                            removeSelectedId(ticket.downloadCount);
                        }
                    }else{
                        if (!ticket.isTop) {
                            ticket.isTop = true;
                            deductAmount += ticket.status;
                            addSelectedId(ticket.downloadCount);
                        } else {
                            ticket.isTop = false;
                            deductAmount -= ticket.status;
                            removeSelectedId(ticket.downloadCount);
                        }
                    }
                    if (deductAmount > 0) {
                        page.enableButton();
                    } else {
                        page.disableButton();
                    }
                    // Rebinding the rows redraws each check box from isTop.
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Creates the list if needed; duplicates are not checked here, so onItemClick adds an id only
     * when isTop turns from false to true.
     */
    private void addSelectedId(long downloadId) {
        if (selectedIds == null) {
            selectedIds = new ArrayList();
        }
        selectedIds.add(downloadId);
    }

    /**
     * Called by onItemClick and by CertificateViewHolder.bind when a ticket must leave the
     * selection.
     */
    void removeSelectedId(long downloadId) {
        if (selectedIds != null && selectedIds.size() > 0) {
            for (int i = 0; i < selectedIds.size(); i++) {
                if (downloadId == ((Long) selectedIds.get(i)).longValue()) {
                    selectedIds.remove(i);
                }
            }
        }
    }

    @Override
    public CertificateViewHolder createHolder(int position, View convertView) {
        CertificateInfo entry = (CertificateInfo) items.get(position);
        CertificateViewHolder holder = null;
        if ((convertView == null)
                || !(convertView.getTag() instanceof CertificateViewHolder)) {
            holder = new CertificateViewHolder(this, entry);
            holder.itemView.setTag(holder);
        } else {
            holder = (CertificateViewHolder) convertView.getTag();
        }
        holder.bind(entry, items, position);
        return holder;
    }

    @Override
    public int loadPage(List pageItems, int offset, int pagerSize) {
        CouponListRequest request = new CouponListRequest(proxy, payType,
                offset / pagerSize + 1, pagerSize, orderAmount);
        int code = request.execute();
        if (code == HttpStatus.SC_OK) {
            new PageResult();
            PageResult result = (PageResult) request.getResult();
            pageItems.addAll(result.items);
            countLockedTickets(result.items);
        }
        return code;
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    /**
     * Cancels every countdown Timer the view holders registered in timers; the list isn't cleared,
     * so the cancelled timers stay in it.
     */
    public void loadNextPage() {
        if (timers.size() > 0) {
            for (Iterator itr = timers.iterator(); itr.hasNext();) {
                Timer timer = (Timer) itr.next();
                timer.cancel();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cer_sure button is handled; other ids are ignored.
        switch (view.getId()) {
        case R.id.cer_sure:
            confirmSelection();
            break;

        default:
            break;
        }

    }

    /**
     * 确认选择，返回所选礼券id和抵用金额并关闭页面
     */
    public void confirmSelection() {
        // Joins selectedIds with "::", the format the constructor parses: [12, 34] gives "12::34",
        // and an empty selection gives an empty string.
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < selectedIds.size(); i++) {
            if (i == selectedIds.size() - 1) {
                ids.append(selectedIds.get(i));
            } else {
                ids.append(selectedIds.get(i) + "::");
            }
        }
        resultIntent = new Intent();
        resultIntent.putExtra("CER_ID", ids.toString());
        resultIntent.putExtra("CER_PRICE",
                deductAmount);
        // Result code 4096 carries CER_ID and CER_PRICE back before the page closes.
        page.setResultCode(4096, resultIntent);
        page.finishPage();
    }
}
