package org.selsania.mirror;

/**
 * Provides mechanism for a task worker to communicate task activity
 */
public interface SyncTaskMonitor {

    /**
     * Sync task completed successfully
     */
    public static final int DONE_SUCCESS = 0;
    /**
     * Sync task did not complete successfully after maximum number of retries
     */
    public static final int DONE_MAX_RETRIES = 1;
    /**
     * Sync task did not complete successfully. Retry is required.
     */
    public static final int DONE_RETRY = 2;
    /**
     * Sync task aborted
     */
    public static final int DONE_ABORT = 3;    

    /**
     * Sync task status update.
     *
     * @param status status text
     */
    public void statusUpdate(String status);

    /**
     * Sync task completed.
     *
     * @param flag a completion flag, one of the DONE_xxxx constants
     * @see #DONE_SUCCESS
     * @see #DONE_MAX_RETRIES
     * @see #DONE_RETRY
     * @see #DONE_ABORT
     */
    public void done(int flag);

    /**
     * Returns an AbortMonitor object that can be used to send an abort signal to the task.
     *
     * @return the AbortMonitor object.
     */
    public AbortMonitor getAbortMonitor();
}
