/*
 * Offers a choice between two protocols in a combo box and shows a matching information panel
 * under it. The object is its own combo box listener: each selection event shows one of the two
 * panels, hides the other and sets a modified flag that nothing here clears.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProtocolInformation extends MyInformation
   implements ActionListener
{
   private JLabel testLabel;
   private JPanel nfsProtocolPanel;
   private JPanel ftpProtocolPanel;

   /**
    * Set by any combo box action, including re-choosing the entry already shown; isModified
    * reports it.
    */
   private boolean modified = false;

   public ProtocolInformation()
   {
      //Add Text Field Label
      JPanel mainPanel = new JPanel( new GridLayout( 2, 1 ) );
      mainPanel.add( new JLabel
         ("Select a Protocol") );

      //Create Combo Box
      String [] protocolNames = { "NFS", "FTP" };
      JComboBox protocolList = new JComboBox( protocolNames );
      // Index 0 is selected before the listener is added, so this initial choice does not call
      // actionPerformed and the panel starts unmodified.
      protocolList.setSelectedIndex( 0 );
      protocolList.addActionListener( this );
      mainPanel.add( protocolList );
      panel.add( mainPanel, BorderLayout.NORTH );

      //Create Default Information Panels
      JPanel protocolPanel = new JPanel();
      nfsProtocolPanel = new JPanel();
      nfsProtocolPanel.add( new JLabel
         ("No further information is required.") );
      protocolPanel.add( nfsProtocolPanel );
      ftpProtocolPanel = new JPanel();
      ftpProtocolPanel.add( new JLabel
         ("Not implemented.") );
      protocolPanel.add( ftpProtocolPanel );
      panel.add( protocolPanel, BorderLayout.CENTER );

      ftpProtocolPanel.setVisible( false );
   }

   public void actionPerformed( ActionEvent event )
   {
      // The cast holds because this object is added as a listener only to the protocol combo box.
      JComboBox type = (JComboBox)event.getSource();
      
      // Index 0 is NFS; any other index, which can only be FTP here, shows the FTP panel.
      if ( type.getSelectedIndex() == 0 )
      {
         ftpProtocolPanel.setVisible( false );
         nfsProtocolPanel.setVisible( true );
      }
      else
      {
         nfsProtocolPanel.setVisible( false );
         ftpProtocolPanel.setVisible( true );
      }

      modified = true;
   }

   public boolean isModified()
   {
      return modified;
   }
}
