/*
 * Checks which base directory a newly built creator settles on for different export lists: / when
 * none holds an image, the single one that does, or the one the user picks in a dialog when
 * several do.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start of the editors: the image is taken from the NFS exports that hold IBM/version.
 */
public class StartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MyCreator creator;

    @After
    public void tearDown() throws Exception {
        Gui.edt(() -> {
            creator.dispose();
            return null;
        });
    }

    private String startOn(File... exports) throws Exception {
        Gui.exports(exports);
        // Clearing the base makes each start look it up again instead of keeping the previous
        // value; the assert checks that MyDescriptionItem sees the same base.
        MyCreator.setBaseDir(null);
        creator = Gui.edt(IDFBuilder::new);
        assertEquals(MyCreator.getBaseDir(), MyDescriptionItem.getBaseDir());
        return MyCreator.getBaseDir();
    }

    @Test
    public void theImageComesFromTheExportsThatHoldOne() throws Exception {
        File a = Gui.image(tmp.newFolder("a"));
        File b = Gui.image(tmp.newFolder("b"));
        File noImage = tmp.newFolder("no_image");

        assertEquals("/", startOn(noImage));
        creator.dispose();
        assertEquals(a.getPath(), startOn(noImage, a));
        creator.dispose();

        // several: the user picks one in a dialog
        Gui.exports(a, noImage, b);
        MyCreator.setBaseDir(null);
        creator = null;
        // Built with invokeLater because construction shows the dialog, which the test then finds
        // and answers.
        javax.swing.SwingUtilities.invokeLater(() -> creator = new SDFCreator());
        JDialog dialog = Gui.dialog(" ");
        JComboBox<?> choices = Gui.find(dialog, JComboBox.class, c -> true);
        Gui.edt(() -> {
            // Only the two exports holding an image are offered, the first one selected.
            assertEquals(2, choices.getItemCount());
            assertEquals(a.getPath(), choices.getSelectedItem());
            choices.setSelectedItem(b.getPath());
            return null;
        });
        Gui.click(Gui.button(dialog, "OK"));
        Gui.await("the creator", () -> creator != null);
        assertEquals(b.getPath(), MyCreator.getBaseDir());
        assertEquals(b.getPath(), MyDescriptionFile.getBaseDir());
    }
}
