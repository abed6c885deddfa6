import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * A JFileChooser cut down to its file list, with the chooser's own buttons and tools hidden;
 * MyFileChooserPanel supplies the actions.
 */
public class MyFileChooser extends JFileChooser {

    private JList mylist;

    // Public Constructor
    public MyFileChooser() {
        super();
        // Approve and cancel are hidden; the owning panel's Add and Clear buttons act on the
        // selection instead.
        setControlButtonsAreShown(false);
        Container c;
        
        //  This section hides tools that CAN'T be removed via
        //  enabling or disabling, by walking the chooser's
        //  component hierarchy.
        c = (Container)getComponent(0);
        // These indices follow the child order the chooser's UI delegate builds. If that order
        // differs, a cast throws ClassCastException or getComponent throws
        // ArrayIndexOutOfBoundsException.
        // The top panel's buttons: Up and Home stay; New Folder, List and Details go.
        c = (Container)c.getComponent(0);
        c.getComponent(4).setVisible(false);
        c.getComponent(5).setVisible(false);
        c.getComponent(6).setVisible(false);
        c.getComponent(7).setVisible(false);

        // The empty panel, and the File Name and Files of Type rows.
        getComponent(1).setVisible(false);
        getComponent(3).setVisible(false);

        // Lets us make it small again
        setMinimumSize(new Dimension(300, 150));

        // the chooser's file list
        c = (Container)getComponent(2);
        c = (Container)c.getComponent(0);
        c = (Container)c.getComponent(0);
        c = (Container)c.getComponent(0);
        mylist = (JList)c.getComponent(0);
        // Single selection lets the panel rely on getSelectedValue for the one chosen entry.
        mylist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public JList getList() {
        return mylist;
    }
}
