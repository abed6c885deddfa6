import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * MyFileTree is the base oject which organizes
 * files, using a file tree and some
 * user actions.
 *
 * This component is meant to be extended to fit the needs
 * of the user.
 */
public class MyFileTree implements TreeSelectionListener {

    /**
     * Tree which holds the data
     */
    protected JTree tree;
    /**
     * JPanel which is used to store the graphical userface
     * elements
     */
    protected JPanel panel;
    /**
     * Data backing this tree
     */
    protected MyFileData data;

    /**
     * The JTree shares data's model, so files added through data appear through model events.
     */
    public MyFileTree(MyFileData data) {
        Container c;
        JComponent component;

        this.data = data;
        panel = new JPanel(new BorderLayout());

        // box this list
        TitledBorder tb = BorderFactory.createTitledBorder(
                BorderFactory.createEmptyBorder(), "Files");
        tb.setTitleJustification(TitledBorder.CENTER);
        panel.setBorder(tb);

        tree = new JTree(data.model());
        // This client property is read by the Metal look and feel; other looks ignore it.
        tree.putClientProperty("JTree.lineStyle", "Angled");
        // The placeholder root is hidden; root handles let the top-level nodes expand.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        tree.addTreeSelectionListener(this);

        component = new JScrollPane(tree);
        component.setMinimumSize(new Dimension(50, 50));
        panel.add(component, BorderLayout.CENTER);

        c = new JPanel(new BorderLayout());
        // These overridable factories run inside this constructor, before a subclass's own field
        // initializers.
        c.add(createLabelPanel(), BorderLayout.NORTH);
        c.add(createButtonPanel(), BorderLayout.SOUTH);
        panel.add(c, BorderLayout.SOUTH);
    }

    protected JPanel createLabelPanel() {
        return new JPanel();
    }

    protected JPanel createButtonPanel() {
        return new JPanel();
    }

    public JTree getTree() {
        return tree;
    }

    public JPanel getPanel() {
        return panel;
    }

    public void valueChanged(TreeSelectionEvent e) { }
    public void resetEnablement() { }

    /**
     * Returns false when the file is rejected by the filter or already in the tree.
     */
    public boolean addFile(File aFile) {
        return data.addFile(aFile);
    }

    public boolean addFile(MyDescriptionItem mdi) {
        return data.addFile(mdi);
    }
}
