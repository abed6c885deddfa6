/*
 * Holds one entry of a software description as strings: type, checksum, size, date, name, version,
 * source, destination, permissions and pre and post fields. The path constructor stamps today's
 * date, then setCrc_Size fills size, date and a four-character checksum from the file. On Linux it
 * runs ls and cksum and parses their output; on Windows NT or 95 it uses File metadata and a CRC32
 * over the bytes. getItem and print render the same space-separated key=value line ending in
 * "end".
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class SDFItem {

    private String date;
    private String type = new String("file");
    private String crc = new String("");
    private String size = new String("");
    private String name = new String("");
    private String version = new String("1.0");
    private String src = new String("");
    private String dest = new String("");
    private String perm = new String("");
    private String pre = new String("");
    private String post = new String("");

    /**
     * Dates are kept as two-digit month, two-digit day and four-digit year joined by dots.
     */
    private DateFormat df = new SimpleDateFormat("MM.dd.yyyy");

    /**
     * generate an empty SDFItem
     *
     */
    public SDFItem() throws FileNotFoundException
    {
    	setDate(df.format(new Date()));
    }

    /**
     * generate a SDFItem item that corresponds to the file specified by 'pathName'.
     *
     */
    public SDFItem(String pathName) throws FileNotFoundException
    {
    // os.name decides which branch of setCrc_Size gathers the file data.
    String os = new String(System.getProperties().getProperty("os.name"));

	setDate(df.format(new Date()));

    // A missing or non-regular file makes setCrc_Size return false, which becomes a
    // FileNotFoundException; src is still empty at this point.
    if (!setCrc_Size(os, pathName)) {
    	throw new FileNotFoundException("file specified was not found: " + pathName + src);
    } else {
    	return;
    }
    }

    public String getItem()
    {
	return new String(getType() + " crc=" + getCrc()
		+ " size=" + getSize()
		+ " date=" + getDate()
		+ " name=" + getName()
		+ " version=" + getVersion()
		+ " src=" + getSrc()
		+ " dest=" + getDest()
		+ " perm=" + getPerm()
		+ " pre=" + getPre()
		+ " post=" + getPost()
		+ " end");
    }

    public String getSize()
    { return size; }

    public String getCrc()
    { return crc; }

    public String getDate()
    { return date; }

    public String getDest()
    { return dest; }

    public String getName()
    { return name; }

    public String getPerm()
    { return perm; }

    public String getPost()
    { return post; }

    public String getPre()
    { return pre; }

    public String getSrc()
    { return src; }

    public String getType()
    { return type; }

    public String getVersion()
    { return version; }

    public void print()
    {
	System.out.println(getType() + " crc=" + getCrc()
		+ " size=" + getSize()
		+ " date=" + getDate()
		+ " name=" + getName()
		+ " version=" + getVersion()
		+ " src=" + getSrc()
		+ " dest=" + getDest()
		+ " perm=" + getPerm()
		+ " pre=" + getPre()
		+ " post=" + getPost()
		+ " end");
    }

    private boolean setCrc_Size(String os, String s)
    {
    if (os.equalsIgnoreCase("linux")) {
    // issue command line processes to get the specified files stat and CRC information
    try {

    // ls -o prints permissions, link count, owner, size, then the date in this format (weekday,
    // month, day, time, year) and the name; the token skips below follow that layout.
    String[] statcmd = {"ls", "-o", "--time-style=+%a %b %d %H:%M:%S %Y", s};
    String[] crccmd = {"cksum", s};

	File file = new File(s);
	if (!file.isFile()) {
		return false;
	}
    
	Runtime rt = Runtime.getRuntime();
	Process statProcess = rt.exec( statcmd );
	Process crcProcess = rt.exec( crccmd );

        BufferedReader statReader   = new BufferedReader(
        new InputStreamReader(statProcess.getInputStream()));

	// read the output of the CRC command
	BufferedReader crcReader   = new BufferedReader(
	new InputStreamReader(crcProcess.getInputStream()));


	// process the information returned from the command line process
	StringTokenizer stPerm = new StringTokenizer(statReader.readLine());
	// get perms
	String msg = new String(stPerm.nextToken());
	// For example -rwxr-xr-- becomes 754.
	String perm = new String(convertPerms(msg));
	setPerm(perm);

	// don't get these
    stPerm.nextToken();
    // These two skips drop the link count and the owner.
    stPerm.nextToken();

    // get size
    size = stPerm.nextToken();

	// don't get these
    stPerm.nextToken();
    
    // get date
    String month = new String(convertDate(stPerm.nextToken()));
    // The next skip drops the time field, leaving the year as the following token.
    String day = new String(stPerm.nextToken());

    // don't get these
    stPerm.nextToken();
    
    // get year
    String year = new String(stPerm.nextToken());
    
	// Gives the same month.day.year form as df, since %d yields a two-digit day.
	setDate(month + "." + day + "." + year);

	StringTokenizer st2 = new StringTokenizer(crcReader.readLine());

	// cksum prints the checksum first; only its first four characters are kept.
	crc = new String(st2.nextToken().substring(0, 4));

    }
    catch(IOException ioe){
	ioe.printStackTrace();
     }
    }


    //else if Windows
    else if (os.equalsIgnoreCase("Windows NT") || os.equalsIgnoreCase("Windows 95")) {

    try{
	File file= new File(s);
	if (!file.isFile()) {
		return false;
	}
	
	// Here the date comes from the last-modified time, formatted by df.
	size = String.valueOf(file.length());
	setDate(df.format(new Date(file.lastModified())));
		
	// convert the return value to a string
	crc = (cksum(s)).substring(0, 4);
    }
    
    catch(Exception e){
	e.printStackTrace();
     }
    }

    else {
	// Other systems leave size, crc and perm at their defaults and the method still returns true.
	System.out.println("unsupported os");
    }

    return true;
    }


    public void setDate(String date)
    { this.date = date; }

    public void setDest(String dest)
    { this.dest = dest; }

    public void setName(String name)
    { this.name = name; }

    public void setPerm(String perm)
    { this.perm = perm; }

    public void setPost(String post)
    { this.post = post; }

    public void setPre(String pre)
    { this.pre = pre; }

    public void setSrc(String source)
    { this.src = source; }

    public void setType(String type)
    { this.type = type; }

    public void setVersion(String version)
    { this.version = version; }

    /**
     * Computes the checksum crc of the passed file
     * null is returned when a FileNotFoundException or IOException was caught
     */
	private String cksum(String filePath){
    	try{
		CRC32 crc = new CRC32();
		InputStream file = new FileInputStream(filePath);
		CheckedInputStream check = new CheckedInputStream(file, crc);
		
		// the CheckedInputStream adds each byte it reads to crc
		while (check.read() != -1)
	    	;
	
		long l = check.getChecksum().getValue();
		check.close();
		return(String.valueOf(l));
    	}
    	catch(FileNotFoundException e){
		System.out.println("cksum: FileNotFound: "+filePath);
    	}
    	catch(IOException e){
    	}
    	return null;
    }

    /**
     * Picks the month from the first letter and checks the full name only where letters are
     * shared: A is Apr or else Aug, J is Jan, Jun or else Jul, M is Mar or else May. An unknown
     * first letter gives 00.
     */
    private String convertDate(String msg)
    {
		String month = new String("00");
    
    switch (msg.charAt(0)) {
	case 'F':
	case 'f':
		 month = new String("02"); 
	break;

	case 'A':
	case 'a':
		 if (msg.equalsIgnoreCase("Apr"))
		 	month = new String("04"); 
    	else 
		 	month = new String("08"); 
	break;

	case 'D':
	case 'd':
		 month = new String("12");
	break;

	case 'S':
	case 's':
		 month = new String("09"); 
	break;

	case 'O':
	case 'o':
		 month = new String("10");  
	break;

	case 'J':
	case 'j':
		 if (msg.equalsIgnoreCase("Jan"))
			 month = new String("01"); 
		 else if (msg.equalsIgnoreCase("Jun")) 
			 month = new String("06"); 
		 else month = new String("07"); 
	break;

	case 'M':
	case 'm':
    	if (msg.equalsIgnoreCase("Mar"))
		 	month = new String("03"); 
    	else
		 	month = new String("05"); 
	break;

	case 'N':
	case 'n':
		 month = new String("11"); 
	break;
    }
    return month;
    }

/**
 * Reads an ls mode string such as -rw-r--r--, skipping the type character at index 0, and sums
 * r=4, w=2, x=1 for each owner, group and other triple, giving 644. Letters such as s or t in an x
 * position add nothing.
 */
private String convertPerms(String s)
{

	int perms1 = 0;
	int perms2 = 0;
	int perms3 = 0;

	if (s.charAt(1) == 'r')
		perms1 += 4;
	if (s.charAt(2) == 'w')
		perms1 += 2;
	if (s.charAt(3) == 'x')
		perms1 += 1;
	if (s.charAt(4) == 'r')
		perms2 += 4;
	if (s.charAt(5) == 'w')
		perms2 += 2;
	if (s.charAt(6) == 'x')
		perms2 += 1;
	if (s.charAt(7) == 'r')
		perms3 += 4;
	if (s.charAt(8) == 'w')
		perms3 += 2;
	if (s.charAt(9) == 'x')
		perms3 += 1;

return String.valueOf(perms1) + String.valueOf(perms2) + String.valueOf(perms3);
}

}
