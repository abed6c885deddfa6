/*
 * Sets up the builder window for image description files. An Option menu opens one reusable SDF
 * Creator window. New or existing files open as IDFInternalFrame instances on the desktop. The
 * file chooser is filtered to idf files under the base directory, and chosen names that lack the
 * suffix get it appended.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
IDFBuilder extends MyCreator to implement
functions specific to creating an IDFInternalFrame.
*/
public class IDFBuilder extends MyCreator
{
	private SDFCreator sdfCreatorProgram = null;

	public IDFBuilder()
	{
		setTitle("Image Description File Builder");
	}

	protected void createAdditionalMenus(JMenuBar mb)
	{
		// IDFBuilder specific menu
		JMenu optionMenu = new JMenu("Option");
		optionMenu.setMnemonic(KeyEvent.VK_O);
		JMenuItem sdfItem = new JMenuItem("SDF Creator");
		sdfItem.setMnemonic(KeyEvent.VK_S);
		sdfItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				launchSDFCreator();
			}
		});
		optionMenu.add(sdfItem);
		mb.add(optionMenu);
	}

	private void launchSDFCreator()
	{
		// The creator is built once and kept. Later picks only show it again and bring it to the
		// front, so its window state carries over between uses.
		if (sdfCreatorProgram == null)
		{
			sdfCreatorProgram = new SDFCreator();
			sdfCreatorProgram.setExitApplicationOnClose(false);
			sdfCreatorProgram.setVisible(true);
		}
		else
		{
			sdfCreatorProgram.setVisible(true);
			sdfCreatorProgram.toFront();
		}
	}

	protected void createFrame()
	{
		IDFInternalFrame frame = new IDFInternalFrame(this);
		frame.setVisible(true);
		desktop.add(frame);
		try {
			// Selection can be vetoed; the veto is ignored, and the frame stays on the desktop
			// unselected.
			frame.setSelected(true);
		} catch (PropertyVetoException e) {}
	}

	protected void openFrame(File fileToOpen)
	{
		IDFInternalFrame frame = new IDFInternalFrame(fileToOpen, this);
		frame.setVisible(true);
		desktop.add(frame);
		try {
			frame.setSelected(true);
		} catch (PropertyVetoException e) {}
	}

	protected JFileChooser createFileChooser()
	{
		// Sets the inherited default directory as a side effect before the chooser is built.
		defaultDirectory = new File(MyCreator.getBaseDir()+"/IBM/update/idf");
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new MyFileFilter(
			new String[] {"idf"},
			"Image Description Files (*.idf)",
			MyCreator.getBaseDir()));
		return fc;
	}

	protected File verifyFileSelection(File selectedFile)
	{
		// The check is case-sensitive. Example: build becomes build.idf, build.idf is kept as it
		// is, and BUILD.IDF becomes BUILD.IDF.idf.
		if (!selectedFile.getName().endsWith(".idf"))
		{
			selectedFile = new File(selectedFile.getAbsolutePath() + ".idf");
		}
		return selectedFile;
	}

	public static void main (String[] args)
	{
		new IDFBuilder().setVisible(true);
	}
}
