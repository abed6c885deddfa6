import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A chooser filter that accepts what FileSystemData.acceptFile accepts: directories on the way to
 * or under the base directory, and files under it whose names end with one of the extensions.
 */
public class MyFileFilter extends FileFilter {
    private FileSystemData data;
    private String description;

    public MyFileFilter(String[] extensions, String description, String basedir) {
        this.data = new FileSystemData(null, extensions, basedir);
        this.description = description;
    }

    public boolean accept(File file) {
        return data.acceptFile(file);
    }

    public String getDescription() {
        return description;
    }
}
