/*
 * Thread that gives a PluginManager a handler on a dedicated looper: run prepares a looper, passes
 * a new LoopHandler to PluginManager.setHandler, then loops until that looper quits.
 */
package unnamed;

import android.os.Looper;

import com.priravan.plugin.loader.PluginManager;

public final class MessageLoopThread extends Thread {
    final PluginManager manager;

    private MessageLoopThread(PluginManager pluginManager) {
        this.manager = pluginManager;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    public MessageLoopThread(PluginManager pluginManager, byte marker) {
        this(pluginManager);
    }

    @Override
    public final void run() {
        // prepare must come before the LoopHandler is built, because a Handler needs a looper on
        // the creating thread.
        Looper.prepare();
        PluginManager.setHandler(this.manager, new LoopHandler(this));
        Looper.loop();
    }
}
