/*
 * Builds an editor window for a software description file, with a left tab set for picking files
 * from the file system, RPM lists or tar archives, and a right tab set holding the package
 * contents tree and the package name, version and description. createInternalFrameGUI builds both
 * sides. When a saved file is given, makeSDFPanel disables the frame and fills the tree on a
 * SwingWorker while a Timer drives a progress dialog; the frame is re-enabled when loading
 * finishes, or closed on cancel. The addFile overloads all route into sdfTree, and internalSave
 * walks sdfData's nodes to rebuild and write the file.
 */
import java.awt.Component;
import java.io.File;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

public class SDFInternalFrame extends MyInternalFrame {

	/**
	 * Model of the package contents, rooted at the base directory; shared with sdfTree and read
	 * back by computeNodeNumber and internalSave.
	 */
	SDFData sdfData;
    private FileSystemData fsData;
    private FileSystemTree fst;
    private RPMListPanel rpm;
    private TarFileChooserPanel tarfc;
    SDFTree sdfTree;
    private PackageInformation sdfInfo;
    
    /**
     * Parsed file for an opened frame, or null for a new one until internalSave creates it; each
     * save clears its items and refills it.
     */
    SoftwareDescriptionFile sdf;

	/**
	 * Shared by all frames: openSDFFrameCount staggers each new frame's position and
	 * newSDFFrameCount numbers unsaved titles; this class only increments them.
	 */
	static int openSDFFrameCount = 0;
	static int newSDFFrameCount = 0;

	public SDFInternalFrame(MyCreator pt) {
		super(pt);
	}

	public SDFInternalFrame(File file, MyCreator pt)
	{
		super(file, pt);
	}

	protected void createInternalFrameGUI()
	{
	    // sdfData must exist before the tabs are built, because makeSDFPanel hands it to the
	    // SDFTree.
	    sdfData = new SDFData(getBaseDir());
	    
	    if (saveFile == null) {
			++newSDFFrameCount;
			setTitle("New SDF " + newSDFFrameCount);
	    } else {
			setTitle(saveFile.getName());
		    sdfData.openFile(saveFile);	
	    }

	    JTabbedPane fileActionsPanel = new JTabbedPane();
        fileActionsPanel.addTab("File", makeFilePanel());
        fileActionsPanel.setSelectedIndex(0);
        fileActionsPanel.addTab("RPM", makeRPMPanel());
        fileActionsPanel.addTab("Tar", makeTarPanel());

        // makeSDFPanel must run after the file, RPM and tar panels exist, because for a new frame
        // it calls enableFrame, which resets fst, rpm and tarfc.
        JTabbedPane sdfPanel = makeSDFPanel();
        JSplitPane mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, fileActionsPanel, sdfPanel);
        mainSplitPane.setOneTouchExpandable(true);
        getContentPane().add(mainSplitPane);

		++openSDFFrameCount;
		// For example, the third frame opened sits at 3*xOffset, 3*yOffset.
		setLocation(xOffset*openSDFFrameCount, yOffset*openSDFFrameCount);


        updateTotalSize();
		// Setup work must not count as unsaved edits, so the modified flag is cleared last.
		sdfData.resetModified();

	}

	public boolean isModified()
	{
	    // Unsaved if either the tree contents or the package information changed; sdfInfo only
	    // exists once makeSDFPanel has run.
	    return sdfData.isModified() || sdfInfo.isModified();
	}

	/**
	 * Each single-item overload returns 1 when sdfTree accepted the item and 0 otherwise, so
	 * callers can sum results.
	 */
	public int addFile(MyDescriptionItem mdi) {
		int retValue = 0;
		if (sdfTree.addFile(mdi)) {
			++retValue;
		}

		return retValue;
	}
	
	public int addFile(File file) {
		int retValue = 0;
		if (sdfTree.addFile(file)) {
			++retValue;
		}

		return retValue;
	}
	
	public int addFile(File baseDir, File file) {
		int retValue = 0;
		if (sdfTree.addFile(baseDir,file)) {
			++retValue;
		}

		return retValue;
	}

	/**
	 * Returns how many files sdfTree accepted; three files with one rejected gives 2, and an empty
	 * array gives 0.
	 */
	public int addFile(File[] files) {
		int retValue = 0;
		for (int i = 0; i < files.length; i++) {
			if (sdfTree.addFile(files[i])) {
				++retValue;
			}
		}
		return retValue;
	}

	/**
	 * saveFile changes only when sdfData reports a successful open; a null file or failed open
	 * keeps the previous one.
	 */
	public void openFile(File file)
	{
		boolean fileOpen = false;
		if (file != null) {
    		fileOpen = sdfData.openFile(file);
		}
		if (fileOpen == true) {
			saveFile = file;
		}
	}

	private JTabbedPane makeSDFPanel() {
	    JTabbedPane sdfPanel = new JTabbedPane();
	    sdfTree = new SDFTree(sdfData);
	    sdfInfo = new PackageInformation();
	    sdfInfo.setBorderTitle("SDF Package Information");
	    sdfPanel.addTab("Contents", sdfTree.getPanel());
	    sdfPanel.setSelectedIndex(0);
	    sdfPanel.addTab("Information", sdfInfo.getPanel());

	    if (saveFile != null) {
			sdf = new SoftwareDescriptionFile(saveFile);

			final SDFInternalFrame me = this;
			final MyCreator parent = this.parent;
			// Fires every 100 ms after a 500 ms start delay; its listener feeds the worker's
			// progress into the dialog.
			final Timer fileOpenTimer = new Timer(100, null);
			fileOpenTimer.setInitialDelay(500);

			final String[] options = {"Cancel"};
			String labelText = "Opening File: " + saveFile.getName();
			// Range matches construct, which calls setValue once per item from 0 up to the item
			// count.
			final JProgressBar progressBar
				= new JProgressBar(0, sdf.getItemCount());

			Object[] array = {labelText, progressBar};
			final JOptionPane optionPane = new JOptionPane(array,
							     JOptionPane.INFORMATION_MESSAGE,
							     JOptionPane.OK_CANCEL_OPTION,
							     null,
							     options);
			final JDialog dialog = optionPane.createDialog(parent, "Opening File");
			// Non-modal so the event thread keeps serving the timer and the worker's finished
			// callback while the dialog is shown.
			dialog.setModal(false);

			// Stays disabled until finished re-enables it, so a half-loaded tree cannot be edited.
			this.disableFrame();

			sdfInfo.setName(sdf.getName());
			sdfInfo.setVersion(sdf.getVersion());
			sdfInfo.setDescription(sdf.getDescription());

			// construct the swingworker that adds the items of the sdf file to the Tree
			final SwingWorker worker = new SwingWorker() {
				public Object construct() {
					int totalDataSize = 0;
					setValue(totalDataSize);
					startPlease();
					Enumeration sdfEnum = sdf.getItems();
					// Stops early once the worker is told to stop, such as after Cancel.
					while (sdfEnum.hasMoreElements() && !stopNow()) {
						SoftwareDescriptionItem si = (SoftwareDescriptionItem)sdfEnum.nextElement();
						me.addFile(si);
						setValue(++totalDataSize);
					}
					return new Integer(0);
					
				}
		
				//After file opened...
				public void finished() {
					fileOpenTimer.stop();
    				dialog.hide();
					// Adding items marks the data modified, so a freshly opened file is reset to
					// unmodified here.
					me.sdfData.resetModified();
					if (stopNow()) {
						JOptionPane.showMessageDialog(me,
							new String("User canceled open operation."),
							"Operation Canceled",
							JOptionPane.WARNING_MESSAGE);
						// A cancelled load leaves a partial tree, so the frame closes; if
						// setClosed throws, the default close action runs instead.
						try {
							setClosed(true);
						} catch (Exception e) {
							doDefaultCloseAction();
						}
						--openFrameCount;
					} else {
						me.sdfTree.computeTotalSize();
						me.enableFrame();
					}
				}
			};

			// the timer updates the progress dialog while the worker runs
			fileOpenTimer.addActionListener(new TimerListener(dialog, optionPane, progressBar, fileOpenTimer, worker));

			// Execute the worker thread as well as the GUI timer
			worker.start();
			fileOpenTimer.start();

	    } else {
	    	// A new frame has nothing to load, so it is enabled at once.
	    	enableFrame();
	    	sdf = null;
	    }

	    return sdfPanel;
	}

	private Component makeFilePanel() {
        fsData = new FileSystemData(getBaseDir());
        fst = new FileSystemTree(fsData);
        fst.setParent(this);
        return fst.getPanel();
	}

	private Component makeRPMPanel() {
		rpm = new RPMListPanel(this);
		return rpm.getPanel();
	}

	private Component makeTarPanel() {
		String[] extensions = {"tar","tgz"};
		tarfc = new TarFileChooserPanel();
		MyFileFilter mff = new MyFileFilter(extensions, "TAR Files (*.tar; *.tgz)", getBaseDir());
		tarfc.getFileChooser().setFileFilter(mff);
		File directory = new File(getBaseDir());
		tarfc.getFileChooser().setCurrentDirectory(directory);
		tarfc.setParent(this);
		TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),
																	 "Add TAR Files to Package");
		titledBorder.setTitleJustification(TitledBorder.CENTER);
		tarfc.getPanel().setBorder(titledBorder);
		return tarfc.getPanel();
	}

	/**
	 * Recomputes the total size shown by the SDF tree
	 */
	public void updateTotalSize()
	{
		sdfTree.computeTotalSize();
	}

	/**
	 * Counts the nodes returned by sdfData.getAllFiles()
	 */
	protected int computeNodeNumber()
	{
		// Counts every element of getAllFiles, including the first one that internalSave skips.
		int nodeNumber = 0;
		Enumeration sdfActionEnum = sdfData.getAllFiles();
		while (sdfActionEnum.hasMoreElements()){
			++nodeNumber;
			sdfActionEnum.nextElement();
		}
		return nodeNumber;
	}

	/**
	 * Returns false for a null file or when the worker was stopped before every node was visited;
	 * only a full pass writes the file, records saveFile and clears both modified flags.
	 */
	protected boolean internalSave(File file, SwingWorker worker)
	{
	    boolean isFileSaved = false;

	    if (file != null) {
			int currentFileProgress = 0;
			worker.setValue(currentFileProgress);

	    	// reset and re-write the sdf file
			if (sdf == null) {
				sdf = new SoftwareDescriptionFile();
			}
			sdf.setFile(file);
			sdf.setName(sdfInfo.getName());
			sdf.setVersion(sdfInfo.getVersion());
			sdf.setDescription(sdfInfo.getDescriptionLine());
			sdf.removeAllItems();
			
			Enumeration sdfEnum = sdfData.getAllFiles();
			worker.setMaxValue(-1);
			// skip the first element
			if (sdfEnum.hasMoreElements())
				sdfEnum.nextElement();
			
			while (sdfEnum.hasMoreElements() && !worker.stopNow()) {
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)sdfEnum.nextElement();
				MyDescriptionItem mdi = (MyDescriptionItem)dmtn.getUserObject();
				SoftwareDescriptionItem item = new SoftwareDescriptionItem(mdi);
				item.refresh();
				// Only items that refresh reports as files are written and counted, so other nodes
				// never reach the saved file.
				if (item.isFile()) {
					sdf.addItem(item);
					currentFileProgress++;
					worker.setValue(currentFileProgress);
				}
			}
			
			// Elements remain only when stopNow ended the loop early, in which case nothing is
			// written.
			if (!sdfEnum.hasMoreElements()) {
				sdf.refresh();
				sdf.write();
				isFileSaved = true;
				saveFile = file;
				sdfData.resetModified();
				sdfInfo.resetModified();
			}
	    }	    
	    
	    return isFileSaved;

	} 
	
	public void disableFrame()
	{
		// The flag is cleared before components are disabled, and in enableFrame it is set only
		// after all of them are restored.
		frameEnabled = false;
		MyUtilities.setEnableAll(this, false);
	} 		

	public void enableFrame()
	{
		// setEnableAll turns on every component, so each panel's resetEnablement then restores its
		// own state-dependent enablement.
		MyUtilities.setEnableAll(this, true);
		fst.resetEnablement();
		rpm.resetEnablement();
		tarfc.resetEnablement();
		sdfTree.resetEnablement();
		frameEnabled = true;
	} 		
	
}
