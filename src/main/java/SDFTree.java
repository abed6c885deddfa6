import java.io.File;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * SDFTree shows the contents of an SDF by destination path. A node is renamed in place through
 * MyTreeCellEditor, which sets that item's destination.
 */
public class SDFTree extends MyFileTree {
    /**
     * Shows the total compressed size; set in createLabelPanel, which runs in the constructor.
     */
    private JLabel totalSizeLabel;

    protected static String totalSizeText = "Total Size: ";

    public SDFTree(SDFData data) {
        super(data);

        MyTreeCellEditor editor = new MyTreeCellEditor(tree,
                (DefaultTreeCellRenderer)tree.getCellRenderer());
        editor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                SDFTree.this.data.setModified();
            }
            public void editingCanceled(ChangeEvent e) { }
        });
        tree.setCellEditor(editor);
        tree.setEditable(true);
    }

    protected JPanel createLabelPanel() {
        JPanel labelPanel = new JPanel();
        totalSizeLabel = new JLabel(totalSizeText + MyUtilities.byteString(0));
        labelPanel.add(totalSizeLabel);
        return labelPanel;
    }

    /**
     * Adds a file by its path inside the image.
     */
    public boolean addFile(File file) {
        return addFile(new File(data.basedir), file);
    }

    /**
     * A file under baseDir is added by its path below baseDir; any other path as it is.
     */
    public boolean addFile(File baseDir, File file) {
        return super.addFile(new File(MyUtilities.imagePath(baseDir.getAbsolutePath(), file)));
    }

    /**
     * Sums the compressed sizes of the items, shows the total and keeps it in the data.
     */
    public void computeTotalSize() {
        long total = 0;
        Enumeration nodes = ((SDFData)data).getAllFiles();
        while (nodes.hasMoreElements()) {
            Object item = ((DefaultMutableTreeNode)nodes.nextElement()).getUserObject();
            // The hidden root holds a String, and directory nodes keep -1 (not computed).
            if (item instanceof MyDescriptionItem && ((MyDescriptionItem)item).CompressedSize() > 0) {
                total += ((MyDescriptionItem)item).CompressedSize();
            }
        }
        data.setTotalSize((int)total);
        totalSizeLabel.setText(totalSizeText + MyUtilities.byteString(total));
    }
}
