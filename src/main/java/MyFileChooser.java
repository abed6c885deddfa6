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
        c = (Container)getComponent(1);
        // These indices follow the child order the chooser's UI delegate builds. If that order
        // differs, a cast throws ClassCastException or getComponent throws
        // ArrayIndexOutOfBoundsException.
        c.getComponent(0).setVisible(false);
        c.getComponent(8).setVisible(false);
        c.getComponent(9).setVisible(false);
        c.getComponent(10).setVisible(false);
        c.getComponent(11).setVisible(false);
        c.getComponent(12).setVisible(false);
        c.getComponent(13).setVisible(false);

        c = (Container)getComponent(5); // panel
        c.getComponent(0).setVisible(false);
        c.getComponent(4).setVisible(false);

        c = (Container)c.getComponent(1); // panel
        c.getComponent(0).setVisible(false);
        c.getComponent(1).setVisible(false);

        // Component 5 is fetched again here because c was moved down one level above.
        c = (Container)((Container)getComponent(5)).getComponent(3); // panel
        c.getComponent(0).setVisible(false);
        c.getComponent(1).setVisible(false);
        c.getComponent(2).setVisible(false);

        getComponent(0).setVisible(false);
        getComponent(6).setVisible(false);

        // Lets us make it small again
        setMinimumSize(new Dimension(300, 150));

        // the chooser's file list
        c = (Container)getComponent(3);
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
