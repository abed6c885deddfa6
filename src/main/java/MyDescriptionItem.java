/*
 * Describes one file entry: metadata, a source path, a destination path, permissions, pre and post
 * strings and unrecognised tags, formatted as one tag line that starts with the item type and ends
 * with END. The source path is resolved against the static base directory into abssrcfile, and
 * every file measurement reads that resolved file: setCrc takes a CRC32 checksum, setSize the file
 * length and setCompressedSize a trial zip compression rounded up to 1K blocks. load is an empty
 * hook called by the File constructor and by refresh, and printDestPath, printPerm and printId let
 * subclasses drop fields from the printed line.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MyDescriptionItem {
  /**
   * Static and shared by all items; setSrcFile and setSrc read it when a source is set, so
   * changing it later does not re-resolve items already built.
   */
  protected static String basedir = "/";  //base directory to work from
  protected String name = "";
  protected String version = "";
  protected String date = "";
  protected long   crc = 0;
  protected long   size = 0;
  /**
   * Stays -1 until a size is computed or set, and printString then writes COMPRESSEDSIZE=-1.
   */
  protected long   compressedSize = -1;
  protected String description = "";
  protected String type = "NONE";

  protected String id = "";
  protected String srcProtocol = "";
  protected File srcfile;
  /**
   * Source as found on disk: the same object as srcfile when the base directory is /, otherwise
   * the base directory prefixed to the source path.
   */
  protected File abssrcfile;
  protected String destPath;
  protected String perm;
  protected String pre;
  protected String post;
  protected StringBuffer unknownTags;

  protected DateFormat df;

  public static void setBaseDir(String dir) {
    basedir = dir;
  }

  public static String getBaseDir() {
    return basedir;
  }

  public MyDescriptionItem() {
    this((File) null);
  }

  public MyDescriptionItem(String fileName) {
    this(new File(fileName));
  }

  /**
   * setSrcFile runs first so destPath can default to the source's absolute path. load is called
   * from this constructor, so a subclass override runs before that subclass's own field
   * initialisers.
   */
  public MyDescriptionItem(File file) {
    setSrcFile(file);
    destPath = "";
    perm = "";
    pre = "";
    post = "";
    unknownTags = new StringBuffer();
    df = new SimpleDateFormat("MM.dd.yyyy");
    if (file != null) {
      destPath = srcfile.getAbsolutePath();
      load(file);
    }
  }

  /**
   * Copies every field except type, which is reset to NONE. The source is set from its absolute
   * path string, so it is resolved again against the current base directory.
   */
  public MyDescriptionItem(MyDescriptionItem item) {
    this((File) null);
    setName(new String(item.getName()));
    setVersion(new String(item.getVersion()));
    setDate(new String(item.getDate()));
    setCrc(item.Crc());
    setSize(item.Size());
    setCompressedSize(item.CompressedSize());
    setDescription(new String(item.getDescription()));
    setType("NONE");
    setId(new String(item.getId()));
    setSrcProtocol(item.getSrcProtocol());
    setSrc(item.getSrc());
    setDestPath(new String(item.getDestPath()));
    setPerm(new String(item.getPerm()));
    setPre(new String(item.getPre()));
    setPost(new String(item.getPost()));
    setUnknown(item.getUnknown());
  }

  protected void load(File file) {
    //child method can override this method
  }

  /**
   * Reloads from the resolved source file; with the base load this does nothing.
   */
  public void refresh() {
    load(getAbsSrcFile());
  }

  /**
   * Returns the last slash-separated part of the destination: /usr/bin/ls gives ls, and an empty
   * destination gives the empty string.
   */
  public String toString() {
    String showLine = getDestPath();
    StringTokenizer tok = new StringTokenizer (showLine, "/");
    while (tok.hasMoreTokens()) {
      showLine = tok.nextToken();
    }
    return showLine;
  }

  /**
   * Fields appear in a fixed order; SRC is the protocol text joined directly to the path, and PRE
   * and POST are quoted without escaping, unlike NAME, VERSION and NOTE.
   */
  public String printString() {
    StringBuffer output = new StringBuffer(getType());
    String info = getCrc();
    if (info.length() > 0) {
      output.append(" CRC=" + info);
    }
    info = getSize();
    if (info.length() > 0) {
      output.append(" SIZE=" + info);
    }
    info = getCompressedSize();
    if (info.length() > 0) {
      output.append(" COMPRESSEDSIZE=" + info);
    }
    info = getDate();
    if (info.length() > 0) {
      output.append(" DATE=" + info);
    }
    info = getName();
    if (info.length() > 0) {
      output.append(" NAME='" + MyUtilities.generateEscapedString(info) + "'");
    }
    info = getVersion();
    if (info.length() > 0) {
      output.append(" VERSION='" + MyUtilities.generateEscapedString(info) + "'");
    }
    info = getDescription();
    if (info.length() > 0) {
      output.append(" NOTE='" + MyUtilities.generateEscapedString(info) + "'");
    }
    info = getSrc();
    if (info.length() > 0) {
      output.append(" SRC=" + getSrcProtocol() + info);
    }
    info = getDestPath();
    if ((info.length() > 0) && printDestPath()) {
      output.append(" DEST=" + info);
    }
    info = getPerm();
    if ((info.length() > 0) && printPerm()) {
      output.append(" PERM=" + info);
    }
    info = getPre();
    if (info.length() > 0) {
      output.append(" PRE='" + info + "'");
    }
    info = getPost();
    if (info.length() > 0) {
      output.append(" POST='" + info + "'");
    }
    info = getId();
    if ((info.length() > 0) && printId()) {
      output.append(" ID=" + info);
    }
    output.append(" " + getUnknown() + " END");
    return output.toString();
  }

  protected boolean printDestPath() {  //child method can override this method
    return true;
  }

  protected boolean printPerm() {  //child method can override this method
    return true;
  }

  protected boolean printId() {  //child method can override this method
    return true;
  }

  public DateFormat getDateFormat() {
    return df;
  }
 
  public String getDate() {
    return date;
  }

  public void setDate() {
    setDate(null);
  }

  public void setDate(String d) {
    if (d == null) {
      Date da = new Date();
      d = df.format(da);
    }
    date = d;
  }

  /**
   * Uses the resolved source's modification time; with no source the exception is caught and the
   * date keeps its old value.
   */
  public void setDateToSrc() {
    try {
      Date da = new Date(getAbsSrcFile().lastModified());
      date = df.format(da);
    }
    catch (Exception e) {
    }
  }

  public String getType() {
    return type;
  }

  public void setType(String t) {
    if (t == null) {
      t = "";
    }
    type = t;
  }

  public long Crc() {
    return crc;
  }

  /**
   * Only the first four characters of the decimal CRC are written: 3735928559 gives 3735.
   */
  public String getCrc() {
    String val = String.valueOf(crc);
    if (val.length() > 4) {
      val = val.substring(0, 4);
    }
    return val;
  }

  public void setCrc(long newcrcVal) {
    crc = newcrcVal;
  }

  /**
   * Links and a missing source give 0 rather than a checksum.
   */
  public void setCrc() {
    long newcrcVal = 0;
    if ((getAbsSrcFile() != null) && (MyUtilities.isLink(getAbsSrcFile()) == false)) {
      newcrcVal = cksum(getAbsSrcFile());
    }
    crc = newcrcVal;
  }

  public long Size() {
    return size;
  }

  public String getSize() {
    return String.valueOf(size);
  }

  public void setSize(long newsizeVal) {
    size = newsizeVal;
  }

  /**
   * Uses the resolved file's length; links and a missing source give 0.
   */
  public void setSize() {
    long newsizeVal = 0;
    if ((getAbsSrcFile() != null) && (MyUtilities.isLink(getAbsSrcFile()) == false)) {
      newsizeVal = getAbsSrcFile().length();
    }
    size = newsizeVal;
  }

  public long CompressedSize() {
    return compressedSize;
  }

  public String getCompressedSize() {
    return String.valueOf(compressedSize);
  }

  public void setCompressedSize(long newsizeVal) {
    compressedSize = newsizeVal;
  }

  /**
   * Three exact destination paths use the raw length rounded up to whole 1K blocks instead of the
   * zip estimate: 2500 bytes is 2 full blocks plus 452, so 3 blocks or 3072.
   */
  public void setCompressedSize() {
    long newsizeVal = 0;
    if ((getAbsSrcFile() != null) && (MyUtilities.isLink(getAbsSrcFile()) == false)) {
      if ((destPath.compareTo("/kernel.2800") == 0) || (destPath.compareTo("/kernel.2200") == 0) || (destPath.compareTo("/kernel.2x00") == 0)) {
        newsizeVal = getAbsSrcFile().length();
        long blocks = newsizeVal / 1024; //round up to 1K blocks
        if ((newsizeVal % 1024) > 0) {
          blocks++;
        }
        newsizeVal = blocks*1024;
      }
      else {
        newsizeVal = ZipSize(getAbsSrcFile());
      }
    }
    compressedSize = newsizeVal;
  }

  public String getName() {
    String str = "";
    if (name.length() > 0) {
      str = name;
    }
    return str;
  }

  public void setName(String nm) {
    if (nm == null) {
      nm = "";
    }
    name = nm;
  }

  public String getVersion() {
    String str = "";
    if (version.length() > 0) {
      str = version;
    }
    return str;
  }

  public void setVersion(String ver) {
    if (ver == null) {
      ver = "";
    }
    version = ver;
  }

  public String getDescription() {
    String str = "";
    if (description.length() > 0) {
      str = description;
    }
    return str;
  }

  public void setDescription(String desc) {
    if (desc == null) {
      desc = "";
    }
    description = desc;
  }

  public File getSrcFile() {
    return srcfile;
  }

  /**
   * With base /mnt and source /etc/x the resolved file is /mnt/etc/x; the source is made absolute
   * first, so a relative name is resolved against the working directory before the prefix is
   * added.
   */
  public void setSrcFile(File file) {
    srcfile = file;
    abssrcfile = srcfile;
    if ((srcfile != null) && (getBaseDir().compareTo("/") != 0)) {
      abssrcfile = new File(getBaseDir() + srcfile.getAbsolutePath());
    }
  }

  public String getSrc() {
    String valstr = null;
    if (srcfile == null) {
      valstr = "";
    }
    else {
      valstr = srcfile.getAbsolutePath();
    }
    return valstr;
  }

  /**
   * Unlike setSrcFile, the name is joined to the base directory as given, without first making it
   * absolute; null or empty clears both source fields.
   */
  public void setSrc(String fileName) {
    if ((fileName == null) || (fileName.length() == 0)) {
      srcfile = null;
      abssrcfile = srcfile;
    }
    else {
      srcfile = new File(fileName);
      abssrcfile = srcfile;
      if (getBaseDir().compareTo("/") != 0) {
        abssrcfile = new File(getBaseDir() + fileName);
      }
    }
  }

  public File getAbsSrcFile() {
    return abssrcfile;
  }

  /**
   * Throws NullPointerException when no source is set.
   */
  public String getAbsSrc() {
    return getAbsSrcFile().getAbsolutePath();
  }

  public String getSrcProtocol() {
    String valstr = "";
    if (srcProtocol != null) {
      valstr = srcProtocol;
    }
    return valstr;
  }

  public void setSrcProtocol(String value) {
    if (value == null) {
      value = "";
    }
    srcProtocol = value;
  }

  public void setSrcURL(String url) {
    int index = url.indexOf("://");
    if (index == -1) {
      setSrcProtocol("");
      setSrc(url);
    }
    else {
      int index2 = url.indexOf("/", index+3);  //first '/' past the host part of the url
      if (index2 == -1) {
        System.out.println("Bad URL...do nothing");
      }
      else {
        setSrcProtocol(url.substring(0, index2));
        setSrc(url.substring(index2));
      }
    }
  }

  public String getDestPath() {
    return destPath;
  }

  public void setDestPath(String path) {
    if (path == null) {
      path = "";
    }
    destPath = path;
  }

  public String getPerm() {
    String str = "";
    if (perm.length() > 0) {
      str = perm;
    }
    return str;
  }

  public void setPerm(String p) {
    if (p == null) {
      p = "";
    }
    perm = p;
  }

  public String getPre() {
    String str = "";
    if (pre.length() > 0) {
      str = pre;
    }
    return str;
  }

  public void setPre(String np) {
    if (np == null) {
      np = "";
    }
    pre = np;
  }

  public String getPost() {
    String str = "";
    if (post.length() > 0) {
      str = post;
    }
    return str;
  }

  public void setPost(String np) {
    if (np == null) {
      np = "";
    }
    post = np;
  }

  public String getId() {
    return id;
  }

  public void setId(String ids) {
    if (ids == null) {
      ids = "";
    }
    id = ids;
  }

  public String getUnknown() {
    return unknownTags.toString();
  }

  public void setUnknown(String input) {
    if (input == null) {
      unknownTags = new StringBuffer();
    }
    else {
      unknownTags = new StringBuffer(input);
    }
  }

  public void appendUnknown(String input) {
    if (input != null) {
      unknownTags.append(input);
    }
  }

  /**
   * Reads the file in 64K chunks through a CheckedInputStream, which updates the CRC32 as bytes
   * pass; a read error returns 0 because the result is taken only after the loop finishes.
   */
  protected long cksum(File file) {
    long checksum = 0;
    byte[] b = new byte[65536]; //64k
    try {
      CRC32 checker = new CRC32();
      CheckedInputStream cs = new CheckedInputStream(new FileInputStream(file), checker);
      while (cs.read(b, 0, b.length) != -1) {
        // the CheckedInputStream adds each chunk it reads to checker
      }
      checksum = cs.getChecksum().getValue();
      cs.close();
    }
    catch (Exception e) {
    }
    return checksum;
  }

  /**
   * Estimates stored size by deflating the whole file at the fastest level into an in-memory zip
   * with one entry. The entry's compressed size is filled in when the stream is closed, which is
   * why it is read only after close.
   */
  public long ZipSize(File file) {
    long size = -1;
    // Directories, missing files and links all count as 0.
    if (!file.isFile()) {
      size = 0;
    }
    else if (MyUtilities.isLink(file)) {
      size = 0;
    }
    else {
      try {
        FileInputStream inpf = new FileInputStream(file);
        ByteArrayOutputStream outtmp = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(outtmp);
        out.setLevel(Deflater.BEST_SPEED);
        ZipEntry entry = new ZipEntry(file.getName());
        out.putNextEntry(entry);
        byte buf[] = new byte[65536];
        int count = 0;
        while (count != -1) {
          count = inpf.read(buf);
          if (count != -1) {
            out.write(buf, 0, count);
          }
        }
        out.close();
        inpf.close();
        size = entry.getCompressedSize();
      }
      catch (Exception e) {
        // On failure size stays -1, which the rounding below turns into 0.
        System.out.println(e);
      }
      System.gc();
      Thread.currentThread().yield();
    }
    // Rounds up to whole 1K blocks: 1 byte gives 1024 and 0 gives 0. For -1, -1/1024 is 0 and
    // -1%1024 is -1, so the result is 0.
    long blocks = size / 1024; //round up to 1K blocks
    if ((size % 1024) > 0) {
      blocks++;
    }
    return (blocks * 1024);
  }
}
