/*
 * Builds, posts and cancels the plugin's system notifications for downloads, installs, push
 * messages and inbox messages. The constructor registers the instance as a DownloadManager2
 * download and package listener, so the download callbacks drive most of the flow. Each download
 * id or push type is mapped to one notification id taken from one of two counters with separate
 * ranges. buildNotification creates the Notification through a reflected Notification.Builder on
 * API 14 and up, or through the old constructor otherwise. showNotification records each posted id
 * in a synchronized set and a SparseArray, and on older inner jar versions also stores it in
 * SdkPreferences so a later instance can restore and cancel it. Ongoing download notifications are
 * also passed to a service with START_FOREGROUND, and stopForegroundIfIdle sends STOP_FOREGROUND
 * once DownloadManager2 reports no active ids.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.plugin.framework.PluginActivityProxy;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.MessageInfo;
import com.priravan.usercenter.sdk.item.PushShowInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PluginApk内通知管理类
 */
public class NotificationDispatcher implements DownloadManager2.DownloadListener2,
        DownloadManager2.PackageListener {

    /**
     * Source of the plugin's own strings and drawables (getString, getDrawable) and of the
     * application context used everywhere else.
     */
    private PluginActivityProxy pluginProxy;
    private NotificationManager notificationManager;
    private Context context;
    /**
     * Download id to notification id, so one download keeps the same notification through waiting,
     * progress, failure and completion; showMessageNotification also uses the fixed key 196607
     * here. Entries are only added, never removed, in this class.
     */
    private HashMap<Long, Integer> appIdToNotifyId;
    /**
     * Push type (PushShowInfo.getType) to notification id, so a later push of the same type
     * replaces the earlier one on screen.
     */
    private HashMap<Integer, Integer> pushIdToNotifyId;
    /**
     * Package name to notification id, filled when an install-complete notification is posted.
     */
    private HashMap<String, Integer> packageToNotifyId;

    /**
     * Lazily created by getInstance; the first caller's proxy and context are kept for the life of
     * the process.
     */
    private static NotificationDispatcher instance;

    // ID生成
    private static int appNotifyIdCounter = 0;
    /**
     * Push ids start at 65535, just above the app range 0..65534 used by getAppNotifyId, so the
     * two kinds of notification cannot collide on an id.
     */
    private static int pushNotifyIdCounter = 65535;
    /**
     * Ids currently posted by this instance. The set is synchronized for single calls and is also
     * used as the lock in restoreNotifyIds and cancelAllNotifications.
     */
    private Set<Integer> activeNotifyIds;
    /**
     * Posted notifications by id; writes lock on the array itself. The download methods call
     * get(id) to tell a first post from an update of an existing one.
     */
    private SparseArray<Notification> activeNotifications;
    private Set<String> names = Collections.synchronizedSet(new HashSet<String>());
    private Object lock = new Object();

    // builder
    private Class builderClass;
    /**
     * Overwritten with a new Builder instance on every buildNotification call on API 14 and up.
     */
    private Object builder;
    /**
     * These Method handles are looked up once in the constructor and stay null below API 14 or
     * when any lookup before them throws; buildNotification's NullPointerException catch then
     * sends it to the legacy path.
     */
    private Method setSmallIconMethod;
    private Method setLargeIconMethod;
    private Method setTickerMethod;
    private Method setWhenMethod;
    private Method setOngoingMethod;
    private Method setAutoCancelMethod;
    private Method setContentTextMethod;
    private Method setContentTitleMethod;
    private Method setProgressMethod;
    private Method setContentIntentMethod;
    private Method setDeleteIntentMethod;
    private Method getNotificationMethod;
    private Constructor builderConstructor;
    /**
     * Looked up only on API 16 and up.
     */
    private Method addActionMethod;


    /**
     * Private so instances come only from getInstance.
     */
    private NotificationDispatcher(PluginActivityProxy service) {
        pluginProxy = service;
        context = service.getApplicationContext();

        appIdToNotifyId = new HashMap<Long, Integer>(8);
        pushIdToNotifyId = new HashMap<Integer, Integer>(4);
        packageToNotifyId = new HashMap<String, Integer>(8);
        activeNotifyIds = Collections
                .synchronizedSet(new HashSet<Integer>(8));
        activeNotifications = new SparseArray<Notification>(8);

        // Registers this object for download events (onAdded, onStateChanged, onProgress,
        // onRemoved) and package events (onPackageChanged, onPackageStatus).
        DownloadManager2.getInstance(context).addListener(this);
        DownloadManager2.getInstance(context).addPackageListener(this);

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Persisted ids are reloaded only when the inner jar version is below 2, the same
        // condition under which showNotification and cancelNotification write them.
        if (MainActivityProxy.getInnerJarVersionCode() < 2) {
            restoreNotifyIds();
        }

        // 初始化反射变量
        if (Build.VERSION.SDK_INT >= 14) {
            try {
                // The builder class is loaded by name and its methods are resolved through
                // reflection instead of being called directly.
                builderClass = Class.forName("android.app.Notification$Builder");
                if (builderClass != null) {
                    // The two-int overload takes an icon and a level; buildNotification always
                    // passes level 0.
                    setSmallIconMethod = builderClass.getMethod("setSmallIcon", int.class, int.class);
                    setLargeIconMethod = builderClass.getMethod("setLargeIcon", Bitmap.class);
                    setTickerMethod = builderClass.getMethod("setTicker", CharSequence.class);
                    setWhenMethod = builderClass.getMethod("setWhen", long.class);
                    setOngoingMethod = builderClass.getMethod("setOngoing", boolean.class);
                    setAutoCancelMethod = builderClass.getMethod("setAutoCancel", boolean.class);
                    setContentTextMethod = builderClass.getMethod("setContentText", CharSequence.class);
                    setContentTitleMethod = builderClass.getMethod("setContentTitle", CharSequence.class);
                    setProgressMethod = builderClass.getMethod("setProgress", int.class, int.class, boolean.class);
                    setContentIntentMethod = builderClass.getMethod("setContentIntent", PendingIntent.class);
                    setDeleteIntentMethod = builderClass.getMethod("setDeleteIntent", PendingIntent.class);
                    // getNotification is used to obtain the finished Notification from the
                    // builder.
                    getNotificationMethod = builderClass.getMethod("getNotification");
                    // builderConstructor is assigned after the setters, so if an earlier lookup
                    // throws it stays null and no builder can be created later.
                    builderConstructor = builderClass.getConstructor(Context.class);
                    if (Build.VERSION.SDK_INT >= 16) {
                        addActionMethod = builderClass.getMethod("addAction", int.class, CharSequence.class, PendingIntent.class);
                    }
                } else {
                    Logger.info("classBuilder is null!");
                }
            } catch (ClassNotFoundException e) {
                Logger.log(e);
            } catch (java.lang.NoSuchMethodException e) {
                Logger.log(e);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    /**
     * Synchronized so two threads cannot create two instances; the service argument only matters
     * on the first call.
     */
    public static synchronized NotificationDispatcher getInstance(PluginActivityProxy service) {
        if (instance == null) {
            instance = new NotificationDispatcher(service);
        }
        return instance;
    }

    /**
     * Reloads persisted ids into the active set and moves each counter on by the number of
     * restored ids in its range. Example: stored [3, 7, 65540] adds 2 to the app counter and 1 to
     * the push counter. Nothing is restored from a null or empty array.
     */
    public void restoreNotifyIds() {
        synchronized (activeNotifyIds) {
            SdkPreferences preferences = SdkPreferences.getInstance(context);
            JSONArray noitficationIds = preferences.getAppNotificationIds();
            if (noitficationIds != null && noitficationIds.length() > 0) {
                for (int i = 0; i < noitficationIds.length(); i++) {
                    // optInt yields 0 for an entry that is not a number, so such an entry is
                    // restored as id 0 and counts toward the app counter. Ids of 131071 or more
                    // are added to the set without moving either counter.
                    int id = noitficationIds.optInt(i);
                    activeNotifyIds.add(id);
                    if (id < 65535) {
                        appNotifyIdCounter++;
                    } else if (id < 131071) {
                        pushNotifyIdCounter++;
                    }
                }
            }
        }

    }


    /**
     * A null notification is ignored; otherwise the id is recorded in the set and the SparseArray
     * before posting, so cancelAllNotifications still sees it even if notify throws.
     */
    private void showNotification(int notificationId,
                                  android.app.Notification notification) {
        if (notification == null) {
            return;
        }

        activeNotifyIds.add(notificationId);

        synchronized (activeNotifications) {
            activeNotifications.put(notificationId, notification);
        }

        try {
            if (notificationManager != null) {
                // Posting with an id already shown replaces that notification; progress updates
                // rely on this to refresh one entry instead of adding new ones.
                notificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            Logger.log(e);
        }

        // Persisted only for inner jar versions below 2 with a jar version of at least 4003.
        if (MainActivityProxy.getInnerJarVersionCode() < 2) {
            if (MainActivityProxy.getJarVersionCode() >= 4003) {
                SdkPreferences preferences = SdkPreferences.getInstance(context);
                preferences.addAppNotificationId(notificationId);
            }
        }
    }

    /**
     * Cancels the system notification, then drops the id from the tracking set; the SparseArray
     * entry is removed only if the set actually held the id.
     */
    public void cancelNotification(int notificationId) {
        Logger.log("Notification cancel " + notificationId);
        if (notificationManager != null) {
            try {
                notificationManager.cancel(notificationId);
                Logger.log("Notification canceled " + notificationId);
            } catch (Exception e) {
                Logger.log(e);
            }
        }

        if (activeNotifyIds.remove(notificationId)) {
            synchronized (activeNotifications) {
                activeNotifications.remove(notificationId);
            }
        }

        if (MainActivityProxy.getInnerJarVersionCode() < 2) {
            if (MainActivityProxy.getJarVersionCode() >= 4003) {
                SdkPreferences preferences = SdkPreferences.getInstance(context);
                // Persisted removal uses the same version conditions as the add in
                // showNotification.
                preferences.removeAppNotificationId(notificationId);
            }
        }
    }

    /**
     * 删除所有notification
     */
    public void cancelAllNotifications() {
        // With no tracked ids the method returns at once without touching the system or
        // preferences.
        if (activeNotifyIds == null || activeNotifyIds.size() == 0) {
            return;
        }
        Logger.log("cancel all notification!!");
        synchronized (activeNotifyIds) {
            // Copying to an array while holding the set's lock gives a fixed snapshot to loop over
            // while the set is cleared afterwards.
            Integer[] ids = new Integer[activeNotifyIds.size()];
            activeNotifyIds.toArray(ids);
            for (int i = 0; i < ids.length; i++) {
                try {
                    notificationManager.cancel(ids[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.log("cancel notification: " + ids[i]);
            }
            // Both tracking structures are emptied after all cancels, whether or not individual
            // cancel calls failed.
            activeNotifyIds.clear();
            activeNotifications.clear();
            if (MainActivityProxy.getInnerJarVersionCode() < 2) {
                if (MainActivityProxy.getJarVersionCode() >= 4003) {
                    SdkPreferences preferences = SdkPreferences.getInstance(context);
                    preferences.clearAppNotificationIds();
                }
            }

        }
    }

    /**
     * Returns the id already mapped to appId, otherwise takes the next app counter value and
     * stores it, so repeated calls for one download agree. When the counter reaches 65535 it is
     * reset to 0 and id 0 is returned, keeping app ids inside 0..65534.
     */
    private int getAppNotifyId(long appId) {
        synchronized (appIdToNotifyId) {
            Integer notifyId = appIdToNotifyId.get(appId);
            if (notifyId != null) {
                return notifyId;
            }

            // Post-increment: the current counter value becomes the id and the counter moves on by
            // one.
            notifyId = appNotifyIdCounter++;

            if (notifyId >= 65535) {
                Logger.warn("More than 65535 notification ID for app were dispatched. Is it normal?");
                appNotifyIdCounter = notifyId = 0;
            }

            appIdToNotifyId.put(appId, notifyId);
            return notifyId;
        }
    }

    /**
     * Same scheme as getAppNotifyId over the push range 65535..131070. Example: with the counter
     * at 131071 the candidate 131071 is out of range, so id 65535 is returned and the counter set
     * to 65536 for the next push.
     */
    private int getPushNotifyId(int pid) {
        synchronized (pushIdToNotifyId) {
            Integer notifyId = pushIdToNotifyId.get(pid);
            if (notifyId != null) {
                return notifyId;
            }
            //Assorte id
            notifyId = pushNotifyIdCounter++;
            if (notifyId >= 131071) {
                Logger.warn("More than 131071 notification ID for push message were dispatched. Is it normal?");
                notifyId = 65535;
                pushNotifyIdCounter = 65536;
            }

            pushIdToNotifyId.put(pid, notifyId);
            Logger.debug("assign notify id = " + notifyId);
            return notifyId;
        }
    }

    /**
     * Explicit intent for the host activity carrying the raw push JSON and type. Using
     * notificationId as the request code keeps PendingIntents for different notifications apart,
     * and FLAG_UPDATE_CURRENT refreshes the extras when the same id is reused.
     */
    public PendingIntent createPushIntent(int notificationId, int pid,
                                          JSONObject push) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(),
                "com.priravan.sdk.middle.manage.AgencyActivity");
        intent.putExtra("PUSH_INFO", push.toString());
        intent.putExtra("PUSH_PID", pid);
        intent.putExtra("EXTRA_SWITCH_ACTIVITY", "ANZHI_PUSH");
        intent.putExtra("EXTRA_SWITCH", true);
        intent.putExtra("EXTRA_NOTI_ID", notificationId);

        // The activity is started in a new task because the PendingIntent is created from the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Intent.ACTION_MAIN);
        return PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Broadcast to the receiver component with the dismissed notification's id under
     * notification_id; every notification built here passes one of these as its delete intent.
     */
    private PendingIntent createDeleteIntent(int deleteId) {
        Intent intent = new Intent(
                "com.usercenter.sdk.action.DELETE_SINGLE_INTENT_CLICK");
        intent.setClassName(context.getApplicationContext(),
                "com.priravan.sdk.middle.manage.AnzhiReceiver");
        intent.putExtra("notification_id", deleteId);
        // Each delete intent uses its notification id as request code, with the same action and
        // component. FLAG_CANCEL_CURRENT makes a new one for the same id cancel the previous one
        // and replace its extras.
        return PendingIntent.getBroadcast(context, deleteId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Opens the host activity's app detail switch for one download, with request code
     * notificationId and FLAG_UPDATE_CURRENT so each download's intent carries its own extras.
     */
    public PendingIntent createAppDetailIntent(int notificationId, long appId,
                                               String appName, String packageName) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(),
                "com.priravan.sdk.middle.manage.AgencyActivity");
        intent.putExtra("EXTRA_APP_ID", appId);
        intent.putExtra("EXTRA_APP_NAME", appName);
        intent.putExtra("EXTRA_APP_PACKAGENAME", packageName);
        intent.putExtra("EXTRA_NOTI_ID", notificationId);
        intent.putExtra("EXTRA_DATA_TYPE", 1);
        intent.putExtra("EXTRA_SWITCH", true);
        intent.putExtra("EXTRA_SWITCH_ACTIVITY", "AppDetailActivity");
        intent.setAction(Intent.ACTION_MAIN);
        return PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * MESSAGE_PID receives the message's content, not a numeric id.
     */
    public PendingIntent createVipIntent(int notificationId, MessageInfo info) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(),
                "com.priravan.sdk.middle.manage.AgencyActivity");
        intent.putExtra("EXTRA_SWITCH", true);
        intent.putExtra("EXTRA_SWITCH_ACTIVITY", "VIPACTIVITY");
        intent.putExtra("MESSAGE_ID", info.getMsgId());
        intent.putExtra("MESSAGE_PID", info.getContent());
        intent.setAction(Intent.ACTION_MAIN);
        return PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 构建通知,提供兼容低版本的策略
     * 在api13以前仍旧使用Notification构造函数构建通知，虽然已被废弃
     */
    public Notification buildNotification(int icon, int smallIcon, Bitmap largeIcon, int progress, long when, int flag, CharSequence tickerText, CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent, PendingIntent delIntent) {
        // On API 14 and up each builder setter runs only when its argument is present: largeIcon
        // non-null, smallIcon above 0, texts non-null, when above 0, and progress 0 or more.
        // Passing -1 for progress therefore gives no bar.
        Notification notification;
        if (Build.VERSION.SDK_INT >= 14) {
            try {
                builder = builderConstructor.newInstance(context);
                if (builder != null) {
                    if (largeIcon != null) {
                        setLargeIconMethod.invoke(builder, largeIcon);
                    }
                    if (smallIcon > 0) {
                        setSmallIconMethod.invoke(builder, smallIcon, 0);
                    }
                    if (tickerText != null) {
                        setTickerMethod.invoke(builder, tickerText);
                    }
                    if (when > 0) {
                        setWhenMethod.invoke(builder, when);
                    }
                    // flag must equal one of the two constants exactly; any other value, including
                    // both flags combined, sets neither auto-cancel nor ongoing on this path.
                    if (flag == Notification.FLAG_AUTO_CANCEL) {
                        setAutoCancelMethod.invoke(builder, true);
                    } else if (flag == Notification.FLAG_ONGOING_EVENT) {
                        setOngoingMethod.invoke(builder, true);
                    }
                    if (contentTitle != null) {
                        setContentTitleMethod.invoke(builder, contentTitle);
                    }
                    if (contentText != null) {
                        setContentTextMethod.invoke(builder, contentText);
                    }
                    if (progress >= 0) {
                        // Determinate bar with a fixed maximum of 100; for example progress 42
                        // draws 42 of 100.
                        setProgressMethod.invoke(builder, 100, progress, false);
                    }
                    if (contentIntent != null) {
                        setContentIntentMethod.invoke(builder, contentIntent);
                    }
                    if (delIntent != null) {
                        setDeleteIntentMethod.invoke(builder, delIntent);
                    }
                    notification = (Notification) getNotificationMethod.invoke(builder);
                    // icon, largeIcon and when are written onto the built notification directly,
                    // so icon replaces whatever setSmallIcon set and when is stored even when it
                    // is 0.
                    notification.icon = icon;
                    notification.largeIcon = largeIcon;
                    notification.when = when;
                    return notification;
                }
            } catch (IllegalArgumentException e) {
                Logger.log(e);
            } catch (IllegalAccessException e) {
                Logger.log(e);
            } catch (InvocationTargetException e) {
                Logger.log(e);
            } catch (InstantiationException e) {
                Logger.log(e);
            } catch (NullPointerException e) {
                Logger.log(e);
            }
        }
        // Legacy path: flags are copied as given, so combined flags take effect here, and the
        // progress and largeIcon arguments are not used.
        notification = new android.app.Notification(icon, tickerText, when);
        notification.flags = flag;
        if (delIntent != null) {
            notification.deleteIntent = delIntent;
        }
        notification.icon = icon;
        notification.tickerText = tickerText;
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        notification.when = when;
        return notification;
    }

    private int getDrawableId(String name) {
        return getResourceId("drawable", name);

    }

    private int getLayoutId(String name) {
        return getResourceId("layout", name);

    }

    private int getViewId(String name) {
        return getResourceId("id", name);

    }

    private int getAnimId(String name) {
        return getResourceId("anim", name);

    }

    /**
     * Looks a resource up by name in the host package from context.getPackageName, not through the
     * plugin's R class. getIdentifier returns 0 for an unknown name; -1 is returned only when
     * context is null.
     */
    protected int getResourceId(String type, String name) {
        return context == null ? -1 : context.getResources().getIdentifier(
                name, type, context.getPackageName());
    }


    public void showPushNotification(PushShowInfo info, JSONObject pushInfo) {
        // The push type selects the notification id, so the content and delete intents built next
        // share that id as their request code.
        int notificationId = getPushNotifyId(info.getType());

        PendingIntent contentIntent = createPushIntent(notificationId,
                info.getType(), pushInfo);

        PendingIntent delIntent = createDeleteIntent(notificationId);

        int icon = getDrawableId("anzhi_notification_downloading_default");
        CharSequence tickerText = info.getTitle();
        CharSequence contentTitle = info.getTitle();
        CharSequence contentText = info.getContent();
        Notification notification = null;
        Bitmap bmp = null;

        Logger.debug("push style " + info.getDisplayMode());
        // Content type 5 is a gift-package notice; its icon is loaded from the image url.
        if (info.getActionType() == 5) {//礼包通知显示礼包图标
            tickerText = info.getTitle() + "-礼包已发布";
            contentTitle = info.getTitle() + "-礼包已发布";
            contentText = "您预订的" + info.getTitle() + "礼包已发布";
            try {
                Drawable drawable = ImageLoader.getInstance(context).loadDrawable(info.getImageUrl());
                if (drawable != null) {
                    bmp = ((BitmapDrawable) drawable).getBitmap();
                }

            } catch (Exception e) {
                Logger.log(e);
            }
        }
        // Falls back to the plugin's default drawable when no push image was loaded or the type is
        // not 5.
        if (bmp == null) {
            try {
                bmp = ((BitmapDrawable) pluginProxy.getDrawable(R.drawable.ic_notification_default)).getBitmap();
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        int smallIcon = getDrawableId("anzhi_notification_small_icon");
        // The large icon is resized to 48dp square through getScaleMatrix.
        Bitmap largeIcon = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                bmp.getHeight(), getScaleMatrix(bmp), true);
        // 普通式
        if (info.getDisplayMode() == 1) {
            // Display mode 1 gives the standard layout. A mode other than 1 or 2 leaves
            // notification null, and showNotification then returns without posting.
            notification = buildNotification(icon, smallIcon, largeIcon, -1, System.currentTimeMillis(), android.app.Notification.FLAG_AUTO_CANCEL, tickerText, contentTitle, contentText, contentIntent, delIntent);
        }
        // 大图式
        if (info.getDisplayMode() == 2) {
            // Below API 16 the big-image mode is shown with the standard layout.
            if (Build.VERSION.SDK_INT < 16) {//不支持大图式，用普通式显示
                notification = buildNotification(icon, smallIcon, largeIcon, -1, System.currentTimeMillis(), android.app.Notification.FLAG_AUTO_CANCEL, tickerText, contentTitle, contentText, contentIntent, delIntent);
            } else {
                // getActionUrl supplies the big image and getImageUrl the small one.
                String bigImageUrl = info.getActionUrl();
                String smallImageUrl = info.getImageUrl();
                Bitmap bigBmp = null;
                Bitmap smallBmp = null;
                try {
                    Drawable bigDrawble = ImageLoader.getInstance(context).loadDrawable(bigImageUrl);
                    if (bigDrawble != null) {
                        bigBmp = ((BitmapDrawable) bigDrawble).getBitmap();
                        Logger.info("bigBmp " + bigBmp);
                    }
                    Drawable smallDrawable = ImageLoader.getInstance(context).loadDrawable(smallImageUrl);
                    if (smallDrawable != null) {
                        smallBmp = ((BitmapDrawable) smallDrawable).getBitmap();
                        Logger.info("smallBmp " + smallBmp);
                    } else {
                        smallBmp = null;
                    }

                } catch (Exception e) {
                    Logger.log(e);
                } catch (OutOfMemoryError e) {
                    Logger.log(e);
                }
                // Without a big image there is nothing for the expanded view, so the standard
                // notification is built instead.
                if (bigBmp == null) {
                    notification = buildNotification(icon, smallIcon, largeIcon, -1, System.currentTimeMillis(), android.app.Notification.FLAG_AUTO_CANCEL, tickerText, contentTitle, contentText, contentIntent, delIntent);
                } else {
                    notification = buildBigImageNotification(bigBmp, smallBmp, contentIntent, delIntent);
                }
            }
        }

        showNotification(notificationId, notification);
    }

    /**
     * Builds the expanded notification from two RemoteViews layouts looked up by name in the host
     * package: the big image scaled to screen width in bigContentView and the small image as is in
     * contentView.
     */
    @SuppressLint("NewApi")
    @TargetApi(16)
    private Notification buildBigImageNotification(Bitmap bigBmp, Bitmap smallBmp, PendingIntent contentIntent, PendingIntent delIntent) {

        Notification notification = new Notification();
        int bigLayoutId = getLayoutId("anzhi_notification_big_image");
        RemoteViews bigViews = new RemoteViews(context.getPackageName(), bigLayoutId);
        Matrix scaleMatrix = new Matrix();
        // Uniform scale to fit the screen width; for example a 540 px wide image on a 1080 px
        // screen gives 2.0, doubling both sides.
        float scale = SystemInfo.getScreenWidth(context) * 1.0f / bigBmp.getWidth();
        scaleMatrix.postScale(scale, scale);
        Bitmap scaledBmp = Bitmap.createBitmap(bigBmp, 0, 0, bigBmp.getWidth(),
                bigBmp.getHeight(), scaleMatrix, true);
        bigViews.setImageViewBitmap(getViewId("anzhi_big_image_id"), scaledBmp);
        notification.bigContentView = bigViews;
        int smallLayoutId = getLayoutId("anzhi_notification_small_image");
        RemoteViews smallViews = new RemoteViews(context.getPackageName(), smallLayoutId);
        smallViews.setImageViewBitmap(getViewId("anzhi_small_image_id"), smallBmp);
        notification.contentView = smallViews;
        notification.contentIntent = contentIntent;
        notification.deleteIntent = delIntent;
        notification.when = System.currentTimeMillis();
        // High priority plus FLAG_HIGH_PRIORITY, combined with auto-cancel so a tap dismisses it.
        notification.priority = Notification.PRIORITY_HIGH;
        // 自定义结构，设置大图模式
        notification.flags = Notification.FLAG_HIGH_PRIORITY
                | Notification.FLAG_AUTO_CANCEL;

        notification.icon = getDrawableId("anzhi_notification_downloading_default");
        // No ticker text is shown for this layout.
        notification.tickerText = null;
        return notification;
    }

    /**
     * 检查是否所有下载任务已经结束
     */
    protected void stopForegroundIfIdle(AnzhiDownloadInfo info,
                                        boolean isFailedState) {
        // 停止前台service
        List<Long> unCompletIds = DownloadManager2.getInstance(context)
                .getActiveIds(true);
        // When DownloadManager2 reports no active ids, or null, the service is told to leave the
        // foreground; otherwise nothing happens and the foreground notification stays.
        if (unCompletIds == null || unCompletIds.size() == 0) {
            final Intent in = new Intent();
            in.setClassName(context.getPackageName(),
                    "com.priravan.sdk.middle.manage.DaemonService");
            in.putExtra("EXTRA_OPT", "STOP_FOREGROUND");
            context.startService(in);
        }
    }

    /**
     * Posts an ongoing notification without a progress bar for a download that has not started
     * transferring yet. The same notification is first sent to the service as its foreground
     * notification and then posted under the download's id.
     */
    private void showDownloadingNotification(AnzhiDownloadInfo info) {
        if (info == null) {
            return;
        }
        CharSequence tickerText = pluginProxy.getString(
                R.string.notification_downloading_title, info.getName());
        // The content title is the app name followed by a fixed waiting suffix.
        CharSequence tickerTitle = info.getName() + "等待下载";
        String content = pluginProxy
                .getString(R.string.notification_downloading_content);

        int id = getAppNotifyId(info.getId());
        long when = System.currentTimeMillis();
        if (activeNotifications.get(id) == null) {
            when = System.currentTimeMillis();
        }
        PendingIntent contentIntent = createAppDetailIntent(id, info.getId(),
                info.getName(), info.getPackageName());
        Bitmap bmp = null;
        String iconUrl = info.getIconUrl();
        try {
            Drawable drawable = ImageLoader.getInstance(context).loadDrawable(iconUrl);
            if (drawable != null) {
                bmp = ((BitmapDrawable) drawable).getBitmap();
                // The loaded icon is resized to 48dp square before use.
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                        bmp.getHeight(), getScaleMatrix(bmp), true);
            }

        } catch (Exception e) {
            Logger.log(e);
        }
        // No icon URL result falls back to the plugin's default drawable, resized the same way.
        if (bmp == null) {
            Bitmap tmpLargeIcon = ((BitmapDrawable) pluginProxy.getDrawable(R.drawable.ic_notification_default)).getBitmap();
            bmp = Bitmap.createBitmap(tmpLargeIcon, 0, 0, tmpLargeIcon.getWidth(),
                    tmpLargeIcon.getHeight(), getScaleMatrix(tmpLargeIcon),
                    true);
        }
        int smallIcon = getDrawableId("anzhi_notification_small_icon");
        PendingIntent delIntent = createDeleteIntent(id);
        // An animation resource id is passed as the icon argument, so on the builder path it ends
        // up in notification.icon.
        Notification build = buildNotification(getAnimId("anzhi_stat_downloading"), smallIcon, bmp, -1, when, android.app.Notification.FLAG_ONGOING_EVENT, tickerText, tickerTitle, content, contentIntent, delIntent);
        Intent in = new Intent();
        in.setClassName(context.getPackageName(),
                "com.priravan.sdk.middle.manage.DaemonService");
        in.putExtra("EXTRA_OPT", "START_FOREGROUND");
        in.putExtra("EXTRA_NOTI_ID", id);
        // Notification is Parcelable, so the whole built notification travels to the service as an
        // extra together with its id.
        in.putExtra("EXTRA_NOTIFICATION", build);
        context.startService(in);
        showNotification(id, build);

    }

    /**
     * Rebuilds the ongoing download notification; isStart adds a start ticker. On API 16 and up it
     * carries a progress bar and the download's icon, below that it has no bar and uses the
     * default icon.
     */
    private void updateDownloadProgress(boolean isStart,
                                        AnzhiDownloadInfo info) {
        if (info == null) {
            return;
        }

        CharSequence tickerText = null;
        if (isStart) {
            if (info != null) {
                tickerText = pluginProxy.getString(
                        R.string.notification_download_start_ticker, info.getName());
            }
        }
        CharSequence tickerTitle = pluginProxy.getString(
                R.string.notification_downloading_title, info.getName());
        String content = pluginProxy
                .getString(R.string.notification_downloading_content);
        int id = getAppNotifyId(info.getId());
        // Only the first post for an id gets the current time; later updates pass 0, which skips
        // setWhen on the builder path.
        long when = 0;
        if (activeNotifications.get(id) == null) {
            when = System.currentTimeMillis();
        }
        PendingIntent contentIntent = createAppDetailIntent(id, info.getId(),
                info.getName(), info.getPackageName());
        Notification build;
        int smallIcon = getDrawableId("anzhi_notification_small_icon");
        if (Build.VERSION.SDK_INT >= 16) {//高版本显示大图标
            Bitmap bmp = null;
            String iconUrl = info.getIconUrl();
            if (!StringUtils.isEmpty(info.getIconUrl())) {
                try {
                    Drawable drawable = ImageLoader.getInstance(context).loadDrawable(iconUrl);
                    if (drawable != null) {
                        bmp = ((BitmapDrawable) drawable).getBitmap();
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                                bmp.getHeight(), getScaleMatrix(bmp), true);
                    }

                } catch (Exception e) {
                    Logger.log(e);
                }
            }
            if (bmp == null) {
                Bitmap tmpLargeIcon = ((BitmapDrawable) pluginProxy.getDrawable(R.drawable.ic_notification_default)).getBitmap();
                bmp = Bitmap.createBitmap(tmpLargeIcon, 0, 0, tmpLargeIcon.getWidth(),
                        tmpLargeIcon.getHeight(), getScaleMatrix(tmpLargeIcon),
                        true);
            }
            // DownloadManager2 gives progress as a fraction; multiplying by 100 and casting
            // truncates, so 0.375 becomes 37.
            int progress = (int) (DownloadManager2.getInstance(context).getProgress(info.getId()) * 100.0F);
            PendingIntent delIntent = createDeleteIntent(id);
            build = buildNotification(getAnimId("anzhi_stat_downloading"), smallIcon, bmp, progress, when, android.app.Notification.FLAG_ONGOING_EVENT, tickerText, tickerTitle, content, contentIntent, delIntent);
        } else {
            Bitmap tmpLargeIcon = ((BitmapDrawable) pluginProxy.getDrawable(R.drawable.ic_notification_default)).getBitmap();
            Bitmap largeIcon = Bitmap.createBitmap(tmpLargeIcon, 0, 0, tmpLargeIcon.getWidth(),
                    tmpLargeIcon.getHeight(), getScaleMatrix(tmpLargeIcon),
                    true);
            PendingIntent delIntent = createDeleteIntent(id);
            // Below API 16 the call passes -1 for progress and the current time for when on every
            // update.
            build = buildNotification(getAnimId("anzhi_stat_downloading"), smallIcon, largeIcon, -1, System.currentTimeMillis(), android.app.Notification.FLAG_ONGOING_EVENT, tickerText, tickerTitle, content, contentIntent, delIntent);
        }
        Intent in = new Intent();
        in.setClassName(context.getPackageName(),
                "com.priravan.sdk.middle.manage.DaemonService");
        in.putExtra("EXTRA_OPT", "START_FOREGROUND");
        in.putExtra("EXTRA_NOTI_ID", id);
        in.putExtra("EXTRA_NOTIFICATION", build);
        // The service receives the notification before it is posted here, matching the order in
        // showDownloadingNotification.
        context.startService(in);
        showNotification(id, build);
    }

    /**
     * Silent downloads are skipped. The download-complete notification is posted first and then
     * replaced under the same app id by the install-complete one.
     */
    public void showInstallCompleteNotification(AnzhiDownloadInfo info) {
        if (info.isSilent()) {
            return;
        }

        showDownloadCompleteNotification(info, false);

        int id = getAppNotifyId(info.getId());

        Intent intent = null;
        intent = context.getPackageManager().getLaunchIntentForPackage(
                info.getPackageName());
        // With no launch intent for the package an empty Intent is used, so the content intent
        // opens nothing specific.
        if (intent == null) {
            intent = new Intent();
        }

        packageToNotifyId.put(info.getPackageName(), id);
        CharSequence tickerText = pluginProxy.getString(
                R.string.notification_install_complete_ticker,
                TextUtils.isEmpty(info.getName()) ? "" : info.getName().trim());
        CharSequence title = pluginProxy
                .getString(R.string.notification_install_complete_title);
        CharSequence content = pluginProxy.getString(
                R.string.notification_install_complete_content,
                TextUtils.isEmpty(info.getName()) ? "" : info.getName().trim());

        // Request code 0 is shared by all install-complete intents, unlike the other intents,
        // which use the notification id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int smallIcon = getDrawableId("anzhi_notification_small_icon");
        PendingIntent delIntent = createDeleteIntent(id);
        Notification build = buildNotification(getDrawableId("anzhi_stat_download_complete"), smallIcon, null, -1, System.currentTimeMillis(), android.app.Notification.FLAG_AUTO_CANCEL, tickerText, title, content, contentIntent, delIntent);
        showNotification(id, build);
    }

    /**
     * Downloads of the plugin's own package or the host package only cancel their notification.
     * For other packages an auto-cancel notification with the app icon is posted under the
     * download's id.
     */
    protected void showDownloadCompleteNotification(AnzhiDownloadInfo info,
                                                    boolean autoInstall) {
        if (info == null) {
            return;
        }

        if (info.getPackageName().equals(PluginInfo.pluginPackage)
                || info.getPackageName().equals(context.getPackageName())) {
            cancelNotification(getAppNotifyId(info.getId()));
            return;
        }

        CharSequence tickerText = pluginProxy.getString(
                R.string.notification_download_complete_ticker, info.getName());
        CharSequence tickerTitle = null;
        // The ticker is set only when the info's state is 5 and autoInstall is true; otherwise
        // tickerTitle stays null and no ticker is shown.
        if (info != null && info.getState() == 5 && autoInstall) {
            tickerTitle = pluginProxy.getString(
                    R.string.notification_download_complete_ticker, info.getName());
        }

        int id = getAppNotifyId(info.getId());
        String content = pluginProxy
                .getString(R.string.notification_download_complete_content_one);
        PendingIntent contentIntent = createAppDetailIntent(id, info.getId(),
                info.getName(), info.getPackageName());
        Bitmap bm = null;
        String iconUrl = info.getIconUrl();
        try {
            Drawable drawable = ImageLoader.getInstance(context).loadDrawable(iconUrl);
            if (drawable != null) {
                bm = ((BitmapDrawable) drawable).getBitmap();
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), getScaleMatrix(bm), true);
            }

        } catch (Exception e) {
            Logger.log(e);
        }
        if (bm == null) {
            Bitmap tmpLargeIcon = ((BitmapDrawable) pluginProxy.getDrawable(R.drawable.ic_notification_default)).getBitmap();
            bm = Bitmap.createBitmap(tmpLargeIcon, 0, 0, tmpLargeIcon.getWidth(),
                    tmpLargeIcon.getHeight(), getScaleMatrix(tmpLargeIcon),
                    true);
        }

        int smallIcon = getDrawableId("anzhi_notification_small_icon");
        long when = System.currentTimeMillis();
        PendingIntent delIntent = createDeleteIntent(id);
        // tickerTitle fills the ticker slot and tickerText the content title slot.
        Notification build = buildNotification(getDrawableId("anzhi_stat_download_complete"), smallIcon, bm, -1, when, android.app.Notification.FLAG_AUTO_CANCEL, tickerTitle, tickerText, content, contentIntent, delIntent);
        showNotification(id, build);
    }

    /**
     * Posts an auto-cancel failure notification under the download's id with an error icon,
     * replacing any progress notification there.
     */
    protected void showDownloadFailedNotification(AnzhiDownloadInfo info) {
        if (info == null) {
            return;
        }
        CharSequence tickerText = null;
        // A ticker is added only when the info's current state is 4.
        if (info.getState() == 4) {
            tickerText = pluginProxy.getString(
                    R.string.notification_download_failed_ticker, info.getName());
        }

        int id = getAppNotifyId(info.getId());
        CharSequence tickerTitle = pluginProxy.getString(
                R.string.notification_download_failed_ticker, info.getName());
        String content = pluginProxy
                .getString(R.string.notification_download_failed_content_one);
        PendingIntent contentIntent = createAppDetailIntent(id, info.getId(),
                info.getName(), info.getPackageName());
        Bitmap bm = null;
        String iconUrl = info.getIconUrl();
        try {
            Drawable drawable = ImageLoader.getInstance(context).loadDrawable(iconUrl);
            if (drawable != null) {
                bm = ((BitmapDrawable) drawable).getBitmap();
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), getScaleMatrix(bm), true);
            }

        } catch (Exception e) {
            Logger.log(e);
        }
        if (bm == null) {
            Bitmap tmpLargeIcon = ((BitmapDrawable) pluginProxy.getDrawable(R.drawable.ic_notification_default)).getBitmap();
            bm = Bitmap.createBitmap(tmpLargeIcon, 0, 0, tmpLargeIcon.getWidth(),
                    tmpLargeIcon.getHeight(), getScaleMatrix(tmpLargeIcon),
                    true);
        }
        long when = System.currentTimeMillis();
        int smallIcon = getDrawableId("anzhi_notification_small_icon");
        PendingIntent delIntent = createDeleteIntent(id);
        Notification build = buildNotification(getDrawableId("anzhi_stat_error"), smallIcon, bm, -1, when, android.app.Notification.FLAG_AUTO_CANCEL, tickerText, tickerTitle, content, contentIntent, delIntent);
        showNotification(id, build);
    }

    /**
     * Every message uses the app id mapped to the fixed key 196607, so a new message replaces the
     * previous message notification. Message code 1 opens the VIP switch; any other code opens the
     * BERPAGE switch.
     */
    protected void showMessageNotification(MessageInfo info) {
        CharSequence tickerText = info.getSubtitle();
        String title = info.getSubtitle();
        int id = getAppNotifyId(196607);
        CharSequence content = info.getDetail();
        PendingIntent contentIntent = null;
        if (info.getCode() == 1) {
            contentIntent = createVipIntent(id, info);
        } else {
            contentIntent = createBerPageIntent(id, info);
        }
        Bitmap tmpLargeIcon = ((BitmapDrawable) pluginProxy.getDrawable(R.drawable.ic_notification_default)).getBitmap();
        Bitmap largeIcon = Bitmap.createBitmap(tmpLargeIcon, 0, 0, tmpLargeIcon.getWidth(),
                tmpLargeIcon.getHeight(), getScaleMatrix(tmpLargeIcon),
                true);
        int smallIcon = getDrawableId("anzhi_notification_small_icon");
        PendingIntent delIntent = createDeleteIntent(id);
        Notification build = buildNotification(getDrawableId("anzhi_notification_downloading_default"), smallIcon, largeIcon, -1, System.currentTimeMillis(), android.app.Notification.FLAG_AUTO_CANCEL, tickerText, title, content, contentIntent, delIntent);
        showNotification(id, build);
    }

    /**
     * Builds a matrix that scales a bitmap to 48dp by 48dp, stretching if needed. Example: density
     * 2.0 and a 120x60 bitmap give scaleW 96/120 = 0.8 and scaleH 96/60 = 1.6, both ending at 96
     * px.
     */
    private Matrix getScaleMatrix(Bitmap bmp) {
        float scaleDensity = context.getResources().getDisplayMetrics().density;
        Matrix matrix = new Matrix();
        try {
            // A zero width or height is replaced by 1 in the divisor to avoid dividing by zero.
            float scaleW = 48 * scaleDensity / (bmp.getWidth() == 0 ? 1 : bmp.getWidth());
            float scaleH = 48 * scaleDensity / (bmp.getHeight() == 0 ? 1 : bmp.getHeight());
            matrix.setScale(scaleW, scaleH);
        } catch (Exception e) {
            Logger.log(e);
            matrix.setScale(1, 1);
        }
        return matrix;
    }

    /**
     * Silent downloads are skipped. State 2 gets the waiting notification; any other state gets
     * the progress notification with the start ticker.
     */
    @Override
    public void onAdded(AnzhiDownloadInfo info) {
        if (info.isSilent()) {
            return;
        }

        if (info.getState() == 2) {
            showDownloadingNotification(info);
        } else {
            updateDownloadProgress(true, info);
        }
    }

    /**
     * Same host activity as the other intents, switched to BERPAGE, with the message id and
     * content plus an ANZHI_PUSH flag.
     */
    public PendingIntent createBerPageIntent(int notificationId, MessageInfo messageInfo) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(),
                "com.priravan.sdk.middle.manage.AgencyActivity");
        intent.putExtra("EXTRA_SWITCH", true);
        intent.putExtra("EXTRA_SWITCH_ACTIVITY", "BERPAGE");
        intent.putExtra("MESSAGE_ID", messageInfo.getMsgId());
        intent.putExtra("MESSAGE_PID", messageInfo.getContent());
        intent.putExtra("ANZHI_PUSH", true);
        intent.setAction(Intent.ACTION_MAIN);
        return PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The switch reads the oldState argument, not info.getState(). Silent downloads are skipped.
     */
    @Override
    public void onStateChanged(AnzhiDownloadInfo info, int oldState) {
        if (info.isSilent()) {
            return;
        }

        switch (oldState) {
            case 1:
                updateDownloadProgress(true, info);
                break;

            case 2:
                showDownloadingNotification(info);
                break;

            case 3:
                // For old state 3 the notification is removed and the foreground service may be
                // stopped.
                int id = getAppNotifyId(info.getId());
                cancelNotification(id);
                stopForegroundIfIdle(info, false);
                break;

            // Old states 4 and 10 share the failure notification; the foreground service may then
            // be stopped.
            case 4:
            case 10:
                showDownloadFailedNotification(info);
                stopForegroundIfIdle(info, false);
                break;

            case 5:
                showDownloadCompleteNotification(info, true);
                stopForegroundIfIdle(info, false);
                break;

            default:
                break;
        }
    }

    /**
     * The now and total arguments are not used; updateDownloadProgress reads the progress from
     * DownloadManager2 itself.
     */
    @Override
    public void onProgress(AnzhiDownloadInfo info, long now, long total) {
        if (info.isSilent()) {
            return;
        }

        updateDownloadProgress(false, info);

    }

    /**
     * Removes the download's notification unless the download is silent.
     */
    @Override
    public void onRemoved(AnzhiDownloadInfo info) {
        if (info.isSilent()) {
            return;
        }

        cancelNotification(getAppNotifyId(info.getId()));
    }

    /**
     * Only acts when added is false. It looks up a download by package name and version and shows
     * the install-complete notification when the version codes match.
     */
    @Override
    public void onPackageChanged(PackageInfo info, boolean added) {
        if (info == null) {
            return;
        }

        if (!added) {
            AnzhiDownloadInfo downloadInfo = DownloadManager2.getInstance(
                    context).findByPackageAndVersion(info.packageName,
                    info.versionCode);

            if (downloadInfo != null
                    && downloadInfo.getVersionCode() == info.versionCode) {
                showInstallCompleteNotification(downloadInfo);
            }
        }
    }

    @Override
    public void onPackageStatus(String packageName, boolean started) {

    }

}
