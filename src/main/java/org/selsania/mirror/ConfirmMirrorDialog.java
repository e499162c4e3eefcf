/*
 * Asks, in a Yes/No warning box showing both current paths, whether to mirror From into To, and
 * returns true only for Yes.
 */
package org.selsania.mirror;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The question asked before a mirror is started.
 */
public class ConfirmMirrorDialog {

    public static boolean confirmMirror(Component parent) {
        CvJMirror app = CvJMirror.getInstance();
        String msg = "Mirror the \"From\" directory\n    " + app.getRemotePath()
                + "\ninto the \"To\" directory\n    " + app.getLocalPath()
                + "\n\nFiles in \"To\" that are not in \"From\" will be deleted.\nContinue?";
        // Closing the box without choosing gives CLOSED_OPTION, which counts as No.
        return JOptionPane.showConfirmDialog(parent, msg, "Confirm Mirror", JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
    }
}
