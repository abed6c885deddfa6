/*
 * Keeps a sorted tree model of MyDescriptionItem nodes built from destination paths, plus a
 * modified flag for unsaved changes. Every addFile overload ends in addFile(MyDescriptionItem).
 * There, acceptFile filters the source file by base directory and extension. The destination path
 * is then split into its chain of ancestor directories, and that chain is walked down from the
 * root, creating each missing node in name order. Nodes are matched and ordered by the toString of
 * their items.
 */
import java.io.File;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MyFileData {
    protected DefaultTreeModel model;
    protected String basedir;
    protected String[] extensions;
    protected boolean calculateCompressedSize;
    protected boolean modified;

    private int totalSize;

    public MyFileData() {
        this(null, null, null);
    }

    public MyFileData(File[] files) {
        this(files, null, null);
    }

    public MyFileData(String[] e) {
        this(null, e, null);
    }

    public MyFileData(String base) {
        this(null, null, base);
    }

    public MyFileData(File[] files, String[] e) {
        this(files, e, null);
    }

    public MyFileData(File[] files, String base) {
        this(files, null, base);
    }

    public MyFileData(String[] e, String base) {
        this(null, e, base);
    }

    public MyFileData(File[] files, String[] e, String base) {
        extensions = e;
        DefaultMutableTreeNode root;
        String fileroot = "This root node should never be displayed.";
        root = new DefaultMutableTreeNode(new String(fileroot));
        // Passing true makes the model decide leaf status from each node's allowsChildren flag,
        // which addFile sets from the source file.
        model = new DefaultTreeModel(root, true);

        if(base == null) {
            basedir = "/";
        } else {
            basedir = base;
        }

        totalSize = 0;
        modified = false;
        calculateCompressedSize = false;
        // Runs after extensions and basedir are set, because acceptFile reads both. It also runs
        // after modified is cleared, so a constructor given files that create nodes ends with
        // modified true.
        addFile(files);
    }

    public boolean isModified() {
        return modified;
    }

    public void resetModified() {
        modified = false;
    }

    public void setModified() {
        modified = true;
    }

    public DefaultTreeModel model() {
        return model;
    }

    public void setFilterExtensions(String[] e) {
        extensions = e;
    }

    /**
     * A null file is accepted. Otherwise the path must lie under basedir or be one of its
     * ancestors. With basedir /home/a, both /home and /home/a/x pass. Whole names are compared,
     * so /home/ab does not pass.
     */
    protected boolean acceptFile(File newFile) {
        boolean accept = false;
        String path;

        if(newFile== null) {
            accept = true;
        }else{
            path = newFile.getAbsolutePath();

            if(Paths.get(path).startsWith(basedir) || Paths.get(basedir).startsWith(path)){
                accept = true;

                // The extension filter applies only to regular files, so directories and paths not
                // on disk pass on the directory test alone. A null extensions array accepts every
                // file; otherwise the plain suffix test needs one match.
                if(newFile.isFile()) {
                    if(extensions != null) {
                        accept = false;

                        for(int i = 0; i < extensions.length; i++) {
                            if(newFile.getName().endsWith(extensions[i])) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return accept;
    }

    // getSourceFile is a simple wrapper for MyDescriptionItem,
    // so subclasses can choose which file is the source
    protected File getSourceFile(MyDescriptionItem mdi) {
        return mdi.getAbsSrcFile();
    }

    // the complete add method: with no duplicates
    public boolean addFile(MyDescriptionItem mdi) {
        boolean addedFile = false;

        if(acceptFile(getSourceFile(mdi))) {
            File f;
            if(calculateCompressedSize) {
                // setCompressedSize is called only when compressed-size calculation is on and the
                // item's current value is negative, and always before the tree is touched.
                if(mdi.CompressedSize() < 0) {
                    mdi.setCompressedSize();
                }
            }

            Vector tmp = new Vector(); 
            int i;
            MyDescriptionItem tmplace;
            tmp.add(0, mdi);

            // Builds the chain from the root down. For destination /a/b.txt, the parents /a and /
            // are pushed to the front, giving items for /, /a, then mdi. The loop ends when
            // getParentFile returns null.
            f = new File(mdi.getDestPath()).getParentFile();
            while(f != null) {
                tmp.add(0, new MyDescriptionItem(f));
                f = f.getParentFile();
            }

            Enumeration e = tmp.elements();
            DefaultMutableTreeNode child;
            DefaultMutableTreeNode parentplace;
            DefaultMutableTreeNode treeplace = (DefaultMutableTreeNode)model.getRoot();
            Enumeration children = treeplace.children();

            int place;
            boolean found;

            // Each entry is looked for among the current node's children by matching toString.
            // found starts true and is cleared on a match, so an empty child list or no match
            // creates a node. The root's own user object is a String, but only its children are
            // cast.
            while(e.hasMoreElements()) {
                tmplace = (MyDescriptionItem)e.nextElement();
                parentplace = treeplace;
                treeplace = null;
                found = true;

                while(children.hasMoreElements()) {
                    child = (DefaultMutableTreeNode)children.nextElement();

                    if(((MyDescriptionItem)child.getUserObject()).toString().equals(tmplace.toString())) {
                        treeplace = child;
                        found = false;
                        break;
                    }
                }

                if(found || treeplace == null) {
                    modified = true;

                    treeplace = new DefaultMutableTreeNode(tmplace);

                    try {
                        // A node may hold children unless its source is an existing regular file;
                        // if checking the source throws, the node is made a leaf.
                        if(getSourceFile(tmplace).exists() &&
                                getSourceFile(tmplace).isFile()) {
                            treeplace.setAllowsChildren(false);
                        } else {
                            treeplace.setAllowsChildren(true);
                        }
                    } catch(Exception exNS) {
                        treeplace.setAllowsChildren(false);
                    }

                    found = false;

                    // The new node goes before the first sibling whose text compares greater, so
                    // with siblings a and c a new b lands at index 1. If no sibling is greater, it
                    // is appended at index place, the end.
                    place = model.getChildCount(parentplace);

                    // insert in sorted position among the siblings
                    for(i = 0; i < place; i++) {
                        child = (DefaultMutableTreeNode)model.getChild(parentplace, i);

                        if(((MyDescriptionItem)child.getUserObject()).toString().compareTo(treeplace.toString()) > 0) {
                            model.insertNodeInto(treeplace, parentplace, i);
                            found = true;
                            break;
                        }
                    }

                    if(!found) {
                        model.insertNodeInto(treeplace, parentplace, place);
                    }

                    // The result is true if at least one node in the chain was created; if every
                    // entry already existed, nothing changes and false is returned.
                    addedFile = true;
                }

                children = treeplace.children();
            }
        }

        return addedFile;
    }

    public boolean addFile(File newFile, File referanceDir) {
        MyDescriptionItem mdi = new MyDescriptionItem(newFile);
        // The destination is the reference directory's absolute path, not the new file's own;
        // addFile(File) passes the file as both, so they match.
        mdi.setDestPath(referanceDir.getAbsolutePath());
        return addFile(mdi);
    }

    public boolean addFile(File aFile) {
        return addFile(aFile, aFile);
    }

    public boolean addFile(File[] files) {
        // Starts true, so a null or empty array returns true. Any element that is rejected or
        // already present makes the result false, but later elements are still tried.
        boolean added = true;

        if(files != null) {
            for(int i = 0; i < files.length; i++) {
                if(!addFile(files[i])) {
                    added = false;
                }
            }
        }

        return added;
    }

    public boolean openFile(File openFile) {
        return false;
    }

    public int totalSize() {
        return totalSize;
    }

    public int setTotalSize(int totalSize) {
        this.totalSize = totalSize;
        return this.totalSize;
    }

    public boolean save(File saveFile) {
        modified = false;
        return true;
    }
}
