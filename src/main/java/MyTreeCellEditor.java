/*
 * Tree cell editor whose committed value is the selected node's MyDescriptionItem, with its
 * destination path rebuilt from the tree path and the edited text. With no selection it returns
 * null.
 */
import java.util.StringTokenizer;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

public class MyTreeCellEditor extends DefaultTreeCellEditor {
    public MyTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }

    public MyTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer, TreeCellEditor editor) {
        super(tree, renderer, editor);
    }

    public Object getCellEditorValue() {
        Object[] nodes;
        MyDescriptionItem selectedValue = null;
        int i;
        String name;

        if(!tree.isSelectionEmpty()) {
            nodes = tree.getSelectionPath().getPath();
            selectedValue = (MyDescriptionItem)((DefaultMutableTreeNode)nodes[nodes.length - 1]).getUserObject();

            name = ((JTextField)editingComponent).getText();
            // Only the first whitespace-separated token is kept, so "new name" becomes "new".
            // Blank text has no token and is used as typed.
            StringTokenizer st = new StringTokenizer(name);
            if(st.hasMoreTokens()) {
                name = st.nextToken();
            }

            StringBuffer sb = new StringBuffer();
            // Starts at index 2, skipping the hidden root and its first child, and stops before
            // the edited node. For nodes root, r, a, b and a leaf renamed x, the path is /a/b/x.
            for(i = 2; i < nodes.length - 1; i++) {
                sb.append("/").append(nodes[i]);
            }

            sb.append("/").append(name);

            selectedValue.setDestPath(sb.toString());
        }

        return selectedValue;
    }
}
