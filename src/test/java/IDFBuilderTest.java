/*
 * Tests for IDFBuilder, driven through Gui the way a user drives it. Before each test, setUp
 * builds an install image in a fresh temporary folder, writes two .sdf files into IBM/update/sdf,
 * and starts the builder with that image as its only export. The tests then create, fill, save,
 * open and close IDF frames through menus, file choosers and message dialogs. They compare the
 * files that get written with the expected lines, and they check the Window, Option and Help
 * menus. tearDown disposes every window, so no frame or dialog is carried into the next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import javax.help.JHelp;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * IDFBuilder started on an image with two .sdf files in IBM/update/sdf.
 */
public class IDFBuilderTest {
    /**
     * JUnit gives each test its own folder and deletes it after the test, so saved .idf files
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * All three fields are set anew in setUp for each test.
     */
    private File image;
    private File sdfDir;
    private IDFBuilder builder;

    @Before
    public void setUp() throws Exception {
        image = Gui.image(tmp.newFolder("img"));
        sdfDir = new File(image, "IBM/update/sdf");
        // The HEAD fields are chosen so that the sums in a saved IDF can be checked by hand: CRC
        // 1234 and 4321, SIZE 100 and 50, COMPRESSEDSIZE 2048 and 1024. Only p has a NOTE.
        Files.writeString(new File(sdfDir, "p.sdf").toPath(),
                "HEAD CRC=1234 SIZE=100 COMPRESSEDSIZE=2048 DATE=01.02.2003 NAME='p' VERSION='1' NOTE='the p' END\n");
        Files.writeString(new File(sdfDir, "q.sdf").toPath(),
                "HEAD CRC=4321 SIZE=50 COMPRESSEDSIZE=1024 DATE=01.02.2003 NAME='q' VERSION='2' END\n");
        // Gui.start turns off exit-on-close, so disposing the builder in tearDown does not end the
        // test JVM.
        builder = Gui.start(IDFBuilder::new, image);
    }

    @After
    public void tearDown() throws Exception {
        // Without this, a frame or dialog left open would still show in Window.getWindows and
        // could be picked up by Gui.dialog in a later test.
        Gui.disposeAll();
    }

    /**
     * Gui.frame waits until the new frame is selected and enabled, so callers get a frame that is
     * ready for input.
     */
    private IDFInternalFrame newFrame() throws Exception {
        Gui.menu(builder, "File", "New...");
        return (IDFInternalFrame)Gui.frame(builder);
    }

    private static List<String> listed(IDFInternalFrame frame) throws Exception {
        return Gui.edt(() -> {
            List<String> items = new ArrayList<>();
            // Bringing the Contents tab forward returns its panel. The list's strings come from
            // the items' toString, which the tests expect to be the path inside the image.
            JList<?> list = Gui.find(Gui.tab(frame, "Contents"), JList.class, l -> true);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                items.add(list.getModel().getElementAt(i).toString());
            }
            return items;
        });
    }

    private void addSdf(IDFInternalFrame frame, String name) throws Exception {
        // The Add click is queued with invokeLater, so the count taken before it is compared until
        // it grows. If a duplicate is added, the count never grows and the wait times out after 20
        // seconds.
        int before = listed(frame).size();
        Gui.addFromChooser(Gui.tab(frame, "SDF"), new File(sdfDir, name));
        Gui.await(name + " in the list", () -> listed(frame).size() > before);
    }

    /** Name, version and description on the Information tab. */
    private static void fillInformation(IDFInternalFrame frame, String name, String version, String note)
            throws Exception {
        // On this tab, text field 0 is the name and field 1 the version, counted from the top; the
        // single text area holds the description.
        Container info = Gui.tab(frame, "Information");
        Gui.setText(info, 0, name);
        Gui.setText(info, 1, version);
        Gui.edt(() -> {
            Gui.find(info, JTextArea.class, a -> true).setText(note);
            return null;
        });
    }

    private static long openFiles() throws Exception {
        // Reads /proc/self/fd, so this check needs a system that provides /proc.
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.count();
        }
    }

    @Test
    public void newFrameAddsSdfFilesOfTheImageWithTheirHeads() throws Exception {
        IDFInternalFrame frame = newFrame();
        assertFalse(frame.isModified());
        addSdf(frame, "p.sdf");
        addSdf(frame, "q.sdf");
        // Paths are listed below the image with a leading slash, not as absolute paths of the
        // temporary folder.
        assertEquals(Arrays.asList("/IBM/update/sdf/p.sdf", "/IBM/update/sdf/q.sdf"), listed(frame));
        assertTrue(frame.isModified());
        // an .sdf is listed once, and each reading of its HEAD closes it again
        long open = openFiles();
        for (int i = 0; i < 20; i++) {
            // An .sdf that is already listed is refused each time, so addFile returns 0 on all 20
            // tries. The margin of 10 allows for descriptors the JVM opens for other reasons.
            assertEquals(0, (int)Gui.edt(() -> frame.addFile(new File(sdfDir, "p.sdf"))));
        }
        long now = openFiles();
        assertTrue(open + " files open before, " + now + " after", now < open + 10);

        // the protocol tab offers NFS and FTP
        Container protocol = Gui.tab(frame, "Protocol");
        Gui.edt(() -> {
            Gui.find(protocol, JComboBox.class, c -> true).setSelectedItem("FTP");
            return null;
        });
        // Choosing FTP shows the "Not implemented." label; the test does not check NFS.
        assertTrue(Gui.find(protocol, JLabel.class, l -> l.getText().equals("Not implemented.")).isShowing());
    }

    private File saveAs(IDFInternalFrame frame, File file) throws Exception {
        Gui.menu(builder, "File", "Save As...");
        Gui.choose("Save", file);
        // The chooser is given the name without an extension; the test expects the save to append
        // .idf.
        return new File(file.getPath() + ".idf");
    }

    @Test
    public void saveAsWritesTheHeadWithTheSumsAndOneLinePerSdf() throws Exception {
        IDFInternalFrame frame = newFrame();
        addSdf(frame, "p.sdf");
        addSdf(frame, "q.sdf");
        fillInformation(frame, "image", "3.0", "all of it");

        File y = saveAs(frame, new File(image, "IBM/update/idf/y"));
        // The save runs on the frame's worker, so the test waits until the frame is enabled again
        // and its title has become the saved file's name.
        Gui.await("the saved frame", () -> frame.isFrameEnabled() && frame.getTitle().equals("y.idf"));
        String today = new SimpleDateFormat("MM.dd.yyyy").format(new Date());
        // The HEAD holds the sums of the listed SDFs: CRC 1234+4321=5555, SIZE 100+50=150 and
        // COMPRESSEDSIZE 2048+1024=3072. DATE is today in MM.dd.yyyy, and END follows two spaces.
        // Each SDF line repeats its file's HEAD fields and adds SRC.
        assertEquals(Arrays.asList(
                "HEAD CRC=5555 SIZE=150 COMPRESSEDSIZE=3072 DATE=" + today
                        + " NAME='image' VERSION='3.0' NOTE='all of it'  END",
                "SDF CRC=1234 SIZE=100 COMPRESSEDSIZE=2048 DATE=01.02.2003 NAME='p' VERSION='1' NOTE='the p'"
                        + " SRC=/IBM/update/sdf/p.sdf  END",
                "SDF CRC=4321 SIZE=50 COMPRESSEDSIZE=1024 DATE=01.02.2003 NAME='q' VERSION='2'"
                        + " SRC=/IBM/update/sdf/q.sdf  END"),
                Files.readAllLines(y.toPath()));
        assertFalse(frame.isModified());
    }

    @Test
    public void informationWithApostrophesComesBackAsTyped() throws Exception {
        IDFInternalFrame frame = newFrame();
        addSdf(frame, "p.sdf");
        fillInformation(frame, "Bob's tools", "1.0'b", "line1\nit's");
        File y = saveAs(frame, new File(image, "IBM/update/idf/y"));
        Gui.await("the saved frame", () -> frame.isFrameEnabled() && frame.getTitle().equals("y.idf"));
        String head = Files.readAllLines(y.toPath()).get(0);
        // In the written HEAD, an apostrophe is escaped as \' and a line break is written as \n.
        // Reopening the file must turn both back into the typed text.
        assertTrue(head, head.contains(" NAME='Bob\\'s tools' VERSION='1.0\\'b' NOTE='line1\\nit\\'s' "));

        Container info = Gui.tab(Gui.open(builder, y), "Information");
        List<String> fields = new ArrayList<>();
        // The predicate always returns false, so find visits every text field and collects their
        // texts in order.
        Gui.find(info, JTextField.class, f -> !fields.add(f.getText()));
        assertEquals(Arrays.asList("Bob's tools", "1.0'b"), fields);
        assertEquals("line1\nit's", Gui.find(info, JTextArea.class, a -> true).getText());
    }

    @Test
    public void saveAsRefusesASpaceAndAsksBeforeOverwriting() throws Exception {
        IDFInternalFrame frame = newFrame();
        addSdf(frame, "p.sdf");

        // A target path containing a space is refused with "Save Aborted.", and nothing is written
        // into the folder.
        File spaced = tmp.newFolder("a b");
        saveAs(frame, new File(spaced, "y"));
        Gui.answer("Save Aborted.", "OK");
        assertEquals(0, spaced.list().length);

        File y = new File(image, "IBM/update/idf/y.idf");
        Files.writeString(y.toPath(), "old\n");
        saveAs(frame, new File(image, "IBM/update/idf/y"));
        // Declining the overwrite leads to "Save Canceled". The old content stays, and the frame
        // is still unsaved.
        Gui.answer("File Exists", "No");
        Gui.answer("Save Canceled", "OK");
        assertEquals("old\n", Files.readString(y.toPath()));
        assertTrue(frame.isNew());
    }

    @Test
    public void openShowsTheIdfAndSaveWritesItsChanges() throws Exception {
        File y = new File(image, "IBM/update/idf/y.idf");
        // The SDF lines carry no VERSION and the HEAD carries no NOTE, so loading must cope with
        // missing fields.
        Files.writeString(y.toPath(), "HEAD CRC=5555 SIZE=150 COMPRESSEDSIZE=3072 DATE=01.02.2003 NAME='image' VERSION='3.0' END\n"
                + "SDF CRC=1234 SIZE=100 COMPRESSEDSIZE=2048 DATE=01.02.2003 NAME='p' SRC=/IBM/update/sdf/p.sdf END\n"
                + "SDF CRC=4321 SIZE=50 COMPRESSEDSIZE=1024 DATE=01.02.2003 NAME='q' SRC=/IBM/update/sdf/q.sdf END\n");
        IDFInternalFrame frame = (IDFInternalFrame)Gui.open(builder, y);
        assertEquals("y.idf", frame.getTitle());
        assertEquals(Arrays.asList("/IBM/update/sdf/p.sdf", "/IBM/update/sdf/q.sdf"), listed(frame));
        assertEquals("image", Gui.find(Gui.tab(frame, "Information"), JTextField.class, f -> true).getText());
        assertFalse(frame.isModified());

        fillInformation(frame, "image", "4.0", "");
        Gui.menu(builder, "File", "Save");
        // Save on a frame that already has a file writes to it without a chooser; the write
        // happens on the worker, so the test polls the file.
        Gui.await("the saved file", () -> Files.readString(y.toPath()).contains("VERSION='4.0'"));
        // After the save, the file holds one HEAD line and one line for each of the two SDFs.
        assertEquals(3, Files.readAllLines(y.toPath()).size());
    }

    @Test
    public void windowMenuBringsAFrameForwardAndCloseAndExitAskToSave() throws Exception {
        IDFInternalFrame first = newFrame();
        IDFInternalFrame second = newFrame();
        JMenu window = builder.windowMenu;
        // The Window menu holds one item per open frame: two frames give two items, and closing
        // one leaves one.
        assertEquals(2, window.getItemCount());

        Gui.menu(builder, "Window", first.getTitle());
        // Z-order 0 means the first frame is now in front of the second.
        Gui.await("the first frame in front", () -> builder.desktop.getSelectedFrame() == first
                && builder.desktop.getComponentZOrder(first) == 0);

        addSdf(first, "p.sdf");
        Gui.menu(builder, "File", "Close");
        // Answering No discards the change and closes the frame without writing a file.
        Gui.answer("File Modified", "No");
        Gui.await("the closed frame", () -> builder.desktop.getAllFrames().length == 1);
        assertEquals(1, window.getItemCount());

        addSdf(second, "q.sdf");
        Gui.menu(builder, "File", "Exit");
        Gui.answer("File Modified", "No");
        Gui.await("the closed builder", () -> !builder.isDisplayable());
    }

    @Test
    public void sdfCreatorOpensInTheSameProgramAndClosesAlone() throws Exception {
        // The SDF Creator opens as another top-level frame in the same JVM; exiting it must leave
        // the builder showing.
        Gui.menu(builder, "Option", "SDF Creator");
        Gui.await("the SDF creator", () -> Arrays.stream(Frame.getFrames())
                .anyMatch(f -> f instanceof SDFCreator && f.isShowing()));
        SDFCreator creator = Gui.edt(() -> (SDFCreator)Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof SDFCreator && f.isShowing()).findFirst().get());

        Gui.menu(creator, "File", "Exit");
        Gui.await("the closed SDF creator", () -> !creator.isDisplayable());
        assertTrue(builder.isShowing());
    }

    @Test
    public void helpShowsTheTopicsAndTheAboutText() throws Exception {
        Gui.menu(builder, "Help", "Help Topics...");
        // The help viewer has no fixed title, so it is found as any showing window that contains a
        // JHelp.
        Gui.await("the help viewer", () -> Arrays.stream(Window.getWindows())
                .anyMatch(w -> w.isShowing() && Gui.find(w, JHelp.class, h -> true) != null));

        Gui.menu(builder, "Help", "About...");
        JOptionPane about = Gui.find(Gui.dialog("About..."), JOptionPane.class, p -> true);
        assertTrue(about.getMessage().toString().startsWith("IDF/SDF Builder"));
    }
}
