package unnamed;

/**
 * File  : FloatPositionSaveTask.java
 * Desc: 悬浮窗坐标保存任务
 */
final class FloatPositionSaveTask
        implements Runnable {

    /**
     * Ball whose current x and y are stored at run time.
     */
    final FloatBall owner;

    FloatPositionSaveTask(FloatBall floatBall) {
        owner = floatBall;
    }

    @Override
    public final void run() {
        // The same settings addFloat() reads at startup.
        FloatBall.getConfig(owner).setFloatX(owner.layoutParams.x);
        FloatBall.getConfig(owner).setFloatY(owner.layoutParams.y);
    }
}
