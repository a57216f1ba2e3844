/*
 * Measures transfer speed: each start and stop pair adds its wall-clock span to costTime, callers
 * add to downloadedBytes, and speedText divides the two into a KB/s string. A span still running
 * is not counted until stop, and stop without start logs and resets all counters.
 */
package unnamed;

import java.text.DecimalFormat;

public final class TransferTimer {
    double speed = 0.0;

    public long downloadedBytes = 0;

    long pausedTime = 0;

    long startTime = 0;

    long stopTime = 0;

    long costTime = 0;

    boolean started = false;

    static DecimalFormat speedFormat = new DecimalFormat("#.##");

    public void start() {
        startTime = System.currentTimeMillis();
        started = true;
    }

    public void stop() {
        if (started) {
            stopTime = System.currentTimeMillis();
            costTime += (stopTime - startTime);
            started = false;
        }
        else {
            Logger.e("Did not call start, reset times!");
            clear();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void clear() {
        started = false;
        startTime = stopTime = costTime = 0;
        downloadedBytes = 0;

    }

    public String speedText() {
        String text = "";

        Logger.d("mDownloadedBytes:" + downloadedBytes + "\tmCostTimes:" + costTime);

        // 2048 bytes over 2000 ms gives 2 / 2 = 1, shown as "1 kb/s"; with costTime 0 the double
        // division yields infinity or NaN instead of throwing.
        speed = (downloadedBytes / 1024.0) / (costTime / 1000.0);
        text = speedFormat.format(speed);
        text += " kb/s";

        return text;
    }
}
