package org.selsania.mirror;

/**
 * Abort signal for a running sync task. Set on the event thread and read by the worker.
 */
public class AbortMonitor {

    private volatile boolean abort = false;

    public void setAbort(boolean abort) {
        this.abort = abort;
    }

    public boolean shouldAbort() {
        return abort;
    }
}
