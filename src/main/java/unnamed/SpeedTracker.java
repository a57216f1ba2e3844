/*
 * Holds speed bookkeeping fields for a transfer: start records the start time, zeroes lastBytes
 * and sets running, while reset zeroes the times, speeds and byte counters, empties pending and
 * clears running.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class SpeedTracker
{
  private static DecimalFormat integerFormat = new DecimalFormat("##");
  private static DecimalFormat decimalFormat = new DecimalFormat("##.#");
  double averageSpeed = 0.0D;
  public long lastBytes = 0l;
  long startBytes = 0l;
  long startTime = 0l;
  long endTime = 0l;
  long elapsedTime = 0l;
  boolean running = false;
  double speed = 0.0D;
  ArrayList pending = new ArrayList();
  double progress = 0.0D;

  public final void start()
  {
    this.startTime = System.currentTimeMillis();
    this.lastBytes = 0;
    running = true;
  }

  public final void reset()
  {
    // reset leaves elapsedTime and progress as they are.
    this.startTime = (this.endTime = 0l);
    this.speed = (this.averageSpeed = 0.0D);
    this.lastBytes = (this.startBytes = 0l);
    this.pending.clear();
    this.running = false;
  }
}
