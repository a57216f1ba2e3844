/*
 * Builds and fills one row of the ticket picker and keeps its unlock countdown running. The
 * constructor inflates the layout and adds two WrappingTextViews in code. It also starts a
 * one-second Timer whose CountDownTask posts CountDownUpdater. bind restyles the row for whichever
 * ticket it shows, and the countdown and unlock listeners reach that ticket through the ticket
 * field that bind sets. bind also writes into the owning adapter's selection state, dropping
 * versionCode 4 tickets from selectedIds and deductAmount; the image and attach callbacks are
 * empty.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;

final class CertificateViewHolder implements ImageLoadListener,ViewHolder {

    /**
     * Gives access to the proxy, the page and the shared selection state.
     */
    CertificateListAdapter owner;
    private LinearLayout rangeLayout;
    private RelativeLayout lockRow;
    private LinearLayout lockBar;
    private ImageView splitLine;
    private LinearLayout contentLayout;
    private WrappingTextView rangeText;
    private ImageView causeIcon;
    private ImageView iconView;
    private TextView valueText;
    private WrappingTextView nameText;
    private TextView explainText;
    private TextView timeText;
    TextView countDownText;
    TextView openLockText;
    private CheckBox checkBox;
    /**
     * Registered in owner.timers so the adapter can cancel it.
     */
    public Timer countDownTimer;
    /**
     * The ticket last passed to bind; CountDownUpdater and the unlock listeners act on it, so
     * after the row is reused they follow the new ticket.
     */
    CertificateInfo ticket;
    /**
     * The adapter's full list, which UnlockResultHandler searches for unlocked ids.
     */
    List tickets;
    View itemView;
    /**
     * The dialog buttons and the dialog are replaced by ShowUnlockDialogListener each time the
     * dialog opens.
     */
    Button cancelButton;
    Button unlockButton;
    CustomDialog unlockDialog;

    @TargetApi(11)
    public CertificateViewHolder(CertificateListAdapter owner, CertificateInfo ticket) {
        this.owner = owner;
        itemView = owner.proxy
                .inflate(R.layout.certificateitem);
        checkBox = (CheckBox) itemView
                .findViewWithTag("azplg_certificateitem_chk_is_checked");
        checkBox.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The check box is disabled and can't take focus, so a tap on it falls through to the
        // list's onItemClick, which does the toggling.
        checkBox.setEnabled(false);
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        rangeLayout = (LinearLayout) itemView
                .findViewWithTag("azplg_certificateitem_ll_rang");
        lockRow = (RelativeLayout) itemView
                .findViewWithTag("azplg_certificateitem_rl_lock");
        lockBar = (LinearLayout) itemView
                .findViewWithTag("azplg_certificateitem_ll_lock");
        lockBar.setBackgroundColor(0x28a49684);
        splitLine = (ImageView) itemView
                .findViewWithTag("azplg_certificateitem_tv_splitLine");
        // Below HONEYCOMB the dashed drawable is replaced by a plain colour; from HONEYCOMB on,
        // the dashed image is drawn on a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            splitLine.setImageDrawable(owner.proxy.getDrawable(
                    R.drawable.dash_line));
            splitLine
                    .setLayerType(
                            View.LAYER_TYPE_SOFTWARE, null);
        } else {
            splitLine.setBackgroundColor(0xffc6beb3);
        }
        contentLayout = (LinearLayout) itemView
                .findViewWithTag("azplg_certificateitem_ll_content");
        // The range and name texts are WrappingTextViews created in code and added into layouts
        // from the XML, each limited to one line that ends in an ellipsis.
        rangeText = new WrappingTextView(
                owner.proxy.getActivity());
        rangeText.setCalLine(0);
        rangeText.setMaxLines(1);
        rangeText.setEllipsize(TextUtils.TruncateAt.END);
        rangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        rangeLayout.addView(rangeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT));
        causeIcon = (ImageView) itemView
                .findViewWithTag("azplg_certificateitem_iv_cause");
        iconView = (ImageView) itemView
                .findViewWithTag("azplg_certificateitem_tv_icon");
        valueText = (TextView) itemView
                .findViewWithTag("azplg_certificateitem_tv_value");
        RelativeLayout nameLayousts = (RelativeLayout) itemView.findViewWithTag("azplg_certificateitem_rl_name");
        nameText = new WrappingTextView(
                owner.proxy.getActivity());
        nameText.setCalLine(0);
        nameText.setMaxLines(1);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        nameLayousts.addView(nameText,mlp);
        explainText = (TextView) itemView
                .findViewWithTag("azplg_certificateitem_tv_explain");
        timeText = (TextView) itemView
                .findViewWithTag("azplg_certificateitem_tv_time");
        countDownText = (TextView) itemView
                .findViewWithTag("azplg_certificateitem_tv_count_down");
        openLockText = (TextView) itemView
                .findViewWithTag("azplg_certificateitem_tv_open_lock");
        // The field is always null at this point, so every new holder starts a Timer that fires at
        // once and then every 1000 ms; reused holders keep theirs.
        if (countDownTimer == null) {
            countDownTimer = new Timer();
            this.owner.timers.add(countDownTimer);
            countDownTimer.schedule(new CountDownTask(this), 0, 1000);
        }
        // Visibility is decided once from the ticket handed to the constructor; bind doesn't
        // change it.
        if (ticket.maxSdk == 1) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setBackgroundDrawable(owner.proxy.getDrawable(
                R.drawable.checkboxmul_bg));
    }

    public void bind(CertificateInfo ticket, List tickets, int position) {
        // Restores isTop for tickets whose downloadCount is in selectedIds, so a selection
        // survives rows being rebuilt or pages reloaded; it only sets isTop and never clears it.
        if (owner.selectedIds != null && owner.selectedIds.size() > 0) {
            for (Iterator itr = owner.selectedIds.iterator(); itr.hasNext();) {
                Long downloadId = (Long) itr.next();
                if (ticket.downloadCount == downloadId.longValue()) {
                    ticket.isTop = true;
                }
            }
        }
        this.tickets = tickets;
        this.ticket = ticket;
        // Posts an immediate countdown refresh so the new ticket's text doesn't wait for the next
        // timer tick.
        updateCountDown();
        // Hidden by default and shown again only in the versionCode 4 case.
        lockRow.setVisibility(View.GONE);
        // Any versionCode other than 1 gets the grey style, and 2, 3 and 4 also pick a cause icon;
        // other values keep whatever icon the row already had.
        if (ticket.versionCode != 1) {
            causeIcon.setVisibility(View.VISIBLE);
            rangeText.setTextColor(0xff7e8390);
            valueText.setTextColor(0xff7e8390);
            nameText.setTextColor(0xff7e8390);
            rangeText.setTextColor(0xff7e8390);
            explainText.setTextColor(0xff7e8390);
            timeText.setTextColor(0xff7e8390);
            countDownText.setTextColor(0xff7e8390);
            checkBox.setChecked(ticket.isTop);
            // hasGift is set by CountDownUpdater once manual unlock time is reached; here it
            // colours the unlock text orange.
            if (ticket.hasGift) {
                openLockText.setTextColor(0xffff903f);
            } else {
                openLockText.setTextColor(0xff7e8390);
            }
            contentLayout.setBackgroundDrawable(owner.proxy.getDrawable(
                    R.drawable.bg_ticket_unable));
            iconView.setImageDrawable(owner.proxy.getDrawable(
                    R.drawable.bg_tickte_rbm));
            switch (ticket.versionCode) {
            case 2:
                causeIcon.setImageDrawable(owner.proxy.getDrawable(
                        R.drawable.ic_used));
                break;
            case 3:
                causeIcon.setImageDrawable(owner.proxy.getDrawable(
                        R.drawable.ic_guoqi));
                break;
            case 4:
                causeIcon.setImageDrawable(owner.proxy.getDrawable(
                        R.drawable.ic_ticket_locking));
                lockRow.setVisibility(View.VISIBLE);
                // A versionCode 4 ticket is forced out of the selection: its status comes off
                // deductAmount only if it was selected, then its id is removed. The confirm button
                // isn't updated here.
                if (this.ticket.isTop) {
                    owner.deductAmount -= ticket.status;
                }
                this.ticket.isTop = false;
                owner.removeSelectedId(this.ticket.downloadCount);
                openLockText.setClickable(true);
                openLockText.setText("立即解锁");
                // Until CountDownUpdater swaps in ShowUnlockDialogListener, a tap only shows a
                // toast.
                openLockText.setOnClickListener(new LockedTicketClickListener(
                        this));
                break;
            }
        } else {
            checkBox.setChecked(ticket.isTop);
            causeIcon.setVisibility(View.GONE);
            rangeText.setTextColor(0xffffffff);
            valueText.setTextColor(0xffffffff);
            nameText.setTextColor(0xffffffff);
            countDownText.setTextColor(0xffffffff);
            explainText.setTextColor(0xffffffff);
            timeText.setTextColor(0xffffffff);
            // Usable tickets cycle through three colours by position, so position 4 gives 4 % 3 =
            // 1, green.
            switch (position % 3) {
            case 0:// orange
                contentLayout.setBackgroundDrawable(owner.proxy
                        .getDrawable(R.drawable.bg_ticket_orange));
                iconView.setImageDrawable(owner.proxy
                        .getDrawable(R.drawable.ic_orange));
                break;
            case 1:// green
                contentLayout.setBackgroundDrawable(owner.proxy
                        .getDrawable(R.drawable.bg_ticket_green));
                iconView.setImageDrawable(owner.proxy
                        .getDrawable(R.drawable.ic_green));
                break;
            case 2:// blue
                contentLayout.setBackgroundDrawable(owner.proxy
                        .getDrawable(R.drawable.bg_ticket_blue));
                iconView.setImageDrawable(owner.proxy
                        .getDrawable(R.drawable.ic_blue));
                break;
            }
        }
        // A non-zero minSdk overrides both branches above with the grey style, a restriction icon,
        // and category in the time field.
        if (this.ticket.minSdk != 0) {
            causeIcon.setVisibility(View.VISIBLE);
            rangeText.setTextColor(0xff7e8390);
            valueText.setTextColor(0xff7e8390);
            nameText.setTextColor(0xff7e8390);
            rangeText.setTextColor(0xff7e8390);
            explainText.setTextColor(0xff7e8390);
            timeText.setTextColor(0xfff05c00);
            countDownText.setTextColor(0xff7e8390);
            contentLayout.setBackgroundDrawable(owner.proxy.getDrawable(
                    R.drawable.bg_ticket_unable));
            iconView.setImageDrawable(owner.proxy.getDrawable(
                    R.drawable.bg_tickte_rbm));
            causeIcon.setImageDrawable(owner.proxy.getDrawable(
                    R.drawable.ic_tiaojianxianzhi));
            timeText.setText(ticket.category);
        } else {
            // fileSize acts as the current time and is advanced 1000 per countdown tick. While
            // updateTime is still ahead of it, the row shows updateTime with 可用; otherwise it
            // shows createTime with 过期.
            if (Long.valueOf(ticket.updateTime) > ticket.fileSize) {
                // The time colour follows the same three-way cycle as the background.
                switch (position % 3) {
                case 0:// orange
                    timeText.setTextColor(0xffc35018);
                    break;
                case 1:// green
                    timeText.setTextColor(0xff158b08);
                    break;
                case 2:// blue
                    timeText.setTextColor(0xff026bc1);
                    break;
                }
                timeText.setText(SystemInfo.formatDateTime(Long.valueOf(
                        ticket.updateTime).longValue()) + "可用");
            } else {
                timeText.setText(SystemInfo.formatDateTime(Long.valueOf(
                        ticket.createTime).longValue()) + "过期");
            }
        }
        nameText.setText(ticket.versionName);
        valueText.setText(String.valueOf(ticket.price));
        rangeText.setText("适用：" + ticket.packageName);
        explainText.setVisibility(View.VISIBLE);
        // ranking 0 hides the explanation with INVISIBLE, so it still takes up its space; the text
        // is set regardless.
        if (ticket.ranking == 0) {
            explainText.setVisibility(View.INVISIBLE);
        }
        explainText.setText("使用说明：" + ticket.iconUrl);
    }

    @Override
    public void onImageLoaded(Drawable drawable, String url) {

    }

    @Override
    public void onImageDisplayed(Drawable drawable, String url) {
    }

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

    /**
     * Called from bind and from CountDownTask on the Timer's own thread; the view work itself is
     * posted through the proxy as a CountDownUpdater.
     */
    final void updateCountDown() {
        owner.proxy.post(new CountDownUpdater(this));
    }
}
