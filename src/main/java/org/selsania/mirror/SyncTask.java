/*
 * Mirrors a source ("From") directory tree into a destination ("To") tree on a SwingWorker
 * background thread, reporting progress and a completion code to a SyncTaskMonitor. doInBackground
 * clears the shared abort flag, runs doSync and maps its result to one of the DONE constants.
 * doSync lists both trees as relative paths and deletes destination files missing from the source,
 * or only logs them when dontDelete is set. It then copies source files that are new or not older
 * than their destination copy. Every loop polls the abort flag and throws AbortException, which
 * ends the run as DONE_ABORT.
 */
package org.selsania.mirror;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Sync task worker.
 */
public class SyncTask extends SwingWorker<Void, String> {

    private SyncTaskMonitor monitor = null;
    private AbortMonitor abort = null;
    /**
     * Set by the caller and never changed here; it only picks which failure code a failed run
     * reports.
     */
    private int retries = 0;

    public SyncTask(SyncTaskMonitor monitor) {
        this.monitor = monitor;
        // Fetched once, so the task and whoever signals an abort share the same flag object.
        this.abort = monitor.getAbortMonitor();
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    @Override
    protected Void doInBackground() throws Exception {
        // The shared flag may still be set from an earlier abort; without this reset a new run
        // would stop at its first check.
        abort.setAbort(false);
        CvJMirror.log("Starting Mirror...", 2);
        try {
            boolean success = doSync(abort);
            if (!success) {
                // With 10 or more retries a failed run reports DONE_MAX_RETRIES; with 9 it still
                // reports DONE_RETRY.
                if (retries > 9) {
                    monitor.done(SyncTaskMonitor.DONE_MAX_RETRIES);
                } else {
                    monitor.done(SyncTaskMonitor.DONE_RETRY);
                }
            } else {
                monitor.done(SyncTaskMonitor.DONE_SUCCESS);
            }
        } catch (AbortException ex) {
            monitor.done(SyncTaskMonitor.DONE_ABORT);
        }
        return null;
    }

    @Override
    protected void process(List<String> msgs) {
        // SwingWorker can batch several publish calls into one process call, so only the newest
        // message is shown and earlier ones in the batch are skipped.
        monitor.statusUpdate(msgs.get(msgs.size() - 1));
    }

    private boolean doSync(AbortMonitor abort) throws AbortException {
        publish("Building \"From\" file list...");
        List<String> remoteFiles = getRemoteFileList(abort);
        if (remoteFiles == null) {
            return false;
        }
        publish("Building \"To\" file list...");
        List<String> localFiles = getLocalFileList(abort);
        if (localFiles == null) {
            return false;
        }
        publish("Checking for files to be deleted...");
        // When the property is absent this is false, so deleting is the default.
        boolean dontDelete = Boolean.parseBoolean(CvJMirror.getProperties().getProperty("dontDelete", "false"));
        for (String localFile : localFiles) {
            if (abort.shouldAbort()) {
                throw new AbortException();
            }
            // Paths must match exactly, since the comparison uses String.equals on relative paths
            // built the same way for both trees.
            boolean toBeDeleted = !isInList(localFile, remoteFiles);
            if (toBeDeleted) {
                File f = new File(CvJMirror.getInstance().getLocalPath(), localFile);
                if (dontDelete) {
                    CvJMirror.log("Should delete file: " + localFile);
                } else {
                    CvJMirror.log("Deleting file: " + localFile);
                    f.delete();
                }
            }
        }
        publish("Checking for updated files...");
        for (String remoteFile : remoteFiles) {
            if (abort.shouldAbort()) {
                throw new AbortException();
            }
            boolean isNew = !isInList(remoteFile, localFiles);
            if (isNew) {
                CvJMirror.log("Copying new file: " + remoteFile);
                try {
                    copyFile(remoteFile);
                } catch (IOException e) {
                    CvJMirror.log("Error copying file: " + e.toString());
                }
            } else {
                File rf = new File(CvJMirror.getInstance().getRemotePath(), remoteFile);
                File lf = new File(CvJMirror.getInstance().getLocalPath(), remoteFile);
                // Equal times count as modified. For example, a source at 1000 and a destination
                // at 1000 are copied, but a destination at 1500 is skipped.
                if (rf.lastModified() >= lf.lastModified()) {
                    CvJMirror.log("Copying modified file: " + remoteFile);
                    try {
                        copyFile(rf, lf);
                    } catch (IOException e) {
                        CvJMirror.log("Error copying file: " + e.toString());
                    }
                }
            }
        }
        publish("Done.");
        return true;
    }

    /**
     * Recurses from dir, an empty string for the root, and returns file paths relative to rootDir;
     * it returns null when the path is not a directory.
     */
    private List<String> getFileList(String rootDir, String dir, AbortMonitor abort) throws SecurityException, AbortException {
        IgnoreList ignoreList = CvJMirror.getInstance().getIgnoreList();
        CvJMirror.debug("Entered getFileList with params: (" + rootDir + ", " + dir + ")");
        File fDir = new File(rootDir, dir);
        if (fDir != null && fDir.isDirectory()) {
            List<String> list = new ArrayList<>();
            String[] files = fDir.list();
            for (String file : files) {
                if (abort.shouldAbort()) {
                    throw new AbortException();
                }
                String s = file;
                // At the top level this gives "a.txt" rather than a path with a leading separator;
                // deeper levels give "sub" + separator + "a.txt".
                if (!"".equals(dir)) {
                    s = dir + File.separator + file;
                }
                File f = new File(rootDir, s);
                if (f != null) {
                    if (f.isDirectory()) {
                        // A directory adds only its files, never itself, so empty directories
                        // never appear in either list.
                        List<String> l = getFileList(rootDir, s, abort);
                        if (l != null) {
                            list.addAll(l);
                        }
                    }
                    // When there is no ignore list, no file is added at all and both lists come
                    // back empty.
                    if (f.isFile() && ignoreList != null && !ignoreList.shouldIgnore(s)) {
                        list.add(s);
                    }
                }
            }
            return list;
        }
        CvJMirror.log("File " + fDir.toString() + " is not a directory");
        return null;
    }

    public List<String> getRemoteFileList(AbortMonitor abort) throws SecurityException, AbortException {
        File remoteRoot = new File(CvJMirror.getInstance().getRemotePath());
        // A bad root yields null, which makes doSync return false and the run report a retry or
        // max-retries code.
        if (!remoteRoot.isDirectory()) {
            CvJMirror.log("The \"From\" directory is not a valid directory. Aborting.");
            return null;
        }
        return getFileList(CvJMirror.getInstance().getRemotePath(), "", abort);
    }

    private List<String> getLocalFileList(AbortMonitor abort) throws AbortException {
        File localRoot = new File(CvJMirror.getInstance().getLocalPath());
        if (!localRoot.isDirectory()) {
            CvJMirror.log("The \"To\" directory is not a valid directory. Aborting.");
            return null;
        }
        return getFileList(CvJMirror.getInstance().getLocalPath(), "", abort);
    }

    /**
     * Linear scan that stops at the first match; an empty list gives false.
     */
    private boolean isInList(String s, List<String> list) {
        boolean inList = false;
        for (String l : list) {
            if (l.equals(s)) {
                inList = true;
                break;
            }
        }
        return inList;
    }

    private void copyFile(String remoteFile) throws IOException {
        File rf = new File(CvJMirror.getInstance().getRemotePath(), remoteFile);
        File lf = new File(CvJMirror.getInstance().getLocalPath(), remoteFile);
        // New files can sit in subdirectories that do not yet exist in the destination, because
        // directories are never mirrored on their own.
        File dir = new File(lf.getParent());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Has no effect if the file exists; the FileOutputStream below creates or truncates it
        // either way.
        lf.createNewFile();
        copyFile(rf, lf);
    }

    private void copyFile(File fromFile, File toFile) throws IOException {
        try (FileInputStream fis = new FileInputStream(fromFile);
                FileOutputStream fos = new FileOutputStream(toFile)) {
            // Only i bytes are written each pass because the last read usually fills just part of
            // the 1024-byte buffer.
            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
        }
    }

}
