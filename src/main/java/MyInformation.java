/*
 * Wraps a JPanel with a centered, titled empty border for entering package information; isModified
 * always returns false.
 */
import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MyInformation {

    protected JPanel panel;

    public MyInformation() {
        panel = new JPanel(new BorderLayout());
        TitledBorder tb = BorderFactory.createTitledBorder(
                BorderFactory.createEmptyBorder(), "Enter Package Information");
        tb.setTitleJustification(TitledBorder.CENTER);
        panel.setBorder(tb);
    }

    public JPanel getPanel() {
        return panel;
    }

    public boolean isModified() {
        return false;
    }

    /**
     * Replaces the whole border with a new one, keeping the centered title justification.
     */
    public void setBorderTitle(String title) {
        TitledBorder tb = BorderFactory.createTitledBorder(
                BorderFactory.createEmptyBorder(), title);
        tb.setTitleJustification(TitledBorder.CENTER);
        panel.setBorder(tb);
    }
}
