/*
 * Shows one switch image that reflects whether an agreement is signed, and changes that state
 * through server requests. A PageLoader queries the state in loadData and builds the view from the
 * signed flag in createView. The loader is reset and reloaded on every resume, so the switch is
 * re-read after the page comes back into view. A click runs the terminate request when signed, or
 * otherwise a sign request whose returned URL is opened with ACTION_VIEW. The terminate result
 * reaches the UI through posted messages handled in onHandleMessage, the only place besides
 * loadData that changes signed.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.priravan.usercenter.plugin.R;

import org.json.JSONObject;

import unnamed.PageLoader;
import unnamed.QueryAgreementRequest;
import unnamed.SignAgreementRequest;
import unnamed.TaskRunner;
import unnamed.TerminateAgreementRequest;
import unnamed.PackageInfoHelper;
import unnamed.PayChannels;
import unnamed.StringUtils;

public class MmChangePage extends ActionBarPage {

  /**
   * Kept from onPageCreate so that isCloseIntercepted can read the FINISHALL extra when the page
   * is closed.
   */
  private Intent intent;
  /**
   * Both codes are posted from the background task in getVerticalMargin and dispatched in
   * onHandleMessage.
   */
  private final int MSG_UNBIND_OK = 0XFF; //解约成功
  private final int MSG_BIND_FAILED = 0X100; //解约失败
  /**
   * Held as a field because onPageResume resets and reloads it, so createContentView must have run
   * before the first resume.
   */
  private PageLoader contentLoader;
  /**
   * Starts false until a query succeeds, so the switch shows the off image and a click starts
   * signing.
   */
  private boolean signed;

  /**
   * Reassigned each time createView runs, and onClick compares the clicked view against the
   * current instance by identity.
   */
  private ImageView switchImage;

  @Override
  public void onPageCreate(Intent intent) {
    super.onPageCreate(intent);
    this.intent = intent;
  }

  @Override
  public View createContentView() {
    // createView reads signed, which loadData sets only on a 200 response. Any other code
    // returns false and leaves signed unchanged.
    contentLoader = new PageLoader(getMainActivityProxy()) {
      @Override
      public boolean loadData(View view) {
        QueryAgreementRequest request = new QueryAgreementRequest(MmChangePage.this.getMainActivityProxy());
        int result = request.execute();
        if (result == 200) {
          signed = (Boolean) request.getData();
          return true;
        }
        return false;
      }

      @Override
      public View createView() {
        View contentView = MmChangePage.this.inflate(R.layout.mm_change);

        switchImage = (ImageView) contentView.findViewWithTag("azplg_mm_change_mm_change");

        switchImage.setOnClickListener(MmChangePage.this);

        if (signed) {
          switchImage.setImageDrawable(MmChangePage.this.getDrawable(R.drawable.ic_paypsw_on));
        } else {
          switchImage.setImageDrawable(MmChangePage.this.getDrawable(R.drawable.ic_paypsw_off));
        }
        return contentView;
      }
    };

    // Loading starts before the loader itself is returned as the content view.
    contentLoader.load();

    return contentLoader;
  }

  @Override
  protected int getScreenOrientation() {
    // Orientation 1 forces portrait, and any other value leaves rotation to the sensor.
    return getMainActivityProxy().getOrientation() == 1 ?
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v == switchImage) {
      // A signed state leads to termination and an unsigned one to signing, so the same image
      // toggles both ways.
      if (signed) {
        getVerticalMargin();
      } else {
        signWithAlipay();
      }
    }
  }

  @Override
  public boolean isCloseIntercepted() {
    // FINISHALL defaults to true, so only an explicit false makes closing finish just this page
    // and report the close as handled.
    if (intent == null) {
      return super.isCloseIntercepted();
    } else {
      boolean isFinishAll = intent.getBooleanExtra("FINISHALL", true);
      if (!isFinishAll) {
        finishPage();
        return true;
      } else {
        return super.isCloseIntercepted();
      }
    }

  }

  // 通常在此处处理页面需要显示的信息
  @Override
  public void onHandleMessage(Message msg) {
    super.onHandleMessage(msg);

    // MSG_BIND_FAILED leaves signed and the image unchanged; any toast for it comes from the
    // background task.
    switch (msg.what) {
      case MSG_UNBIND_OK: {
        // Cleared at once so that the next click goes to signing without waiting for a reload.
        signed = false;
        switchImage.setImageDrawable(getDrawable(R.drawable.ic_paypsw_off));
        break;
      }
      case MSG_BIND_FAILED:

        break;
    }
  }

  @Override
  public void onPageResume() {
    // Reset comes before load so the query runs again and the switch reflects any change made
    // while the page was hidden, for example in the activity opened by signWithAlipay.
    contentLoader.reset();
    contentLoader.load();

    super.onPageResume();

  }

  private void getVerticalMargin() {

    showLoadingDialog(false);

    final TerminateAgreementRequest request = new TerminateAgreementRequest(getMainActivityProxy());

    TaskRunner.runInBackground(new Runnable() {
      @Override
      public void run() {

        int result = request.execute();

        if (result == 200) {
          JSONObject jsonObject = (JSONObject) request.getData();

          // Only status 1 counts as terminated; any other status, including a missing one read as
          // 0, posts the failure code.
          if (jsonObject.optInt("status") == 1) {
            postEmptyMessage(MSG_UNBIND_OK);
          } else {
            postEmptyMessage(MSG_BIND_FAILED);
          }

          String msg = request.getMessage();

          // With an empty server message, success shows no toast and failure shows fallback text;
          // for example status 0 with no message toasts the fallback.
          if (StringUtils.isEmpty((CharSequence) msg)) {
            msg = jsonObject.optInt("status") == 1 ? null : "绑定失败";
          }

          if (msg != null) {
            showToastSafe(msg);
          }

          dismissLoadingDialog();

        } else {
          postEmptyMessage(MSG_BIND_FAILED);
          dismissLoadingDialog();
        }
      }
    });
  }

  /**
   * 去签约
   */
  private void signWithAlipay() {

    // The install check runs before any request, so a missing app only toasts and no loading
    // dialog is shown.
    if (!PackageInfoHelper.getInstance(getActivity())
        .isInstalled(PayChannels.alipayPackage)) {

      showToastSafe("未检测到支付宝app，请安装后开启");
      return;

    }

    showLoadingDialog(true);

    final SignAgreementRequest request = new SignAgreementRequest(getMainActivityProxy());
    TaskRunner.runInBackground(new Runnable() {
      @Override
      public void run() {
        int result = request.execute();
        if (result == 200) {

          // Data is cast to a String URL and started as a VIEW intent directly from the background
          // thread; the dialog is dismissed afterwards on both branches.
          String url = (String) request.getData();

          Uri uri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          getActivity().startActivity(intent);

          dismissLoadingDialog();

        } else {
          String msg = request.getMessage();
          // Falls back to fixed text when the request gives no message.
          showToastSafe(StringUtils.isEmpty((CharSequence) msg) ? "签约失败" : msg);
          dismissLoadingDialog();
        }

      }
    });

  }


  /*
   获取当前页面的标题
   */
  @Override
  public String getPageTitle() {
    return "安智支付中心";
  }




}
