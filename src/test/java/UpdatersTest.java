/*
 * Runs UpdateDescriptionFiles, UpdateIDFSDF and UpdateIDF on a temporary image and compares the
 * rewritten .sdf and .idf with sums computed here from the image's files, then exercises
 * MyUtilities.getCommandOutput and SDFItem/SDFFile directly. setUp writes a .sdf whose FILE lines
 * carry sums of 9 plus extra tags, and an .idf with one SDF line naming it. assertUpdated is the
 * shared expectation after any updater. Tests that replace System.out or System.in rely on
 * tearDown to put the saved streams back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line updaters and the SDFItem/SDFFile classes, on an image whose .sdf lists two of
 * its files with wrong sums and whose .idf lists that .sdf.
 */
public class UpdatersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File image;
    private File sdf;
    private File idf;
    /**
     * Kept so output and tearDown can restore the real streams after a test replaces them.
     */
    private PrintStream out = System.out;
    private InputStream in = System.in;

    @Before
    public void setUp() throws IOException {
        image = Gui.image(tmp.newFolder("img"));
        writeDescriptionFiles();
    }

    /**
     * Also called inside tests to restore both files before a second run.
     */
    private void writeDescriptionFiles() throws IOException {
        sdf = new File(image, "IBM/update/sdf/p.sdf");
        Files.writeString(sdf.toPath(),
                "HEAD CRC=1 SIZE=2 COMPRESSEDSIZE=3 DATE=01.01.2000 NAME='pkg' VERSION='1.0' NOTE='a package' VENDOR=acme END\n"
                + "FILE CRC=9 SIZE=9 COMPRESSEDSIZE=9 DATE=01.01.2000 SRC=/usr/bin/a DEST=/usr/bin/a PERM=755 OWNER=root END\n"
                + "FILE CRC=9 SIZE=9 COMPRESSEDSIZE=9 DATE=01.01.2000 SRC=/usr/bin/b DEST=/opt/b PERM=644 END\n");
        idf = new File(image, "IBM/update/idf/i.idf");
        Files.writeString(idf.toPath(),
                "HEAD CRC=1 SIZE=2 COMPRESSEDSIZE=3 DATE=01.01.2000 NAME='img' VERSION='2' END\n"
                + "SDF CRC=1 SIZE=1 COMPRESSEDSIZE=1 DATE=01.01.2000 SRC=/IBM/update/sdf/p.sdf END\n");
    }

    @After
    public void tearDown() {
        System.setOut(out);
        System.setIn(in);
    }

    private static String date(long time) {
        return new SimpleDateFormat("MM.dd.yyyy").format(new Date(time));
    }

    /**
     * The .sdf holds each file's sums and a HEAD with their totals (1K per destination folder:
     * /usr/bin, /usr, /opt); the .idf holds the .sdf's new HEAD values. Unknown tags stay.
     */
    private void assertUpdated() throws IOException {
        File a = new File(image, "usr/bin/a");
        File b = new File(image, "usr/bin/b");
        String today = date(System.currentTimeMillis());
        // Derived with Gui.first4 from the sum of both full CRC-32 values; COMPRESSEDSIZE 5120 is
        // 5 × 1024: two files plus three folders.
        String sdfCrc = Gui.first4(Gui.crc32(a) + Gui.crc32(b));
        long size = a.length() + b.length();
        assertEquals(Arrays.asList(
                "HEAD CRC=" + sdfCrc + " SIZE=" + size + " COMPRESSEDSIZE=5120 DATE=" + today
                        + " NAME='pkg' VERSION='1.0' NOTE='a package' VENDOR=acme  END",
                "FILE CRC=" + Gui.first4(Gui.crc32(a)) + " SIZE=" + a.length() + " COMPRESSEDSIZE=1024 DATE="
                        + date(a.lastModified()) + " SRC=/usr/bin/a DEST=/usr/bin/a PERM=755 OWNER=root  END",
                "FILE CRC=" + Gui.first4(Gui.crc32(b)) + " SIZE=" + b.length() + " COMPRESSEDSIZE=1024 DATE="
                        + date(b.lastModified()) + " SRC=/usr/bin/b DEST=/opt/b PERM=644  END"),
                Files.readAllLines(sdf.toPath()));
        // The SDF line takes the .sdf's new HEAD values and keeps its SRC, with NAME, VERSION,
        // NOTE and VENDOR carried over from that HEAD.
        assertEquals(Arrays.asList(
                "HEAD CRC=" + sdfCrc + " SIZE=" + size + " COMPRESSEDSIZE=5120 DATE=" + today
                        + " NAME='img' VERSION='2'  END",
                "SDF CRC=" + sdfCrc + " SIZE=" + size + " COMPRESSEDSIZE=5120 DATE=" + today
                        + " NAME='pkg' VERSION='1.0' NOTE='a package' SRC=/IBM/update/sdf/p.sdf VENDOR=acme  END"),
                Files.readAllLines(idf.toPath()));
    }

    private String output(Runnable run) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush pushes each print into the buffer; the real stream is put back before the text
        // is returned.
        System.setOut(new PrintStream(bytes, true));
        run.run();
        System.setOut(out);
        return bytes.toString();
    }

    @Test
    public void updateDescriptionFilesRewritesTheSdfFilesThenTheIdfFiles() throws IOException {
        // the .idf folder first: every .sdf is still updated before any .idf
        UpdateDescriptionFiles.main(new String[] {image.getPath(), idf.getParent(), sdf.getParent()});
        assertUpdated();
    }

    @Test
    public void updateIDFSDFUpdatesInArgumentOrder() throws IOException {
        // the .idf first: it takes the .sdf's old HEAD
        UpdateIDFSDF.main(new String[] {image.getPath(), idf.getPath(), sdf.getPath()});
        // Run on the .idf first, the SDF line picks up the .sdf's old SIZE=2; after the files are
        // rewritten, the other order gives the full update.
        assertTrue(Files.readAllLines(idf.toPath()).get(1).contains(" SIZE=2 "));

        writeDescriptionFiles();
        UpdateIDFSDF.main(new String[] {image.getPath(), sdf.getPath(), idf.getPath()});
        assertUpdated();
    }

    @Test
    public void updateIDFUpdatesTheIdfAndTheSdfItLists() throws IOException {
        // With -d, the .idf path is taken relative to the image.
        UpdateIDF.main(new String[] {"-d", image.getPath(), "IBM/update/idf/i.idf"});
        assertUpdated();
    }

    @Test
    public void anUnknownHeadTagIsCopiedToTheIdfOnceHoweverOftenItIsUpdated() throws IOException {
        // Three runs must still leave NOTE and VENDOR on the SDF line once each, as assertUpdated
        // expects.
        for (int i = 0; i < 3; i++) {
            UpdateIDF.main(new String[] {"-d", image.getPath(), "IBM/update/idf/i.idf"});
        }
        assertUpdated();
    }

    @Test
    public void updateIDFTakesTheImageFromTheExportsAskingWhenSeveral() throws IOException {
        File other = Gui.image(tmp.newFolder("other"));
        // no_image holds no image, so only two choices, [0] and [1], are printed.
        Gui.exports(other, image, tmp.newFolder("no_image"));
        // an out-of-range choice is asked again
        System.setIn(new ByteArrayInputStream("7\n1\n".getBytes()));
        // 7 is refused and the next answer, 1, selects image, the second listed.
        String said = output(() -> UpdateIDF.main(new String[] {"IBM/update/idf/i.idf"}));
        assertTrue(said, said.contains("[0] " + other.getPath() + "\n[1] " + image.getPath() + "\n"));
        assertFalse(said.contains("[2]"));
        assertUpdated();

        Gui.exports(image);
        writeDescriptionFiles();
        // With a single image no question is asked, and a folder argument updates the .idf in it.
        UpdateIDF.main(new String[] {"IBM/update/idf"});
        assertUpdated();
    }

    /**
     * The timeout fails the test instead of letting it hang if the command's streams are not
     * drained.
     */
    @Test(timeout = 20000)
    public void aCommandThatWritesMuchToItsErrorsIsReadToItsEnd() throws IOException {
        // more than a pipe holds goes to the errors before the output
        File noisy = tmp.newFile("noisy");
        // 200000 bytes go to stderr before the one line of output; '*' stays literal because it is
        // quoted in the script.
        Files.writeString(noisy.toPath(), "head -c 200000 /dev/zero >&2\necho /srv/image '*'\n");
        // getCommandOutput returns the output lines as an array, here just the echoed one.
        assertEquals(Arrays.asList("/srv/image *"), Arrays.asList(MyUtilities.getCommandOutput("sh " + noisy)));
    }

    @Test
    public void syntaxIsPrintedForMissingArguments() throws IOException {
        assertTrue(output(() -> UpdateDescriptionFiles.main(new String[0]))
                .startsWith("syntax: UpdateDescriptionFiles <image_dir>"));
        assertTrue(output(() -> UpdateIDFSDF.main(new String[0])).startsWith("syntax: UpdateIDFSDF <image_dir>"));
        assertTrue(output(() -> UpdateIDF.main(new String[] {"-help"})).startsWith("syntax: UpdateIDF [-d <image_dir>]"));
        // a trailing -d names no image; the base then comes from the exports
        Gui.exports();
        // With no exports and no image after -d, the only output is an empty line.
        assertEquals("\n", output(() -> UpdateIDF.main(new String[] {"-d"})));
    }

    @Test
    public void sdfItemsOfRealFilesAreWrittenByTheSdfFile() throws IOException {
        File a = new File(image, "usr/bin/a");
        File b = new File(image, "usr/bin/b");
        // rwxr-x--- is written as perm=750, and the fixed time gives both items the date
        // 02.03.2001.
        Files.setPosixFilePermissions(a.toPath(), PosixFilePermissions.fromString("rwxr-x---"));
        Files.setPosixFilePermissions(b.toPath(), PosixFilePermissions.fromString("rw-r--r--"));
        long time = new SimpleDateFormat("MM.dd.yyyy HH:mm").parse("02.03.2001 12:00", new java.text.ParsePosition(0)).getTime();
        a.setLastModified(time);
        b.setLastModified(time);

        File written = new File(tmp.getRoot(), "items.sdf");
        // SDFFile writes a lower-case format; items built from bare paths leave name, src and dest
        // empty.
        SDFFile sdfFile = new SDFFile(written.getPath(), "prog", "1.0");
        sdfFile.addItem(new SDFItem(a.getPath()), true);
        sdfFile.addItem(new SDFItem(b.getPath()), true);
        // Each item's crc is the first four digits of its cksum CRC (3015, 8111); the head's 1112
        // is the first four digits of 3015 + 8111 = 11126.
        assertTrue(sdfFile.writeFile());

        // cksum's CRCs of the two files: 3015617425 and 811128888
        assertEquals(Arrays.asList(
                "head crc=1112 size=" + (a.length() + b.length()) + " date=" + date(System.currentTimeMillis())
                        + " name=prog version=1.0 end",
                "file crc=3015 size=6 date=02.03.2001 name= version=1.0 src= dest= perm=750 pre= post= end",
                "file crc=8111 size=3500 date=02.03.2001 name= version=1.0 src= dest= perm=644 pre= post= end"),
                Files.readAllLines(written.toPath()));

        // on Windows the item takes the CRC-32 of the file's bytes
        String os = System.getProperty("os.name");
        // os.name is a JVM-wide property, so it is restored in finally even if the assertion
        // fails.
        System.setProperty("os.name", "Windows NT");
        try {
            assertEquals(Gui.first4(Gui.crc32(b)), new SDFItem(b.getPath()).getCrc());
        } finally {
            System.setProperty("os.name", os);
        }

        try {
            new SDFItem(image.getPath());
            fail("a directory is no file");
        } catch (FileNotFoundException expected) {
        }
    }
}
