package org.selsania.mirror;

/**
 * Thrown by the sync task when it sees the abort signal.
 */
public class AbortException extends Exception {
}
