/*
 * Builds one row for a locked certificate and drives its unlock countdown. The constructor
 * inflates the layout, finds children by tag, adds a single-line description view and applies gray
 * backgrounds. Because isUnlockable returns true, it also starts a one-second timer and gives the
 * unlock button a toast-only click listener. Each tick advances the bound certificate's certId by
 * 1000 and redraws the time left, first against endTime and then against beginTime. Once endTime
 * is reached, the button opens a dialog whose confirm button sends an unlock request off the UI
 * thread and, on success, hands the returned ids to the adapter.
 */
package unnamed;

import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CertificateItemView implements View.OnClickListener, ViewHolder {
    /**
     * Set only when this row creates the timer for its deadline; a row whose deadline is already
     * in the adapter's map keeps null here, and its own certificate is never ticked.
     */
    private Timer mTimer;
    protected View rootView;
    protected TextView usableRangeText;
    protected TextView unlockButtonText;
    protected TextView unlockTimeText;
    protected TextView unlockTipsText;
    protected WrappingTextView explainText;
    protected LinearLayout explainLayout;
    protected TextView endTimeText;
    protected TextView nameText;
    protected TextView amountUnableText;
    protected RelativeLayout lockAmountLayout;
    protected RelativeLayout amountLayout;
    protected ImageView vipOnlyUnableIcon;
    protected ImageView receiveIcon;
    protected MainActivityProxy activity;
    private LinearLayout nameContainer;
    private TextView amountText;
    private RelativeLayout amountContainer;
    private ImageView vipOnlyIcon;
    private CustomDialog dlg;
    /**
     * Read on every tick and in the dialog, so rebinding through bindCertificate redirects an
     * already running countdown to the new certificate.
     */
    private Certificate couponDetail;
    private Button btn_common_cancle;
    private Button btn_common_continue;
    private CertificateAdapter host;

    public CertificateItemView(CertificateAdapter host,Certificate certificate,MainActivityProxy activity) {
        this.activity = activity;
        couponDetail = certificate;
        this.host = host;
        rootView = activity.inflate(R.layout.item_lock_giftcertificate);
        lockAmountLayout = (RelativeLayout) rootView.findViewWithTag("rl_lock_certificate_amount_all");
        amountLayout = (RelativeLayout) rootView.findViewWithTag("rl_certificate_amount_all");
        vipOnlyUnableIcon = (ImageView) rootView.findViewWithTag("iv_certificate_vip_only_unable");
        amountUnableText = (TextView) rootView.findViewWithTag("tv_certificate_amount_unable");

        amountContainer = (RelativeLayout) rootView.findViewWithTag("ll_certificate_amount");
        nameContainer = (LinearLayout) rootView.findViewWithTag("ll_certificate_name");
        amountText = (TextView) rootView.findViewWithTag("tv_certificate_amount");
        nameText = (TextView) rootView.findViewWithTag("tv_certificate_name");
        endTimeText = (TextView) rootView.findViewWithTag("tv_certificate_endtime");
        explainLayout = (LinearLayout) rootView.findViewWithTag("ll_certificate_explain");
        // Created in code, not found in the layout; it shows one line, ellipsized at the end, in
        // 12dip text.
        explainText = new WrappingTextView(this.activity.getActivity());
        explainText.setCalLine(0);
        explainText.setMaxLines(1);
        explainText.setEllipsize(TextUtils.TruncateAt.END);
        explainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        explainLayout.addView(explainText);
        unlockTipsText = (TextView) rootView.findViewWithTag("tv_lock_unlock_tips");
        unlockTimeText = (TextView) rootView.findViewWithTag("tv_lock_unlock_time");
        unlockButtonText = (TextView) rootView.findViewWithTag("tv_certificate_unlock");
        usableRangeText = (TextView)rootView.findViewWithTag("tv_certificate_usablerange");


        amountContainer.setBackgroundDrawable(this.activity.getDrawable(R.drawable.bg_ticket01_gray));
        amountLayout.setBackgroundDrawable(this.activity.getDrawable(R.drawable.bg_ticket01_gray));
        nameContainer.setBackgroundDrawable(this.activity.getDrawable(R.drawable.bg_ticket02_gray));
        receiveIcon = (ImageView) rootView.findViewWithTag("iv_certificate_receive");
        vipOnlyIcon = (ImageView) rootView.findViewWithTag("iv_certificate_vip_only");
        vipOnlyIcon.setVisibility(View.GONE);


        receiveIcon.setBackgroundDrawable(this.activity.getDrawable(R.drawable.ic_lingqu));

        // The toast listener is only the first handler; refreshCountdown replaces it with the
        // dialog opener once endTime has passed.
        if(isUnlockable()){
            startCountdown();
            unlockButtonText.setOnClickListener(this);
        }

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Always true here, so every instance, including CheckableCertificateItemView, starts the
     * countdown in its constructor.
     */
    public boolean isUnlockable(){
        return true;
    }

    /**
     * Fills the row and swaps in the certificate the countdown reads; it may run after ticking has
     * already started on the certificate given to the constructor.
     */
    public void bindCertificate(Certificate certificate){
        this.couponDetail = certificate;
        vipOnlyIcon.setVisibility(View.GONE);
        // Rank 10 shows the exclusive icon on both the normal and the unable amount areas; any
        // other rank hides both.
        if ((certificate.getRank()==10)) {
            vipOnlyIcon.setVisibility(View.VISIBLE);
            vipOnlyUnableIcon.setVisibility(View.VISIBLE);
            vipOnlyIcon.setBackgroundDrawable(activity.getDrawable(R.drawable.ic_exclusive));
            vipOnlyUnableIcon.setBackgroundDrawable(activity.getDrawable(R.drawable.ic_exclusive));
        }else{
            vipOnlyIcon.setVisibility(View.GONE);
            vipOnlyUnableIcon.setVisibility(View.GONE);
        }
        amountText.setTextColor(0xffff801a);
        explainText.setTextColor(0xffff801a);
        nameText.setTextColor(0xff242424);
        endTimeText.setTextColor(0xff8c8c8c);
        usableRangeText.setTextColor(0xff8c8c8c);
        receiveIcon.setBackgroundDrawable(activity.getDrawable(R.drawable.ic_suoding));
        unlockButtonText.setText("立即解锁");
        explainText.setText(couponDetail.getDescription());
        explainLayout.setVisibility(View.VISIBLE);
        // The description row is hidden when limit is 0 or the description is empty, even though
        // its text was just set.
        if(couponDetail.getLimit()==0 || StringUtils.isEmpty(certificate.getDescription())){
            explainLayout.setVisibility(View.GONE);
        }

        // rate is a float, so the amount shows Java's float text: rate 5 gives ¥5.0 and rate 12.5
        // gives ¥12.5.
        ViewStyles.setAdaptiveText(amountText,"¥" + certificate.getRate());
        ViewStyles.setAdaptiveText(amountUnableText,"¥"+certificate.getRate());
        usableRangeText.setText("适用："+certificate.getUsableRange());
        nameText.setText(couponDetail.getName());
        // certId acts as the current time here: while validTo is still ahead, the row shows the
        // validTo date with the available suffix; otherwise it shows the validFrom date with the
        // expired suffix.
        if(couponDetail.getValidTo()>couponDetail.getCertId()){
            endTimeText.setText(SystemInfo.formatDate(couponDetail.getValidTo()) + "可用");
        }else{
            endTimeText.setText(SystemInfo.formatDate(couponDetail.getValidFrom()) + "过期");
        }
    }

    private void startCountdown() {
        if (mTimer == null) {
            // The adapter's map is shared across rows and keyed by deadline. Only the first row
            // with a given deadline value schedules ticks. A later row with the same deadline
            // creates no timer.
            HashMap<String,Timer> mTimerMap=host.getTimers();
            String key = String.valueOf(couponDetail.getDeadline());
            if (!mTimerMap.containsKey(key)) {
                mTimer = new Timer();
                mTimerMap.put(key, mTimer);
                // The first tick runs at once (delay 0), then every 1000 ms, each on the Timer's
                // own thread.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        refreshCountdown();
                    }
                }, 0, 1000);
            }
        }
    }

    /**
     * Runs each tick's view changes through activity.post, not directly on the Timer thread. Trace
     * with endTime 60000, beginTime 180000 and certId 0: the first tick sets certId to 1000 and
     * formats the 59000 left until manual unlock. At certId 60000 the difference reaches 0, the
     * button switches to the dialog, and the auto-unlock countdown formats 120000 left. From
     * certId 180000 on, it shows zero.
     */
    private void refreshCountdown() {
        activity.post(new Runnable() {
            @Override
                    public void run() {
                        if (couponDetail != null) {
                            couponDetail.setCertId(couponDetail.getCertId() + 1000);
                            if((couponDetail.getEndTime() - couponDetail.getCertId()) <= 0){
                                unlockButtonText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showUnlockDialog();
                                    }
                                });
                                // Past beginTime the text stays at zero minutes and zero seconds
                                // in gray and does not go negative.
                                if (couponDetail != null && (couponDetail.getBeginTime() - couponDetail.getCertId()) <= 0) {
                                    String timeStr = String.format("<font color=\"#8c8c8c\">%s</font>分<font color=\"#8c8c8c\">%s</font>秒", 0, 0);
                                    unlockTipsText.setText("距自动解锁：");
                                    unlockTimeText.setText(Html.fromHtml(timeStr));
                                }else{
                                    int[] times = SystemInfo.toHourMinSec(couponDetail.getBeginTime() - couponDetail.getCertId());
                                    String timeStr;
                                    // The hour part is left out when times[0], labelled as hours,
                                    // is 0; both forms use orange digits.
                                    if (times[0] == 0) {
                                        timeStr = String.format("<font color=\"#ff801a\">%s</font>分<font color=\"#ff801a\">%s</font>秒", times[1], times[2]);
                                    } else {
                                        timeStr = String.format("<font color=\"#ff801a\">%s</font>小时<font color=\"#ff801a\">%s</font>分<font color=\"#ff801a\">%s</font>秒", times[0], times[1], times[2]);
                                    }
                                    unlockTipsText.setText("距自动解锁：");
                                    unlockTimeText.setText(Html.fromHtml(timeStr));
                                }
                            }else {
                                int[] times = SystemInfo.toHourMinSec(couponDetail.getEndTime() - couponDetail.getCertId());
                                String timeStr;
                                // Before endTime, the form without hours uses gray digits and the
                                // form with hours uses orange ones.
                                if (times[0] == 0) {
                                    timeStr = String.format("<font color=\"#8c8c8c\">%s</font>分<font color=\"#8c8c8c\">%s</font>秒", times[1], times[2]);
                                } else {
                                    timeStr = String.format("<font color=\"#ff801a\">%s</font>小时<font color=\"#ff801a\">%s</font>分<font color=\"#ff801a\">%s</font>秒", times[0], times[1], times[2]);
                                }
                                unlockTipsText.setText("距手动解锁：");
                                unlockTimeText.setText(Html.fromHtml(timeStr));
                            }
                        }
                    }
                });
    }

    /**
     * Each call inflates a new layout and builds a new dialog, overwriting dlg and both button
     * fields. The listeners read dlg only when clicked, so wiring them before the dialog exists
     * works.
     */
    private void showUnlockDialog(){
        View unlockView = activity.inflate(R.layout.unlock_certificate_layout);
        btn_common_cancle=(Button)unlockView.findViewWithTag("azplg_unlock_certificate_layout_btn_unlock_cancle");
        btn_common_continue=(Button)unlockView.findViewWithTag("azplg_unlock_certificate_layout_btn_unlock_continue");
        ViewStyles.applyBlueButton(btn_common_cancle,activity.getCurrentPage());
        ViewStyles.applyGreenButton(btn_common_continue,activity.getCurrentPage());
        btn_common_cancle.setText("取消");
        btn_common_continue.setText("解锁");
        btn_common_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                dlg.dismiss();
            }
        });
        btn_common_continue.setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                // The request runs through TaskRunner, not inside the click handler itself.
                if(couponDetail!=null){
                    TaskRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            final UnlockCouponRequest request = new UnlockCouponRequest(activity,couponDetail.getCode());
                            // Only status 200 leads to reading the result; any other status closes
                            // the dialog and shows the request's message as a toast.
                            if(request.execute()==200){
                                activity.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CouponResult couponResult=(CouponResult)request.getData();
                                        // On result code 1, the comma-separated ids are parsed and
                                        // passed to the adapter, then the dialog closes; any other
                                        // code leaves it open with no message. For example,
                                        // "12,34" becomes 12 and 34, while "" or "12,,34" makes
                                        // Long.valueOf throw NumberFormatException.
                                        if(couponResult.getResultCode()==1){
                                            String[] ids = couponResult.getCouponIds().split(",");
                                            Long[] wrappedIds = new Long[ids.length];
                                            for (int i = 0; i < ids.length; i++) {
                                                wrappedIds[i] = Long.valueOf(ids[i]);
                                            }
                                            host.markRecordsRead(wrappedIds);
                                            dlg.dismiss();
                                        }
                                    }
                                });
                            }else{
                                dlg.dismiss();
                                CertificateItemView.this.activity.showToastSafe(request.getMessage());
                            }
                        }
                    });
            }

        }});
        dlg = new CustomDialog((ActionBarPage) activity.getCurrentPage(),"温馨提示", unlockView);
        // No close button and no dismiss on an outside touch, leaving the two buttons as the way
        // this code closes the dialog.
        dlg.setShowCloseButton(false);
        dlg.setCanceledOnTouchOutside(false);
        // Any exception from show is caught and dropped, so a failed show leaves no dialog and no
        // message.
        try{
            dlg.show();
        }catch (Exception ex){
        }
    }

    /**
     * Handler used before endTime passes: it only shows a toast saying the certificate is locked
     * and can be unlocked by hand after the countdown ends.
     */
    @Override
    public void onClick(View v) {
        activity.showToastSafe("该礼券已被锁定，倒计时结束后可手动解锁",Toast.LENGTH_SHORT);
    }
}
