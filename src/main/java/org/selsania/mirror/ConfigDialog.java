/*
 * Shows a settings form filled from the shared Properties object, and on OK copies each field back
 * into that same object as a string before closing; Cancel or closing the window only disposes it.
 * The constructor builds the components first, then loads values into them, then packs. Nothing in
 * this class writes to disk.
 */
package org.selsania.mirror;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Edits the settings. OK stores them in CvJMirror.getProperties(); the frame saves and applies
 * them.
 */
public class ConfigDialog extends JDialog {

    public ConfigDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // Must run before the property reads below, which set values on the components that
        // initComponents creates.
        initComponents();

        Properties props = CvJMirror.getProperties();
        // Missing keys fall back to defaults equal to the models' starting values; a stored value
        // that is not a whole number makes parseInt throw, and the dialog is not built.
        spnInterval.setValue(Integer.parseInt(props.getProperty("interval", "1")));
        // Lower-cased because the box holds only lower-case units: a stored "Hours" selects
        // "hours", while an unknown unit leaves the first item, "minutes", selected, since the box
        // is not editable.
        cboIntervalUnit.setSelectedItem(props.getProperty("intervalUnit", "minutes").toLowerCase());
        // minimizeToTray defaults to true, unlike the two boxes after it.
        chkMinimizeToTray.setSelected(Boolean.parseBoolean(props.getProperty("minimizeToTray", "true")));
        chkAutoStart.setSelected(Boolean.parseBoolean(props.getProperty("autoStart", "false")));
        chkDontDelete.setSelected(Boolean.parseBoolean(props.getProperty("dontDelete", "false")));
        txtIgnoreList.setText(props.getProperty("ignoreList", ""));
        txtLogFile.setText(props.getProperty("logFile", ""));
        spnLogLevel.setValue(Integer.parseInt(props.getProperty("logLevel", "2")));

        pack();
    }

    private void initComponents() {
        // Interval is at least 1; log level is limited to 1 through 3, the levels CvJMirror.log
        // compares against.
        spnInterval = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        cboIntervalUnit = new JComboBox<>(new String[] { "minutes", "hours", "days" });
        chkMinimizeToTray = new JCheckBox("Minimize to system tray");
        chkAutoStart = new JCheckBox("Start mirroring at start-up");
        chkDontDelete = new JCheckBox("Don't delete files, only log them");
        txtIgnoreList = new JTextField(20);
        txtIgnoreList.setToolTipText("Patterns separated by ';', e.g. *.tmp;Thumbs.db");
        txtLogFile = new JTextField(20);
        txtLogFile.setToolTipText("Empty for no log file.");
        spnLogLevel = new JSpinner(new SpinnerNumberModel(2, 1, 3, 1));
        btnOk = new JButton("OK");
        btnCancel = new JButton("Cancel");

        setTitle("Configure");
        // Closing the window by its frame acts as Cancel: nothing is written.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Zero rows with two columns lets the grid grow by rows, filling cells left to right in
        // add order, so each label sits beside its field.
        JPanel form = new JPanel(new GridLayout(0, 2, 6, 3));
        form.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        form.add(new JLabel("Interval:"));
        form.add(spnInterval);
        form.add(new JLabel("Interval unit:"));
        form.add(cboIntervalUnit);
        form.add(chkMinimizeToTray);
        form.add(chkAutoStart);
        form.add(chkDontDelete);
        // Fills the cell beside the third check box so "Ignore list:" starts a new row; without it
        // every later label and field would shift one cell.
        form.add(new JLabel());
        form.add(new JLabel("Ignore list:"));
        form.add(txtIgnoreList);
        form.add(new JLabel("Log file:"));
        form.add(txtLogFile);
        form.add(new JLabel("Log level (1-3):"));
        form.add(spnLogLevel);
        getContentPane().add(form, BorderLayout.CENTER);

        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in any field triggers OK.
        getRootPane().setDefaultButton(btnOk);
    }

    /**
     * Writes into the same Properties instance the constructor read, so every later getProperties
     * caller sees the new values at once, before any save; CvJMirror.log, for one, reads logLevel
     * from it on each call.
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        Properties props = CvJMirror.getProperties();
        // Spinner values are Integers and come out as "2" and the like; the booleans come out as
        // "true" or "false", which Boolean.parseBoolean reads back.
        props.setProperty("interval", "" + spnInterval.getValue());
        props.setProperty("intervalUnit", (String) cboIntervalUnit.getSelectedItem());
        props.setProperty("minimizeToTray", "" + chkMinimizeToTray.isSelected());
        props.setProperty("autoStart", "" + chkAutoStart.isSelected());
        props.setProperty("dontDelete", "" + chkDontDelete.isSelected());
        // Stored as typed, spaces included; IgnoreList splits it on ';' and trims each pattern.
        props.setProperty("ignoreList", txtIgnoreList.getText());
        props.setProperty("logFile", txtLogFile.getText());
        props.setProperty("logLevel", "" + spnLogLevel.getValue());
        dispose();
    }

    /**
     * Created in initComponents, then read by the constructor and by the OK handler.
     */
    private JSpinner spnInterval;
    private JComboBox<String> cboIntervalUnit;
    private JCheckBox chkMinimizeToTray;
    private JCheckBox chkAutoStart;
    private JCheckBox chkDontDelete;
    private JTextField txtIgnoreList;
    private JTextField txtLogFile;
    private JSpinner spnLogLevel;
    private JButton btnOk;
    private JButton btnCancel;
}
