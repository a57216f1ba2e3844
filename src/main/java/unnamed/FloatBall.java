/*
 * Shows a draggable floating icon as a sub-panel window above an activity, snaps it to the nearer
 * screen edge when released, and shrinks it to an edge tab after three idle seconds. `init` must
 * run first: it picks the motion sensor, stores the activity and resources, adds the view to the
 * window manager and arms the shrink timer. `onTouch` changes `layoutParams` during a drag, and
 * `updateLayout` pushes them to the window and saves the final position. `dockState` and
 * `hasPending` together decide which background drawable is shown. Sensor events toggle the icon's
 * visibility when the device is flipped and turned back.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * Floating ball UI controller that handles positioning, state, and interactions.
 */
public class FloatBall implements SensorEventListener,OnClickListener,OnTouchListener{
    protected  LinearLayout bgLayout;
    public  TextView titleText;
    public LayoutParams layoutParams;
    
    public WindowManager windowManager;
    
    public  View floatView;
    protected  ImageView iconImage;
    public CheckBox hideCheckBox ;
    /**
     * Chooses the red-marker backgrounds when true; `addFloat` clears it and `refreshState`
     * recomputes it.
     */
    private boolean hasPending = true;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to measure how far a drag has gone.
     */
    private int downRawX = 0;
    private int downRawY = 0;
    /**
     * Offset of the touch inside the view at ACTION_DOWN, kept so the icon does not jump under the
     * finger while dragging.
     */
    private int downViewX = 0;
    private int downViewY = 0;
    /**
     * Returned from `onTouch`; true consumes the touch, so no click is delivered.
     */
    private boolean moved = false;
    /**
     * Half the screen width, used to decide which side the icon belongs to; refreshed on each
     * `retract`.
     */
    private int screenHalfWidth;
    /**
     * 0 after `updateBackground` (full icon shown), 1 after `retract` (edge tab shown).
     */
    private  int dockState;
 private Dialog hintDialog;
 private SdkPreferences config;
 private Activity activity;
 private RelativeLayout rootLayout;
 private Resources resources;
 private Handler handler = new Handler();
 private SensorManager sensorManager = null;
 private Sensor rotationSensor = null;
    /**
     * Posted by `scheduleHide` and removed by `cancelHide`; runs `retract` on the handler's
     * thread.
     */
    Runnable hideTask = new Runnable(){
		@Override
		public void run() {
			retract();	
		}
    };
    /**
     * Only loads preferences; no view exists until `init` is called.
     */
    public FloatBall(Context context){
 
        config=SdkPreferences.getInstance(context);
    }
    static void retract(FloatBall ball) { ball.retract(); }
    static SdkPreferences getConfig(FloatBall ball) { return ball.config; }
    private void setActivity(Activity activity){
        this.activity = activity;
    }
    public void init(Activity activity, Resources resources, Object obj) {
    	this.resources = resources;
		sensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
				// The board check here must match the ones in `registerSensor` and
				// `onSensorChanged`. On that board the raw accelerometer is read and
				// `handleRotation` works out the angle; elsewhere the orientation sensor's pitch
				// is used directly.
				if(Build.BOARD.equals("TAG-AL00") && Build.VERSION.SDK_INT >= 21){
			rotationSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				}else{
					rotationSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				}

        // The activity must be stored before `addFloat`, because `inflateLayout` returns null
        // without it.
        setActivity(activity);
         addFloat(activity);
        // Listening for sensor events is not started here; `registerSensor` has to be called
        // separately.
        scheduleHide();

    
    }
    /**
     * Any failure, such as a view that was never attached, is logged and not rethrown.
     */
    public void removeFloat(){
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            if (windowManager != null && floatView != null) {
            	 windowManager.removeView(floatView);
            }
        }catch (Exception e){
            Logger.error(e);
        }
    }
    private void addFloat(Activity activity){
        try{
            layoutParams=new LayoutParams();
            windowManager=activity.getWindowManager();
           // A sub-panel window sits above the activity's window. Not being focusable leaves key
           // input with the activity.
           layoutParams.type = LayoutParams.TYPE_APPLICATION_SUB_PANEL;	
         layoutParams.format = PixelFormat.RGBA_8888;
         layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        //使用存储的悬浮球坐标
         	layoutParams.x = config.getFloatX();
			layoutParams.y = config.getFloatY(); 
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            // Taken before `updateBackground` below, which compares `x` against it to choose a
            // left or right background.
            screenHalfWidth = SystemInfo.getScreenWidth(activity)/2;
            floatView = inflateLayout(R.layout.azuc_float_layout);
            rootLayout = (RelativeLayout)floatView.findViewWithTag("azplg_azuc_anzhi_float");
            // Cleared before the first `updateBackground` so the icon starts with the normal
            // background, even though the field starts as true.
            hasPending = false;
            	 windowManager.addView(floatView, layoutParams);
            floatView.setOnTouchListener(this);
            floatView.setOnClickListener(this);
            updateBackground();
            dockState = 0;
  
        } catch (Exception e){
            Logger.error(e);
        }
    }
   /**
    * `updateBackground` also resets `dockState` to 0, so a hidden icon reappears in its full form.
    */
   public void hideFloat(){
	   updateBackground();
	   if(floatView!=null) {
        floatView.setVisibility(View.GONE);
	   }
   }
   public void refreshState(Context context) {
	   // True when the stored retry count equals `UserAccount.TYPE_NORMAL`; in that case the
	   // certificate tip count does not mark the icon.
	   boolean hasCer =  SdkPreferences.getInstance(context).getUserInfo().getRetryCount() == UserAccount.TYPE_NORMAL ? true
               : false;
	   int cerNum = SdkPreferences.getInstance(context).getTipCer();
	   int giftNum = SdkPreferences.getInstance(context).getGiftNum();
	   int messageNum = MessageDao.getInstance(context).countUnread(context);
	   Logger.verbose("cerNum  "+cerNum +"    giftNum"+giftNum+"   msg"+messageNum);
	   // `&&` binds tighter than `||`. For example, cerNum 2 with hasCer true, giftNum 0 and
	   // messageNum 1 gives (false || false) || true, so the result is true. The marker is then
	   // dropped entirely when the user is not logged in.
	   hasPending = (cerNum>0&&hasCer==false  || giftNum > 0) || messageNum>0;
	   hasPending = hasPending && config.isLogin();
	   // Redraws in the current form: the full background when expanded, the edge tab when
	   // retracted.
	   if (dockState == 0) {
           updateBackground();
       } else {
           retract();
       }
   }
    public void showFloat(){
        if(floatView!=null){
            floatView.setVisibility(View.VISIBLE);
        }
    }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Stops a pending shrink while the finger is down; ACTION_UP re-arms it.
			cancelHide();
			// On a retracted tab this returns true from ACTION_DOWN, so the gesture is consumed. A
			// tap then only expands the icon and does not open the page.
			moved = (dockState == 0) ? false : true;
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();
			Rect rect = new Rect();
			View view = rootLayout.getRootView();
			view.getWindowVisibleDisplayFrame(rect);
			// Adds the visible frame's origin to the in-view touch point. If the result is
			// negative, the bare in-view coordinate is used instead.
			downViewY = (int) (rect.top + event.getY());
			downViewX = (int) (rect.left + event.getX());
			Logger.verbose("oldY----------" + downViewY);
			Logger.verbose("oldX----------" + downViewX);
			if (downViewY < 0) {
				downViewY = (int) event.getY();
				Logger.verbose("oldY---cc-------" + downViewY);
			}
			if (downViewX < 0) {
				downViewX = (int) event.getX();
				Logger.verbose("oldX-----cc-----" + downViewX);
			}
			updateBackground();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int curRawX = (int) event.getRawX();
			float curRawY = event.getRawY();
			// A 20 px slop keeps taps from moving the icon. Example: down at raw x 300 with
			// downViewX 30, then a move to 330 gives a difference of 30, which exceeds 20, so x =
			// 330 − 20 − 30 = 280.
			if (Math.abs(curRawX - downRawX) > 20) {
				layoutParams.x = (int) (event.getRawX() - 20 - downViewX);
				moved = true;
			}
			// Once horizontal movement has set `moved`, `y` follows every move event even when the
			// vertical change is 20 px or less.
			if (Math.abs(curRawY - downRawY) > 20 || moved) {
				layoutParams.y = (int) (event.getRawY() - 20 - downViewY);
				moved = true;
				MainActivityProxy.getFloatWindow().updatePosition();
			}
			// Clamps only the lower bound; the icon can still be dragged past the right or bottom
			// edge until release.
			if (layoutParams.y < 0 ) {
				layoutParams.y = 0;
			}
			if (layoutParams.x < 0) {
				layoutParams.x = 0;
			}
			// Drop zone: x within 100 px of the horizontally centred position and y within 100 px
			// of the hide zone's top (FloatWindow.getState()). Entering it shows the hint dialog,
			// or hides the ball at once
			// if the dialog's check box is ticked.
			if(
					 layoutParams.x < (SystemInfo.getScreenWidth(activity)/2 - floatView.getWidth()/2 + 100) && layoutParams.x > (SystemInfo.getScreenWidth(activity)/2 - floatView.getWidth()/2 -100) &&
					  layoutParams.y > ( MainActivityProxy.getFloatWindow().getState() - 100) &&  layoutParams.y < ( MainActivityProxy.getFloatWindow().getState() + 100)){
				// The hide zone's icon is highlighted while the ball is inside it. Before the
				// dialog has been built, `hideCheckBox` is null, so the dialog is shown.
				MainActivityProxy.getFloatWindow().setCloseIcon(true);
				 if(hideCheckBox!=null) {
					 if(!hideCheckBox.isChecked()) {
						 showDialog();					
					 }else {
						 hideFloat();
					 }
				 }else {
					 showDialog();	 
				 }
			}else {
				 MainActivityProxy.getFloatWindow().setCloseIcon(false);
			}
			
			// Moves the window without saving; only ACTION_UP persists the position.
			updateLayout(false);

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Snaps to the nearer edge. Example: on a 1080 px screen, an x of 600 is greater than
			// 540, so x becomes 1080 minus the view width; an x of 500 becomes 0.
			if (layoutParams.x > SystemInfo.getScreenWidth(activity) / 2) {
				layoutParams.x = SystemInfo.getScreenWidth(activity)
						- floatView.getWidth();
			} else {
				layoutParams.x = 0;
			}
			 MainActivityProxy.getFloatWindow().hide();
			 
			// Persists the snapped position, then restarts the three-second shrink timer.
			updateLayout(true);

			scheduleHide();
		}
		return moved;
	}
    private void showDialog(){
		// The dialog and its listeners are built once and cached, so later calls only show it
		// again. `hideCheckBox` is assigned here, which makes the check box state in `onTouch`
		// available from the second time onward.
		if(hintDialog ==null){
		View dialogView = inflateLayout(R.layout.azuc_dialog_ball);
		hintDialog = new Dialog(activity);
		hintDialog.getWindow().setBackgroundDrawable(getDrawableById(R.drawable.nothing));
		hintDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		hintDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);	
		
		hintDialog.getWindow().setBackgroundDrawable(getDrawableById(R.drawable.nothing));
		hintDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		hintDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		hintDialog.setContentView(dialogView);
		hintDialog.setCanceledOnTouchOutside(false);
		
		
		ImageView imgLeft = (ImageView) dialogView.findViewWithTag("azplg_azuc_img_left");
		ImageView imgRight = (ImageView) dialogView.findViewWithTag("azplg_azuc_img_right");
		ImageView imgCenter= (ImageView) dialogView.findViewWithTag("azplg_azuc_img_center");
		imgLeft.setImageDrawable(getDrawableById(R.drawable.ic_filp_left));
		imgRight.setImageDrawable(getDrawableById(R.drawable.ic_filp_right));
		imgCenter.setImageDrawable(getDrawableById(R.drawable.ic_arrow_center));
		
		Button cancle = (Button) dialogView.findViewWithTag("azplg_azuc_cancel");
		Button hide = (Button) dialogView.findViewWithTag("azplg_azuc_to_hide");
		cancle.setTextColor(Color.WHITE);
		cancle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		cancle.setBackgroundDrawable(getDrawableById(R.drawable.bg_btn_grey));
		hide.setTextColor(Color.WHITE);
		hide.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		hide.setBackgroundDrawable(getDrawableById(R.drawable.bg_btn_blue));
		hideCheckBox = (CheckBox) dialogView.findViewWithTag("azplg_azuc_cb");
			hideCheckBox.setButtonDrawable(getDrawableById(R.drawable.bg_check_sel));
			bgLayout = (LinearLayout)dialogView.findViewWithTag("azplg_dialog_layout_ll_bg");
			titleText = (TextView) dialogView
			.findViewWithTag("azplg_dialog_layout_dialog_title");
					titleText.setText("翻一翻隐藏/显示悬浮球图标");
			bgLayout.setBackgroundDrawable(getDrawableById(R.drawable.bg));
			iconImage = (ImageView)dialogView.findViewWithTag("azplg_dialog_layout_dg_close");
			iconImage.setImageDrawable(getDrawableById(R.drawable.close_bg));
			iconImage.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Closing or cancelling clears the check box so the next drop into the zone asks
			// again.
			hideCheckBox.setChecked(false);
			hintDialog.cancel();
		}
	});
	cancle.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			hideCheckBox.setChecked(false);
			hintDialog.cancel();
		}
	});
	
	hide.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Hides the icon without touching the check box; if it is ticked, later drops into the
			// zone hide the icon without showing the dialog.
			hideFloat();
			hintDialog.cancel();
		}
	});
	}
		
		hintDialog.show();
    }

    private void cancelHide() {
		// `removeCallbacks` removes every queued copy of `hideTask`, however many times
		// `scheduleHide` posted it.
		handler.removeCallbacks(hideTask);	
	}
	public void scheduleHide() {
		// Each call queues another run three seconds later; calls that are not cancelled in
		// between each trigger `retract`.
		handler.postDelayed(hideTask, 3000L);

	}
	/**
	 * The save runs on TaskRunner with the position captured when it was queued.
	 */
	public void updateLayout( final boolean save) {
        try {  	
		// Throws if the view is not attached; that error is logged, and the save below is then
		// skipped.
		windowManager.updateViewLayout(floatView, layoutParams);
		if(save){
			  final int saveX = layoutParams.x;
			  final int saveY = layoutParams.y;
			  TaskRunner.execute(new Runnable(){

			        @Override
			        public void run() {
			        	config.setFloatX(saveX);
			            config.setFloatY(saveY);
			        }
			    });
	    	    
		}
        } catch (Exception e){
            Logger.error(e);
        }
	}
	private void updateBackground() {
		// Marks the icon as expanded even when there is no view yet.
		dockState= 0;
		if(floatView == null) return;
		if (hasPending == true) {
			// With the marker, the left or right variant of the background is chosen from the
			// icon's current side.
			if (layoutParams.x < screenHalfWidth) {
				floatView
						.setBackgroundDrawable(getDrawableById(R.drawable.anzhi_float_up_l_bg));
			} else {
				floatView
						.setBackgroundDrawable(getDrawableById(R.drawable.anzhi_float_up_r_bg));
			}
		} else {
			floatView
					.setBackgroundDrawable(getDrawableById(R.drawable.anzhi_float_normal));
		}
	}
  
	@SuppressWarnings("deprecation")
	private void retract() {
        // Recomputed here so a rotation since `addFloat` is reflected in the side decision.
        screenHalfWidth = SystemInfo.getScreenWidth(activity)/2;
		dockState = 1;
		if(floatView!=null) {
		
		// Icons at or left of the middle dock to x 0; others dock to the right edge.
		if (layoutParams.x <= screenHalfWidth) {
			layoutParams.x = 0;
			Drawable drawable;
			if (hasPending == true) {
				drawable = getDrawableById(R.drawable.anzhi_retract_left_red_normal);
				
			} else {
				drawable = getDrawableById(R.drawable.anzhi_retract_left_normal);
			}
			// Skips the window update while the activity is finishing; any failure in the update
			// itself is ignored.
			if(activity != null && !activity.isFinishing()){
				try{
					floatView.setBackgroundDrawable(drawable);
					windowManager.updateViewLayout(floatView, layoutParams);
				}catch (Exception e) {
				}
			}
		} else {
			Drawable drawable;
			if (hasPending == true) {
				drawable = getDrawableById(R.drawable.anzhi_retract_right_red_normal);
			} else {
				drawable = getDrawableById(R.drawable.anzhi_retract_right_normal);
			}
			// The right tab sits flush with the edge. Example: a 1080 px screen and a 40 px
			// drawable give x 1040.
			layoutParams.x = SystemInfo.getScreenWidth(activity)
					- drawable.getIntrinsicWidth();
			if(activity != null && !activity.isFinishing()){
				try{
					floatView.setBackgroundDrawable(drawable);
					windowManager.updateViewLayout(floatView, layoutParams);
				}catch (Exception e) {
				}
			}
			
		}
		}
		Logger.debug(layoutParams.x+"屏幕"+layoutParams.y);
	 }
	@Override
	public void onClick(View view) {
		// Opens the named activity in the host package by class name, passing extras that select
		// the user-centre screen.
		if (view == floatView) {
			Intent intent = new Intent();
            intent.setClassName(activity.getPackageName(),
                    "com.priravan.sdk.middle.manage.AgencyActivity");
            intent.putExtra("EXTRA_SWITCH",true);
            intent.putExtra("EXTRA_SWITCH_ACTIVITY", "ANZHI_UCENTER");
            activity.startActivity(intent);
		}
	}
	public Drawable getDrawableById(int id) {
		// Returns null until `init` has supplied resources.
		if (resources == null)
			return null;
		Drawable drawable = resources.getDrawable(id);
		return drawable;
	}
	private View inflateLayout(int id) {
		// Inflates from the supplied resources through the activity's inflater, with no parent;
		// returns null before `init`.
		if (resources == null || activity == null)
			return null;
		return activity.getLayoutInflater().inflate(resources.getLayout(id),
				null);
	}
	/**
	 * Needs `init` first, because `sensorManager` is null until then. The accelerometer path uses
	 * the faster UI delay.
	 */
	public void registerSensor() {
		if(Build.BOARD.equals("TAG-AL00") && Build.VERSION.SDK_INT >= 21){
			sensorManager.registerListener(this, rotationSensor,
					SensorManager.SENSOR_DELAY_UI);
				}else{
					sensorManager.registerListener(this, rotationSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
				}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	/**
	 * 1 means the device was last seen upright, 2 means flipped. Visibility toggles only on a
	 * change from 2 to 1, so starting at 1 keeps the first upright reading from toggling.
	 */
	private int orientation = 1;

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For the orientation sensor, `values[1]` is pitch in degrees. An absolute value under 45
		// counts as upright; between 160 and 200 (in practice 160 to 180) counts as face down.
		float yValuer = event.values[1];
		float zValuer = event.values[2];
		if(Build.BOARD.equals("TAG-AL00") && Build.VERSION.SDK_INT >= 21){
			handleRotation(event);
		}else{
		if (0 < Math.abs(yValuer) && Math.abs(yValuer) < 45 ) {
				if(orientation != 1){
					orientation = 1;
					// Turning back upright toggles visibility; when showing, the shrink timer is
					// armed again.
					if(floatView.getVisibility() == View.VISIBLE){
						hideFloat();	
					} else {
						scheduleHide();
						showFloat();
					}
				}
		}
		if (160 < Math.abs(yValuer) && Math.abs(yValuer) < 200) {
			if(orientation != 2){
				orientation = 2;
			}
		}
		}
	}
	private void handleRotation(SensorEvent event) {
		float[] values = event.values;
		// Stays −1 when the tilt test below fails, for example when the device lies flat; −1
		// matches none of the ranges, so nothing changes.
		int orientation = ORIENTATION_UNKNOWN;
		float X = -values[_DATA_X];
		float Y = -values[_DATA_Y];
		float Z = -values[_DATA_Z];
		float magnitude = X * X + Y * Y;
		// Don't trust the angle if the magnitude is small compared to the y
		// value
		if (magnitude * 4 >= Z * Z) {
			float OneEightyOverPi = 57.29577957855f;
			// Example: X 9.8 and Y 0 give atan2(0, 9.8) = 0°, so orientation = 90, which falls in
			// 45–135.
			float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
			orientation = 90 - Math.round(angle);
			// normalize to 0 - 359 range
			while (orientation >= 360) {
				orientation -= 360;
			}
			while (orientation < 0) {
				orientation += 360;
			}
		}
		// Angles from 45 to 135 and from 135 to 225 return to state 1 and toggle visibility. The
		// other two ranges only set state 2. Exact boundary values such as 45, 135, 225, 315 and 0
		// change nothing.
		if(orientation > 45 && orientation < 135 && this.orientation != 1){
			Logger.verbose("-------------横屏翻转--------------");
			this.orientation = 1;
			if(floatView.getVisibility() == View.VISIBLE){
				hideFloat();	
			} else {
				scheduleHide();
				showFloat();
			}
		}else if (orientation > 135 && orientation < 225 && this.orientation != 1) {
				this.orientation= 1;
				Logger.verbose("-------------竖屏翻转--------------");
				if(floatView.getVisibility() == View.VISIBLE){
					hideFloat();	
				} else {
					scheduleHide();
					showFloat();
				}	
		} else if(orientation > 225 && orientation < 315 && this.orientation != 2){
			this.orientation = 2;
			Logger.trace("-------------------横屏---------------------");
		}else if((orientation > 315 && orientation < 360 && this.orientation != 2) || (orientation > 0 && orientation < 45 && this.orientation != 2)){
			this.orientation = 2;
			Logger.trace("-------------------竖屏---------------------");
		}
	}
	/**
	 * `ORIENTATION_UNKNOWN` marks an unusable reading; the other three are indexes into
	 * `SensorEvent.values`.
	 */
	private static final int ORIENTATION_UNKNOWN = -1;
	private static final int _DATA_X = 0;
	private static final int _DATA_Y = 1;
	private static final int _DATA_Z = 2;
	}
