import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class MyUtilities
{
   /**
    * Splits a line into key and value: tokens[0] is the key or null, and tokens[1] is the rest of
    * the line. The line must be non-empty because charAt(0) is read first.
    */
   public static String [] readValue( String line )
   {
      String [] tokens = new String [2];
      tokens[0] = null;
      tokens[1] = line;

      //If the first character is white space, the key stays null and the
      //whole line is returned. Otherwise, parse the arguments.
      if ( line.charAt( 0 ) != ' ' &&
           line.charAt( 0 ) != '\t' &&
           line.charAt( 0 ) != '\r' &&
           line.charAt( 0 ) != '\n' )
      {
         StreamTokenizer st = new StreamTokenizer( new StringReader( line ) );
   
         st.slashStarComments( false );
         st.slashSlashComments( false );
   
         // Every printable non-space character becomes a word character, so the key runs up to the
         // first whitespace. A key that opens with a single quote is read as a quoted string
         // instead.
         st.ordinaryChars( '!', '~' );
         st.wordChars( '!', '~' );
         st.quoteChar( '\'' );
   
         //Should Always be able to get the first token.
         try
         {
            st.nextToken();

            tokens[0] = new String( st.sval );

            // All 256 byte values become word characters, so the next token is the rest of the
            // line, whitespace included.
            st.resetSyntax();
            st.wordChars( 0, 255 );
            st.nextToken();

            // When the key is the whole line, sval is null at end of input and this throws. The
            // catch then leaves tokens[1] as the full line while tokens[0] keeps the key.
            tokens[1] = new String( st.sval );
         }
         catch ( Exception e )
         {
         }
      }

      return tokens;
   }

   /**
    * Formats a count with one truncated tenth: 1572864 gives "1.5 MB", 1536 gives "1.5 KB" and 512
    * gives "512 Bytes". Zero or negative counts take the Bytes form.
    */
   public static String byteString( long numberBytes )
   {
      String fileSize = null;
      long MB = numberBytes / (1024 * 1024);
      long KB = numberBytes / 1024;
      long Bytes = numberBytes;
      
      if ( MB > 0 )
      {
         fileSize = new String
            ( MB + "." + (int)((KB - (MB * 1024)) / 102.4) + " MB" );
      }
      else if ( KB > 0 )
      {
         fileSize = new String
            ( KB + "." + (int)((Bytes - (KB * 1024)) / 102.4) +
              " KB" );
      }
      else
      {
         fileSize = new String( Bytes + " Bytes" );
      }

      return fileSize;
   }

   /**
    * The path of a file inside the install image: a file under the base directory loses the base
    * in front, so base "/img" and "/img/usr/bin/a" give "/usr/bin/a". Other paths stay absolute.
    */
   public static String imagePath( String basedir, File file )
   {
      String path = file.getAbsolutePath();

      if ( basedir.compareTo( "/" ) != 0 && path.startsWith( basedir + "/" ) )
      {
         path = path.substring( basedir.length() );
      }

      return path;
   }

   /**
    * Runs the command split on whitespace; see getCommandOutput( String [] ).
    */
   public static String [] getCommandOutput( final String command )
   {
      return getCommandOutput( command.trim().split( "\\s+" ) );
   }

   /**
    * Runs the command without a shell, one argument per entry, and returns its standard output as
    * one line per entry. Its error output is discarded. Returns null if starting, reading or
    * waiting fails, and an empty array when there is no output.
    */
   public static String [] getCommandOutput( final String [] command )
   {
      String [] output = null;
      Object [] vectorOutput = null;

      try
      {
         Process process = new ProcessBuilder( command )
            .redirectError( ProcessBuilder.Redirect.DISCARD ).start();
         InputStream stdin = process.getInputStream();

         //Read the output before waiting so a full pipe cannot block the process
         BufferedReader lines = new BufferedReader( new InputStreamReader(stdin) );
         Vector vectorOfLines = new Vector();
         String line;
         while ( (line = lines.readLine())
                 != null )
         {
            vectorOfLines.add( line );
         }
         process.waitFor();
         vectorOutput = vectorOfLines.toArray();
      }
      catch( IOException ioe )
      {
         //Do Nothing
      }
      catch( InterruptedException ie )
      {
         //Do Nothing
      }

      if ( vectorOutput != null )
      {
         output = new String[vectorOutput.length];

         for ( int i=0; i<output.length; i++ )
         {
            output[i] = vectorOutput[i].toString();
         }
      }

      return output;
   }

   /**
    * Children are handled before the container itself. Components that are not Containers are
    * skipped through the ClassCastException.
    */
   public static void setEnableAll( Container container,
                                    boolean enable )
   {
      Component [] components = container.getComponents();

      for ( int i=0; i<components.length; i++ )
      {
         try
         {
            setEnableAll( (Container)(components[i]), enable );
         }
         catch ( ClassCastException cce )
         {
            //Do nothing.
         }
      }

      container.setEnabled( enable );

      return;
   }

   /**
    * True when the canonical path differs from the canonical parent plus the name, that is, when
    * the last element itself resolves elsewhere. Any exception gives false.
    */
   public static boolean isLink( File file )
   {
      boolean result = false;

      try
      {
         file = file.getAbsoluteFile();

         File parent = file.getParentFile();
         String parentCanPath = "";
         if ( parent != null )
         {
            parentCanPath = parent.getCanonicalPath();
         }

         String correctCanPath = "";
         // A root parent already ends in the separator, and adding another would never match.
         if ( parentCanPath.compareTo( File.separator ) == 0 )
         {
            correctCanPath =
               parentCanPath +
               file.getName();
         }
         else
         {
            correctCanPath =
               parentCanPath +
               File.separator +
               file.getName();
         }

         if ( file.getCanonicalPath().compareTo( correctCanPath ) != 0 )
         {
            result = true;
         }
      }
      catch ( Exception e )
      {
         //Do nothing
      }

      return result;
   }

   /**
    * Null becomes "". Single quote, tab, CR and LF become two-character backslash sequences, so
    * it's<TAB>x gives it\'s\tx. The delimiters are returned as tokens so each one can be replaced.
    */
   public static String generateEscapedString( String string )
   {
      String result = string;
      String token = null;

      if ( result == null )
      {
         result = "";
      }

      StringTokenizer lexer =
         new StringTokenizer( result, "'\t\r\n", true );

      StringBuffer builder = new StringBuffer();

      while ( lexer.hasMoreTokens() )
      {
         token = lexer.nextToken();

         if ( token.equals( "'" ) )
         {
            builder.append( "\\'" );
         }
         else if ( token.equals( "\t" ) )
         {
            builder.append( "\\t" );
         }
         else if ( token.equals( "\r" ) )
         {
            builder.append( "\\r" );
         }
         else if ( token.equals( "\n" ) )
         {
            builder.append( "\\n" );
         }
         else
         {
            builder.append( token );
         }
      }

      return builder.toString();
   }
}
