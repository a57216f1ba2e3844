/*
 * Builds a feedback form whose problem-type dropdown is filled by a FeedbackTypeRequest before the
 * form is shown. A PageLoader runs the request in loadData and calls getVerticalMargin in
 * createView. That method inflates the layout, fills the phone field from the stored user's
 * channel and the QQ field from its nonce, and wires the type list, arrow and submit button.
 * onClick checks the fields in order, disables submit and sends a SubmitFeedbackRequest in the
 * background. Success opens FeedbackListPage and finishes this page, while a failure other than -1
 * shows the server message and re-enables the button.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import java.util.List;

import unnamed.FeedbackTypeRequest;
import unnamed.KeyValue;
import unnamed.PageLoader;
import unnamed.SdkPreferences;
import unnamed.StringUtils;
import unnamed.SubmitFeedbackRequest;
import unnamed.TaskRunner;
import unnamed.ViewStyles;

public class OnlineFeedbackPage extends ActionBarPage {

  private EditText qqInput;// 联系QQ输入框
  private EditText detailInput;// 问题描述
  private Button submitButton;// 提交按钮
  private EditText phoneInput;// 绑定手机
  private KeyValue selectedType;// 选中的问题类型
  private TextView problemTypeText;// 问题类型
  private ImageView arrowView;// 问题类型标识view
  private LinearLayout problemTypeLayout;// 问题类型layout
  private ListView typeListView;// 问题类型列表view
  /**
   * Set by loadData or setProblemTypes, and needed before getVerticalMargin because the adapter
   * and item clicks read it.
   */
  private List<KeyValue> questionTypes;
  private View rootView;
  private String title; //上个界面跳转过来的标题
  /**
   * True while the phone field holds the prefilled value; the first delete key press clears it.
   */
  private boolean hasPhone;

  @Override
  public void onPageCreate(Intent intent) {
    // The soft input mode is set on the window here as well as returned from getSoftInputMode.
    getActivity().getWindow()
        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    if (intent != null) {
      // Forwarded to FeedbackListPage after a successful submit; an empty title falls back to
      // fixed text there.
      title = intent.getStringExtra("TITLE");
    }
    super.onPageCreate(intent);
  }

  @Override
  public View createContentView() {
    // createView uses questionTypes, which loadData sets only on a 200 response. Both the
    // adapter and the item clicks index into that same list.
    PageLoader loader = new PageLoader(getMainActivityProxy()) {
      @Override
      public boolean loadData(View view) {
        FeedbackTypeRequest request = new FeedbackTypeRequest(
            OnlineFeedbackPage.this.getMainActivityProxy());
        int response = request.execute();
        if (response == 200) {
          questionTypes = (List<KeyValue>) request.getData();
          return true;
        }
        return false;
      }

      @Override
      public View createView() {
        return OnlineFeedbackPage.this.getVerticalMargin();
      }
    };

    loader.load();
    return loader;
  }

  /**
   * These static accessors read and write instance fields directly; bindViews re-runs
   * getVerticalMargin and so replaces every view field.
   */
  public static List<KeyValue> getProblemTypes(OnlineFeedbackPage page) { return page.questionTypes; }
  public static void setProblemTypes(OnlineFeedbackPage page, List<KeyValue> types) { page.questionTypes = types; }
  public static KeyValue getSelectedType(OnlineFeedbackPage page) { return page.selectedType; }
  public static void setSelectedType(OnlineFeedbackPage page, KeyValue type) { page.selectedType = type; }
  public static TextView getProblemTypeText(OnlineFeedbackPage page) { return page.problemTypeText; }
  public static ListView getTypeListView(OnlineFeedbackPage page) { return page.typeListView; }
  public static LinearLayout getProblemTypeLayout(OnlineFeedbackPage page) { return page.problemTypeLayout; }
  public static ImageView getAccountArrow(OnlineFeedbackPage page) { return page.arrowView; }
  public static EditText getPhoneInput(OnlineFeedbackPage page) { return page.phoneInput; }
  public static boolean isHasSavedContact(OnlineFeedbackPage page) { return page.hasPhone; }
  public static void setHasSavedContact(OnlineFeedbackPage page, boolean hasPhone) { page.hasPhone = hasPhone; }
  public static Button getSubmitButton(OnlineFeedbackPage page) { return page.submitButton; }
  public static String getTitleText(OnlineFeedbackPage page) { return page.title; }
  public static View bindViews(OnlineFeedbackPage page) { return page.getVerticalMargin(); }

  /**
   * Every view field is reassigned here, so a second call replaces the references that onClick
   * compares against.
   */
  private View getVerticalMargin() {
    rootView = inflate(R.layout.online_feedback);
    problemTypeLayout = (LinearLayout) rootView
        .findViewWithTag("azplg_online_feedback_ll_problem_type");
    detailInput = (EditText) rootView
        .findViewWithTag("azplg_online_feedback_et_problem_detail");

    qqInput = (EditText) rootView.findViewWithTag("azplg_online_feedback_et_qq");
    phoneInput = (EditText) rootView.findViewWithTag("azplg_online_feedback_et_tel");
    // A non-empty channel marks the phone field as prefilled, which arms the first-delete clearing
    // below.
    String channel = SdkPreferences.getInstance(getActivity()).getUserInfo().getChannel();
    if(!channel.equals("")){
      hasPhone = true;
    }
    // 首次按删除键时清空预填的手机号
    phoneInput.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The first delete key clears the whole field and consumes the event; later presses edit
        // normally. For example, one delete empties a prefilled 11-digit value.
        if(keyCode==KeyEvent.KEYCODE_DEL){
          if(hasPhone) {
            phoneInput.setText("");
            hasPhone = false;
            return true;
          }
        }
        return false;
      }
    });
    // The same channel value is read again and written into the phone field.
    String channelStr = SdkPreferences.getInstance(getActivity()).getUserInfo().getChannel();
    if (!channelStr.equals("")) {
      phoneInput.setText(SdkPreferences.getInstance(getActivity()).getUserInfo().getChannel());

    }
    String nonce = SdkPreferences.getInstance(getActivity()).getUserInfo().getNonce();
    if (!nonce.equals("")) {
      qqInput.setText(SdkPreferences.getInstance(getActivity()).getUserInfo().getNonce());
    }
    phoneInput.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
    qqInput.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
    problemTypeLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
    detailInput.setBackgroundDrawable(getDrawable(R.drawable.bg_input_fookb));

    arrowView = (ImageView) rootView.findViewWithTag("azplg_online_feedback_account_arrow");
    arrowView.setImageDrawable(getDrawable(R.drawable.anzhi_down_arrow));
    submitButton = (Button) rootView.findViewWithTag("azplg_online_feedback_btn_submit");
    ViewStyles.applyBlueButton(submitButton, this);

    arrowView.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    typeListView = (ListView) rootView
        .findViewWithTag("azplg_online_feedback_lv_typelist");
    typeListView.setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal_feedback));
    problemTypeText = (TextView) rootView
        .findViewWithTag("azplg_online_feedback_tv_problem_type");
    // The adapter receives the list as it is at this moment.
    typeListView.setAdapter(new QuestionTypeAdapter(questionTypes));

    typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes questionTypes directly, relying on the adapter showing that same
        // list in the same order.
        selectedType = questionTypes.get(position);
        problemTypeText.setText(selectedType.getValue());
        // Picking a type collapses the list and restores the same closed-state background and
        // arrow used by toggleTypeList.
        typeListView.setVisibility(View.GONE);

        problemTypeLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        arrowView.setImageDrawable(getDrawable(R.drawable.anzhi_down_arrow));
      }
    });
    return rootView;
  }

  @Override
  protected int getSoftInputMode() {
    return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
  }

  /*
   获取当前页面的标题
   */
  @Override
  public String getPageTitle() {
    return "客服中心";
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (submitButton == v) {

      // Checks run in order and the first failure toasts and returns, so only one problem is
      // reported per tap.
      if (selectedType == null) {
        showToastSafe("请选择问题类型");
        return;
      }
      if (TextUtils.isEmpty(qqInput.getText().toString())) {
        showToastSafe("请输入您的QQ号");
        return;
      }
      // Trimming means spaces do not count; " 12 " has length 2 and fails.
      if(qqInput.getText().toString().trim().length()<4){
        showToastSafe("请输入正确位数的QQ号");
        return;
      }
      // A trimmed length under 11 fails here, so an empty phone field is caught by this check
      // rather than the emptiness check below.
      if(phoneInput.getText().toString().trim().length()<11){
        showToastSafe("请输入正确的手机号");
        return;
      }
      if (TextUtils.isEmpty(phoneInput.getText().toString())) {
        showToastSafe("请输入手机号");
        return;
      }

      if (TextUtils.isEmpty(detailInput.getText().toString())) {
        showToastSafe("请输入问题描述");
        return;
      }

      closeInput();
      // Disabled before sending so repeated taps send nothing; it is re-enabled only on a failure
      // other than -1, and after -1 it stays disabled.
      submitButton.setEnabled(false);
      final SubmitFeedbackRequest request = new SubmitFeedbackRequest(getMainActivityProxy(),
          selectedType.getKey(), phoneInput.getText().toString(),
          qqInput.getText().toString(), detailInput.getText().toString());

      TaskRunner.runInBackground(new Runnable() {
        @Override
        public void run() {
          int result = request.execute();
          if (result == 200) {
            Intent intent = new Intent();
            // An empty incoming title is replaced with fixed text before being passed on.
            if(StringUtils.isEmpty((CharSequence) title)) {
              intent.putExtra("TITLE","客服中心" );
            }else{
              intent.putExtra("TITLE",title);
            }
            startPage(FeedbackListPage.class, intent);
            finishPage();
            // The list page is started and this page finished before the success toast.
            showToastSafe("反馈成功");
          } else if (result != -1) {
            showToastSafe(request.getMessage());

            // The enable is posted because this code runs on the background thread.
            post(new Runnable() {
              @Override
              public void run() {
                submitButton.setEnabled(true);
              }
            });
          }

        }
      });
    } else if (v == arrowView) {
      toggleTypeList();
    }
  }

  /**
   * Any state other than VISIBLE, including INVISIBLE, opens the list.
   */
  private void toggleTypeList() {
    if (typeListView.getVisibility() != View.VISIBLE) {
      typeListView.setVisibility(View.VISIBLE);
      problemTypeLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input_name));
      arrowView.setImageDrawable(getDrawable(R.drawable.anzhi_up_arrow));
    } else {
      problemTypeLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
      typeListView.setVisibility(View.GONE);
      arrowView.setImageDrawable(getDrawable(R.drawable.anzhi_down_arrow));
    }
  }

  /**
   * Left empty, so a new intent keeps the current form contents and type list.
   */
  @Override
  public void onPageNewIntent(Intent intent) {
  }

  /**
   * 问题类型adapter
   */
  final class QuestionTypeAdapter extends BaseAdapter {

    /**
     * Holds the list passed at construction; getCount and getView read it directly.
     */
    private List<KeyValue> types;

    public QuestionTypeAdapter(List<KeyValue> types) {
      this.types = types;
    }

    @Override
    public int getCount() {
      return types.size();
    }

    public KeyValue getType(int position) {
      return types.get(position);
    }

    @Override
    public Object getItem(int position) {
      return getType(position);
    }

    @Override
    public long getItemId(int position) {
      // Row ids are just positions.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      // New rows store a ViewHolder in their tag so that recycled rows can skip the tag lookup.
      if (convertView == null) {
        convertView = inflate(R.layout.question_type_item);
        viewHolder = new ViewHolder();
        viewHolder.typeLabel = (TextView) convertView
            .findViewWithTag("azplg_question_type_item_type_content");
        convertView.setTag(viewHolder);
      } else {
        // Recycled rows reuse the holder stored in their tag by the branch above.
        if (convertView.getTag() instanceof ViewHolder) {
          viewHolder = (ViewHolder) convertView.getTag();
        }
      }
      viewHolder.typeLabel.setText(types.get(position).getValue());
      return convertView;
    }

    final class ViewHolder {

      TextView typeLabel;

      /**
       * Private constructor, so holders are only created inside getView.
       */
      private ViewHolder() {
      }
    }
  }

}
