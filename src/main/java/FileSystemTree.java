import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * FileSystemTree shows the local file system down to the image. A directory's children are read
 * when it is expanded, and Add hands the selected files to the parent frame.
 */
public class FileSystemTree extends MyFileTree implements ActionListener,
        TreeWillExpandListener {
    /**
     * Both buttons are set in createButtonPanel, which runs in the constructor.
     */
    private JButton addButton;
    private JButton clearButton;
    private MyInternalFrame parent;

    public FileSystemTree(FileSystemData data) {
        super(data);
        tree.addTreeWillExpandListener(this);
    }

    protected JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
        addButton = new JButton("Add");
        addButton.setEnabled(false);
        addButton.setActionCommand("add");
        addButton.addActionListener(this);
        buttonPanel.add(addButton);
        clearButton = new JButton("Clear");
        clearButton.setEnabled(false);
        clearButton.setActionCommand("clear");
        clearButton.addActionListener(this);
        buttonPanel.add(clearButton);
        return buttonPanel;
    }

    public void setParent(MyInternalFrame parent) {
        this.parent = parent;
    }

    public void treeWillExpand(TreeExpansionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
        ((FileSystemData)data).expand(((MyDescriptionItem)node.getUserObject()).getSrcFile());
    }

    public void treeWillCollapse(TreeExpansionEvent e) { }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getActionCommand().equals("add") && parent != null) {
            parent.addFile(getSelectedFiles());
            parent.updateTotalSize();
        }
        tree.clearSelection();
    }

    /**
     * The regular files among the selected nodes.
     */
    private File[] getSelectedFiles() {
        Vector files = new Vector();
        TreePath[] paths = tree.getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
            File file = ((MyDescriptionItem)node.getUserObject()).getSrcFile();
            if (file.isFile()) {
                files.add(file);
            }
        }
        return (File[])files.toArray(new File[files.size()]);
    }

    public void valueChanged(TreeSelectionEvent e) {
        resetEnablement();
    }

    /**
     * Add is enabled when a file is selected, Clear when anything is.
     */
    public void resetEnablement() {
        addButton.setEnabled(getSelectedFiles().length > 0);
        clearButton.setEnabled(!tree.isSelectionEmpty());
    }
}
