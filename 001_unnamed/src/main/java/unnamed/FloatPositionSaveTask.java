package unnamed;

/**
 * File  : FloatPositionSaveTask.java
 * Desc: 悬浮窗坐标保存任务
 */
final class FloatPositionSaveTask
        implements Runnable {

    /**
     * Window whose current x and y are stored at run time.
     */
    final FloatWindow owner;

    FloatPositionSaveTask(FloatWindow floatWindow) {
        owner = floatWindow;
    }

    @Override
    public final void run() {
        // Keys must match the ones show() reads at startup.
        owner.settings.putInt2("KEY_FLOAT_X", owner.layoutParams.x);
        owner.settings.putInt2("KEY_FLOAT_Y", owner.layoutParams.y);
    }
}
