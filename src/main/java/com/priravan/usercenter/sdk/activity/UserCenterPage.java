/*
 * Builds and drives the account center screen: a PageLoader inflates the layout, binds the header,
 * a grid of up to nine menu tiles and a logout button, and fills them from the account stored in
 * SdkPreferences. Menu tiles come from the JSON list that MenuItems returns, and menuHolders and
 * menuItems are kept index-aligned so that clicking tile n calls openMenuItem(n-1). Background
 * runnables refresh the account and fetch the avatar, then post messages 1 and 2, which
 * onHandleMessage turns into view updates and a cached avatar bitmap on the main activity proxy.
 * Each resume re-reads the badge counts and restarts those background requests.
 */
package com.priravan.usercenter.sdk.activity;

import com.priravan.usercenter.plugin.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.AppListItem;
import unnamed.AuthTaskRunner;
import unnamed.SdkPreferences;
import unnamed.CustomDialog;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.ListItemHolder;
import unnamed.Logger;
import unnamed.MenuItems;
import unnamed.MessageDao;
import unnamed.PageLoader;
import unnamed.RefreshUserInfoRequest;
import unnamed.StatCodes;
import unnamed.SystemInfo;
import unnamed.TaskRunner;
import unnamed.UserAccount;
import unnamed.VipGrowthValueRequest;
import unnamed.ViewStyles;

public class UserCenterPage extends ActionBarPage implements View.OnClickListener {

    /**
     * Built on the first logout click and reused after that. dialogSureButton and
     * dialogCancelButton stay null until then, so the identity checks against them in onClick
     * cannot match any earlier click.
     */
    CustomDialog confirmDialog;
    private Button dialogSureButton;
    private Button dialogCancelButton;

    /**
     * createView assigns these from the menu loop. messageBadge takes the arrow view of the tile
     * titled walletTag, orderBadge the one titled giftbagTag, and couponBadge the one titled
     * messageTag. Each stays null when no tile carries that title, and every badge update checks
     * for null first.
     */
    private ImageView messageBadge;
    private ImageView orderBadge;
    private ImageView couponBadge;
    /**
     * Shows getLoginRetry of the stored account, set in refreshUserViews.
     */
    private TextView coinsText;

    private ImageView headImage;
    private TextView nameText;

    private ImageView vipIcon;
    private TextView memberText;

    /**
     * Also serves as the page's content view, returned from createContentView.
     */
    private PageLoader contentLoader;

    private LinearLayout vipNameLayout;
    private LinearLayout normalNameLayout;
    private TextView vipNameText;
    private TextView vipMemberText;
    private ImageView memberTipIcon;
    private Button logoutButton;


    private TextView versionText;

    private ImageView memberIcon;
    private ImageView rightArrowIcon;
    private ImageView leftArrowIcon;

    private LinearLayout headLayout;
    private RelativeLayout gridItem1;
    private RelativeLayout gridItem2;
    private RelativeLayout gridItem3;
    private RelativeLayout gridItem4;
    private RelativeLayout gridItem5;
    private RelativeLayout gridItem6;
    private RelativeLayout gridItem7;
    private RelativeLayout gridItem8;
    /**
     * Holds nine holders in tile order. Entry i of menuItems belongs to holder i, and entries
     * whose creation failed are null.
     */
    private List<ListItemHolder> menuHolders;
    private List<AppListItem> menuItems;

    private ImageView itemIcon1;
    private TextView itemTitle1;

    private ImageView itemIcon2;
    private TextView itemTitle2;

    private ImageView itemIcon3;
    private TextView itemTitle3;

    private ImageView itemIcon4;
    private TextView itemTitle4;

    private ImageView itemIcon5;
    private TextView itemTitle5;

    private ImageView itemIcon6;
    private TextView itemTitle6;

    private ImageView itemIcon7;
    private TextView itemTitle7;

    private ImageView itemIcon8;
    private TextView itemTitle8;
    private RelativeLayout gridItem9;
    private ImageView itemIcon9;
    private TextView itemTitle9;


    // True until the avatar has been requested once.
    private boolean needsAvatarLoad = true;

    /**
     * Each tip icon gets the red drawable in createView and is handed to its holder, where a
     * matching title can make it one of the badges.
     */
    private ImageView tipIcon1;
    private ImageView tipIcon2;
    private ImageView tipIcon3;
    private ImageView tipIcon4;
    private ImageView tipIcon5;
    private ImageView tipIcon6;
    private ImageView tipIcon7;
    private ImageView tipIcon8;
    private ImageView tipIcon9;

    @Override
    protected Drawable getActionBarBackground() {
        return getDrawable(R.drawable.bg);
    }

    @Override
    public View createContentView() {
        // Reported every time the content view is built, before the loader runs, so it fires
        // whether or not the load succeeds.
        StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode105_100);

        // The loader counts the page as loaded only when RefreshUserInfoRequest returns 200.
        // createView builds the page from the account stored in SdkPreferences.
        contentLoader = new PageLoader(getMainActivityProxy()) {

            @Override
            public boolean loadData(View page) {
                RefreshUserInfoRequest request = new RefreshUserInfoRequest(getMainActivityProxy());
                return request.execute() == 200;
            }

            @Override
            public View createView() {

                View view = UserCenterPage.this.inflate(R.layout.azuc_user_center);
                // The stored account is read once here. Both the row choice below and
                // refreshUserViews dereference it, so a saved account must exist before this page
                // loads.
                UserAccount userInfo = SdkPreferences.getInstance(getActivity()).getUserInfo();
                vipNameLayout = (LinearLayout) view.findViewWithTag("anzhi_c_ll_name_mem");
                normalNameLayout = (LinearLayout) view.findViewWithTag("anzhi_no_c_ll_name_mem");
                nameText = (TextView) view.findViewWithTag("azplg_usercenter_name_tv");
                vipNameText = (TextView) view.findViewWithTag("azplg_usercenter_name_c_tv");
                vipMemberText = (TextView) view.findViewWithTag("azplg_user_tv_c_mem_anzhi");
                memberTipIcon = (ImageView) view.findViewWithTag("azplg_user_iv_c_mem_tip");
                // getRetryCount equal to TYPE_NORMAL shows the vip name row with its member tip
                // and text. Any other value shows the plain name row instead. refreshUserViews
                // writes the name into both rows, so only the visibility set here decides which
                // one the user sees.
                if (userInfo.getRetryCount() == UserAccount.TYPE_NORMAL) {
                    vipNameText.setVisibility(View.VISIBLE);
                    vipNameLayout.setVisibility(View.VISIBLE);
                    normalNameLayout.setVisibility(View.GONE);
                    memberTipIcon.setVisibility(View.VISIBLE);
                    vipMemberText.setVisibility(View.VISIBLE);
                } else {
                    memberTipIcon.setVisibility(View.GONE);
                    vipMemberText.setVisibility(View.GONE);
                    vipNameText.setVisibility(View.GONE);
                    vipNameLayout.setVisibility(View.GONE);
                    normalNameLayout.setVisibility(View.VISIBLE);
                }

                headLayout = (LinearLayout) view.findViewWithTag("azplg_user_ll_head");
                headLayout.setOnClickListener(UserCenterPage.this);
                // Portrait and landscape use different header backgrounds. The choice is made only
                // when the view is built.
                if (isPortrait()) {
                    headLayout.setBackgroundDrawable(getDrawable(R.drawable.anzhi_ucenter_title_bg));
                } else {
                    headLayout.setBackgroundDrawable(getDrawable(R.drawable.azuc_user_bg_cross));
                }


                // Each of the nine tiles is wired the same way: container, red tip icon, title and
                // icon are looked up by the tag suffix 1 to 9, and this page becomes the click
                // listener.
                menuHolders = new ArrayList<>();
                gridItem1 = (RelativeLayout) view.findViewWithTag("azplg_user_ll_uc_1");
                tipIcon1 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_1");
                tipIcon1.setImageDrawable(getDrawable(R.drawable.ic_red));
                itemTitle1 = (TextView) view.findViewWithTag("azplg_user_tv_uc_1");
                itemIcon1 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_1");
                gridItem1.setOnClickListener(UserCenterPage.this);

                gridItem2 = (RelativeLayout) view.findViewWithTag("azplg_user_ll_uc_2");
                tipIcon2 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_2");
                tipIcon2.setImageDrawable(getDrawable(R.drawable.ic_red));
                itemTitle2 = (TextView) view.findViewWithTag("azplg_user_tv_uc_2");
                itemIcon2 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_2");
                gridItem2.setOnClickListener(UserCenterPage.this);

                gridItem3 = (RelativeLayout) view.findViewWithTag("azplg_user_ll_uc_3");
                tipIcon3 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_3");
                tipIcon3.setImageDrawable(getDrawable(R.drawable.ic_red));
                itemTitle3 = (TextView) view.findViewWithTag("azplg_user_tv_uc_3");
                itemIcon3 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_3");
                gridItem3.setOnClickListener(UserCenterPage.this);

                gridItem4 = (RelativeLayout) view.findViewWithTag("azplg_user_ll_uc_4");
                tipIcon4 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_4");
                tipIcon4.setImageDrawable(getDrawable(R.drawable.ic_red));
                itemTitle4 = (TextView) view.findViewWithTag("azplg_user_tv_uc_4");
                itemIcon4 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_4");
                gridItem4.setOnClickListener(UserCenterPage.this);

                gridItem5 = (RelativeLayout) view.findViewWithTag("azplg_user_ll_uc_5");
                tipIcon5 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_5");
                tipIcon5.setImageDrawable(getDrawable(R.drawable.ic_red));
                itemTitle5 = (TextView) view.findViewWithTag("azplg_user_tv_uc_5");
                itemIcon5 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_5");
                gridItem5.setOnClickListener(UserCenterPage.this);

                gridItem6 = (RelativeLayout) view.findViewWithTag("azplg_user_ll_uc_6");
                tipIcon6 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_6");
                tipIcon6.setImageDrawable(getDrawable(R.drawable.ic_red));
                itemTitle6 = (TextView) view.findViewWithTag("azplg_user_tv_uc_6");
                itemIcon6 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_6");
                gridItem6.setOnClickListener(UserCenterPage.this);

                gridItem7 = (RelativeLayout) view.findViewWithTag("azplg_user_ll_uc_7");
                tipIcon7 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_7");
                tipIcon7.setImageDrawable(getDrawable(R.drawable.ic_red));
                itemTitle7 = (TextView) view.findViewWithTag("azplg_user_tv_uc_7");
                itemIcon7 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_7");
                gridItem7.setOnClickListener(UserCenterPage.this);

                gridItem8 = (RelativeLayout) view.findViewWithTag("azplg_user_ll_uc_8");
                tipIcon8 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_8");
                tipIcon8.setImageDrawable(getDrawable(R.drawable.ic_red));
                itemTitle8 = (TextView) view.findViewWithTag("azplg_user_tv_uc_8");
                itemIcon8 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_8");
                gridItem8.setOnClickListener(UserCenterPage.this);

                gridItem9 = (RelativeLayout) view.findViewWithTag("azplg_user_ll_uc_9");
                tipIcon9 = (ImageView) view.findViewWithTag("azplg_user_tip_uc_9");
                tipIcon9.setImageDrawable(getDrawable(R.drawable.ic_red));
                itemTitle9 = (TextView) view.findViewWithTag("azplg_user_tv_uc_9");
                itemIcon9 = (ImageView) view.findViewWithTag("azplg_user_iv_uc_9");
                gridItem9.setOnClickListener(UserCenterPage.this);

                // Holders are added in tile order, so holder index i is tile i+1, the same index
                // that onClick passes to openMenuItem.
                menuHolders.add(new ListItemHolder(gridItem1, itemTitle1, itemIcon1, tipIcon1));
                menuHolders.add(new ListItemHolder(gridItem2, itemTitle2, itemIcon2, tipIcon2));
                menuHolders.add(new ListItemHolder(gridItem3, itemTitle3, itemIcon3, tipIcon3));
                menuHolders.add(new ListItemHolder(gridItem4, itemTitle4, itemIcon4, tipIcon4));
                menuHolders.add(new ListItemHolder(gridItem5, itemTitle5, itemIcon5, tipIcon5));
                menuHolders.add(new ListItemHolder(gridItem6, itemTitle6, itemIcon6, tipIcon6));
                menuHolders.add(new ListItemHolder(gridItem7, itemTitle7, itemIcon7, tipIcon7));
                menuHolders.add(new ListItemHolder(gridItem8, itemTitle8, itemIcon8, tipIcon8));
                menuHolders.add(new ListItemHolder(gridItem9, itemTitle9, itemIcon9, tipIcon9));


                // A null or empty array leaves menuItems empty. In that case openMenuItem ignores
                // every tile click, and the tiles keep the visibility their layout gives them.
                JSONArray menuItemArray = MenuItems.getItemList(UserCenterPage.this);
                menuItems = new ArrayList<>();

                if ((menuItemArray != null) && (menuItemArray.length() > 0)) {

                    // Only indices that have a holder can be shown. An entry past the ninth makes
                    // menuHolders.get throw before createItem runs, and the catch handles it like
                    // a failed item.
                    for (int i = 0; i < menuItemArray.length(); i++) {
                        try {
                            // On success the item is appended at index i, so the menuItems.get(i)
                            // calls below refer to this tile.
                            menuItems.add(MenuItems.createItem(menuItemArray.getString(i), UserCenterPage.this, menuHolders.get(i)));
                            menuHolders.get(i).getContainer().setVisibility(View.VISIBLE);
                            menuHolders.get(i).getIconView().setImageDrawable(menuItems.get(i).getIcon());
                            menuHolders.get(i).getTitleView().setText(menuItems.get(i).getSubtitle());
                            // The title comparisons pick which tile's arrow view becomes each
                            // badge. If two tiles share a title, the later one wins.
                            if (menuItems.get(i).getTitle().equals(MenuItems.walletTag)) {
                                messageBadge = menuHolders.get(i).getArrowView();
                            }
                            if (menuItems.get(i).getTitle().equals(MenuItems.messageTag)) {
                                couponBadge = menuHolders.get(i).getArrowView();
                            }

                            if (menuItems.get(i).getTitle().equals(MenuItems.giftbagTag)) {
                                orderBadge = menuHolders.get(i).getArrowView();
                            }

                            // Tiles with a real title get the pressable grid background. The
                            // undefinedTag placeholder keeps its background and gets opaque light
                            // grey text instead.
                            if (!menuItems.get(i).getTitle().equals(MenuItems.undefinedTag)) {
                                menuHolders.get(i).getContainer().setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
                            } else {
                                menuHolders.get(i).getTitleView().setTextColor(0xFFDBDBDB);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (menuItems.size() <= i) {
                                menuItems.add(null);
                            }
                        }
                    }
                }
                coinsText = (TextView) view.findViewWithTag("azplg_user_tv_anzhi_coin_mem");
                vipIcon = (ImageView) view.findViewWithTag("azplg_user_iv_vip_tip_mem");
                headImage = (ImageView) view.findViewWithTag("azplg_user_iv_head_mem");
                ImageView rightArrow = (ImageView) view.findViewWithTag("azplg_user_ic_arrow_mem");
                rightArrow.setImageDrawable(getDrawable(R.drawable.anzhi_right_arrow));
                memberIcon = (ImageView) view.findViewWithTag("azplg_user_iv_mem_tip");
                memberText = (TextView) view.findViewWithTag("azplg_user_tv_mem_anzhi");

                // The placeholder head is set as the background, so an avatar later set with
                // setImageBitmap draws over it without replacing it.
                headImage.setBackgroundDrawable(getDrawable(R.drawable.ic_head));

                logoutButton = (Button) view.findViewWithTag("azplg_user_btn_logout");
                logoutButton.setOnClickListener(UserCenterPage.this);
                // Both helpers restyle the logout button, with this page supplying the context.
                ViewStyles.applyBlueButton(logoutButton, UserCenterPage.this);
                ViewStyles.applyWhiteButtonText(logoutButton);
                versionText = (TextView) view.findViewWithTag("azplg_user_tv_version");
                // The label joins the channel and version code. For example, channel "2.1" and
                // code 35 give the text ending in "V2.1(35)".
                int versionCode = SystemInfo.getJarVersionCode(getApplicationContext());
                versionText.setText("当前版本：V" + SystemInfo.getAppChannel(getApplicationContext()) + "(" + versionCode + ")");
                rightArrowIcon = (ImageView) view.findViewWithTag("azplg_user_iv_right");
                rightArrowIcon.setImageDrawable(getDrawable(R.drawable.ic_right));
                leftArrowIcon = (ImageView) view.findViewWithTag("azplg_user_iv_left");
                leftArrowIcon.setImageDrawable(getDrawable(R.drawable.ic_left));


                // Shows any cached avatar and starts the background account and avatar requests.
                // refreshUserViews then fills names, levels, badges and coins from the stored
                // account.
                getVerticalMargin();
                refreshUserViews();
                return view;
            }
        };

        // Starts the loader's loadData and createView cycle. The loader itself is returned as the
        // page content, so the inflated view appears inside it.
        contentLoader.load();

        return contentLoader;
    }

    @Override
    public boolean isActionBarVisible() {
        // The action bar is hidden, and the inflated layout supplies its own header.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first. The checks below compare v by identity with the views bound in
        // createView and in the dialog.
        super.onClick(v);

        if (closeButton == v) {
            finishPage();
        } else if (headLayout == v) {
            StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode105_101);
            startPage(UserDetailPage.class, null);
        } else if (logoutButton == v) {
            // The dialog view is inflated only once. Later clicks just show the existing dialog
            // again.
            if (confirmDialog == null) {
                View customView = inflate(R.layout.logout_dlog);
                dialogSureButton = (Button) customView.findViewWithTag("azplg_logout_dlog_btn_sure");
                dialogCancelButton = (Button) customView.findViewWithTag("azplg_logout_dlog_btn_cancle");

                dialogSureButton.setOnClickListener(this);
                dialogCancelButton.setOnClickListener(this);

                // Cancel is styled grey and confirm blue, with this page as the context.
                ViewStyles.applyGreyButton(dialogCancelButton, this);
                ViewStyles.applyBlueButton(dialogSureButton, this);

                confirmDialog = new CustomDialog(this, "温馨提示", customView);
            }

            confirmDialog.show();
        } else if (dialogCancelButton == v) {
            confirmDialog.dismiss();
            // After cancelling, showAllCloseButtons restores the close buttons.
            showAllCloseButtons();
        } else if (dialogSureButton == v) {
            confirmDialog.dismiss();
            // Logout is requested first, then logoutFlag is set and the proxy's cached avatar is
            // cleared, so getVerticalMargin has no old bitmap to show. Finally the page finishes.
            getMainActivityProxy().logoutAndCallback(true, true);
            logoutFlag = true;
            getMainActivityProxy().setBitmap((Bitmap) null);
            exitPage();
        } else if (gridItem1 == v) {
            openMenuItem(0);
        } else if (gridItem2 == v) {
            openMenuItem(1);
        } else if (gridItem3 == v) {
            openMenuItem(2);
        } else if (gridItem4 == v) {
            openMenuItem(3);
        } else if (gridItem5 == v) {
            openMenuItem(4);
        } else if (gridItem6 == v) {
            openMenuItem(5);
        } else if (gridItem7 == v) {
            openMenuItem(6);
        }else if (gridItem8 == v) {
            openMenuItem(7);
        }else if (gridItem9 == v) {
            openMenuItem(8);
        }


    }

    private void openMenuItem(int index) {
        // Ignores clicks with no usable item. For example, with four items loaded, tile 6 gives
        // index 5, which is not below size 4, so nothing opens. A null entry from a failed
        // creation is skipped the same way.
        if ((menuItems != null) && (index < menuItems.size()) && (menuItems.get(index) != null)) {
            Logger.debug("xughtype string --- " + menuItems.get(index).getTitle());
            MenuItems.openItem(menuItems.get(index).getTitle(), this);
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Repeats the badge logic of refreshUserViews so that counts changed on other pages show
        // on return. The message badge is left untouched for TYPE_NORMAL accounts.
        SdkPreferences cm = SdkPreferences.getInstance(getApplicationContext());
        UserAccount uc = cm.getUserInfo();
        if (messageBadge != null && uc.getRetryCount() != UserAccount.TYPE_NORMAL) {
            if (SdkPreferences.getInstance(getActivity()).getTipCer() > 0) {
                messageBadge.setVisibility(View.VISIBLE);
            } else {
                messageBadge.setVisibility(View.GONE);
            }
        }
        if (orderBadge !=null){
            if (SdkPreferences.getInstance(getActivity()).getGiftNum()>0){
                orderBadge.setVisibility(View.VISIBLE);
            }else {
                orderBadge.setVisibility(View.GONE);
            }
        }
        if(couponBadge!=null){
            if (MessageDao.getInstance(getApplicationContext()).countUnread(getApplicationContext())>0){
                couponBadge.setVisibility(View.VISIBLE);
            }else {
                couponBadge.setVisibility(View.GONE);
            }
        }
        // getVerticalMargin runs on every resume, so each return to this page restarts both
        // background requests.
        getMainActivityProxy().refreshPop();
        getVerticalMargin();
    }

    private void getVerticalMargin() {
        // Called from createView and from every onPageResume. The cached bitmap is shown only once
        // headImage has been bound.
        Bitmap avatar = getMainActivityProxy().getBitmap();

        // Show the cached avatar, if any.
        if (avatar != null && headImage != null) {
            headImage.setImageBitmap(AuthTaskRunner.toRoundBitmap(avatar));
        }
        loadAvatar();
        requestUserInfo();
    }

    /**
     * These static accessors let other code read or reset needsAvatarLoad. Setting it to true
     * makes the next successful loadAvatar fetch the image again.
     */
    public static boolean isActive(UserCenterPage page) { return page.needsAvatarLoad; }
    public static void setActive(UserCenterPage page, boolean active) { page.needsAvatarLoad = active; }

    private void requestUserInfo() {
        // The request runs off the calling thread, and its execute result is not read here.
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                VipGrowthValueRequest request = new VipGrowthValueRequest(getMainActivityProxy());
                request.execute();
            }
        });
    }

    private void loadAvatar() {

        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                RefreshUserInfoRequest request = new RefreshUserInfoRequest(getMainActivityProxy());
                // execute runs on the worker thread. Any status other than 200 posts nothing and
                // leaves needsAvatarLoad set, so a later call tries again.
                int status = request.execute();

                if (200 == status) {
                    // Message 1 makes onHandleMessage redraw the views from the stored account.
                    // This keeps view updates out of the worker runnable.
                    postEmptyMessage(1);

                    // Load the avatar on-demand.
                    if (needsAvatarLoad) {
                        UserAccount updatedAcount = (UserAccount) request.getData();
                        // getSalt of the returned account is the string passed to the image loader
                        // as the image URL.
                        String url = updatedAcount.getSalt();
                        ImageLoader loader = ImageLoader.getInstance(getActivity());

                        // Both callbacks post message 2 with the bitmap. The drawable is cast to
                        // BitmapDrawable, so the loader must deliver one.
                        loader.load(url, new ImageLoadListener() {
                            @Override
                            public void onImageLoaded(Drawable drawable, String url) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                if (bitmap != null)
                                    postMessage(2, bitmap);
                            }

                            @Override
                            public void onImageDisplayed(Drawable drawable, String url) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                if (bitmap != null) {
                                    postMessage(2, bitmap);
                                }
                            }
                        });
                        // The flag is cleared as soon as the load starts, not when it completes. A
                        // failed image download is therefore not retried until setActive sets the
                        // flag again.
                        needsAvatarLoad = false;
                    }

                }
            }
        });
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            // Redraws only when a stored account exists, since refreshUserViews reads it without a
            // null check.
            case 1:

                if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo() != null)
                    refreshUserViews();
                break;

            // Shows the avatar as a round bitmap and caches it on the proxy, where
            // getVerticalMargin picks it up on the next build or resume.
            case 2:
                if (headImage != null) {
                    headImage.setImageBitmap(AuthTaskRunner.toRoundBitmap((Bitmap) msg.obj));
                }
                getMainActivityProxy().setBitmap((Bitmap) msg.obj);
                break;

            // Shows the image without caching it on the proxy. It then falls into the default
            // branch, which only breaks.
            case 500:
                if (headImage != null) {
                    headImage.setImageBitmap(AuthTaskRunner.toRoundBitmap((Bitmap) msg.obj));
                }
            default:
                break;
        }
    }

    private void exitPage() {

        finishPage();

    }

    private void refreshUserViews() {
        UserAccount userAccount = SdkPreferences.getInstance(getApplicationContext()).getUserInfo();
        if (vipIcon != null) {

            // getServerId values 0 to 5 pick the level icon. Any other value leaves the previous
            // background in place.
            switch (SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getServerId()) {
                case 0:
                    vipIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_novip));
                    break;

                case 1:
                    vipIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_vip01));
                    break;

                case 2:
                    vipIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_vip02));
                    break;

                case 3:
                    vipIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_vip03));
                    break;

                case 4:
                    vipIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_vip04));
                    break;

                case 5:
                    vipIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_vip05));
                    break;

                default:
                    break;
            }
        }

        if (memberText != null) {
            // getUserType 2 and 1 show the silver or first member icon with orange "activated"
            // text. Any other value shows the grey icon and grey "not activated" text.
            if (SystemInfo.getUserType(getActivity()) == 2) {
                memberIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_member_silver));
                memberText.setTextColor(0xFFFF801A);
                memberText.setText("已开通");
            } else if (SystemInfo.getUserType(getActivity()) ==
                    1) {
                memberIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_member01));
                memberText.setTextColor(0xFFFF801A);
                memberText.setText("已开通");
            } else {
                memberIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_member_gray));
                memberText.setTextColor(0xFF8A8A8A);
                memberText.setText("未开通");
            }
        }
        if (vipMemberText != null) {
            // Applies only to TYPE_NORMAL accounts. Type 2 shows silver, type 7 hides the tip and
            // the text, and every other type, including 1, shows the grey "not activated" state.
            // This differs from the rule used for memberText above.
            if (userAccount.getRetryCount() == UserAccount.TYPE_NORMAL) {
                if (SystemInfo.getUserType(getActivity()) == 2) {
                    memberTipIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_member_silver));
                    vipMemberText.setTextColor(0xFFFF801A);
                    vipMemberText.setText("已开通");
                } else if (SystemInfo.getUserType(getActivity()) == 7) {
                    memberTipIcon.setVisibility(View.GONE);
                    vipMemberText.setVisibility(View.GONE);
                } else {
                    memberTipIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_member_gray));
                    vipMemberText.setTextColor(0xFF8A8A8A);
                    vipMemberText.setText("未开通");
                }

            }
        }
        if (nameText != null) {
            // Account type 1 shows getChannel in both name views. Any other type shows
            // getDisplayAccount in both.
            if (userAccount.getAccountType()==1){
                nameText.setText(userAccount.getChannel());
                vipNameText.setText(userAccount.getChannel());
            }else {
                nameText.setText(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getDisplayAccount());
                vipNameText.setText(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getDisplayAccount());
            }
        }
        // The same badge rules as onPageResume: the message badge follows getTipCer, the order
        // badge follows getGiftNum, and the coupon badge follows the unread count in MessageDao.
        if (messageBadge != null && userAccount.getRetryCount() != UserAccount.TYPE_NORMAL) {
            if (SdkPreferences.getInstance(getActivity()).getTipCer() > 0) {
                messageBadge.setVisibility(View.VISIBLE);
            } else {
                messageBadge.setVisibility(View.GONE);
            }
        }
        if (orderBadge !=null){
            if (SdkPreferences.getInstance(getActivity()).getGiftNum()>0){
                orderBadge.setVisibility(View.VISIBLE);
            }else {
                orderBadge.setVisibility(View.GONE);
            }
        }
        if(couponBadge!=null){
            if (MessageDao.getInstance(getApplicationContext()).countUnread(getApplicationContext())>0){
                couponBadge.setVisibility(View.VISIBLE);
            }else {
                couponBadge.setVisibility(View.GONE);
            }
        }
        if (coinsText != null) {
            // The "" prefix turns the number into a String. TextView.setText(int) would treat the
            // number as a resource id instead.
            coinsText.setText("" + SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getLoginRetry());
        }

    }


    @Override
    public String getPageTitle() {
        return "个人中心";
    }

    @Override
    public int getLaunchMode() {
        return 1;
    }

    @Override
    public void onPageNewIntent(Intent intent) {

    }
}
