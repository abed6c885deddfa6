/*
 * Holds the tree of files for a software description file and writes it out. All constructors
 * route to the three-argument one, which turns on compressed-size calculation in the base class.
 * getAllFiles walks the tree breadth first, and save walks it in the same order, skips the root
 * and writes each node's item to a SoftwareDescriptionFile.
 */
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class SDFData extends MyFileData
{
   public SDFData()
   {
      this( null, null, null );
   }

   public SDFData( File [] files )
   {
      this( files, null, null );
   }

   public SDFData( String [] extensions )
   {
      this( null, extensions, null );
   }

   public SDFData( String basedir )
   {
      this( null, null, basedir );
   }

   public SDFData( File [] files, String [] extensions )
   {
      this( files, extensions, null );
   }

   public SDFData( File [] files, String basedir )
   {
      this( files, null, basedir );
   }

   public SDFData( String [] extensions, String basedir )
   {
      this( null, extensions, basedir );
   }

   public SDFData( File [] files, String [] extensions, String basedir )
   {
      super( files, extensions, basedir );
      // Turns on the inherited flag for computing compressed sizes; every constructor reaches this
      // line.
      calculateCompressedSize = true;
   }

   /**
    * Accepts any non-null file without reading it; null gives false.
    */
   public boolean openFile( File file )
   {
      boolean result = false;

      if ( file != null )
      {
         result = true;
      }

      return result;
   }

   public Enumeration getAllFiles()
   {
      //Get Root Node
      DefaultMutableTreeNode rootNode =
         (DefaultMutableTreeNode)model.getRoot();

      Enumeration enumeration = null;

      // An empty enumeration stands in for a missing root so callers can loop without a null
      // check; otherwise the root comes first, then its children level by level.
      if ( rootNode == null )
      {
         enumeration = (new Vector()).elements();
      }
      else
      {
         enumeration = rootNode.breadthFirstEnumeration();

         if ( enumeration == null )
         {
            enumeration = (new Vector()).elements();
         }
      }

      return enumeration;
   }

   public boolean save( File file )
   {
      MyDescriptionFile sdfFile =
         new SoftwareDescriptionFile();

      sdfFile.setFile( file );

      //Skip the root node.
      Enumeration enumeration =
         ((DefaultMutableTreeNode)model.getRoot()).breadthFirstEnumeration();
      // A breadth-first walk starts with the root itself, which holds no item to write.
      enumeration.nextElement();

      while( enumeration.hasMoreElements() )
      {
         DefaultMutableTreeNode currentNode =
            (DefaultMutableTreeNode)enumeration.nextElement();

         MyDescriptionItem sdfItem =
            (MyDescriptionItem)currentNode.getUserObject();

         try
         {
            // An item that fails to convert or add is dropped and the rest are still written.
            sdfFile.addItem( new SoftwareDescriptionItem(sdfItem) );
         }
         catch ( Exception e )
         {
            //Do Nothing
         }
      }

      sdfFile.setDate( null );

      sdfFile.write();

      // Clears the inherited modified flag once the file has been written.
      modified = false;
      return true;
   }
}
