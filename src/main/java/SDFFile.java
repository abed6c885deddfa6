import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Collects item lines and writes them after a head line carrying the CRC sum, size sum, date, name
 * and version.
 */
public class SDFFile
{
   public String fileName = "";
   public String name = "";
   public String version = "";
   
   private String date = "";
   //head crc=<first 4 digits of crc sum> size=<total of <size>s> date=mm.dd.yyyy name=program version=#.#.# end
   private long crcsum = 0;
   private long sizesum = 0;
   private File sdfFile;
   private Vector lines = new Vector();

   public SDFFile( String fileNameLoc )
   {
      sdfFile = new File(fileNameLoc);
      fileName = fileNameLoc;
   }

   public SDFFile( String fileNameLoc, String progName, String progVer )
   {
      sdfFile = new File(fileNameLoc);
      fileName = fileNameLoc;
      name = progName;
      version = progVer;
   }

   /**
    * With adjust false the line is stored but not counted in the head sums. CRC and size must be
    * decimal strings, or parseLong throws.
    */
   public void addItem( SDFItem item, boolean adjust )
   {
      if( adjust )
      {
         setCrcsum( item.getCrc() );
         setSizesum( item.getSize() );
      }
      lines.addElement( item.getItem() );
   }

   public boolean writeFile()
   {
      boolean success = false;

      //insert head at beginning
      String temp = new String( "head crc=" + getCrcsum() +
                                " size=" + getSizesum() +
                                " date=" + getDate() +
                                " name=" + name +
                                " version=" + version +
                                " end" );

      //insert temp at Vector beginning
      lines.insertElementAt( temp, 0 );

      try
      {
         PrintWriter writeFile
            = new PrintWriter( new FileWriter( sdfFile ) );
         for( int i = 0; i < lines.size(); i++ )
         {
            writeFile.println( lines.elementAt( i ) );
         }

         //Close the file
         writeFile.flush();
         writeFile.close();

         success = true;
      }
      catch( Exception e )
      {
      }
      //take the head out again, so that a later writeFile writes one head
      lines.removeElementAt( 0 );

      // false on any error opening or writing the file.
      return success;
   }

   /* Adds the given CRC value to the running sum.
    */
   public void setCrcsum( String crc )
   {
      crcsum += Long.parseLong( crc );
   }

   public String getCrcsum()
   {
      String crcString = String.valueOf( crcsum );
      //return only the first four digits if the sum is longer
      if( crcString.length() > 4 )
      {
         // Keeps the leading four characters, so 1234567 gives "1234".
         crcString = crcString.substring( 0, 4 );
      }
      return crcString;
   }

   /* Adds the given size to the running sum.
    */
   public void setSizesum( String size )
   {
      sizesum += Long.parseLong( size );
   }

   public String getSizesum()
   {
      return String.valueOf( sizesum );
   }

   public void setDate( String dateString )
   {
     date = dateString;
   }

   public String getDate()
   {
      // Cached after the first call. date must not be null here.
      if( date.equals( "" ) )
      {
         DateFormat dateformat = new SimpleDateFormat( "MM.dd.yyyy" );
         date = dateformat.format( new Date() );
      }
      return date;
   }
}
