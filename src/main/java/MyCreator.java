/*
 * Builds the main window of a document editor whose documents live in MyInternalFrame windows on a
 * desktop pane. When no base directory has been set yet, the constructor picks one from the NFS
 * exports listed by showmount, and shares it with MyDescriptionFile and MyDescriptionItem. It then
 * loads JavaHelp and installs the desktop, file chooser and menus. File menu actions create, open,
 * save and close frames. Internal frame events keep an open-frame count and a Window menu of
 * titles in step. Exiting closes every frame first, and the last internalFrameClosed call finishes
 * the exit through exitCreator.
 */
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Box;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MyCreator extends JFrame implements InternalFrameListener {
	JDesktopPane desktop;
	JMenu fileMenu;
	JMenu windowMenu;
	JMenuItem closeMenuItem;
	JMenuItem saveMenuItem;
	JMenuItem saveAsMenuItem;
	JFileChooser fchooser;
	HelpSet helpSet = null;
	HelpBroker helpBroker = null;
	/**
	 * Set by closeWindow so that internalFrameClosed ends the application once openFrames falls to
	 * zero.
	 */
	private boolean startExit;
	private boolean exitApplicationOnClose;
	/**
	 * Raised in internalFrameOpened and lowered in internalFrameClosed; closeWindow reads it to
	 * decide whether frames must be closed before exiting.
	 */
	private int openFrames;
	private JFrame thisFrame = this;
	private boolean helpEnabled;
	/**
	 * Set in createFileChooser and used as the starting folder of the open and save dialogs.
	 */
	protected File defaultDirectory;
	/**
	 * Shared by all instances; the constructor searches the exports only while this is still null,
	 * so calling setBaseDir beforehand skips the search and the prompt.
	 */
	private static String basedir = null;

	protected static void setBaseDir(String base_Dir) {
		basedir = base_Dir;
	}

	public static String getBaseDir() {
		return basedir;
	}

	public MyCreator() { 
		super("My Creator");

		// by default, closing the creator window exits the application;
		// otherwise the window is just disposed
		this.exitApplicationOnClose = true;

		startExit = false;
		openFrames = 0;

		// set up the main frame
		int xMargin = 25;
		int yMargin = 25;

		// get screen size
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int wdth = (int)screenSize.getWidth(); 
		int hght = (int)screenSize.getHeight();

		// Width is capped at 800 unless the screen is narrower than 850, in which case both
		// margins are subtracted; a 640-wide screen gives 590.
		if (wdth < 800 + xMargin*2) {
			wdth = wdth - xMargin*2;
		} else {
			wdth = 800;
		}
		// Height works the same way with a 650 threshold; a 480-high screen gives 430, a 1024-high
		// one gives 600.
		if (hght < 600 + yMargin*2) {
			hght = hght - yMargin*2;
		} else {
			hght = 600;
		}

		// set position/size of main window
		setBounds(xMargin, yMargin, wdth, hght);

		if (MyCreator.getBaseDir() == null) {
			Object[] filterChoices = null;
			// The path is taken to be the text before the first space of each output line, and it
			// is kept only if a version file exists at the fixed relative path under it.
			String[] availableDirs = MyUtilities.getCommandOutput("/usr/sbin/showmount -e --no-headers");
			Vector filteredDirs = new Vector();
			int location = -1;
			for (int i = 0; i < availableDirs.length; i++) {
				location = availableDirs[i].indexOf(' ');
				availableDirs[i] = availableDirs[i].substring(0, location);
				String testStr = new StringBuffer()
						.append(availableDirs[i])
						.append("/IBM/version")
						.toString();
				File testFile = new File(testStr);
				if (testFile.exists()) {
					filteredDirs.add(availableDirs[i]);
				}	
			}
			filterChoices = filteredDirs.toArray();
			int defIndex = 0;
			// The last entry equal to the preferred export becomes the dialog's initial choice;
			// without a match the first entry is preselected.
			for (int i = 0; i < filterChoices.length; i++) {
				if (((String)filterChoices[i]).compareTo(
						"/nstation/linux") == 0) { 
					defIndex = i;
				}
			}
			// No matching export falls back to the root directory, exactly one is used without
			// asking, and two or more are offered to the user.
			if (filterChoices.length == 0) {
				this.setBaseDir("/");
			} else if (filterChoices.length == 1) {
				this.setBaseDir((String)filterChoices[0]);
			} else {
				String msg = "Select an IBM NetVista Linux Thin Client install image.";
				Object response = JOptionPane.showInputDialog(null,
						msg, " ", JOptionPane.INFORMATION_MESSAGE, null,
						filterChoices, filterChoices[defIndex]);
				// if the value is null, user hit cancel and wants to exit
				if (response == null) { 
					// exitApplicationOnClose is still true during construction, so cancelling here
					// ends the process.
					exitCreator();
				} else {
					this.setBaseDir (response.toString());
				}
			}
			// Both description classes get the chosen directory, including the root fallback.
			MyDescriptionFile.setBaseDir(MyCreator.getBaseDir());
			MyDescriptionItem.setBaseDir(MyCreator.getBaseDir());
		}

		// set up the Java Help system
		helpEnabled = false;
		// Help failures are only printed; helpEnabled stays false, and createMenuBar, which runs
		// later, then disables the Help menu, so this block must come first.
		try {
			// set up help set and help broker
			URL URLHelpSet = HelpSet.findHelpSet(null,
					"help/IDFSDFHelp");
			if (URLHelpSet == null) {
				System.err.println("Help Set URL is null. Help is disabled.");
			} else {
				helpSet = new HelpSet(null,URLHelpSet);
				helpBroker = helpSet.createHelpBroker();
				helpBroker.initPresentation();
				helpEnabled = true;
			}
		} catch ( Exception exc ) {
			System.err.println("Exception occurred: " + exc.toString());
		}

		// Create the desktop
		desktop = new JDesktopPane(); //a specialized layered pane

		// Create the file chooser
		fchooser = createFileChooser();

		// Make dragging a little faster but perhaps uglier.
		desktop.putClientProperty("JDesktopPane.dragMode", "outline");

		// define the main frame
		setContentPane(desktop);
		// createMenuBar copies fchooser and defaultDirectory into final locals for its listeners,
		// so createFileChooser has to run before it.
		setJMenuBar(createMenuBar());

		// tell the main frame how to "close"
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// With the default close operation set to do nothing, the close box goes through
		// closeWindow, so open frames get their save prompt before exit.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeWindow();
			}
		});

		return;
	}

	private void exitCreator() {
		if (exitApplicationOnClose) {
			System.exit(0);
		} else {
			dispose();
		}
	}

	/**
	 * Passing false makes an exit dispose only this window instead of calling System.exit.
	 */
	public void setExitApplicationOnClose(boolean exitApplicationOnClose) {
		this.exitApplicationOnClose = exitApplicationOnClose;
	}

	/**
	 * Prefers the first update directory and falls back to the second without checking that it
	 * exists. The chooser is built without a start folder because each dialog sets
	 * defaultDirectory first.
	 */
	protected JFileChooser createFileChooser() {
		defaultDirectory = new File("/IBM/update");
		if (!defaultDirectory.exists()) {
			defaultDirectory = new File(
					"/nstation/linux/IBM/update");
		}
		return new JFileChooser();
	}

	/**
	 * The Open action keeps the defaultDirectory value captured here, so a later change to the
	 * field is seen by Save As but not by Open.
	 */
	protected JMenuBar createMenuBar() {
		final JDesktopPane mydesktop = desktop;
		final MyCreator creator = this;
		final JFileChooser fc = this.fchooser;
		final File defaultDir = this.defaultDirectory;
		JMenuItem newMenuItem, openMenuItem, exitMenuItem;
		JMenuBar menuBar = new JMenuBar();

		// File Menu
		String msg;
		msg = "File";
		fileMenu = new JMenu(msg);
		fileMenu.setMnemonic(KeyEvent.VK_F);
		// Save, Save As and Close are recomputed each time the File menu opens. No selected frame,
		// or one whose isFrameEnabled is false, disables all three. A new frame can only use Save
		// As, and only once modified. A frame loaded from a file always allows Save As, and allows
		// Save only when modified. The cast assumes every desktop frame is a MyInternalFrame.
		fileMenu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				MyInternalFrame myIFrame =
						(MyInternalFrame)mydesktop.getSelectedFrame();
				if ((myIFrame == null) ||
						(!myIFrame.isFrameEnabled())) {
					saveAsMenuItem.setEnabled(false);
					saveMenuItem.setEnabled(false);
					closeMenuItem.setEnabled(false);
				} else {
					closeMenuItem.setEnabled(true);
					if (myIFrame.isNew()) {
						saveMenuItem.setEnabled(false);
						saveAsMenuItem.setEnabled(myIFrame.isModified());
					} else {
						saveAsMenuItem.setEnabled(true);
						saveMenuItem.setEnabled(myIFrame.isModified());
					}
				}
			}
			public void menuDeselected(MenuEvent e) {}
			public void menuCanceled(MenuEvent e) {}
		}); 

		// New File (submenu item)
		msg = "New...";
		newMenuItem = new JMenuItem(msg);
		newMenuItem.setMnemonic(KeyEvent.VK_N);
		newMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createFrame(); //new frame
			}
		}); 
		fileMenu.add(newMenuItem);

		// Open File (submenu item)
		msg = "Open...";
		openMenuItem = new JMenuItem(msg);
		openMenuItem.setMnemonic(KeyEvent.VK_O);
		openMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int retVal;

				fc.setCurrentDirectory(defaultDir);
				retVal= fc.showOpenDialog(creator);
				if (retVal == JFileChooser.APPROVE_OPTION) {
					File f = fc.getSelectedFile();
					openFrame(f);
				} 
				return;
			}
		}); 
		fileMenu.add(openMenuItem);

		// Close File (submenu item)
		msg = "Close";
		closeMenuItem = new JMenuItem(msg);
		closeMenuItem.setMnemonic(KeyEvent.VK_C);
		closeMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Close is enabled only while a frame is selected; a veto from a listener
					// leaves the frame open and is ignored.
					desktop.getSelectedFrame().setClosed(true);
				} catch (PropertyVetoException ex) {}
			}
		}); 
		closeMenuItem.setEnabled(false);
		fileMenu.add(closeMenuItem);

		fileMenu.addSeparator();

		// Save (submenu item)
		msg = "Save";
		saveMenuItem = new JMenuItem(msg);
		saveMenuItem.setMnemonic(KeyEvent.VK_S);
		saveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MyInternalFrame myIFrame = (MyInternalFrame)mydesktop.getSelectedFrame();
				saveFile(myIFrame);
			}
		});
		saveMenuItem.setEnabled(false);
		fileMenu.add(saveMenuItem);

		// Save As (submenu item)
		msg = "Save As...";
		saveAsMenuItem = new JMenuItem(msg);
		saveAsMenuItem.setMnemonic(KeyEvent.VK_A);
		saveAsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MyInternalFrame myIFrame = (MyInternalFrame)mydesktop.getSelectedFrame();
				saveAsFile(myIFrame);
			}
		});
		saveAsMenuItem.setEnabled(false);
		fileMenu.add(saveAsMenuItem);

		fileMenu.addSeparator();

		// Exit (submenu item)
		msg = "Exit";
		exitMenuItem = new JMenuItem(msg);
		exitMenuItem.setMnemonic(KeyEvent.VK_X);
		exitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeWindow();
			}
		}); 
		fileMenu.add(exitMenuItem);

		// add the file menu to the menu bar
		menuBar.add(fileMenu);

		// subclasses may add their own menus here
		createAdditionalMenus(menuBar);

		// Window Menu
		msg = "Window";
		windowMenu = new JMenu(msg);
		windowMenu.setMnemonic(KeyEvent.VK_W);
		// Stays disabled until addInternalFrameToWindowMenu adds the first title.
		windowMenu.setEnabled(false);
		menuBar.add(windowMenu);

		// Glue pushes the Help menu to the right edge of the bar.
		menuBar.add(Box.createHorizontalGlue());

		// Help Menu
		msg = "Help";
		JMenu helpMenu = new JMenu(msg);
		helpMenu.setMnemonic(KeyEvent.VK_H);
		// Help items exist only when the help set loaded in the constructor.
		if (helpEnabled) {
			// Help-->Topics
			msg = "Help Topics...";
			JMenuItem helpTopicsMenuItem = new JMenuItem(msg);
			helpTopicsMenuItem.setMnemonic(KeyEvent.VK_T);
			helpTopicsMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) { 
					// The help window opens at the main window's current position.
					helpBroker.setLocation(thisFrame.getLocation());
					helpBroker.setDisplayed(true);
				}
			});
			helpMenu.add(helpTopicsMenuItem);

			// Help-->About
			msg = "About...";
			JMenuItem aboutMenuItem = new JMenuItem(msg);
			aboutMenuItem.setMnemonic(KeyEvent.VK_A);
			aboutMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ResourceBundle rbundle =
							ResourceBundle.getBundle(
									"resources/IDFSDF",
									Locale.getDefault());
					String updateStr = rbundle.getString(
							"IDFSDF.ABOUT");
					JOptionPane.showMessageDialog(thisFrame, updateStr,
							"About...", JOptionPane.PLAIN_MESSAGE);
				}
			});
			helpMenu.add(aboutMenuItem);
		}
		helpMenu.setEnabled(helpEnabled);
		menuBar.add(helpMenu);

		return menuBar;
	}

	/**
	 * Called while the menu bar is built, between the File and Window menus. It runs inside this
	 * constructor, before a subclass's field initializers have run.
	 */
	protected void createAdditionalMenus(JMenuBar menubar) {
		return;
	}

	/**
	 * Selecting the frame makes it the desktop's selected frame, which the File menu listener and
	 * the Save actions read.
	 */
	protected void createFrame() {
		MyInternalFrame frame = new MyInternalFrame(this);
		frame.setVisible(true);
		desktop.add(frame);
		try {
			frame.setSelected(true);
		} catch (PropertyVetoException e) {}
	}

	public void openFile(File f) { 
		openFrame(f);
	}

	/**
	 * The frame gets the file both in its constructor and through openFile before it is shown.
	 */
	protected void openFrame(File f) { 
		MyInternalFrame frame = new MyInternalFrame(f, this);
		frame.openFile(f);
		frame.setVisible(true);
		desktop.add(frame);
		try {
			frame.setSelected(true);
		} catch (PropertyVetoException e) {}
	}

	/**
	 * Writes to the frame's own file with no dialog, and only when okToSave allows it.
	 */
	private void saveFile(MyInternalFrame myIFrame) {

		if (myIFrame.okToSave()) { 
			myIFrame.save();
		}
	}

	/**
	 * Order of checks: okToSave, file dialog, space check, extension, overwrite prompt, then the
	 * save. Cancelling at any step writes nothing.
	 */
	private void saveAsFile(MyInternalFrame myIFrame) {
		int retVal;

		if (myIFrame.okToSave()) { 
			fchooser.setCurrentDirectory(defaultDirectory);
			retVal= fchooser.showSaveDialog(this); 
			if (retVal == JFileChooser.APPROVE_OPTION) {
				File f = fchooser.getSelectedFile();
				// A space anywhere in the absolute path, including in directory names, refuses the
				// save before the extension is added.
				if (f.getAbsolutePath().indexOf(' ') != -1) {
					JOptionPane.showMessageDialog(myIFrame, 
							"File not saved. Invalid character in file name (space)",
							"Save Aborted.", JOptionPane.ERROR_MESSAGE);
					return;
				}
				File g;
				// The existence check uses the extended name, so typing report while report.xxx
				// exists still asks about overwriting.
				g = verifyFileSelection(f);
				if (g.exists()) {
					int result = JOptionPane.showConfirmDialog(
							myIFrame, "File Exists. Overwrite?",
							"File Exists", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if (result != JOptionPane.YES_OPTION) {
						JOptionPane.showMessageDialog(myIFrame, "File not saved.",
								"Save Canceled",
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				}
				myIFrame.save(g);
			}
		}
	}

	/**
	 * Appends the suffix unless the name already ends with it, for example /tmp/a becomes
	 * /tmp/a.xxx while /tmp/a.xxx is kept. The test is case-sensitive.
	 */
	protected File verifyFileSelection(File f) {
		File g = f;
		if (!g.getName().endsWith(".xxx")) { 
			g = new File(new StringBuffer()
					.append(g.getAbsolutePath())
					.append(".xxx")
					.toString());
		}
		return g;
	}

	/**
	 * Prompts only for a modified frame. A new frame is saved through Save As, where cancelling
	 * the file dialog also saves nothing. Any answer other than Yes saves nothing.
	 */
	private void closeFile(MyInternalFrame myIFrame) {
		if (myIFrame.isModified()) {
			int result = JOptionPane.showConfirmDialog(myIFrame, 
					new StringBuffer()
					.append(myIFrame.getTitle())
					.append(" has been modified. Would you like to save?")
					.toString(), 
					"File Modified", 
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.YES_OPTION) {
				if (myIFrame.isNew()) {
					saveAsFile(myIFrame);
				} else {
					saveFile(myIFrame);
				}
			}
		}
	}

	/**
	 * With frames open, it closes each one and returns, and the exit then happens in
	 * internalFrameClosed when openFrames reaches zero. If a close is vetoed, the count stays
	 * above zero and the application keeps running. Because startExit stays true, closing that
	 * frame later still ends it.
	 */
	final void closeWindow() {
		startExit = true;

		if (openFrames > 0) {
			JInternalFrame[] iframes = desktop.getAllFrames();
			for (int i=0; i<iframes.length; i++) {
				try {
					iframes[i].setClosed(true);
				} catch (PropertyVetoException ex) {}
			}
			return;
		}
		exitCreator();
	}

	/**
	 * Removes the first item whose text equals the title, so frames that share a title are matched
	 * by position, not identity. count is read before removal, so a count of 1 means the menu is
	 * now empty.
	 */
	protected void removeInternalFrameFromWindowMenu(MyInternalFrame f) {
		int i;
		int count = windowMenu.getItemCount();

		for (i=0; i<count; i++) {
			if (windowMenu.getItem(i).getText().equals(f.getTitle())) {
				windowMenu.remove(i);
				if (count == 1) { //was last item
					windowMenu.setEnabled(false);
				}
				break;
			}
		}
	}

	/**
	 * A menu item's action command defaults to its text, which is the title at creation time. A
	 * click selects the first desktop frame with that title, so a frame renamed later no longer
	 * matches.
	 */
	protected void addInternalFrameToWindowMenu(MyInternalFrame f) {
		JMenuItem tmpMenuItem;

		tmpMenuItem = new JMenuItem(f.getTitle());
		tmpMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JInternalFrame iframes[] = desktop.getAllFrames();
				for (int i=0; i<iframes.length; i++) { 
					if (iframes[i].getTitle().equals(e.getActionCommand())) {
						// show() does nothing for a frame that is already visible; selecting
						// the frame brings it forward.
						try {
							iframes[i].setSelected(true);
						} catch (PropertyVetoException ex) {}
						break;
					}
				}
			}
		});
		windowMenu.add(tmpMenuItem);
		windowMenu.setEnabled(true);
	}

	/**
	 * Gives the user the chance to save a modified frame as it closes.
	 */
	public void internalFrameClosing(InternalFrameEvent e) { 
		MyInternalFrame myIFrame = (MyInternalFrame)e.getInternalFrame();
		closeFile(myIFrame);
	}

	/**
	 * During an exit started by closeWindow, closing the last frame ends the application.
	 */
	public void internalFrameClosed(InternalFrameEvent e) { 
		MyInternalFrame myIFrame = (MyInternalFrame)e.getInternalFrame();
		removeInternalFrameFromWindowMenu(myIFrame);
		openFrames--;
		if (startExit && openFrames == 0) {
			exitCreator();
		}
	}

	/**
	 * Pairs with internalFrameClosed to keep openFrames and the Window menu in step.
	 */
	public void internalFrameOpened(InternalFrameEvent e) {
		MyInternalFrame myIFrame = (MyInternalFrame)e.getInternalFrame();
		addInternalFrameToWindowMenu(myIFrame);
		openFrames++;
	}

	/**
	 * These events need no handling.
	 */
	public void internalFrameIconified(InternalFrameEvent e) { }

	public void internalFrameDeiconified(InternalFrameEvent e) { }

	public void internalFrameActivated(InternalFrameEvent e) { }

	public void internalFrameDeactivated(InternalFrameEvent e) { }
}
