/*
 * Shows a package's name, version and description in editable Swing fields inside the inherited
 * panel, and tracks whether the user changed them. Each setter fills its field and stores the same
 * text as a baseline. isModified compares the current field text with the three baselines, and
 * resetModified makes the current text the new baseline.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PackageInformation extends MyInformation
{
   private JTextField nameText;
   private JTextField versionText;
   private JTextArea descriptionText;

   /**
    * Baselines for isModified; they start empty to match the empty fields, so a new panel reports
    * unmodified.
    */
   private String originalName = "";
   private String originalVersion = "";
   private String originalDescription = "";

   public PackageInformation()
   {
      //Add items to main panel for each of the packages attributes.
      JPanel namePanel = new JPanel( new GridLayout( 3, 2 ) );
      namePanel.add( new JLabel("Name") );
      nameText = new JTextField();
      namePanel.add( nameText );
      namePanel.add( new JLabel("Version") );
      versionText = new JTextField();
      namePanel.add( versionText );
      namePanel.add( new JLabel("Description") );
      panel.add( namePanel, BorderLayout.NORTH );
      descriptionText = new JTextArea();
      JScrollPane listScroll =
         new JScrollPane
            ( descriptionText, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
              JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      panel.add( listScroll, BorderLayout.CENTER );
   }

   public void setName( String name )
   {
      nameText.setText( name );
      // The caret goes back to the start so long text shows its beginning rather than its end.
      nameText.setCaretPosition( 0 );
      // The baseline is the same text just set, so a setter alone never marks the panel modified;
      // a null argument throws NullPointerException here.
      originalName = new String( name );

      return;
   }

   public String getName()
   {
      return nameText.getText();
   }

   public void setVersion( String version )
   {
      versionText.setText( version );
      versionText.setCaretPosition( 0 );
      originalVersion = new String( version );

      return;
   }

   public String getVersion()
   {
      return versionText.getText();
   }

   public void setDescription( String description )
   {
      descriptionText.setText( description );
      descriptionText.setCaretPosition( 0 );
      originalDescription = new String( description );

      return;
   }

   public String getDescription()
   {
      // A null from the text area becomes an empty string; getDescriptionLine returns the same
      // text without that mapping.
      String description = descriptionText.getText();

      if ( description == null )
      {
         description = "";
      }

      return description;
   }

   public String getDescriptionLine()
   {
      return descriptionText.getText();
   }

   public boolean isModified()
   {
      // Starts true and turns false only when all three fields equal their baselines, so one
      // changed field is enough; name set to "foo" and then edited to "foo2" gives true.
      boolean result = true;

      // Compares the field text with the baselines.
      if ( originalName.equals( nameText.getText() )
           && originalVersion.equals( versionText.getText() )
           && originalDescription.equals( descriptionText.getText() ) )
      {
         result = false;
      }

      return result;
   }

   public void resetModified()
   {
      // After this, isModified returns false until one of the fields is edited again.
      originalName = new String( nameText.getText() );
      originalVersion = new String( versionText.getText() );
      originalDescription = new String( descriptionText.getText() );

      return;
   }
}
