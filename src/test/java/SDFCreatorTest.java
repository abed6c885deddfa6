/*
 * Drives SDFCreator through its Swing interface on a fresh temporary image for each test. A new
 * SDFInternalFrame is opened from the File menu and files are added through its File, RPM and Tar
 * tabs, or a written .sdf is opened, and saved text is checked line by line. Contents are read
 * back as the destination paths of the leaves of sdfData's tree. Component access is wrapped in
 * Gui.edt, and steps that finish later are polled with Gui.await before asserting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SDFCreator started on an image with files under usr/bin.
 */
public class SDFCreatorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File image;
    private SDFCreator creator;

    @Before
    public void setUp() throws Exception {
        image = Gui.image(tmp.newFolder("img"));
        creator = Gui.start(SDFCreator::new, image);
    }

    @After
    public void tearDown() throws Exception {
        Gui.disposeAll();
    }

    private SDFInternalFrame newFrame() throws Exception {
        // The frame is taken from Gui.frame and cast, so a frame of any other kind fails here with
        // a ClassCastException.
        Gui.menu(creator, "File", "New...");
        return (SDFInternalFrame)Gui.frame(creator);
    }

    /** The destinations of the files in the Contents tree, breadth first. */
    private static List<String> contents(SDFInternalFrame frame) throws Exception {
        return Gui.edt(() -> {
            List<String> dests = new ArrayList<>();
            Enumeration<?> nodes = frame.sdfData.getAllFiles();
            while (nodes.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
                // Only nodes that disallow children are files; folder nodes such as /usr are
                // skipped, so the list holds one destination per added file.
                if (!node.getAllowsChildren()) {
                    dests.add(((MyDescriptionItem)node.getUserObject()).getDestPath());
                }
            }
            return dests;
        });
    }

    /**
     * Searches only the direct children of parent's last node for exact text equal to name; a
     * missing name fails the test, naming both.
     */
    private static TreePath child(JTree tree, TreePath parent, String name) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getLastPathComponent();
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChildAt(i).toString().equals(name)) {
                return parent.pathByAddingChild(node.getChildAt(i));
            }
        }
        throw new AssertionError("no " + name + " under " + parent);
    }

    /** Expands the File tab's tree down to usr/bin in the image and adds the named files. */
    private void addFromFileTab(SDFInternalFrame frame, String... names) throws Exception {
        Container fileTab = Gui.tab(frame, "File");
        Gui.edt(() -> {
            JTree tree = Gui.find(fileTab, JTree.class, t -> true);
            // The root's child "/" starts the walk; substring(1) drops the leading slash of the
            // image's absolute path so split yields no empty first part before usr and bin.
            TreePath path = child(tree, new TreePath(tree.getModel().getRoot()), "/");
            for (String part : (image.getPath() + "/usr/bin").substring(1).split("/")) {
                tree.expandPath(path);
                path = child(tree, path, part);
            }
            tree.expandPath(path);
            for (String name : names) {
                tree.addSelectionPath(child(tree, path, name));
            }
            return null;
        });
        Gui.click(Gui.button(fileTab, "Add"));
        // Add may finish after click returns, so this polls until at least as many files as were
        // named are in the contents.
        Gui.await("the added files", () -> contents(frame).size() >= names.length);
    }

    @Test
    public void fileTabAddsFilesByTheirPathInsideTheImage() throws Exception {
        SDFInternalFrame frame = newFrame();
        addFromFileTab(frame, "a", "b");

        assertEquals(Arrays.asList("/usr/bin/a", "/usr/bin/b"), contents(frame));
        assertTrue(frame.isModified());
        Container contentsTab = Gui.tab(frame, "Contents");
        // 2.0 KB is 2 × 1024 bytes, one 1024 per file like the COMPRESSEDSIZE of the save test's
        // FILE lines, not the 6 + 3500 bytes the files hold.
        assertEquals("Total Size: 2.0 KB", Gui.find(contentsTab, JLabel.class,
                l -> l.getText().startsWith("Total Size")).getText());
    }

    private static void run(File dir, String... command) throws Exception {
        // Errors are merged into the output and all of it is read before waitFor, so the tool
        // cannot block on a full pipe; a non-zero exit fails with everything it printed.
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String said = new String(p.getInputStream().readAllBytes());
        assertEquals(said, 0, p.waitFor());
    }

    @Test
    public void rpmTabAddsTheFilesOfAnInstalledRpmThatAreInTheImage() throws Exception {
        // a package in rpm's database (under the tests' HOME) with one file in the image
        File build = tmp.newFolder("rpm");
        Files.writeString(new File(build, "demo.spec").toPath(), "Name: demo\nVersion: 1\nRelease: 1\n"
                + "Summary: demo\nLicense: none\nBuildArch: noarch\n%description\ndemo\n%install\n"
                + "mkdir -p %{buildroot}/usr/bin\ntouch %{buildroot}/usr/bin/a %{buildroot}/usr/bin/zz\n"
                + "%files\n/usr/bin/a\n/usr/bin/zz\n");
        // _topdir keeps rpmbuild's tree, and so RPMS/noarch, under the build folder, which is also
        // the working folder of the install below.
        run(build, "rpmbuild", "-bb", "--define", "_topdir " + build, "demo.spec");
        // --justdb records the package without writing its files, and --replacepkgs lets the same
        // package be recorded again on a rerun.
        run(build, "rpm", "-i", "--justdb", "--nodeps", "--noscripts", "--replacepkgs",
                "RPMS/noarch/demo-1-1.noarch.rpm");

        SDFInternalFrame frame = newFrame();
        Container rpmTab = Gui.tab(frame, "RPM");
        JList<?> list = Gui.edt(() -> {
            Gui.find(rpmTab, JComboBox.class, c -> true).setSelectedItem("All Installed RPMs");
            return Gui.find(rpmTab, JList.class, l -> true);
        });
        // The list fills after the combo change, so selecting demo is retried until it sticks;
        // setSelectedValue selects nothing while the item is absent.
        Gui.await("the installed rpm", () -> {
            list.setSelectedValue("demo-1-1.noarch", true);
            return !list.isSelectionEmpty();
        });
        Gui.click(Gui.button(rpmTab, "Add"));
        Gui.await("the rpm's files", () -> frame.isFrameEnabled() && contents(frame).size() > 0);
        // The package lists /usr/bin/a and /usr/bin/zz, but only a exists in the image, so zz is
        // left out.
        assertEquals(Arrays.asList("/usr/bin/a"), contents(frame));
    }

    @Test
    public void tarTabAddsTheFilesOfAnArchiveBesideIt() throws Exception {
        // a space in the archive's path is part of one argument to tar
        File dir = new File(image, "usr/lib/t 1");
        dir.mkdirs();
        Files.writeString(new File(dir, "f1").toPath(), "1");
        Files.writeString(new File(dir, "f2").toPath(), "2");
        run(dir, "tar", "-cf", "t.tar", "f1", "f2");

        SDFInternalFrame frame = newFrame();
        Gui.addFromChooser(Gui.tab(frame, "Tar"), new File(dir, "t.tar"));
        Gui.await("the archive's files", () -> frame.isFrameEnabled() && contents(frame).size() == 2);
        // Members take the archive's folder inside the image as their destination folder, keeping
        // the space in /usr/lib/t 1.
        assertEquals(Arrays.asList("/usr/lib/t 1/f1", "/usr/lib/t 1/f2"), contents(frame));
    }

    @Test
    public void renamingANodeSetsItsDestination() throws Exception {
        SDFInternalFrame frame = newFrame();
        addFromFileTab(frame, "a");
        // Clearing the flag after the add means the final isModified check shows that the rename
        // alone sets it.
        frame.sdfData.resetModified();

        Container contentsTab = Gui.tab(frame, "Contents");
        Gui.edt(() -> {
            JTree tree = Gui.find(contentsTab, JTree.class, t -> true);
            TreePath root = new TreePath(tree.getModel().getRoot());
            TreePath a = child(tree, child(tree, child(tree, child(tree, root, "/"), "usr"), "bin"), "a");
            tree.setSelectionPath(a);
            tree.startEditingAtPath(a);
            Gui.find(tree, JTextField.class, f -> true).setText("c");
            // stopEditing commits the typed text, so the node's name and its destination path both
            // become c.
            tree.stopEditing();
            return null;
        });
        assertEquals(Arrays.asList("/usr/bin/c"), contents(frame));
        assertTrue(frame.isModified());
    }

    /** A worker for a save run straight from the test. */
    private static SwingWorker worker() {
        // construct does nothing, so the worker only carries its stopped state into internalSave.
        return new SwingWorker() {
            public Object construct() {
                return null;
            }
        };
    }

    @Test
    public void saveAsWritesTheHeadAndOneFileLinePerFile() throws Exception {
        File a = new File(image, "usr/bin/a");
        File b = new File(image, "usr/bin/b");
        // Fixed modes make the PERM values 755 and 644 regardless of how the files were created.
        Files.setPosixFilePermissions(a.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
        Files.setPosixFilePermissions(b.toPath(), PosixFilePermissions.fromString("rw-r--r--"));
        SDFInternalFrame frame = newFrame();
        addFromFileTab(frame, "a", "b");
        Container info = Gui.tab(frame, "Information");
        Gui.setText(info, 0, "pkg");
        Gui.setText(info, 1, "1.0");

        Gui.menu(creator, "File", "Save As...");
        // The name is chosen without an extension; the file written and the frame title get .sdf
        // added.
        Gui.choose("Save", new File(image, "IBM/update/sdf/x"));
        Gui.await("the saved frame", () -> frame.isFrameEnabled() && frame.getTitle().equals("x.sdf"));

        // HEAD's CRC comes from Gui.first4 of the sum of both CRC-32 values, its SIZE is the sum
        // of the lengths and its DATE today; COMPRESSEDSIZE 4096 is 1024 for each of the two files
        // plus the two folders.
        long crcA = Gui.crc32(a);
        long crcB = Gui.crc32(b);
        SimpleDateFormat df = new SimpleDateFormat("MM.dd.yyyy");
        // 1K for each of the folders /usr and /usr/bin
        assertEquals(Arrays.asList(
                "HEAD CRC=" + Gui.first4(crcA + crcB) + " SIZE=" + (a.length() + b.length())
                        + " COMPRESSEDSIZE=4096 DATE=" + df.format(new Date()) + " NAME='pkg' VERSION='1.0'  END",
                "FILE CRC=" + Gui.first4(crcA) + " SIZE=6 COMPRESSEDSIZE=1024 DATE=" + df.format(new Date(a.lastModified()))
                        + " SRC=/usr/bin/a DEST=/usr/bin/a PERM=755  END",
                "FILE CRC=" + Gui.first4(crcB) + " SIZE=3500 COMPRESSEDSIZE=1024 DATE=" + df.format(new Date(b.lastModified()))
                        + " SRC=/usr/bin/b DEST=/usr/bin/b PERM=644  END"),
                Files.readAllLines(new File(image, "IBM/update/sdf/x.sdf").toPath()));
        assertFalse(frame.isModified());
    }

    @Test
    public void aStoppedSaveWritesNothing() throws Exception {
        SDFInternalFrame frame = newFrame();
        addFromFileTab(frame, "a");
        SwingWorker cancelled = worker();
        // A worker stopped before the call makes internalSave return false, write no file and
        // leave the frame modified.
        cancelled.stopPlease();
        File x = new File(image, "x.sdf");

        assertFalse(frame.internalSave(x, cancelled));
        assertFalse(x.exists());
        assertTrue(frame.isModified());
    }

    @Test
    public void saveDropsItemsWhoseSourceIsNoFileOfTheImage() throws Exception {
        File x = new File(image, "IBM/update/sdf/x.sdf");
        // gone is listed but does not exist in the image, so the save keeps only the HEAD and the
        // line for a.
        Files.writeString(x.toPath(), "HEAD END\n"
                + "FILE SRC=/usr/bin/a DEST=/usr/bin/a PERM=755 END\n"
                + "FILE SRC=/usr/bin/gone DEST=/usr/bin/gone PERM=755 END\n");
        SDFInternalFrame frame = (SDFInternalFrame)Gui.open(creator, x);

        assertTrue(frame.internalSave(x, worker()));
        List<String> lines = Files.readAllLines(x.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(1), lines.get(1).contains(" SRC=/usr/bin/a DEST=/usr/bin/a PERM=755 "));
    }

    @Test
    public void openShowsTheFileAndCloseAsksToSaveItsChanges() throws Exception {
        File x = new File(image, "IBM/update/sdf/x.sdf");
        Files.writeString(x.toPath(), "HEAD CRC=1 SIZE=2 COMPRESSEDSIZE=3 DATE=01.01.2000 NAME='pkg' VERSION='1.0' END\n"
                + "FILE CRC=1 SIZE=6 COMPRESSEDSIZE=1024 DATE=01.01.2000 SRC=/usr/bin/a DEST=/usr/bin/a PERM=755 END\n"
                + "FILE CRC=2 SIZE=3500 COMPRESSEDSIZE=1024 DATE=01.01.2000 SRC=/usr/bin/b DEST=/opt/b PERM=644 END\n");

        SDFInternalFrame frame = (SDFInternalFrame)Gui.open(creator, x);
        assertEquals("x.sdf", frame.getTitle());
        // Breadth first, /opt/b (two levels under /) comes before /usr/bin/a (three levels); b
        // appears under its DEST, not its SRC.
        assertEquals(Arrays.asList("/opt/b", "/usr/bin/a"), contents(frame));
        Container info = Gui.tab(frame, "Information");
        assertEquals("pkg", Gui.find(info, JTextField.class, f -> true).getText());
        assertFalse(frame.isModified());

        Gui.setText(info, 0, "other");
        Gui.menu(creator, "File", "Close");
        // Changing the name marks the frame modified, so Close asks; answering No closes without
        // saving, and the frame leaving the desktop ends the test.
        Gui.answer("File Modified", "No");
        Gui.await("the closed frame", () -> creator.desktop.getAllFrames().length == 0);
    }
}
