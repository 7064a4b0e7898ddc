package log.file;

/**
 * The type Prune task.
 */
public final class PruneTask implements Runnable {

  public final LogDir dir;

  /**
   * Instantiates a new Prune task.
   *
   * @param dir the dir
   */
  public PruneTask(LogDir dir) {
    this.dir = dir;
  }

  /**
   * Exceptions from pruning go to the log file instead of escaping the background thread.
   */
  public final void run() {
    try {
      LogDir.runPrune(this.dir);
    } catch (Exception e) {
      LogWriter.logThrowable(e);
    }

  }
}
