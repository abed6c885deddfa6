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

   public SDFData( String [] fileNames )
   {
      this( null, fileNames, null );
   }

   public SDFData( String title )
   {
      this( null, null, title );
   }

   public SDFData( File [] files, String [] fileNames )
   {
      this( files, fileNames, null );
   }

   public SDFData( File [] files, String title )
   {
      this( files, null, title );
   }

   public SDFData( String [] fileNames, String title )
   {
      this( null, fileNames, title );
   }

   /**
    * Every other constructor funnels here, and compressed size is always calculated for SDF data.
    */
   public SDFData( File [] files, String [] fileNames, String title )
   {
      super( files, fileNames, title );
      calculateCompressedSize = true;
   }

   /**
    * Only checks for null; nothing is read from the file.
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

   /**
    * Never returns null: a null root gives an empty enumeration. Otherwise the root itself is the
    * first element.
    */
   public Enumeration getAllFiles()
   {
      //Get Root Node
      DefaultMutableTreeNode rootNode =
         (DefaultMutableTreeNode)model.getRoot();

      Enumeration enumeration = null;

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
      enumeration.nextElement();

      while( enumeration.hasMoreElements() )
      {
         DefaultMutableTreeNode currentNode =
            (DefaultMutableTreeNode)enumeration.nextElement();

         MyDescriptionItem sdfItem =
            (MyDescriptionItem)currentNode.getUserObject();

         try
         {
            // Items that fail to convert are dropped without stopping the save.
            sdfFile.addItem( new SoftwareDescriptionItem(sdfItem) );
         }
         catch ( Exception e )
         {
            //Do Nothing
         }
      }

      sdfFile.setDate( null );

      sdfFile.write();

      // Cleared, and true returned, regardless of what write did.
      modified = false;
      return true;
   }
}
