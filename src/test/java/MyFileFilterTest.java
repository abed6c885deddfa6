/*
 * Checks which folders and .sdf files a MyFileFilter rooted at a temporary image accepts, with one
 * .sdf written inside the image and one beside it.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The filter of the editors' file choosers.
 */
public class MyFileFilterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void acceptsThePathToTheImageAndItsFilesByExtension() throws Exception {
        File image = Gui.image(tmp.newFolder("img"));
        File sdf = new File(image, "IBM/update/sdf/p.sdf");
        Files.writeString(sdf.toPath(), "HEAD END\n");
        File outside = tmp.newFile("q.sdf");
        MyFileFilter filter = new MyFileFilter(new String[] {"sdf"}, "SDF", image.getPath());

        // Folders on the way down to the image and inside it pass, as does the .sdf in it; a file
        // without the extension, an .sdf outside the image, and /usr, off the image's path, do
        // not.
        assertTrue(filter.accept(new File("/")));
        assertTrue(filter.accept(tmp.getRoot()));
        assertTrue(filter.accept(new File(image, "IBM/update")));
        assertTrue(filter.accept(sdf));
        assertFalse(filter.accept(new File(image, "usr/bin/a")));
        assertFalse(filter.accept(outside));
        assertFalse(filter.accept(new File("/usr")));
    }
}
