/*
 * Main window of a directory mirroring tool: it holds the From and To paths, runs repeated sync
 * passes on a Swing timer, and shows progress in a log list and a status label. The Start button
 * checks both paths and asks for confirmation. startTimer then runs one sync at once and arms a
 * timer that calls doSync again each interval. Each pass is a SyncTask that reports back through
 * the monitor methods near the end of the class; done clears the task field so the next tick can
 * start a new pass, and it tracks the retry count. Settings come from the shared CvJMirror
 * properties at startup and after the configure dialog, and window bounds and properties are
 * written back on exit.
 */
package org.selsania.mirror;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Passes itself to every SyncTask as its monitor, so the task's status, completion and abort
 * checks all come back to this frame.
 */
public class CvJMirrorFrame extends JFrame implements SyncTaskMonitor
{
    /**
     * Milliseconds a temporary status message stays before the label falls back to the
     * notification or hides; 10000 is ten seconds.
     */
    private static int LAST_STATUS_TIMEOUT = 10000;
    /**
     * Window title, built once when the class loads from the Version string.
     */
    public static String CVJMIRROR_NAME = "CvJMirror v" + new Version().toString();
    
    /**
     * Shared by both browse buttons; it picks directories only, and each button resets its title
     * and start directory before use.
     */
    private JFileChooser chooser;
    /**
     * Backs the log list; the constructor installs it in place of the placeholder model set up in
     * initComponents.
     */
    private DefaultListModel listModel;
    /**
     * Drives the periodic sync; setInterval sets its delay in minutes.
     */
    private Timer timer;
    
    private PopupMenu popTrayMenu;
    private MenuItem mnuPopupShowCvJSync;
    private MenuItem mnuPopupExit;
    
    private TrayIcon trayIcon = null;
    private SystemTray sysTray = null;
    /**
     * True only after the icon was actually added to the tray; the close handler uses it to decide
     * between hiding and exiting.
     */
    private boolean trayIconVisible = false;
    
    /**
     * Consecutive failed passes, handed to each new SyncTask; startTimer and a successful pass
     * reset it to 0.
     */
    private int retries = 0;
    
    /**
     * The pass in progress, or null when idle; doSync starts a new one only when this is null, so
     * timer ticks never overlap passes.
     */
    private SyncTask task = null;
    public static final int NUM_RETRIES = 10;
    
    /**
     * One instance shared with every task through getAbortMonitor; stopTimer raises its flag.
     */
    private AbortMonitor abort = new AbortMonitor();
    /**
     * Lasting message, such as a new-version notice, shown in blue whenever no status message is
     * showing; null means none.
     */
    private String notification = null;
    
    /**
     * The label's original text colour, kept so status text can be restored after a blue
     * notification.
     */
    private Color normalColor = null;
    
    public CvJMirrorFrame()
    {
        // Must run first, because every following step uses the components it creates.
        initComponents();
        
        normalColor = lblStatus.getForeground();
        
        btnStartStop.setIcon(new ImageIcon(getClass().getResource("/images/Play16.gif")));
        setIconImage(new ImageIcon(getClass().getResource("/images/logo.gif")).getImage());
        
        chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));
        chooser.setDialogTitle("Choose a directory");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        
        // The 1 ms delay is replaced at once by setInterval. Each tick stops the timer, calls
        // doSync and starts it again; start waits the initial delay, so the next tick comes one
        // full interval after this one. A pass still running makes doSync do nothing.
        timer = new Timer (1, new ActionListener ()
        {
           public void actionPerformed(ActionEvent e)
           {
               timer.stop();
               doSync();
               timer.start();
           }
        });
        
        // One minute until loadSettings applies the stored interval.
        setInterval(1);
        
        listModel = new DefaultListModel();
        lstLog.setModel(listModel);
        
        // Closing is decided here because initComponents sets DO_NOTHING_ON_CLOSE: with a tray
        // icon the window only hides and the timer keeps running; otherwise the program exits
        // through doExit.
        addWindowListener(new WindowAdapter() 
        {
            public void windowClosing(WindowEvent e)
            {
                if (isSystemTrayIconVisible())
                {
                    CvJMirrorFrame.this.setVisible(false);
                    CvJMirrorFrame.this.trayIcon.displayMessage("Info", "You have closed the CvJMirror main window, but CvJMirror will still be running in the background.", TrayIcon.MessageType.INFO);
                }
                else
                {
                    doExit();
                }
            }
        });
        
        // Applies the interval, tray, ignore-list and log-file settings before the path fields are
        // filled.
        loadSettings();
        
        txtFrom.setText(CvJMirror.getInstance().getRemotePath());
        txtTo.setText(CvJMirror.getInstance().getLocalPath());
        
        // Checks for a newer version off the event thread. When the worker reaches DONE with true,
        // the notice is stored and setStatusMsg(null) shows it in blue. An interrupted or failed
        // check is ignored and leaves the status as it was.
        VersionCheckTask versionCheck = new VersionCheckTask();
        versionCheck.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if("state".equals(evt.getPropertyName()))
                {
                    try
                    {
                        SwingWorker.StateValue state = (SwingWorker.StateValue)evt.getNewValue();
                        VersionCheckTask vc = (VersionCheckTask)evt.getSource();

                        if(state == SwingWorker.StateValue.DONE && vc.get().equals(true))
                        {
                            CvJMirrorFrame.this.setNotification("A new version is available: " + Version.getLatestVersion() + "!");
                            CvJMirrorFrame.this.setStatusMsg(null);
                        }
                    }
                    catch(InterruptedException ex)
                    {
                    }
                    catch(ExecutionException ex)
                    {
                    }
                }
            }
            
        });
        versionCheck.execute();
        
        // Runs after initComponents has packed the frame, so stored bounds override the packed
        // size and the platform location.
        restoreWindowPosition();
    }
    
    /**
     * Needs all four keys; if any is missing, the packed size and platform placement stay. The
     * values are integer strings such as those storeWindowPosition writes.
     */
    private void restoreWindowPosition()
    {
        Properties props = CvJMirror.getProperties();
        String xPosStr = props.getProperty("windowpos.x");
        String yPosStr = props.getProperty("windowpos.y");
        String widthStr = props.getProperty("windowsize.width");
        String heightStr = props.getProperty("windowsize.height");
        
        if(xPosStr == null || yPosStr == null || widthStr == null || heightStr == null)
            return;
        
        int xpos = Integer.parseInt(xPosStr);
        int ypos = Integer.parseInt(yPosStr);
        int width = Integer.parseInt(widthStr);
        int height = Integer.parseInt(heightStr);
        
        setBounds(xpos, ypos, width, height);
    }
    
    /**
     * Only updates the shared Properties object; nothing reaches disk until
     * CvJMirror.saveProperties runs, as in doExit. Bounds (100, 50, 400, 300) give windowpos.x
     * "100", windowpos.y "50", windowsize.width "400" and windowsize.height "300".
     */
    private void storeWindowPosition()
    {
        Properties props = CvJMirror.getProperties();
        Rectangle rect = getBounds();
        props.setProperty("windowpos.x", "" + rect.x);
        props.setProperty("windowpos.y", "" + rect.y);
        props.setProperty("windowsize.height", "" + rect.height);
        props.setProperty("windowsize.width", "" + rect.width);
    }
    
    /**
     * The order matters: the timer stops so no new pass begins, and the bounds go into the
     * properties before they are saved, or the saved file would hold the old position.
     */
    private void doExit()
    {
        timer.stop();
        
        storeWindowPosition();
        CvJMirror.getInstance().saveSyncProperties();
        CvJMirror.saveProperties();
        
        System.exit(0);
    }
    
    /**
     * Does nothing while a pass is running, so a tick that arrives mid-pass is skipped rather than
     * queued.
     */
    private void doSync()
    {
        if(task == null)
        {
            task = new SyncTask(this);
            // The retry count carries over between runs. done() raises it on DONE_RETRY and resets
            // it on DONE_SUCCESS.
            task.setRetries(retries);
            task.execute();
        }
    }
    
    /**
     * Locks the path controls so the paths cannot change while mirroring, runs one pass
     * immediately, and lets the timer's first tick come one interval later.
     */
    private void startTimer()
    {
        retries = 0;
        
        btnStartStop.setText("Stop");
        btnStartStop.setIcon(new ImageIcon(getClass().getResource("/images/Stop16.gif")));
        
        CvJMirror.log("Mirror Timer Started.", 2);
        
        setControlsEnabled(false);
        
        doSync();
        timer.start();
    }
    
    /**
     * Raises the shared abort flag, which the running task can read through getAbortMonitor, then
     * stops further ticks and unlocks the path controls.
     */
    private void stopTimer()
    {
        abort.setAbort(true);
        
        timer.stop();
        
        CvJMirror.log("Mirror Timer Stopped.", 2);
        
        btnStartStop.setText("Start");
        btnStartStop.setIcon(new ImageIcon(getClass().getResource("/images/Play16.gif")));
        setControlsEnabled(true);
    }
    
    /**
     * Takes minutes and converts to milliseconds, so 5 gives 300000. The initial delay is set too,
     * because the tick handler restarts the timer with start, which waits the initial delay.
     */
    public void setInterval(int interval)
    {
        timer.setDelay(interval * 1000 * 60);
        timer.setInitialDelay(interval * 1000 * 60);
    }
    
    /**
     * Queues the append on the event dispatch thread, so callers on other threads never touch the
     * list model directly, and keeps the newest entry in view.
     */
    public void log(String msg)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                listModel.addElement(msg);
                scrollToBottom();
            }
        });
    }
    
    /**
     * Permanent variant: the message stays until another status call replaces it.
     */
    public void setStatusMsg(String msg)
    {
        setStatusMsg(msg, false);
    }
    
    /**
     * A non-empty message shows in the normal colour. A temporary one also arms a one-shot timer
     * that, ten seconds later, shows the notification in blue or hides the label. Null or empty
     * text shows the notification at once, or clears and hides the label when there is none. For
     * example, setStatusMsg("Done.", true) followed by no other call leaves "Done." visible for 10
     * s.
     */
    public void setStatusMsg(String msg, boolean temporary)
    {
        if (msg != null && !msg.equals(""))
        {
            if (!isStatusVisible())
            {
                setStatusVisible(true);
            }
            lblStatus.setForeground(normalColor);
            lblStatus.setText(msg);
            
            if (temporary)
            {
                // A new one-shot timer for each temporary message; setRepeats(false) below makes
                // it fire once.
                Timer t = new Timer(LAST_STATUS_TIMEOUT, new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (notification != null)
                        {
                            lblStatus.setForeground(Color.blue);
                            lblStatus.setText(notification);
                        }
                        else
                        {
                            setStatusVisible(false);
                        }
                    }
                });
                t.setRepeats(false);
                t.start();
            }
        }
        else
        {
            if (notification != null)
            {
                lblStatus.setForeground(Color.blue);
                lblStatus.setText(notification);
            }
            else
            {
                lblStatus.setText("");
                setStatusVisible(false);
            }
        }
    }
    
    public void setStatusVisible(boolean visible)
    {
        lblStatus.setVisible(visible);
    }
    
    /**
     * Only stores the text; the label shows it after the next setStatusMsg call with null or empty
     * text, or when a temporary message expires.
     */
    public void setNotification(String msg)
    {
        notification = msg;
    }
    
    public String getNotification()
    {
        return notification;
    }
    
    public boolean isStatusVisible()
    {
        return lblStatus.isVisible();
    }
    
    /**
     * Shows a modal error dialog with no parent window.
     */
    public void error(String s)
    {
        JOptionPane.showMessageDialog(null, s, "Error", JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * The text is HTML so the label renders the bold title and the line breaks.
     */
    private void showAbout()
    {
        String msg = "<html><b>CvJMirror " + new Version() + "</b><br>" +
        "by Sam Example &copy; 2007, 2008<br><br>" +
        "A small easy-to-use mirror Utility for the Desktop.";
        JOptionPane.showMessageDialog(this, msg, "About...", JOptionPane.INFORMATION_MESSAGE);
    }
    
    private boolean isSystemTrayIconVisible()
    {
        return trayIconVisible;
    }
    
    /**
     * Repeated calls with the same value do nothing. The tray is loaded lazily on the first show.
     * If the platform has no tray, sysTray stays null and nothing is added. If adding fails with
     * AWTException, the flag stays false, so closing the window exits instead of hiding.
     */
    private void setSystemTrayVisible(boolean visible)
    {
        if(visible)
        {
            // show it
            if(isSystemTrayIconVisible())
                return;

            if(sysTray == null)
                loadTrayIcon();
            
            if(sysTray != null)
            {
                try
                {
                    sysTray.add(trayIcon);
                    trayIconVisible = true;
                }
                catch(AWTException ex)
                {
                }
            }
        }
        else
        {
            // hide it
            if(!isSystemTrayIconVisible())
                return;
            
            if(sysTray != null)
            {
                sysTray.remove(trayIcon);
                trayIconVisible = false;
            }
        }
    }
    
    /**
     * Builds the tray menu once: one item brings the window back, and Exit runs the same doExit as
     * the File menu. On a platform without tray support it shows an error and leaves sysTray null.
     */
    private void loadTrayIcon()
    {
        if(!SystemTray.isSupported())
        {
            sysTray = null;
            
            error("System tray is not supported on this platform.");
            return;
        }
        
        popTrayMenu = new PopupMenu();
        mnuPopupShowCvJSync = new MenuItem("Show CvJMirror");
        mnuPopupExit = new MenuItem("Exit");
        
        popTrayMenu.add(mnuPopupShowCvJSync);
        popTrayMenu.addSeparator();
        popTrayMenu.add(mnuPopupExit);
        
        mnuPopupShowCvJSync.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                CvJMirrorFrame.this.setVisible(true);
            }
        });
        
        mnuPopupExit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                CvJMirrorFrame.this.doExit();
            }
        });
        
        sysTray = SystemTray.getSystemTray();
        trayIcon = new TrayIcon(new ImageIcon(getClass().getResource("/images/logo.gif")).getImage(), "CvJSync");
        trayIcon.setPopupMenu(popTrayMenu);
    }
    
    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so a missing key means no
     * auto start. Unlike the Start button, this starts the timer without the empty-path checks and
     * the confirmation dialog.
     */
    public void doAutoStart()
    {
        Properties props = CvJMirror.getProperties();
        String s = props.getProperty("autoStart"); // default = False
        boolean b = Boolean.parseBoolean(s);
        if(b)
        {
            startTimer();
        }
    }
    
    /**
     * Units are matched without regard to case. With interval 2 and unit "hours", setInterval(120)
     * gives 7200000 ms. An unknown unit leaves the earlier interval in place. The tray icon
     * defaults to shown. An empty ignore list uses the no-argument IgnoreList.
     */
    private void loadSettings()
    {
        Properties props = CvJMirror.getProperties();
        
        String s = props.getProperty("interval", "1");
        // The stored interval must be an integer string.
        int interval = Integer.parseInt(s);

        s = props.getProperty("intervalUnit", "minutes");
        s = s.toUpperCase();
        
        if(s.equals("MINUTES"))
            setInterval(interval);
        else if(s.equals("HOURS"))
            setInterval(60 * interval);
        else if(s.equals("DAYS"))
            setInterval(1440 * interval);
        
        s = props.getProperty("minimizeToTray", "true"); // default to TRUE = yes
        boolean b = Boolean.parseBoolean(s);
        setSystemTrayVisible(b);
        
        s = props.getProperty("ignoreList", "");
        IgnoreList ignoreList = null;
        
        if("".equals(s))
            ignoreList = new IgnoreList();
        else
            ignoreList = new IgnoreList(s);
        
        CvJMirror.getInstance().setIgnoreList(ignoreList);
        
        CvJMirror.resetLogFile();
    }
    
    /**
     * Covers the path fields and their browse buttons, which are the inputs a running mirror must
     * not see change.
     */
    private void setControlsEnabled(boolean enabled)
    {
        txtFrom.setEnabled(enabled);
        txtTo.setEnabled(enabled);
        
        btnFrom.setEnabled(enabled);
        btnTo.setEnabled(enabled);
    }
    
    
    /**
     * Builds the window: a path panel at the top, the log list in the centre, the Start/Stop
     * button and status label at the bottom, plus the File and Help menus and the log list's Clear
     * and Copy popup.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        popupListMenu = new JPopupMenu();
        mnuClear = new JMenuItem();
        jSeparator2 = new JSeparator();
        mnuCopy = new JMenuItem();
        content = new JPanel();
        jPanel1 = new JPanel();
        btnStartStop = new JButton();
        lblStatus = new JLabel();
        jScrollPane1 = new JScrollPane();
        lstLog = new JList<>();
        jPanel3 = new JPanel();
        jLabel2 = new JLabel();
        txtFrom = new JTextField();
        btnFrom = new JButton();
        jLabel1 = new JLabel();
        txtTo = new JTextField();
        btnTo = new JButton();
        jMenuBar1 = new JMenuBar();
        mnuFile = new JMenu();
        mnuFileConfig = new JMenuItem();
        jSeparator1 = new JSeparator();
        mnuFileExit = new JMenuItem();
        mnuHelp = new JMenu();
        mnuHelpAbout = new JMenuItem();

        mnuClear.setText("Clear");
        mnuClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuClearActionPerformed(evt);
            }
        });

        popupListMenu.add(mnuClear);
        popupListMenu.add(jSeparator2);
        mnuCopy.setText("Copy");
        mnuCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuCopyActionPerformed(evt);
            }
        });
        popupListMenu.add(mnuCopy);

        // Leaves closing entirely to the windowClosing listener added in the constructor.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(CVJMIRROR_NAME);
        setLocationByPlatform(true);
        
        content.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        content.setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout(0, 2));
        btnStartStop.setText("Start");
        btnStartStop.setToolTipText("Start/Stop the Syncer.");
        btnStartStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnStartStopActionPerformed(evt);
            }
        });
        jPanel1.add(btnStartStop, BorderLayout.NORTH);
        jPanel1.add(lblStatus, BorderLayout.SOUTH);

        content.add(jPanel1, BorderLayout.PAGE_END);

        lstLog.setComponentPopupMenu(popupListMenu);
        // Placeholder items only; the constructor replaces this model with listModel, which
        // mnuClear relies on by casting to DefaultListModel.
        lstLog.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(lstLog);

        content.add(jScrollPane1, BorderLayout.CENTER);

        jLabel2.setText("To:");
        jLabel2.setToolTipText("The location where the files should be synchronized to.");

        txtFrom.setColumns(20);
        txtFrom.setToolTipText("The location of the files that is to be synchronized.");
        txtFrom.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtFromFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtFromFocusLost(evt);
            }
        });

        btnFrom.setText("...");
        btnFrom.setToolTipText("Browse to select the From path.");
        btnFrom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFromActionPerformed(evt);
            }
        });

        jLabel1.setText("From:");
        jLabel1.setToolTipText("The location of the files that is to be synchronized.");

        txtTo.setColumns(20);
        txtTo.setToolTipText("The location where the files should be synchronized to.");
        txtTo.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtToFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtToFocusLost(evt);
            }
        });

        btnTo.setText("...");
        btnTo.setToolTipText("Browse to select the To path");
        btnTo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnToActionPerformed(evt);
            }
        });

        // Labels form one column, and each text field stretches from a preferred 211 pixels to
        // fill the width, with its browse button beside it.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(txtTo, GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnTo))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(txtFrom, GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnFrom)))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(txtFrom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnFrom))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(btnTo)
                    .addComponent(txtTo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        content.add(jPanel3, BorderLayout.NORTH);

        getContentPane().add(content, BorderLayout.CENTER);

        mnuFile.setMnemonic('F');
        mnuFile.setText("File");
        mnuFileConfig.setIcon(new ImageIcon(getClass().getResource("/images/Preferences16.gif")));
        mnuFileConfig.setMnemonic('C');
        mnuFileConfig.setText("Configure...");
        mnuFileConfig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuFileConfigActionPerformed(evt);
            }
        });

        mnuFile.add(mnuFileConfig);
        mnuFile.add(jSeparator1);
        mnuFileExit.setMnemonic('x');
        mnuFileExit.setText("Exit");
        mnuFileExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuFileExitActionPerformed(evt);
            }
        });

        mnuFile.add(mnuFileExit);
        jMenuBar1.add(mnuFile);
        mnuHelp.setMnemonic('H');
        mnuHelp.setText("Help");
        mnuHelpAbout.setIcon(new ImageIcon(getClass().getResource("/images/About16.gif")));
        mnuHelpAbout.setMnemonic('A');
        mnuHelpAbout.setText("About...");
        mnuHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuHelpAboutActionPerformed(evt);
            }
        });

        mnuHelp.add(mnuHelpAbout);
        jMenuBar1.add(mnuHelp);
        setJMenuBar(jMenuBar1);

        // Sizes the frame to its preferred layout before restoreWindowPosition may override it.
        pack();
    }//GEN-END:initComponents

    private void txtFromFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtFromFocusGained
        // Puts the caret at the end so the tail of a long path is what shows.
        txtFrom.setCaretPosition(txtFrom.getText().length());
    }//GEN-LAST:event_txtFromFocusGained

    private void txtToFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtToFocusGained
        txtTo.setCaretPosition(txtTo.getText().length());
    }//GEN-LAST:event_txtToFocusGained

    /**
     * The dialog is modal, so setVisible blocks until it closes. The edited properties are then
     * saved and re-applied, including a new interval, which a running timer uses from its next
     * restart.
     */
    private void mnuFileConfigActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuFileConfigActionPerformed
        ConfigDialog dlg = new ConfigDialog(this, true);
        centerToMain(dlg);
        dlg.setVisible(true);
        dlg = null;
        
        CvJMirror.saveProperties();
        
        loadSettings();
    }//GEN-LAST:event_mnuFileConfigActionPerformed

    private void mnuHelpAboutActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuHelpAboutActionPerformed
        showAbout();
    }//GEN-LAST:event_mnuHelpAboutActionPerformed

    private void mnuFileExitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuFileExitActionPerformed
        doExit();
    }//GEN-LAST:event_mnuFileExitActionPerformed

    /**
     * Browsing starts at the current To path when one is set. On approval the path is pushed to
     * CvJMirror at once through the focus-lost handler, which ignores its null event.
     */
    private void btnToActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnToActionPerformed
        chooser.setDialogTitle("Choose To Directory");
        
        if (!txtTo.getText().equals(""))
        {
            chooser.setCurrentDirectory(new File(txtTo.getText()));
        }
        
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            String dir = chooser.getSelectedFile().toString();
            txtTo.setText(dir);
            txtToFocusLost(null);
        }
    }//GEN-LAST:event_btnToActionPerformed

    /**
     * Both paths must be set before either starting or stopping. The tick handler stops and
     * restarts the timer within one event-thread call, so isRunning here never sees it stopped
     * mid-tick.
     */
    private void btnStartStopActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnStartStopActionPerformed
        if (txtFrom.getText().equals(""))
        {
            CvJMirror.error("The \"From\" directory is not set.");
            txtFrom.requestFocus();
            return;
        }
        
        if (txtTo.getText().equals(""))
        {
            CvJMirror.error("The \"To\" directory is not set.");
            txtTo.requestFocus();
            return;
        }
        
        if (timer.isRunning())
        {
            stopTimer();
        }
        else
        {
            boolean cont = ConfirmMirrorDialog.confirmMirror(this);
            if(cont)
                startTimer();
        }
    }//GEN-LAST:event_btnStartStopActionPerformed

    /**
     * Mirrors btnToActionPerformed for the From path.
     */
    private void btnFromActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFromActionPerformed
        chooser.setDialogTitle("Choose From Directory");
        
        if (!txtFrom.getText().equals(""))
        {
            chooser.setCurrentDirectory(new File(txtFrom.getText()));
        }
        
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            String dir = chooser.getSelectedFile().toString();
            txtFrom.setText(dir);
            txtFromFocusLost(null);
        }
    }//GEN-LAST:event_btnFromActionPerformed

    private void txtFromFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtFromFocusLost
        // The From field holds the remote path, and the To field below holds the local path.
        CvJMirror.getInstance().setRemotePath(txtFrom.getText());
    }//GEN-LAST:event_txtFromFocusLost

    private void txtToFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtToFocusLost
        CvJMirror.getInstance().setLocalPath(txtTo.getText());
    }//GEN-LAST:event_txtToFocusLost

    private void mnuClearActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuClearActionPerformed
        ((DefaultListModel)lstLog.getModel()).removeAllElements();
    }//GEN-LAST:event_mnuClearActionPerformed

    /**
     * Each selected log entry is followed by a newline; the clipboard contents are set with no
     * owner.
     */
    private void mnuCopyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuCopyActionPerformed
        StringBuffer sb = new StringBuffer();
        for(Object o : lstLog.getSelectedValues())
        {
            sb.append(o.toString()).append("\n");
        }
        
        StringSelection ss = new StringSelection(sb.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
    }//GEN-LAST:event_mnuCopyActionPerformed
    
    /**
     * Uses the dialog's current size, so it must already be sized. A 600x400 main window at (100,
     * 100) and a 200x100 dialog give (100 + 300 - 100, 100 + 200 - 50) = (300, 250).
     */
    public void centerToMain(JDialog dlg)
    {
        Point mainloc = getLocation();
        Dimension mainsize = getSize();
        
        Point loc = dlg.getLocation();
        Dimension size = dlg.getSize();
        
        // center
        loc.x = (mainloc.x) + (mainsize.width / 2) - (size.width / 2);
        loc.y = (mainloc.y) + (mainsize.height / 2) - (size.height / 2);
        
        dlg.setLocation(loc);
    }

    
    public static void main(String args[]) {
        // CvJMirror.main creates the frame on the event thread and keeps it.
        CvJMirror.main(args);
    }
    
    /**
     * Called only after an append, so the size is at least 1 and the index is the last entry.
     */
    private void scrollToBottom()
    {
        lstLog.ensureIndexIsVisible(lstLog.getModel().getSize()-1);
    }
    
    // SyncTaskMonitor methods
    public void statusUpdate(String s)
    {
        // Task progress replaces the status as a permanent message.
        setStatusMsg(s);
    }
    
    /**
     * Each result code affects the state differently. DONE_SUCCESS resets the retry count,
     * DONE_MAX_RETRIES stops the timer, DONE_RETRY raises the count and DONE_ABORT changes only the
     * status. Any other value only clears task.
     */
    public void done(int flag)
    {
        // With retries at 3, DONE_RETRY logs that 7 more tries remain, then raises the count to 4,
        // which the next doSync passes to the new task.
        switch (flag)
        {
            case DONE_SUCCESS:
                CvJMirror.log("Mirror Successfully Completed", 2);
                setStatusMsg("Done.", true);
                retries = 0;
                break;
            case DONE_MAX_RETRIES:
                stopTimer();
                CvJMirror.log("Error while doing mirror. Timer stopped.");
                CvJMirror.log("CvJMirror has been experiencing problems during the mirroring process. After " + NUM_RETRIES + " retries it has decided to stop trying.");
                CvJMirror.error("<html><em>CvJMirror</em> has been experiencing problems during<br>the mirroring process. <br>After " + NUM_RETRIES + " retries it has decided to stop trying.");
                setStatusMsg("Done with error.", true);
                break;
            case DONE_RETRY:
                CvJMirror.log("There was an error while doing the mirror. CvJMirror will try another " + (NUM_RETRIES - retries) + " times.");
                CvJMirror.log("Mirror Completed with Errors.", 2);
                setStatusMsg("Done with error.", true);
                retries++;
                break;
            case DONE_ABORT:
                CvJMirror.log("The mirror process was aborted by the user.");
                setStatusMsg("Done: User Aborted.", true);
                break;
        }

        // Clearing the task lets the next tick start a new pass. After DONE_MAX_RETRIES the timer
        // is already stopped, so no pass runs until the user starts again, which resets the count
        // to 0.
        task = null;
    }

    /**
     * Every task receives this same instance.
     */
    public AbortMonitor getAbortMonitor()
    {
        return abort;
    }
    
    /**
     * Runs Version.isNewVersionAvailable off the event thread; the constructor's listener reads
     * the result once the worker is done.
     */
    class VersionCheckTask extends SwingWorker<Boolean, Void>
    {

        @Override
        protected Boolean doInBackground() throws Exception
        {
            if(Version.isNewVersionAvailable())
                return true;
            else
                return false;
        }
        
    }


    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnFrom;
    private JButton btnStartStop;
    private JButton btnTo;
    private JPanel content;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JMenuBar jMenuBar1;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    /**
     * Shown and hidden by the status methods rather than left always visible.
     */
    private JLabel lblStatus;
    /**
     * Uses listModel after construction; new entries are appended only through log.
     */
    private JList lstLog;
    private JMenuItem mnuClear;
    private JMenuItem mnuCopy;
    private JMenu mnuFile;
    private JMenuItem mnuFileConfig;
    private JMenuItem mnuFileExit;
    private JMenu mnuHelp;
    private JMenuItem mnuHelpAbout;
    private JPopupMenu popupListMenu;
    private JTextField txtFrom;
    private JTextField txtTo;
    // End of variables declaration//GEN-END:variables
}
