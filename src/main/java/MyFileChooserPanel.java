import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * MyFileChooserPanel class holds the file chooser and the
 * action panel.  When the add button is pressed, it notifies
 * the parent window.
 */
public class MyFileChooserPanel implements ActionListener,
        ListSelectionListener {
    /**
     * Button used to add files to the tree
     */
    protected JButton addButton;
    /**
     * Button used to clear a selection from the FileChooser
     */
    protected JButton clearButton;
    /**
     * The file Chooser
     */
    protected MyFileChooser fileChooser;
    /**
     * JPanel that holds the file Chooser
     */
    protected JPanel panel;
    /**
     * Parent window using this panel
     */
    protected MyInternalFrame parent;

    /**
     * Label that holds the size of the selection
     */
    protected JLabel selectionSizeLabel = null;
    /**
     * The actual size of the selection
     */
    protected int selectionSize;
    /**
     * Holds the text displayed to the left of the <em>selectionSize</em>
     */
    protected static String selectionText = "Selection Size: ";

    /**
     * Creates the file chooser panel holding the FileChooser
     * and the two buttons.
     */
    public MyFileChooserPanel() {
        JPanel sub;

        panel = new JPanel(new BorderLayout());
        TitledBorder tb = BorderFactory.createTitledBorder(
                BorderFactory.createEmptyBorder(), "Files");
        tb.setTitleJustification(TitledBorder.CENTER);
        panel.setBorder(tb);

        // The list listener keeps the buttons' enablement in step with the list selection.
        fileChooser = new MyFileChooser();
        fileChooser.getList().getSelectionModel().addListSelectionListener(this);

        panel.add(fileChooser, BorderLayout.CENTER);

        sub = new JPanel(new BorderLayout());
        sub.add(createLabelPanel(), BorderLayout.NORTH);
        sub.add(createButtonPanel(), BorderLayout.SOUTH);
        panel.add(sub, BorderLayout.SOUTH);
    }

    /**
     * Creates the label panel
     */
    protected JPanel createLabelPanel() {
        return new JPanel(new GridLayout(1, 1));
    }

    /**
     * Creates the button panel
     */
    protected JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
        addButton = new JButton("Add");
        // Both buttons start disabled; only resetEnablement turns them on once a file is selected.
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

    public MyFileChooser getFileChooser() {
        return fileChooser;
    }

    public JPanel getPanel() {
        return panel;
    }

    public void setParent(MyInternalFrame parent) {
        this.parent = parent;
    }

    /**
     * Performs the action when either of the two buttons are pressed.
     */
    public void actionPerformed(ActionEvent ae) {
        // The command strings must match those set in createButtonPanel.
        if (ae.getActionCommand().equals("add")) {
            // add the selected file via the parent.

            // Nothing to add without a selection.
            if(!fileChooser.getList().isSelectionEmpty()) {
                // Without a parent the selection is still cleared, so the add is dropped without
                // notice.
                if(parent != null) {
                    addSelectedFiles();
                }

                // clear the selection
                fileChooser.getList().clearSelection();
            }

        } else if(ae.getActionCommand().equals("clear")) {
            // clears the selection
            fileChooser.getList().clearSelection();
        }
    }

    /* NOTICE: This assumes that you have checked that there is a selection */
    protected void addSelectedFiles() {
        // Precondition: the selection is not empty, else o is null and toString throws. The path
        // is taken from the list element's toString.
        Object o = fileChooser.getList().getSelectedValue();
        File file = new File(o.toString());
        parent.addFile(file);
    }

    /**
     * When selections change the enablement is reset.
     */
    public void valueChanged(ListSelectionEvent e) {
        // This also fires after clearSelection, so both buttons go back to disabled after Add or
        // Clear.
        resetEnablement();
    }

    /**
     * Sets the enablement of the buttons depending on the current selection.
     *      If it is a directory - No Add
     *      If it is a file - Add
     */
    public void resetEnablement() {
        if(fileChooser.getList().isSelectionEmpty()) {
            addButton.setEnabled(false);
            clearButton.setEnabled(false);
        } else {
            Object o = fileChooser.getList().getSelectedValue();
            File file = new File(o.toString());

            // A selected directory disables Clear as well as Add, so that selection cannot be
            // cleared with the button.
            if(file.isDirectory()) {
                addButton.setEnabled(false);
                clearButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
                clearButton.setEnabled(true);
            }
        }
    }
}
