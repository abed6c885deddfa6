import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A object that can hold a list its model, and have a useful list descriptor
 *
 * Properties of ListPanels
 *  1) Always have a model
 *  2) Have a list
 *  3) Have a panel with a title
 *  4) Have a parent MyInternalFrame
 *  5) have a modified check.
 */
public class MyListPanel implements ListSelectionListener {
    /**
     * default model for this list.
     * also, the model used when newly added
     */
    protected DefaultListModel model;
    /**
     * List displayed by this panel
     */
    protected JList list;
    /**
     * panel containing list
     */
    protected JPanel panel;
    /**
     * button panel below the panel
     * allows the use of other actions in list
     */
    protected JPanel actionPanel;
    /**
     * The parent window
     */
    protected MyInternalFrame parent;
    /**
     * Used to detect if anything has been altered
     */
    protected boolean modified;
    
    /**
     * Creates the MyListPanel object, with
     * a specified parent.
     *
     * @param new parent, to keep a reference of.
     */
    public MyListPanel(MyInternalFrame parent) {
        // Holds a sorted, duplicate-free list in a titled panel, with label and button rows below
        // it.
        this.parent = parent;
        this.panel = new JPanel(new BorderLayout());
        TitledBorder tb = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "MyListPanel");
        tb.setTitleJustification(TitledBorder.CENTER);
        panel.setBorder(tb);
        
        // initialize the model for this list
        initializeList();
        // Reset after initializeList so entries a subclass loads there do not count as changes.
        modified = false;

        list = new JList(model);
        list.getSelectionModel().addListSelectionListener(this);

        JComponent component = new JScrollPane(list);
        component.setMinimumSize(new Dimension(50, 50));
        panel.add(component, BorderLayout.CENTER);

        // adds the control panel
        actionPanel = new JPanel(new BorderLayout());
        
        JPanel sub = createLabelPanel();
        actionPanel.add(sub, BorderLayout.NORTH);

        // button panel
        sub = createButtonPanel();
        actionPanel.add(sub, BorderLayout.SOUTH);

        panel.add(actionPanel, BorderLayout.SOUTH);
    }

    protected void initializeList() {
        model = new DefaultListModel();
    }

    /**
     * check for modification
     *
     * @return a boolean indicating if the list has been modified
     *         since the last reset (or initialization).
     */
    public boolean isModified() {
        return modified;
    }

    public void setModified() {
        modified = true;
    }
    
    public void resetModified() {
        modified = false;
    }

    protected JPanel createLabelPanel() {
        return new JPanel(new GridLayout(1, 1));
    }

    protected JPanel createButtonPanel() {
        return new JPanel(new GridLayout(1, 2));
    }

    /**
     *
     * Adds an object to the list, sorting when possible,
     * without adding duplicate entries.
     *
     * @param object to be added to the list
     * @return whether the object was successfully added
     */
    public boolean add(Object newObject) {
        boolean added;

        int i, z;
    
        added = false;
    
        // contains compares with equals; objects with equal text are also rejected by the scan
        // below.
        if(!model.contains(newObject)) {
            if(!model.isEmpty()) {
                z = 0;
    
                // Inserts before the first element whose text sorts after the new one. Order holds
                // only if every entry comes through here. With [a, c], adding b goes to index 1, d
                // is appended, and another object printing c is refused.
                for(i = 0; i < model.getSize(); i++) {
                    z = model.elementAt(i).toString().compareTo(newObject.toString());
    
                    if(z == 0) {
                        break;
                    }
                    
                    if(z > 0) {
                        model.insertElementAt(newObject, i);
                        added = true;
                        break;
                    }
                }
    
                // z is 0 only after a text match, which rejects the add. Otherwise every element
                // sorted before the new object, so it goes at the end.
                if(!added && z != 0) {
                    model.addElement(newObject);
                    added = true;
                }

                if(added) {
                    modified = true;
                }
            } else {
                model.addElement(newObject);
                added = true;
                modified = true;
            }
        }
    
        return added;

    }
    
    public DefaultListModel model() {
        return model;
    }

    public JList list() {
        return list;
    }
    
    public JPanel getPanel() {
        return panel;
    }

    public void setParent(MyInternalFrame parent) {
        this.parent = parent;
    }

    public void valueChanged(ListSelectionEvent e) {
        if(list.isSelectionEmpty()) {
        }
    }

    public void resetEnablement() { }
}
