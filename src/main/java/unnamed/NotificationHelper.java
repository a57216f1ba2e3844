/*
 * Shows, updates and cancels status-bar notifications for app downloads, installs, push messages
 * and user messages. One shared instance from getInstance registers with the download manager, so
 * its listener callbacks turn download and package events into calls to the show methods. Each
 * show method picks a notification id, builds PendingIntents, loads and scales an icon, builds the
 * Notification and hands it to showNotification. Ids come from two static counters with separate
 * ranges and are remembered per app or push type, so repeated events for the same key replace one
 * notification. Shown ids are kept in memory and, on newer jar versions, in preferences, so
 * cancelNotification and cancelAllNotifications can clear them.
 */
package unnamed;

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

public final class NotificationHelper implements DownloadListener2, PackageListener {

	/**
	 * Created lazily by getInstance; only the proxy passed on that first call is used, and later
	 * callers get this same object.
	 */
	private static NotificationHelper instance;
	/**
	 * Next app notification id. It is static, starts at 0, is advanced by loadNotificationIds for
	 * each restored app id, and wraps to 0 in getAppNotificationId once it reaches 0xffff.
	 */
	private static int appIdCounter = 0;
	/**
	 * Next push notification id, kept in 0xffff..0x1fffe, so push ids and app ids come from
	 * separate ranges.
	 */
	private static int pushIdCounter = 0xffff;

	private Set syncIds;

	private Object lock = new Object();

	private Context context;
	private PluginActivityProxy pluginProxy;

	/**
	 * Maps an app id, boxed to Long by autoboxing on both get and put, to its notification id, so
	 * every event for one app reuses that app's notification.
	 */
	private HashMap appIdMap;
	/**
	 * Maps a push type, boxed to Integer, to its notification id, so a new push of the same type
	 * replaces the older one.
	 */
	private HashMap pushIdMap;
	/**
	 * Package name to notification id, filled in onPackageChecked when an install notification is
	 * posted.
	 */
	private HashMap packageIdMap;

	/**
	 * Ids currently posted by this class. The set is synchronized per call, and
	 * cancelAllNotifications and loadNotificationIds hold its monitor for their whole loop.
	 */
	private Set notificationIds;
	/**
	 * Last Notification posted for each id. The progress and waiting methods look an id up here to
	 * tell a first post from an update.
	 */
	private SparseArray notificationCache;
	private NotificationManager notificationManager;

	/**
	 * The Builder class and the reflected members below are set only on ICE_CREAM_SANDWICH and
	 * newer. If a lookup fails, the fields after it stay null.
	 */
	private Class builderClass;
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
	private Method addActionMethod;

	/**
	 * A fresh builder is created and stored here on each buildNotification call.
	 */
	private Object builder;


	private NotificationHelper(PluginActivityProxy pluginProxy) {
		syncIds = Collections.synchronizedSet(new HashSet());
		this.pluginProxy = pluginProxy;
		context = pluginProxy.getApplicationContext();
		appIdMap = new HashMap(8);
		pushIdMap = new HashMap(4);
		packageIdMap = new HashMap(8);
		notificationIds = Collections.synchronizedSet(new HashSet(8));
		notificationCache = new SparseArray<Notification>(8);
		// From here on, download callbacks can reach this object, so the maps and sets above are
		// created before registration.
		AppDownloadManager.getInstance(context).addListener(this);
		AppDownloadManager.getInstance(context).addFileListener(this);

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Restores ids before any id is handed out, so the static counters start past the restored
		// entries.
		loadNotificationIds();

		// The constructor is looked up last, so a failed method lookup leaves builderConstructor
		// null. buildNotification then hits a NullPointerException, catches it and takes the plain
		// Notification path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				builderClass = Class.forName("android.app.Notification$Builder");
				if (builderClass != null) {
					// The second int is the icon level; buildNotification passes 0.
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
					getNotificationMethod = builderClass.getMethod("getNotification");
					builderConstructor = builderClass.getConstructor(Context.class);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						// Looked up only on JELLY_BEAN and newer, after the constructor, so a
						// failure here does not disable the builder path.
						addActionMethod = builderClass.getMethod("addAction", int.class, CharSequence.class, PendingIntent.class);
					}
				} else {
					Logger.verbose("classBuilder is null!");
				}
			} catch (ClassNotFoundException e) {
				Logger.error(e);
			} catch (NoSuchMethodException e) {
				Logger.error(e);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * Synchronized on the class, so two first callers cannot create two instances.
	 */
	public static synchronized NotificationHelper getInstance(PluginActivityProxy pluginProxy) {
		if (instance == null) {
			instance = new NotificationHelper(pluginProxy);
		}
		return instance;
	}

	// App notification ids lie below 0xffff, push ids between 0xffff and 0x1ffff
	private void loadNotificationIds() {
		// Holds the set's monitor while filling it. The static counters are updated inside that
		// lock but are not guarded by the lock that getAppNotificationId and getPushNotificationId
		// use.
		synchronized (notificationIds) {
			int cnt  = 0;
			JSONArray ids = PrefsStore.getInstance(context).getNotificationIds();
			if (null != ids && ids.length()>0) {
				while (cnt < ids.length()) {
					// optInt returns 0 for an element that is not a number, so such an entry is
					// added as id 0 and counted as an app id. Example: a stored array [3, 70000]
					// raises appIdCounter by 1 and pushIdCounter from 0xffff to 0x10000.
					int id = ids.optInt(cnt);
					notificationIds.add(id);
					// Each restored id advances the counter of its range by one, so new ids start
					// past as many ids as were restored: app ids below 0xffff, push ids from
					// 0xffff up to 0x1fffe. The loop runs only when the stored array has at least
					// one element.
					if (id < 0xffff)
						appIdCounter++;
					else if (id < 0x1ffff)
						pushIdCounter++;

					cnt++;
				}
			}
		}
	}

	/**
	 * Does nothing for a null notification. Otherwise it records the id in the set and cache,
	 * posts it, and on jar version 4003 or later appends the id to the JSON array kept in
	 * preferences. A failure in notify is only logged, and the id stays recorded and persisted.
	 */
	private void showNotification(int id, Notification notification) {
		if (notification != null) {
			notificationIds.add(id);
			synchronized (notificationCache) {
				notificationCache.put(id, notification);
			}

			try {
				if (notificationManager != null) {
					notificationManager.notify(id, notification);
				}
			}catch (Exception e)
			{
				Logger.error(e);
			}

			if (MainActivityProxy.getJarVersionCode() >= 4003) {
				PrefsStore store = PrefsStore.getInstance(context);
				String idsStr = store.getString2("KEY_APP_NOTIFICATION_IDS");
				// A missing or empty stored string, or one that is not valid JSON, is replaced by
				// a one-element array. Posting an id that is already stored appends it again:
				// stored "[3]" and id 3 give "[3,3]".
				if (idsStr != null && idsStr.length() > 0) {
					try {
						JSONArray ids = new JSONArray(idsStr);
						ids.put(id);
						store.putString2("KEY_APP_NOTIFICATION_IDS",
								ids.toString());
					} catch (Exception e) {
						e.printStackTrace();
						//错误也重新来一次吧
						JSONArray ids = new JSONArray();
						ids.put(id);
						store.putString2("KEY_APP_NOTIFICATION_IDS",
								ids.toString());
					}
				} else {
					JSONArray ids = new JSONArray();
					ids.put(id);
					store.putString2("KEY_APP_NOTIFICATION_IDS",
							ids.toString());
				}
			}
		}
	}

	/**
	 * Cancels in the system first, then drops local state. Set.remove takes an Object, so the int
	 * is boxed to Integer and matches the stored Integer ids. The cache entry is removed only when
	 * the id was in the set.
	 */
	public final void cancelNotification(int id) {
		Logger.info("Notification cancel "+id);
		if (notificationManager != null) {
			try {
				notificationManager.cancel(id);
				Logger.info("Notification canceled " + id);
			}catch (Exception e)
			{
				Logger.error(e);
			}
		}
		if (notificationIds.remove(id)) {
			synchronized (notificationCache) {
				notificationCache.remove(id);
			}
		}
		// The persisted id is removed whether or not the id was found in memory.
		if (MainActivityProxy.getJarVersionCode() >= 4003) {
			PrefsStore.getInstance(context)
			.removeNotificationId(id);
		}
	}
	/**
	 * Does nothing, including no change to preferences, when no id is recorded. The id maps are
	 * left alone, so apps and push types keep their ids after a cancel-all.
	 */
	public final void cancelAllNotifications() {
		if (notificationIds != null && notificationIds.size() != 0) {
			Logger.info("cancel all notification!!");

			synchronized (notificationIds) {
				// Copies the ids into an array while holding the set's monitor, so the loop walks
				// a fixed snapshot.
				Integer[] noti = new Integer[notificationIds.size()];
				notificationIds.toArray(noti);
				for (int i = 0; i < noti.length; i++) {
					try {
						// Each cancel is wrapped on its own, so one failure is logged and the loop
						// goes on to the next id.
						notificationManager.cancel(noti[i]);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Logger.info("cancel notification: " + noti[i]);
					}
					notificationIds.clear();
					notificationCache.clear();
					if(MainActivityProxy.getJarVersionCode() >= 4003){
						PrefsStore.getInstance(context)
						.putString2("KEY_APP_NOTIFICATION_IDS", "");
					}
				}
			}

	}

	/**
	 * Returns the id already given to this app id, or takes the next counter value and stores it.
	 * A new id is always below 0xffff; when the counter reaches 0xffff, the id and counter reset
	 * to 0.
	 */
	private int getAppNotificationId(long appId) {
		synchronized (appIdMap) {
			Integer id = (Integer) appIdMap.get(appId);
			if (id != null) {
				return id.intValue();
			} else {
				id = Integer.valueOf(appIdCounter++);
				if (id.intValue() >= 0xffff) {
					Logger.warn(
							"More than 65535 notification ID for app were dispatched. Is it normal?");
					id = Integer.valueOf(appIdCounter = 0);
				}
				appIdMap.put(appId, id);
				return id.intValue();
			}
		}
	}

	/**
	 * Same scheme for push types in the upper range. Example: with the counter at 0x1ffff the new
	 * id would be out of range, so the counter resets, the push gets 0xffff and the counter
	 * becomes 0x10000.
	 */
	private int getPushNotificationId(int pushId) {
		synchronized (pushIdMap) {
			Integer id = (Integer) pushIdMap.get(pushId);
			if (id != null) {
				return id.intValue();
			} else {
				id = Integer.valueOf(pushIdCounter++);
				if (id.intValue() >= 0x1ffff) {
					Logger.warn(
							"More than 131071 notification ID for push message were dispatched. Is it normal?");
					pushIdCounter = 0xffff;
					id = Integer.valueOf(pushIdCounter++);
				}
				pushIdMap.put(pushId, id);
				Logger.debug("assign notify id = " + id);
				return id.intValue();
			}

		}
	}

	/**
	 * Each delete intent uses its notification id as request code, so each notification keeps its
	 * own; FLAG_CANCEL_CURRENT replaces only the one made earlier for the same id.
	 */
	private PendingIntent createDeleteIntent(int notificationId) {
		Intent intent = new Intent("com.usercenter.sdk.action.DELETE_SINGLE_INTENT_CLICK");
		intent.setClassName(context.getApplicationContext(), "com.priravan.sdk.middle.manage.AnzhiReceiver");
		intent.putExtra("notification_id", notificationId);
		PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		return pi;
	}

	/**
	 * Opens the app detail screen through the agency activity. Using the notification id as
	 * request code keeps one PendingIntent per app, and FLAG_UPDATE_CURRENT refreshes its extras
	 * when it is built again for the same id.
	 */
	private PendingIntent createAppIntent(int id, long appId, String appName, String packageName) {
		Intent i = new Intent();
		i.setClassName(context.getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
		i.putExtra("EXTRA_APP_ID", appId);
		i.putExtra("EXTRA_APP_NAME", appName);
		i.putExtra("EXTRA_APP_PACKAGENAME", packageName);
		i.putExtra("EXTRA_NOTI_ID", id);
		i.putExtra("EXTRA_DATA_TYPE", 1);
		i.putExtra("EXTRA_SWITCH", true);
		i.putExtra("EXTRA_SWITCH_ACTIVITY", "AppDetailActivity");

		i.setAction("android.intent.action.MAIN");
		PendingIntent pi = PendingIntent.getActivity(context, id, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		return pi;
	}

	/**
	 * Negative progress means no progress bar, and a when of 0 or less is not passed to the
	 * builder. On the builder path, flags are matched only against exactly FLAG_AUTO_CANCEL or
	 * FLAG_ONGOING_EVENT, so a combined value sets neither. Null text or intents are skipped on
	 * the builder path.
	 */
	private Notification buildNotification(int iconRes, int smallIconRes, Bitmap bmp, int progress, long when,
										   int flags, CharSequence tickerText, CharSequence title, CharSequence content,
										   PendingIntent contentIntent, PendingIntent deleteIntent) {
		Notification notification = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				builder = builderConstructor.newInstance(context);
				if (builder != null) {
					if (bmp != null) {
						setLargeIconMethod.invoke(builder, bmp);
					}
					if (smallIconRes > 0) {
						setSmallIconMethod.invoke(builder, smallIconRes, 0);
					}
					if (tickerText != null) {
						setTickerMethod.invoke(builder, tickerText);
					}
					if (when > 0) {
						setWhenMethod.invoke(builder, when);
					}
					if (flags == Notification.FLAG_AUTO_CANCEL) {
						setAutoCancelMethod.invoke(builder, true);
					} else if (flags == Notification.FLAG_ONGOING_EVENT) {
						setOngoingMethod.invoke(builder, true);
					}
					if (title != null) {
						setContentTitleMethod.invoke(builder, title);
					}
					if (content != null) {
						setContentTextMethod.invoke(builder, content);
					}
					if (progress >= 0) {
						// Determinate bar out of a fixed maximum of 100; progress 42 shows as 42
						// of 100.
						setProgressMethod.invoke(builder, 100, progress, false);
					}
					if (contentIntent != null) {
						setContentIntentMethod.invoke(builder, contentIntent);
					}
					if (deleteIntent != null) {
						setDeleteIntentMethod.invoke(builder, deleteIntent);
					}

					// After building, icon, largeIcon and when are written straight into the
					// Notification. This overrides the builder's small icon with iconRes and
					// stores when even when it is 0.
					notification = (Notification) getNotificationMethod.invoke(builder);
					notification.icon = iconRes;
					notification.largeIcon = bmp;
					notification.when = when;

					return notification;
				}
			} catch (IllegalArgumentException e) {
				Logger.error(e);
			} catch (IllegalAccessException e) {
				Logger.error(e);
			} catch (InvocationTargetException e) {
				Logger.error(e);
			} catch (InstantiationException e) {
				Logger.error(e);
			}catch(NullPointerException e)
			{
				Logger.error(e);
			}
		}
		// Reached below ICE_CREAM_SANDWICH, when the builder is null, or after any of the caught
		// exceptions. Here flags are assigned whole, so combined flag values take effect.
		notification = new Notification(iconRes, tickerText, when);
		notification.flags = flags;
		if (deleteIntent != null)
			notification.deleteIntent = deleteIntent;
		notification.icon = iconRes;
		notification.tickerText = tickerText;
		notification.setLatestEventInfo(context, title, content, contentIntent);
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
	 * Looks names up in the host package's resources. getIdentifier yields 0 for an unknown name,
	 * and this method yields -1 when there is no context.
	 */
	private int getResourceId(String className, String name) {
		if (context == null)
			return -1;
		else {
			return context.getResources().getIdentifier(name, className, context.getPackageName());
		}
	}


	/**
	 * The push type picks the id, so a push of a type already shown replaces the older one.
	 * Display mode 1 builds a standard notification, and mode 2 builds custom big-image views on
	 * JELLY_BEAN and newer or a standard one below. Any other mode leaves the notification null,
	 * which showNotification ignores.
	 */
	public final void showPushNotification(PushShowInfo info, JSONObject pushObject) {
		int id = getPushNotificationId(info.getType());
		int pid = info.getType();

		Intent i = new Intent();
		i.setClassName(context.getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
		i.putExtra("PUSH_INFO", pushObject.toString());
		i.putExtra("PUSH_PID", pid);
		i.putExtra("EXTRA_SWITCH_ACTIVITY", "ANZHI_PUSH");
		i.putExtra("EXTRA_SWITCH", true);
		i.putExtra("EXTRA_NOTI_ID", id);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction("android.intent.action.MAIN");
		// The notification id is the request code, so each push type keeps its own content intent,
		// and FLAG_UPDATE_CURRENT swaps in the new push extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent deleteintent = NotificationHelper.this.createDeleteIntent(id);

		int rid = NotificationHelper.this
		.getDrawableId("anzhi_notification_downloading_default");

		CharSequence tickerText = info.getTitle();
		CharSequence title = info.getTitle();
		CharSequence content = info.getContent();
		Logger.debug("push style " + info.getDisplayMode());
		Bitmap presentBmp = null;
		// When the content type is 5 (gift), the title, ticker and content are replaced, and the
		// large icon is loaded from the image url. Any failure leaves the default drawable to be used instead.
		if (info.getActionType()==5) {
			title = info.getTitle() + "-礼包已发布";
			tickerText = info.getTitle() + "-礼包已发布";
			content = "您预订的" + info.getTitle() + "礼包已发布";
			try {
				Drawable drawable = ImageLoader.getInstance(context).loadDrawable(info.getImageUrl());
				if (drawable != null) {
					presentBmp = ((BitmapDrawable) drawable).getBitmap();
				} else {
					presentBmp = null;
				}

			} catch (Exception e) {
				Logger.error(e);
			}
		}

		// Falls back to the default drawable when the content type is not 5 or the image could not
		// be loaded.
		if(presentBmp == null){
			try {
				Drawable drawable = pluginProxy.getDrawable(R.drawable.ic_notification_default);
				presentBmp = ((BitmapDrawable) drawable).getBitmap();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		Bitmap scaleBmp = null;

		int smallIconId = NotificationHelper.this
		.getDrawableId("anzhi_notification_small_icon");

		// Scales the icon to a 48dp square through getIconScaleMatrix before it is used as the
		// large icon.
		scaleBmp = Bitmap.createBitmap(presentBmp, 0, 0, presentBmp.getWidth(),presentBmp.getHeight(),
				NotificationHelper.this.getIconScaleMatrix(presentBmp), true);
		Notification notification = null;

		if (info.getDisplayMode() == 1) {
			notification = NotificationHelper.this.buildNotification(rid, smallIconId, scaleBmp, -1, System.currentTimeMillis(), Notification.FLAG_AUTO_CANCEL, tickerText, title,
					content, contentIntent, deleteintent);
		}

		if (info.getDisplayMode() == 2) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				notification = NotificationHelper.this.buildNotification(rid, smallIconId, scaleBmp, -1, System.currentTimeMillis(), Notification.FLAG_AUTO_CANCEL, tickerText, title,
						content, contentIntent, deleteintent);
			} else {
				// The action url is used as the big picture source and the image url as the
				// collapsed one.
				String bigImgUrl = info.getActionUrl();
				String smallImgUrl = info.getImageUrl();
				Bitmap bigBitmap = null;
				Bitmap smallBitmap = null;
				try {
					Drawable drawable = ImageLoader.getInstance(context).loadDrawable(bigImgUrl);
					if (drawable != null) {
						bigBitmap = ((BitmapDrawable) drawable).getBitmap();
						Logger.verbose("bigBmp " + bigBitmap);
					}
					drawable = ImageLoader.getInstance(context).loadDrawable(smallImgUrl);
					if (drawable != null) {
						smallBitmap = ((BitmapDrawable) drawable).getBitmap();
						Logger.verbose("smallBmp " + smallBitmap);
					} else {
						smallBitmap = null;
					}
				} catch (Exception e) {
					Logger.error(e);
				} catch (OutOfMemoryError oom) {
					Logger.error(oom);
				}


				// The plain constructor is used here, and contentView, bigContentView, intents and
				// flags are set directly on the Notification.
				notification = new Notification();
				int bigImageLayoutReid = NotificationHelper.this
				.getLayoutId("anzhi_notification_big_image");
				RemoteViews bigImageRemoteViews = new RemoteViews(context.getPackageName(), bigImageLayoutReid);

				Matrix matrix = new Matrix();
				if (bigBitmap != null) {
					// Scales evenly to the screen width: a 540px-wide image on a 1080px-wide
					// screen gets scale 2.0 in both directions, keeping its aspect ratio.
					float scale = SystemInfo.getScreenWidth(context) * 1.0f / bigBitmap.getWidth();
					matrix.postScale(scale, scale);
					bigBitmap = Bitmap.createBitmap(bigBitmap, 0, 0, bigBitmap.getWidth(), bigBitmap.getHeight(), matrix, true);
				}
				int imgReId = NotificationHelper.this
				.getViewId("anzhi_big_image_id");
				bigImageRemoteViews.setImageViewBitmap(imgReId, bigBitmap);
				notification.bigContentView = bigImageRemoteViews;

				int smallLayoutReid = NotificationHelper.this
				.getLayoutId("anzhi_notification_small_image");
				RemoteViews smallremoteViews = new RemoteViews(context.getPackageName(), smallLayoutReid);
				int smallReId = NotificationHelper.this
				.getViewId("anzhi_small_image_id");
				smallremoteViews.setImageViewBitmap(smallReId, smallBitmap);
				notification.contentView = smallremoteViews;

				notification.contentIntent = contentIntent;
				notification.deleteIntent = deleteintent;
				notification.when = System.currentTimeMillis();
				notification.priority = Notification.PRIORITY_HIGH;
				// Both flags are set together, so the notification is removed on tap and marked
				// high priority.
				notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_HIGH_PRIORITY;

				notification.icon = NotificationHelper.this
				.getDrawableId("anzhi_notification_downloading_default");
				notification.tickerText = null;
			}
		}
		showNotification(id, notification);
	}

	/**
	 * Asks the daemon service to leave the foreground only when the download manager reports no
	 * active ids, treating null the same as an empty list.
	 */
	private void stopDaemonIfIdle() {
		List ids = AppDownloadManager.getInstance(context).getActiveIds();
		if (ids == null || ids.size() == 0) {
			Intent i = new Intent();
			i.setClassName(context.getPackageName(), "com.priravan.sdk.middle.manage.DaemonService");
			i.putExtra("EXTRA_OPT", "STOP_FOREGROUND");
			context.startService(i);
		}
	}

	/**
	 * Posts the waiting notification as ongoing, with no progress bar. The service is asked to go
	 * foreground with this notification under the same id before showNotification posts it, so the
	 * app's entry is replaced rather than duplicated.
	 */
	private void showDownloadingNotification(AnzhiDownloadInfo info) {
		if (info != null) {
			CharSequence tickerText = pluginProxy.getString(R.string.notification_downloading_title,
					new Object[]{info.getName()});
			CharSequence title = info.getName() + "等待下载";
			CharSequence content = pluginProxy.getString(R.string.notification_downloading_content);

			int id = NotificationHelper.this
			.getAppNotificationId(info.getAppId());
			long now = System.currentTimeMillis();
			long when = notificationCache.get(id) == null ? System.currentTimeMillis() : now;

			PendingIntent contentIntent = NotificationHelper.this
			.createAppIntent(id, info.getAppId(), info.getName(), info.getPackageName());

			Bitmap presentBmp = null;
			String presentUrl = info.getIconUrl();

			try {
				Drawable drawable = ImageLoader.getInstance(context).loadDrawable(presentUrl);
				if (drawable != null) {
					presentBmp = ((BitmapDrawable) drawable).getBitmap();
					// The loaded icon is scaled to 48dp; on a null drawable or an exception,
					// presentBmp stays null and the default drawable is scaled instead.
					presentBmp = Bitmap.createBitmap(presentBmp, 0, 0, presentBmp.getWidth(),
							presentBmp.getHeight(), NotificationHelper.this.getIconScaleMatrix(presentBmp), true);
				} else {
					presentBmp = null;
				}
			} catch (Exception e) {
				Logger.error(e);
			}

			if (presentBmp == null) {
				Drawable draw = pluginProxy.getDrawable(
						R.drawable.ic_notification_default);
				Bitmap tmpBmp = ((BitmapDrawable) draw).getBitmap();
				presentBmp = Bitmap.createBitmap(tmpBmp, 0, 0, tmpBmp.getWidth(),
						tmpBmp.getHeight(), NotificationHelper.this.getIconScaleMatrix(tmpBmp), true);
			}

			int smallIcon = NotificationHelper.this
			.getDrawableId("anzhi_notification_small_icon");
			Notification notification = NotificationHelper.this.buildNotification(
					NotificationHelper.this.getAnimId("anzhi_stat_downloading"), smallIcon, presentBmp, -1, when,
					Notification.FLAG_ONGOING_EVENT, tickerText, title, content, contentIntent,
					NotificationHelper.this.createDeleteIntent(id));

			Intent i = new Intent();
			i.setClassName(context.getPackageName(), "com.priravan.sdk.middle.manage.DaemonService");
			i.putExtra("EXTRA_OPT", "START_FOREGROUND");
			i.putExtra("EXTRA_NOTI_ID", id);
			// Notification is Parcelable, so it can be passed to the service as an extra.
			i.putExtra("EXTRA_NOTIFICATION", notification);

			context.startService(i);
			showNotification(id, notification);
		}
	}

	/**
	 * isNew adds a start ticker; progress updates pass false, so they post without a ticker. The
	 * same id is used as in the waiting and complete notifications, so each stage replaces the one
	 * before.
	 */
	private void showProgressNotification(boolean isNew, AnzhiDownloadInfo info) {
		if (info == null)
		return;
		else {
			CharSequence tickerText = null;
			if (isNew)
				tickerText = (info != null) ? pluginProxy.getString(R.string.notification_download_start_ticker,
						new Object[]{info.getName()})
				: null;
			CharSequence title = pluginProxy.getString(R.string.notification_downloading_title,
					new Object[]{info.getName()});
			CharSequence content = pluginProxy.getString(R.string.notification_downloading_content);

			int id = NotificationHelper.this
			.getAppNotificationId(info.getAppId());
			// The first post for an id uses the current time. Later posts pass 0, which
			// buildNotification does not hand to setWhen but does write into notification.when.
			long when = notificationCache.get(id) == null ? System.currentTimeMillis() : 0L;

			PendingIntent contentIntent = NotificationHelper.this
			.createAppIntent(id, info.getAppId(), info.getName(), info.getPackageName());

			int smallIconId = NotificationHelper.this
			.getDrawableId("anzhi_notification_small_icon");
			Notification notification = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Bitmap bmp = null;

				String logoUrl = info.getIconUrl();

				// Skips the network load for an empty icon url and goes straight to the default
				// drawable.
				if (!StringUtils.isEmpty(info.getIconUrl())) {
					try {
						Drawable drawable = ImageLoader.getInstance(context).loadDrawable(logoUrl);
						if (drawable != null) {
							bmp = ((BitmapDrawable) drawable).getBitmap();
							bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
									NotificationHelper.this.getIconScaleMatrix(bmp), true);
						} else {
							bmp = null;
						}
					} catch (Exception e) {
						Logger.error(e);
					}
				}

				if (bmp == null) {
					Drawable drawable = pluginProxy.getDrawable(
							R.drawable.ic_notification_default);
					Bitmap tmpBmp = ((BitmapDrawable) drawable).getBitmap();
					bmp = Bitmap.createBitmap(tmpBmp, 0, 0, tmpBmp.getWidth(), tmpBmp.getHeight(),
							NotificationHelper.this.getIconScaleMatrix(tmpBmp), true);
				}
				// The value from getProgress is multiplied by 100 and truncated, so 0.427 becomes
				// 42.
				int process = (int) (AppDownloadManager.getInstance(context).getProgress(info.getAppId()) * 100.0F);
				notification = NotificationHelper.this.buildNotification(
						NotificationHelper.this.getAnimId("anzhi_stat_downloading"), smallIconId, bmp, process, when,
						Notification.FLAG_ONGOING_EVENT, tickerText, title, content, contentIntent,
						NotificationHelper.this.createDeleteIntent(id));
			} else {
				Bitmap presentBmp = null;
				Drawable drawable = pluginProxy.getDrawable(
						R.drawable.ic_notification_default);
				Bitmap tmpBmp = ((BitmapDrawable) drawable).getBitmap();
				presentBmp = Bitmap.createBitmap(tmpBmp, 0, 0, tmpBmp.getWidth(), tmpBmp.getHeight(),
						NotificationHelper.this.getIconScaleMatrix(tmpBmp), true);

				notification = NotificationHelper.this.buildNotification(
						NotificationHelper.this.getAnimId("anzhi_stat_downloading"), smallIconId,
						presentBmp, -1,
						System.currentTimeMillis(), Notification.FLAG_ONGOING_EVENT,
						tickerText, title, content, contentIntent,
						NotificationHelper.this.createDeleteIntent(id));
			}
			Intent i = new Intent();
			i.setClassName(context.getPackageName(), "com.priravan.sdk.middle.manage.DaemonService");
			i.putExtra("EXTRA_OPT", "START_FOREGROUND");
			i.putExtra("EXTRA_NOTI_ID", id);
			i.putExtra("EXTRA_NOTIFICATION", notification);

			context.startService(i);

			showNotification(id, notification);
		}
	}

	/**
	 * For the plugin's own package or the host package, the download notification is only
	 * cancelled. For other packages, an auto-cancel completion notification replaces the progress
	 * one on the same id.
	 */
	private void showCompleteNotification(AnzhiDownloadInfo info, boolean showTicker) {
		if (info != null) {
			if (info.getPackageName().equals(PluginParams.pluginPackage) || info.getPackageName().equals(context.getPackageName())) {
				cancelNotification(getAppNotificationId(info.getAppId()));
				return;
			}

			CharSequence title = pluginProxy.getString(R.string.notification_download_complete_ticker,
					new Object[]{info.getName()});
			CharSequence tickerText = null;
			// A ticker is shown only when the state is 5 and the caller asks for it.
			if (info != null && info.getState() == 5 && showTicker)
			tickerText = pluginProxy.getString(R.string.notification_download_complete_ticker,
					new Object[]{info.getName()});

			int id = NotificationHelper.this.getAppNotificationId(info.getAppId());
			CharSequence content = pluginProxy.getString(R.string.notification_download_complete_content_one);

			PendingIntent contentIntent = NotificationHelper.this
			.createAppIntent(id, info.getAppId(), info.getName(), info.getPackageName());

			String presentUrl = info.getIconUrl();
			Bitmap presentBmp = null;
			try {
				Drawable drawable = ImageLoader.getInstance(context).loadDrawable(presentUrl);
				if (drawable != null) {
					presentBmp = ((BitmapDrawable) drawable).getBitmap();
					presentBmp = Bitmap.createBitmap(presentBmp, 0, 0, presentBmp.getWidth(), presentBmp.getHeight(),
							NotificationHelper.this.getIconScaleMatrix(presentBmp), true);
				} else {
					presentBmp = null;
				}
			} catch (Exception e) {
				Logger.error(e);
			}

			if (presentBmp == null) {
				Drawable drawable = pluginProxy.getDrawable(
						R.drawable.ic_notification_default);
				Bitmap tmpBmp = ((BitmapDrawable) drawable).getBitmap();
				presentBmp = Bitmap.createBitmap(tmpBmp, 0, 0, tmpBmp.getWidth(), tmpBmp.getHeight(),
						NotificationHelper.this.getIconScaleMatrix(tmpBmp), true);
			}

			int smallIconId = NotificationHelper.this
			.getDrawableId("anzhi_notification_small_icon");
			long when = System.currentTimeMillis();

			Notification notification = NotificationHelper.this.buildNotification(
					NotificationHelper.this.getDrawableId("anzhi_stat_download_complete"), smallIconId, presentBmp, -1,
					when, Notification.FLAG_AUTO_CANCEL, tickerText, title, content, contentIntent,
					NotificationHelper.this.createDeleteIntent(id));
			showNotification(id, notification);
		}
	}

	/**
	 * All messages share the id stored for the fixed key 196607 in the app map, so a new message
	 * replaces the last one. The shared request code with FLAG_UPDATE_CURRENT makes the content
	 * intent carry the newest message extras.
	 */
	protected final void showMessageNotification(MessageInfo info) {
		CharSequence title = info.getSubtitle();
		CharSequence tickerText = info.getSubtitle();
		int id = getAppNotificationId(196607L);
		CharSequence content = info.getDetail();
		Intent i = new Intent();
		i.setClassName(context.getPackageName(),
				"com.priravan.sdk.middle.manage.AgencyActivity");
		i.putExtra("EXTRA_SWITCH", true);
		i.putExtra("EXTRA_SWITCH_ACTIVITY", "VIPACTIVITY");
		i.putExtra("MESSAGE_ID", info.getMessageId());
		i.putExtra("MESSAGE_PID", info.getContent());
		i.setAction("android.intent.action.MAIN");

		PendingIntent contentIntent = PendingIntent.getActivity(context, id, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Drawable drawable = pluginProxy.getDrawable(
				R.drawable.ic_notification_default);
		Bitmap tmpBmp = ((BitmapDrawable) drawable).getBitmap();
		Bitmap presentBmp = Bitmap.createBitmap(tmpBmp, 0, 0, tmpBmp.getWidth(),
				tmpBmp.getHeight(),
				NotificationHelper.this.getIconScaleMatrix(tmpBmp), true);
		long when = System.currentTimeMillis();
		int smallIconId = NotificationHelper.this
		.getDrawableId("anzhi_notification_small_icon");
		Notification notification = NotificationHelper.this.buildNotification(
				NotificationHelper.this
				.getDrawableId("anzhi_notification_downloading_default"),
				smallIconId, presentBmp, -1, when, Notification.FLAG_AUTO_CANCEL,
				tickerText, title, content, contentIntent,
				NotificationHelper.this.createDeleteIntent(id));
		showNotification(id, notification);
	}

	/**
	 * Builds a matrix that stretches a bitmap to 48dp on each side. Example: density 2.0 and a
	 * 192x192 bitmap give scale 96/192 = 0.5 on both axes, so the result is 96x96 pixels. A zero
	 * side is divided by 1 instead, and non-square bitmaps are stretched to a square.
	 */
	private Matrix getIconScaleMatrix(Bitmap bmp) {
		float density = context.getResources().getDisplayMetrics().density;
		Matrix m = new Matrix();
		try {
			m.setScale(density * 48.0F
					/ (bmp.getWidth() == 0 ? 1 : bmp.getWidth()), density * 48.0F
					/ (bmp.getHeight() == 0 ? 1 : bmp.getHeight()));
		} catch (Exception e) {
			Logger.error(e);
			// On failure the matrix is reset to identity, so the bitmap keeps its size.
			m.setScale(1.0F, 1.0F);
		}
		return m;
	}

	@Override
	public final void buildPrefixedKey(String key) {
	}

	@Override
	public final void onStateChanged(AnzhiDownloadInfo info, int state) {
		// Silent downloads never produce notifications. The same check guards every
		// listener callback.
		if (info.isSilent()) {
			return;
		}
		// State 1 shows progress with a start ticker, 2 the waiting notification, 5 completion, 3
		// a cancel, and 4 or 10 a failure notification. States 3, 4, 5 and 10 then check whether
		// the foreground service can stop; other states do nothing.
		switch (state) {
			case 1:
				showProgressNotification(true, info);
				break;
			case 2:
				showDownloadingNotification(info);
				break;
			case 5:
				showCompleteNotification(info, true);
				stopDaemonIfIdle();
				break;
			case 3:
				cancelNotification(getAppNotificationId(info.getAppId()));
				stopDaemonIfIdle();
				break;
			case 10:
			case 4:
				if (info != null) {
					CharSequence tickerText = null;
					// Only state 4 adds a ticker. State 10 updates silently.
					if (info.getState() == 4) {
						tickerText = pluginProxy.getString(R.string.notification_download_failed_ticker, new Object[]{info.getName()});
					}

					// The failure notification reuses the app's id, so it replaces the ongoing
					// progress notification with an auto-cancel one.
					int id = getAppNotificationId(info.getAppId());
					CharSequence title = pluginProxy.getString(R.string.notification_download_failed_ticker, new Object[]{info.getName()});
					CharSequence content = pluginProxy.getString(R.string.notification_download_failed_content_one);

					PendingIntent contentIntent = createAppIntent(id, info.getAppId(), info.getName(), info.getPackageName());
					String logoUrl = info.getIconUrl();

					Drawable drawable = null;
					Bitmap bmp = null;
					try {
						drawable = ImageLoader.getInstance(context).loadDrawable(logoUrl);
						if (drawable != null) {
							bmp = ((BitmapDrawable) drawable).getBitmap();
							bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
									NotificationHelper.this.getIconScaleMatrix(bmp), true);
						} else {
							bmp = null;
						}
					} catch (Exception e) {
						Logger.error(e);
					}

					if (bmp == null) {
						Drawable drawable1 = pluginProxy.getDrawable(
								R.drawable.ic_notification_default);
						Bitmap tmpBmp = ((BitmapDrawable) drawable1).getBitmap();
						bmp = Bitmap.createBitmap(tmpBmp, 0, 0, tmpBmp.getWidth(), tmpBmp.getHeight(),
								NotificationHelper.this.getIconScaleMatrix(tmpBmp), true);
					}

					long when = System.currentTimeMillis();
					int smallIconId = NotificationHelper.this
					.getDrawableId("anzhi_notification_small_icon");
					showNotification(id, buildNotification(
							NotificationHelper.this.getDrawableId("anzhi_stat_error"), smallIconId, bmp, -1, when,
							Notification.FLAG_AUTO_CANCEL, tickerText, title, content, contentIntent,
							NotificationHelper.this.createDeleteIntent(id)));
				}
				stopDaemonIfIdle();
				break;
			default:
				break;
		}
	}

	/**
	 * Each progress event rebuilds and reposts the notification and sends the foreground request
	 * to the service again.
	 */
	@Override
	public final void onProgress(AnzhiDownloadInfo info, long downloadedBytes, long totalBytes) {
		if (info.isSilent())
			return;
		showProgressNotification(false, info);
	}

	@Override
	public final void onStarted(AnzhiDownloadInfo info) {
		if (info.isSilent())
			return;
		// When the state is 2, the waiting notification is shown. Otherwise a progress notification with
		// a start ticker is shown.
		if (info.getState() == 2)
			showDownloadingNotification(info);
		else
			showProgressNotification(true, info);
	}

	/**
	 * A finished download clears its notification; completion is shown from the state-5 callback
	 * instead.
	 */
	@Override
	public final void onFinished(AnzhiDownloadInfo info) {
		if (info.isSilent())
			return;
		cancelNotification(getAppNotificationId(info.getAppId()));
	}

	/**
	 * Acts only when the package check reports the package as absent and the stored download has
	 * the same version code. It posts the completion notification without a ticker and then at
	 * once replaces it, on the same id, with the install-complete notification.
	 */
	@Override
	public final void onPackageChecked(PackageInfo pkgInfo, boolean exist) {
		if (pkgInfo != null && !exist) {
			AnzhiDownloadInfo info = AppDownloadManager.getInstance(context)
			.queryInfo(pkgInfo.packageName, pkgInfo.versionCode);
			if (info != null && info.getVersionCode() == pkgInfo.versionCode) {
				if (!info.isSilent()) {
					showCompleteNotification(info, false);

					int id = getAppNotificationId(info.getAppId());

					// Opens the installed app through its launch intent. When none exists, an
					// empty Intent is used so the PendingIntent can still be built.
					Intent i = context.getPackageManager().getLaunchIntentForPackage(info.getPackageName());
					if (i == null)
						i = new Intent();
					packageIdMap.put(info.getPackageName(), id);

					CharSequence tickerText = pluginProxy.getString(R.string.notification_install_complete_ticker,
							new Object[]{TextUtils.isEmpty(info.getName()) ? "" : info.getName().trim()});
					CharSequence title = pluginProxy.getString(R.string.notification_install_complete_title);
					CharSequence content = pluginProxy.getString(R.string.notification_install_complete_content,
							new Object[]{TextUtils.isEmpty(info.getName()) ? "" : info.getName().trim()});
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,
							PendingIntent.FLAG_UPDATE_CURRENT);

					int smallIconId = NotificationHelper.this
					.getDrawableId("anzhi_notification_small_icon");
					showNotification(id, buildNotification(
							NotificationHelper.this.getDrawableId("anzhi_stat_download_complete"), smallIconId, null,
							-1, System.currentTimeMillis(), Notification.FLAG_AUTO_CANCEL, tickerText, title, content,
							contentIntent, NotificationHelper.this.createDeleteIntent(id)));
				}
			}
		}
	}
}
