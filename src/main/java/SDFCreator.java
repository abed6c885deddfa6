/*
 * Adapts the inherited creator window to software description files with an .sdf extension. It
 * opens internal frames on its desktop for new or existing files, sets the chooser's filter and
 * the default directory, and appends the extension to chosen names that lack it. main builds one
 * creator and shows it.
 */
import java.beans.PropertyVetoException;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Creates software description files.
 */
public class SDFCreator extends MyCreator
{
   public SDFCreator()
   {
      this.setTitle( "Software Description File Creator" );
   }

   protected void createFrame()
   {
      //Create a new InternalFrame
      SDFInternalFrame newFrame = new SDFInternalFrame( this );
      // A property listener may veto selection; the veto is ignored and the frame stays on the
      // desktop unselected.
      newFrame.setVisible( true );
      desktop.add( newFrame );
      try
      {
         newFrame.setSelected( true );
      }
      catch ( PropertyVetoException e )
      {
      }
   }

   protected void openFrame( File file )
   {
      //Create new internal frame
      SDFInternalFrame newFrame =
         new SDFInternalFrame( file, this );

      //Disable frame while loading information
      newFrame.disableFrame();
      newFrame.setVisible( true );
      desktop.add( newFrame );

      try
      {
         newFrame.setSelected( true );
      }
      catch ( PropertyVetoException e )
      {
      }
   }

   protected JFileChooser createFileChooser()
   {
      // Sets the inherited default directory to the sdf folder under the base directory; base
      // "/img" gives "/img/IBM/update/sdf".
      defaultDirectory =
         new File( MyCreator.getBaseDir() +
                   "/IBM/update/sdf" );
      JFileChooser fileChooser = new JFileChooser();
      // The filter accepts only the sdf extension and is also given the base directory.
      final MyFileFilter filter =
         new MyFileFilter( new String [] {"sdf"},
                           "Software Description Files (*.sdf)",
                           MyCreator.getBaseDir() );

      fileChooser.setFileFilter( filter );

      return fileChooser;
   }

   protected File verifyFileSelection( File file )
   {
      File returnFile = file;

      // "pkg" becomes "pkg.sdf" on its absolute path while "pkg.sdf" is kept; only the exact
      // lowercase suffix counts, so "pkg.SDF" becomes "pkg.SDF.sdf".
      if ( !(returnFile.getName().endsWith( ".sdf" )) )
      {
         //Create new reference to file with an added ".sdf" extension
         returnFile =
            new File( returnFile.getAbsolutePath() + ".sdf" );
      }

      return returnFile;
   }

   public static void main( String[] args )
   {
      SDFCreator newCreator = new SDFCreator();
      newCreator.setVisible( true );
   }
}
