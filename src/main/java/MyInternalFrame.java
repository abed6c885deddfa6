/*
 * Internal frame for one document: either new, with no save file, or opened from a file and titled
 * with its name. Both constructors go through initializeFrame, which registers the MyCreator
 * parent as frame listener, places the frame, sizes it and shows it. save shows a progress dialog,
 * disables the frame, and runs internalSave in a SwingWorker while a Timer feeds a TimerListener.
 * On success it retitles the frame in the parent's window menu.
 */
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class MyInternalFrame extends JInternalFrame {
    // holds the basic count of frames
    static int openFrameCount = 0;
    static int newFrameCount = 0;

    static final int xOffset = 20;
    static final int yOffset = 20;

    // reference to parent
    protected MyCreator parent;

    /**
     * Used to keep track of whether to enable this frame
     */
    protected boolean frameEnabled;
    
    /**
     * Used to detect if anything has been altered
     */
    private boolean modified;

    /**
     * this is the reference file
     */
    protected File saveFile;

    // NEW FILE
    public MyInternalFrame(MyCreator parent) {
        // Pre-increments the shared counter, so the first new frame is titled New 1 and the next
        // New 2.
        super("New " + ++newFrameCount, true, true, true, true);

        saveFile = null;
        initializeFrame(parent);
    }

    // MyInternalFrame(Load from file)
    public MyInternalFrame(File openFile, MyCreator parent) {
        super(openFile.getName(), true, true, true, true);

        saveFile = openFile;
        initializeFrame(parent);
    }

    protected void initializeFrame(MyCreator parent) {
        this.parent = parent;

        modified = false;

        // Add a listener for when this window is about to close.
        addInternalFrameListener(parent);

        createInternalFrameGUI();

        setSize(580, 360);

        frameEnabled = true;
        setVisible(true);
    }

    protected void createInternalFrameGUI() {
        // Each frame built moves the cascade one step: the first sits at (20, 20), the second at
        // (40, 40). The counter is shared by all frames.
        ++openFrameCount;
        setLocation(xOffset * openFrameCount, yOffset * openFrameCount);
    }

    public String getBaseDir() {
        return MyCreator.getBaseDir();
    }

    /**
     * @return, if this frame has be changed and needs to be saved.
     */
    public boolean isModified() {
        return modified;
    }

    public boolean isNew() {
        return saveFile == null;
    }

    public int addFile(File newFile) {
        System.out.println("add file: " + newFile);
        return 1;
    }

    public int addFile(File[] files) {
        for(int i=0; i<files.length; i++){
            System.out.println("add file: " + files[i]);
        }
        return files.length;
    }

    public void openFile(File openFile) {
        System.out.println("open file: " + openFile);
        saveFile = openFile;
    }

    public boolean okToSave() {
        return true;
    }

    public boolean save() {
        return save(saveFile);
    }

    public boolean save(File aFile) {
        final MyInternalFrame frame = this;
        final MyCreator parent = this.parent;
        final File target = aFile;
        // Ticks every 100 ms after a one-second first delay; each tick goes to the TimerListener
        // added below.
        final Timer timer = new Timer(100, null);
        timer.setInitialDelay(1000);
        String[] op = new String[1]; op[0] = "Cancel";
        // aFile must be non-null, so save() with no argument needs a frame that already has a save
        // file.
        String message = "Saving File: " + aFile.getName();

        // The bar's maximum comes from computeNodeNumber, which a subclass can override.
        final JProgressBar pb = new JProgressBar(0, computeNodeNumber());
        Object[] ob = new Object[2];
        ob[0] = message;
        ob[1] = pb;

        // Because an options array is given, its single Cancel button replaces the usual OK and
        // Cancel buttons.
        JOptionPane p = new JOptionPane(ob, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, op);
        final JDialog dialog=p.createDialog(this.parent,"Saving File");
        dialog.setModal(false);

        // Disabled before the worker starts; finished re-enables it after cancel, failure or
        // success alike.
        frame.disableFrame();

        final SwingWorker worker = new SwingWorker() {
            private boolean successfulSave;
            public Object construct() {
                successfulSave = false;
                startPlease();
                // The worker passes itself to internalSave; the result is kept for finished to
                // read.
                successfulSave = frame.internalSave(target, this);

                return new Integer(0);
            }

            public void finished() {
                // stop the timer now.
                timer.stop();

                // close the dialog and free it.
                dialog.dispose();

                // A cancel takes precedence: the warning is shown even if internalSave returned
                // true.
                if(stopNow()) {
                    JOptionPane.showMessageDialog(frame,
                            new String("User canceled save operation."),
                            "Operation Canceled", JOptionPane.WARNING_MESSAGE);
                } else {
                    if(successfulSave) {
                        parent.removeInternalFrameFromWindowMenu(frame);
                        frame.setTitle(target.getName());
                        parent.addInternalFrameToWindowMenu(frame);
                    } else {
                        JOptionPane.showMessageDialog(frame, "Unable to save file.", "Save Error", JOptionPane.ERROR_MESSAGE);
                    }
                }

                frame.enableFrame();
            }
        };
        timer.addActionListener(new TimerListener(dialog, p, pb, timer, worker));
        worker.start();
        timer.start();

        // Returns true at once, before the worker finishes; the outcome is reported only through
        // finished.
        return true;
    }

    public void updateTotalSize() {
    }

    protected int computeNodeNumber() {
        return 5000;
    }

    protected boolean internalSave(File aFile, SwingWorker sw) {
        return true;
    }

    /**
     * Frame Disabler and Enabler
     *
     * Hooks for disabling and enabling the components
     * within the frame; they do nothing here.
     */
    public void disableFrame() { }
    
    public void enableFrame() { }
    
    public boolean isFrameEnabled() {
        return frameEnabled;
    }
}
