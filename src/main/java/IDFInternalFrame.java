import java.io.File;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

/**
 * Editor frame for one IDF. The left tab chooses .sdf files of the image, and the right tabs show
 * the SDFs of the image, its package information and the protocol.
 */
public class IDFInternalFrame extends MyInternalFrame {

	private MyFileChooserPanel sdfChooser;
	private MyListPanel idfList;
	private PackageInformation idfInfo;
	private ProtocolInformation protocolInfo;

	static int newIDFFrameCount = 0;

	public IDFInternalFrame(MyCreator pt) {
		super(pt);
	}

	public IDFInternalFrame(File file, MyCreator pt) {
		super(file, pt);
	}

	/**
	 * Called from the MyInternalFrame constructor, so the fields above have no initializers.
	 */
	protected void createInternalFrameGUI()
	{
		sdfChooser = new MyFileChooserPanel();
		sdfChooser.getFileChooser().setFileFilter(new MyFileFilter(new String[] {"sdf"},
				"Software Description Files (*.sdf)", getBaseDir()));
		sdfChooser.getFileChooser().setCurrentDirectory(new File(getBaseDir() + "/IBM/update/sdf"));
		sdfChooser.setParent(this);
		setPanelTitle(sdfChooser.getPanel(), "Add SDF Files to Image");

		idfList = new MyListPanel(this);
		setPanelTitle(idfList.getPanel(), "SDF Files in Image");
		idfInfo = new PackageInformation();
		idfInfo.setBorderTitle("IDF Package Information");
		protocolInfo = new ProtocolInformation();

		if (saveFile == null) {
			++newIDFFrameCount;
			setTitle("New IDF " + newIDFFrameCount);
		} else {
			setTitle(saveFile.getName());
			ImageDescriptionFile idf = new ImageDescriptionFile(saveFile);
			Enumeration items = idf.getItems();
			while (items.hasMoreElements()) {
				idfList.add(items.nextElement());
			}
			idfInfo.setName(idf.getName());
			idfInfo.setVersion(idf.getVersion());
			idfInfo.setDescription(idf.getDescription());
			idfList.resetModified();
		}

		JTabbedPane sourcePanel = new JTabbedPane();
		sourcePanel.addTab("SDF", sdfChooser.getPanel());
		JTabbedPane idfPanel = new JTabbedPane();
		idfPanel.addTab("Contents", idfList.getPanel());
		idfPanel.addTab("Information", idfInfo.getPanel());
		idfPanel.addTab("Protocol", protocolInfo.getPanel());

		JSplitPane mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sourcePanel, idfPanel);
		mainSplitPane.setOneTouchExpandable(true);
		getContentPane().add(mainSplitPane);

		super.createInternalFrameGUI();
	}

	private void setPanelTitle(JPanel panel, String title) {
		TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), title);
		titledBorder.setTitleJustification(TitledBorder.CENTER);
		panel.setBorder(titledBorder);
	}

	public boolean isModified()
	{
		return idfList.isModified() || idfInfo.isModified() || protocolInfo.isModified();
	}

	/**
	 * Adds the .sdf by its path inside the image, with the fields of its HEAD line. Returns 1 if
	 * the list took it and 0 if not.
	 */
	public int addFile(File file) {
		ImageDescriptionItem item = new ImageDescriptionItem();
		item.setSrc(MyUtilities.imagePath(getBaseDir(), file));
		item.refresh();
		return idfList.add(item) ? 1 : 0;
	}

	protected int computeNodeNumber()
	{
		return idfList.model().getSize();
	}

	/**
	 * Writes the list and the information as an IDF. Returns false for a null file or when the
	 * worker was stopped; nothing is written then.
	 */
	protected boolean internalSave(File file, SwingWorker worker)
	{
		int progress = 0;
		worker.setValue(progress);
		if (file == null) {
			return false;
		}

		ImageDescriptionFile idf = new ImageDescriptionFile();
		idf.setFile(file);
		idf.setName(idfInfo.getName());
		idf.setVersion(idfInfo.getVersion());
		idf.setDescription(idfInfo.getDescriptionLine());
		for (int i = 0; i < idfList.model().getSize() && !worker.stopNow(); i++) {
			idf.addItem((MyDescriptionItem)idfList.model().elementAt(i));
			worker.setValue(++progress);
		}
		if (worker.stopNow()) {
			return false;
		}

		idf.write();
		saveFile = file;
		idfList.resetModified();
		idfInfo.resetModified();
		return true;
	}

	public void disableFrame()
	{
		frameEnabled = false;
		MyUtilities.setEnableAll(this, false);
	}

	public void enableFrame()
	{
		MyUtilities.setEnableAll(this, true);
		sdfChooser.resetEnablement();
		idfList.resetEnablement();
		frameEnabled = true;
	}
}
