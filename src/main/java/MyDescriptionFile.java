/*
 * Reads and writes a description file whose first line is a HEAD tag line with package-wide fields
 * and whose later lines each become a MyDescriptionItem through readItem, which returns null here
 * so subclasses supply the line parsing. The head keeps running totals of item CRC, size and
 * compressed size: addItem adds to them, removeAllItems zeroes them, and refresh recomputes them
 * from the item list, adding 1024 per destination directory. write calls refresh and then prints
 * the head from printString and one line per item, so the totals and date written match the items
 * written below them. Head tags that load does not recognise are kept as text and written back
 * before END.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class MyDescriptionFile {
  /**
   * Static, so one value is shared by every instance; in this class it is only stored and
   * returned.
   */
  protected static String basedir = "/";  //base directory to work from
  protected String name = "";
  protected String version = "";
  protected String date = "";
  /**
   * Running sums over the items: addItem adds each item's values, while refresh and the set
   * methods rebuild them. Only the first four digits of crcsum are written, so a value loaded back
   * is those digits.
   */
  protected long   crcsum = 0;
  protected long   sizesum = 0;
  protected long   compressedsizesum = 0;
  protected String description = "";
  /**
   * Head tags load does not recognise, kept as TAG=value text with a trailing space so printString
   * can write them back in the order read.
   */
  protected StringBuffer unknownTags = new StringBuffer();

  protected Vector items = new Vector();
  /**
   * Counts addItem calls since construction or removeAllItems; refresh and the set methods leave
   * it alone.
   */
  protected int itemCount = 0;

  /**
   * Month.day.year pattern used when setDate is given null.
   */
  protected DateFormat df = new SimpleDateFormat("MM.dd.yyyy");
  protected File myFile;

  public static void setBaseDir(String dir) {
    basedir = dir;
  }

  public static String getBaseDir() {
    return basedir;
  }

  public MyDescriptionFile() {
    this((File) null);
  }

  /**
   * Loads at once when given a file; a null file gives an empty head to be filled by the setters
   * and addItem.
   */
  public MyDescriptionFile(File file) {
    myFile = file;
    if (myFile != null) {
      load(myFile);
    }
  }

  /**
   * Parses the first line as the head, then hands each later line to readItem and keeps the
   * non-null results. Any exception, including the one raised when the file is empty and the first
   * line is null, ends loading with no report and keeps whatever was read so far.
   */
  private void load(File datafile) {
    if (datafile == null) {
      return;
    }
    try {
      BufferedReader inp = new BufferedReader (new InputStreamReader (new FileInputStream(datafile)));
      String line = inp.readLine();
      StringTokenizer tok = new StringTokenizer (line, " =\t\n\r", true); //parse the line breaking out any tags (ie TAG=)
      // Delimiters come back as tokens, so HEAD CRC=12 yields HEAD, space, CRC, =, 12; the loop
      // stops on the first token that is not HEAD, which consumes the space after it.
      String keyword = null;
      while (tok.hasMoreTokens()) {
        keyword = tok.nextToken();
        if (!keyword.equalsIgnoreCase("HEAD")) break;
      }
      if (keyword != null) {
        while (tok.hasMoreTokens()) {
          String tag = null;
          // Skips space tokens to reach the next tag name; a tab is not skipped and would be taken
          // as a tag.
          while (tok.hasMoreTokens()) {
          	tag = tok.nextToken();
            if (!tag.equalsIgnoreCase(" ")) break;   //ignore ' ' spaces after '=' sign
          }
          if (tag == null) continue;
          // END does not stop parsing, so any tags after it on the same line are still read.
          if (tag.equalsIgnoreCase("END")) continue;

          // The token after a tag must be =, otherwise it is consumed and the tag dropped.
          // nextToken with an empty delimiter set returns the rest of the line, which readValue
          // splits into the value in valArr[0], null when absent, and the remaining text in
          // valArr[1].
          if (tok.hasMoreTokens() && tok.nextToken().equals("=") && tok.hasMoreTokens()) {
            String[] valArr = MyUtilities.readValue(tok.nextToken(""));
            tok = new StringTokenizer (valArr[1], " =\t\n\r", true);  //put back any other tags for further processing

            if (tag.equalsIgnoreCase("CRC")) {
              if (valArr[0] != null) {
                // Long.decode accepts decimal, 0x hex and leading-zero octal; a malformed number
                // throws and ends the whole load.
                crcsum = Long.decode(valArr[0]).longValue();
              }
              else {
                crcsum = 0;
              }
            }

            else if (tag.equalsIgnoreCase("SIZE")) {
              if (valArr[0] != null) {
                sizesum = Long.decode(valArr[0]).longValue();
              }
              else {
                sizesum = 0;
              }
            }

            else if (tag.equalsIgnoreCase("COMPRESSEDSIZE")) {
              if (valArr[0] != null) {
                compressedsizesum = Long.decode(valArr[0]).longValue();
              }
              else {
                compressedsizesum = 0;
              }
            }

            else if (tag.equalsIgnoreCase("DATE")) {
              if (valArr[0] != null) {
                date = new String(valArr[0]);
              }
              else {
                date = "";
              }
            }

            else if (tag.equalsIgnoreCase("NAME")) {
              if (valArr[0] != null) {
                name = new String(valArr[0]);
              }
              else {
                name = "";
              }
            }

            else if (tag.equalsIgnoreCase("VERSION")) {
              if (valArr[0] != null) {
                version = new String(valArr[0]);
              }
              else {
                version = "";
              }
            }

            else if (tag.equalsIgnoreCase("NOTE")) {
              if (valArr[0] != null) {
                description = new String(valArr[0]);
              }
              else {
                description = "";
              }
            }

            else {
              // Values containing a space, tab, CR or LF are wrapped in single quotes so they read
              // back as one value: tag FOO with value a b appends FOO='a b' followed by a space.
              unknownTags.append(tag + "=");
              if (valArr[0] == null) {
                unknownTags.append(" ");
              }
              else if ((valArr[0].lastIndexOf(' ') != -1) ||
                       (valArr[0].lastIndexOf('\t') != -1) ||
                       (valArr[0].lastIndexOf('\r') != -1) ||
                       (valArr[0].lastIndexOf('\n') != -1)) {
                unknownTags.append("'" + valArr[0] + "' ");
              }
              else {
                unknownTags.append(valArr[0] + " ");
              }
            }
          }
        }
      }
      // Every line after the head goes to readItem; with the base readItem nothing is added.
      for(line = inp.readLine(); line != null; line = inp.readLine()) {
        MyDescriptionItem item = readItem(line);
        if (item != null) {
          addItem(item);
        }
      }
      inp.close();
    }  catch (Exception e) {
    }
  }

  /**
   * Hook for subclasses to turn one item line into an item; returning null skips the line.
   */
  protected MyDescriptionItem readItem(String line) { //child should override this method
    return null;
  }

  /**
   * Rebuilds the three totals from the items and stamps today's date. Each destination path adds
   * its ancestor directories to a set, so shared ones count once: /usr/bin/ls and /usr/bin/cat
   * give /usr/bin and /usr, adding 2048 to the compressed total.
   */
  public void refresh() {
    TreeSet destpathmap = new TreeSet();  //collects every parent dir of the 'dest' paths
    setDate();
    crcsum = 0;
    sizesum = 0;
    compressedsizesum = 0;
    for (Enumeration e = items.elements(); e.hasMoreElements();) {
      MyDescriptionItem item = (MyDescriptionItem) e.nextElement();
      crcsum += item.Crc();
      sizesum += item.Size();
      compressedsizesum += item.CompressedSize();
      String ditem = item.getDestPath();
      if (ditem.length() > 0) {
        // Cutting at the last slash walks up one level at a time; /usr cuts to the empty string,
        // which ends the loop.
        ditem = ditem.substring(0, ditem.lastIndexOf('/'));  //get parent dir of 'dest' path
        while (ditem.length() != 0) {
          destpathmap.add(ditem);
          ditem = ditem.substring(0, ditem.lastIndexOf('/'));
        }
      }
    }
    //count 1K for each directory
    compressedsizesum += destpathmap.size() * 1024;
  }

  /**
   * Asks each item to reload itself from its source file; the head totals stay as they were until
   * refresh runs.
   */
  public void refreshItems() {
    for (Enumeration e = items.elements(); e.hasMoreElements();) {
      MyDescriptionItem item = (MyDescriptionItem) e.nextElement();
      if (item == null) {
        System.out.println(item + " is null!");
        continue;
      }
      item.refresh();
    }
  }

  public void write() {
    write(myFile);
  }

  /**
   * Returns without writing for a null file; I/O errors are caught and not reported, so a caller
   * cannot tell whether the file was written.
   */
  public void write(File fileName) {
    if (fileName == null) {
      return;
    }
    try {
      PrintWriter out = new PrintWriter(new FileWriter(fileName));
      // Totals and date are recomputed before the head is printed so they describe the item lines
      // that follow.
      refresh();
      out.println(printString());  //write the head

      for (Enumeration e = items.elements(); e.hasMoreElements();) {
        MyDescriptionItem item = (MyDescriptionItem) e.nextElement();
        out.println(item.printString());
      }
      out.flush();
      out.close();
    }
    catch (Exception e) {
    }
  }

  /**
   * Always returns true; an item added twice is stored twice and counted twice in the totals.
   */
  protected boolean addItem(MyDescriptionItem item) {
    items.add(item);
    itemCount++;
    sizesum += item.Size();
    compressedsizesum += item.CompressedSize();
    crcsum += item.Crc();
    return true;
  }

  protected void removeAllItems() {
    items.removeAllElements();
    itemCount = 0;
    sizesum = 0;
    compressedsizesum = 0;
    crcsum = 0;
  }

  public Enumeration getItems() {
    return items.elements();
  }

  public int getItemCount() {
    return itemCount;
  }

  public File getFile() {
    return myFile;
  }

  public void setFile(File file) {
    myFile = file;
  }

  public void setFile(String fileName) {
    if (fileName != null) {
      myFile = new File(fileName);
    }
  }

  public String getName() {
    return name;
  }

  public void setName(String nm) {
    // Null and empty both become the empty string, which printString then omits.
    if ((nm == null) || (nm.length() == 0)) {
      nm = "";
    }
    name = nm;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String ver) {
    if ((ver == null) || (ver.length() == 0)) {
      ver = "";
    }
    version = ver;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String desc) {
    if ((desc == null) || (desc.length() == 0)) {
      desc = "";
    }
    description = desc;
  }

  public String getDate() {
    return date;
  }

  public void setDate() {
    setDate(null);
  }

  /**
   * Null means today's date in df's month.day.year form; any other string is stored as given.
   */
  public void setDate(String d) {
    if (d == null) {
      Date da = new Date();
      d = df.format(da);
    }
    date = d;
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

  /**
   * Keeps only the leading four characters of the decimal sum: 123456 becomes 1234, and a minus
   * sign counts as one of the four.
   */
  public String getCRC() {
    String val = String.valueOf(crcsum);
    if (val.length() > 4) {
      val = val.substring(0, 4); //keep at most 4 characters
    }
    return val;
  }

  /**
   * Recomputes only crcsum from the items; the size sums and the date are untouched.
   */
  public void setCRC() {
    crcsum = 0;
    for (Enumeration e = items.elements(); e.hasMoreElements();) {
      MyDescriptionItem item = (MyDescriptionItem) e.nextElement();
      crcsum += item.Crc();
    }
  }

  public String getSize() {
    return String.valueOf(sizesum);
  }

  public void setSize() {
    sizesum = 0;
    for (Enumeration e = items.elements(); e.hasMoreElements();) {
      MyDescriptionItem item = (MyDescriptionItem) e.nextElement();
      sizesum += item.Size();
    }
  }

  public String getCompressedSize() {
    return String.valueOf(compressedsizesum);
  }

  /**
   * Computes the same compressed total as refresh, including 1024 per distinct ancestor directory
   * of the destination paths, without touching the other sums or the date.
   */
  public void setCompressedSize() {
    TreeSet destpathmap = new TreeSet();  //collects every parent dir of the 'dest' paths
    compressedsizesum = 0;
    for (Enumeration e = items.elements(); e.hasMoreElements();) {
      MyDescriptionItem item = (MyDescriptionItem) e.nextElement();
      compressedsizesum += item.CompressedSize();
      String ditem = item.getDestPath();
      if (ditem.length() > 0) {
        ditem = ditem.substring(0, ditem.lastIndexOf('/'));  //get parent dir of 'dest' path
        while (ditem.length() != 0) {
          destpathmap.add(ditem);
          ditem = ditem.substring(0, ditem.lastIndexOf('/'));
        }
      }
    }
    //count 1K for each directory
    compressedsizesum += destpathmap.size() * 1024;
  }

  public String toString() {
    return getName();
  }

  /**
   * CRC, SIZE and COMPRESSEDSIZE are numbers and so are always present; DATE appears only when
   * set, and NAME, VERSION and NOTE are escaped and quoted. Unknown tags are appended raw, so an
   * empty set leaves two spaces before END.
   */
  public String printString() {
    StringBuffer output = new StringBuffer("HEAD");
    String info = getCRC();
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
    output.append(" " + getUnknown() + " END");
    return output.toString();
  }
}
