/*
 * Lists RPM package names in several selectable lists and adds the files of the chosen packages to
 * the parent frame. initializeList chains up to three property files so custom values override
 * installed ones, which override defaults, and fills one list model per title; the combo box then
 * swaps which model the list shows. The Add button copies the selection and starts a SwingWorker
 * that asks rpm for each package's files and hands existing ones to the frame, while a Timer
 * drives a progress dialog. The frame stays disabled until the worker finishes.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

public class RPMListPanel extends MyListPanel implements ActionListener
{
   private JButton addButton;
   private JButton clearButton;
   private JLabel selectionSizeLabel;
   /**
    * One model per combo box entry, in the order of packageTitles: 0 is all installed, 1 the IBM
    * default list, 2 and up the custom lists. The inherited model field points at the one add()
    * fills or the list shows.
    */
   private DefaultListModel [] models;
   private int selectionSize;

   static String selectionText = "Selection Size: ";

   public RPMListPanel( MyInternalFrame frame )
   {
      super( frame );

      TitledBorder border =
         BorderFactory.createTitledBorder
            ( BorderFactory.createEmptyBorder(), "Available RPMs" );
      border.setTitleJustification( TitledBorder.CENTER );
      panel.setBorder( border );
   }

   protected void initializeList()
   {
      Properties rpm_def = new Properties();
      try
      {
         FileInputStream defStream =
            new FileInputStream( "/IBM/update/" +
                                 "rpm_default.properties" );
         rpm_def.load( defStream );
         defStream.close();
      }
      catch ( Exception e )
      {
         //If rpm_default.properties can't be found, create an empty
         //Properties object rpm_def, but move on by catching the
         //exception.
         //Do Nothing
      }

      // Each later Properties takes the earlier one as its defaults, so a lookup on rpm_cust
      // checks the custom file, then installed, then default. A file that cannot be read leaves
      // its level empty and lookups fall through to the next.
      Properties rpm_inst = new Properties( rpm_def );
      try
      {
         FileInputStream instStream =
            new FileInputStream( "/IBM/update/" +
                                 "rpm_installed.properties" );
         rpm_inst.load( instStream );
         instStream.close();
      }
      catch ( Exception e )
      {
         //If rpm_installed.properties can't be found, create an empty
         //Properties object rpm_inst, but move on by catching the
         //exception.
         //Do Nothing
      }

      Properties rpm_cust = new Properties( rpm_inst );
      try
      {
         FileInputStream custStream = 
            new FileInputStream( "/IBM/update/" +
                                 "rpm_custom.properties" );
         rpm_cust.load( custStream );
         custStream.close();
      }
      catch ( Exception e )
      {
         //If rpm_custom.properties can't be found, create an empty
         //Properties object rpm_cust, but move on by catching the
         //exception.
         //Do Nothing
      }

      int numCustomPackages = 0;
      String [] customKeys = null;
      StringTokenizer keyList = null;
      // rpm.custom.keys holds whitespace-separated keys, and each key k names a list through
      // rpm.k.name and rpm.k.list; for example "a b" gives two custom lists at indexes 2 and 3.
      // Without this property there are only the two fixed lists.
      String prop = rpm_cust.getProperty( "rpm.custom.keys" );
      if ( prop != null )
      {
         keyList = new StringTokenizer( prop );
         numCustomPackages = keyList.countTokens();
         customKeys = new String [numCustomPackages];
      }

      // Two fixed titles plus one per custom key; a missing title falls back to a default, with
      // custom ones numbered from 1, so the first becomes "Custom RPM List1".
      String [] packageTitles =
         new String [numCustomPackages+2];
      packageTitles[0] =
         rpm_cust.getProperty( "rpm.installed.name",
                               "All Installed RPMs" );
      packageTitles[1] =
         rpm_cust.getProperty( "rpm.ibm.name",
                               "IBM Default RPM List" );
      for ( int i=0; i<numCustomPackages; i++ )
      {
         customKeys[i] = keyList.nextToken();
         packageTitles[i+2] =
            rpm_cust.getProperty( "rpm."+customKeys[i]+".name",
                                  "Custom RPM List"+(i+1) );
      }

      models = new DefaultListModel[packageTitles.length];
      for ( int i=0; i<models.length; i++ )
      {
         models[i] = new DefaultListModel();
      }
      // add() writes into whichever model this field holds, so it is pointed at each model before
      // that list is filled.
      model = models[0];

      // An explicit installed list wins; otherwise each output line of "rpm -q -a" becomes an
      // entry, and a null result from a failed command leaves this list empty.
      prop = rpm_cust.getProperty( "rpm.installed.list" );
      if ( prop != null )
      {
         keyList = new StringTokenizer( prop );
         while ( keyList.hasMoreTokens() )
         {
            add( keyList.nextToken() );
         }
      }
      else
      {
         //Get all RPMs
         String [] allRPMs = MyUtilities.getCommandOutput( "rpm -q -a" );

         //Add the RPM's to the list
         if ( allRPMs != null )
         {
            for ( int i=0; i<allRPMs.length; i++ )
            {
               add( allRPMs[i] );
            }
         }
      }

      model = models[1];
      // The IBM list comes only from the properties and has no command fallback.
      prop = rpm_cust.getProperty( "rpm.ibm.list" );
      if ( prop != null )
      {
         keyList = new StringTokenizer( prop );
         while ( keyList.hasMoreTokens() )
         {
            add( keyList.nextToken() );
         }
      }
      
      for ( int i=0; i<numCustomPackages; i++ )
      {
         model = models[i+2];
         prop =
            rpm_cust.getProperty( "rpm."+customKeys[i]+".list" );

         if ( prop != null )
         {
            keyList = new StringTokenizer( prop );
            while ( keyList.hasMoreTokens() )
            {
               add( keyList.nextToken() );
            }
         }
      }
      
      final JComboBox packageSelectionComboBox =
         new JComboBox( packageTitles );
      // Index 1 is selected before the listener is added, so no action fires and the IBM default
      // list becomes current without going through actionPerformed.
      packageSelectionComboBox.setSelectedIndex( 1 );
      model = models[1];

      //Add a listener for the combo box that will restore the correct list
      packageSelectionComboBox.addActionListener( this );

      panel.add( packageSelectionComboBox, BorderLayout.NORTH );

      return;
   }

   protected JPanel createLabelPanel()
   {
      selectionSize = 0;

      //The label panel is left empty
      final JPanel labelPanel = new JPanel( new GridLayout( 1, 1 ) );

      return labelPanel;
   }

   protected JPanel createButtonPanel()
   {
      //Add the control buttons to the interface
      JPanel buttonPanel = new JPanel( new GridLayout( 1, 2 ) );
      addButton = new JButton( "Add" );
      // Both buttons start disabled; resetEnablement turns them on while the list has a selection.
      addButton.setEnabled( false );
      addButton.setActionCommand( "add" );
      addButton.addActionListener( this );
      buttonPanel.add( addButton );
      clearButton = new JButton( "Clear" );
      clearButton.setEnabled( false );
      clearButton.setActionCommand( "clear" );
      clearButton.addActionListener( this );
      buttonPanel.add( clearButton );

      return buttonPanel;
   }

   public void actionPerformed( ActionEvent event )
   {
      // The buttons are told apart by action command; any other event is taken to come from the
      // combo box, whose index picks the model to show.
      if ( event.getActionCommand().equals( "add" ) )
      {
         if ( !(list.isSelectionEmpty()) )
         {
            // Files are added only when a parent frame exists, but the selection is cleared either
            // way.
            if( parent != null )
            {
               addSelectedFiles();
            }

            list.clearSelection();
         }
      }
      else if ( event.getActionCommand().equals( "clear" ) )
      {
         list.clearSelection();
      }
      else
      {
         JComboBox selectionType = (JComboBox)event.getSource();

         model = models[selectionType.getSelectedIndex()];

         try
         {
            list.setModel( model );
         }
         catch( Exception e )
         {
         }
      }
   }

   private void addSelectedFiles()
   {
      // The timer first fires after 1000 ms and then every 100 ms, driving the TimerListener added
      // below.
      final int delay = 100, initialDelay = 1000;
      final MyInternalFrame parent = this.parent;

      //Create Timer
      final Timer timer = new Timer( delay, null );
      timer.setInitialDelay( initialDelay );

      JOptionPane pane = new JOptionPane
         ( "Files Added: 0", JOptionPane.INFORMATION_MESSAGE,
           JOptionPane.OK_CANCEL_OPTION, null, new String [] { "Cancel" } );
      // Non-modal so the worker and timer keep running while it is shown; its only option is
      // Cancel.
      final JDialog dialog = pane.createDialog( this.parent,
                                                "Adding Files to SDF" );
      dialog.setModal( false );

      //Disable the frame
      parent.disableFrame();

      // The selection is read on the event thread before the worker starts, so the worker runs on
      // this copy.
      final Object [] selectedValues = list.getSelectedValues();

      final SwingWorker worker = new SwingWorker()
      {
         public Object construct()
         {
            int addedFiles = 0;

            // The running count kept by setValue is what finished() reports if the run is stopped.
            setValue( new Integer( addedFiles ) );
            for ( int k=0; k<selectedValues.length; k++ )
            {
               final Object fileName = selectedValues[k];

               // Lists one package's files through "rpm -q -l"; a null or empty result shows a
               // warning and moves on, with the timer stopped while the message is up.
               String [] fileNames = MyUtilities.getCommandOutput
                  ( "rpm -q -l "+fileName );

               if ( fileNames != null &&
                    fileNames.length > 0 )
               {
                  File [] files = new File [fileNames.length];

                  for ( int i=0; i<files.length; i++ )
                  {
                     //Release CPU cycles and halt on stopNow();
                     Thread.currentThread().yield();
                     // stopNow is checked before each file; the break leaves only this package's
                     // loop, and each later package runs its rpm query before its loop checks
                     // again.
                     if ( stopNow() )
                     {
                        break;
                     }

                     files[i] = new File( fileNames[i] );

                     // Existence is checked under the frame's base directory, but the frame gets
                     // the plain package path; with base "/img", "/usr/bin/a" is checked as
                     // "/img/usr/bin/a" and added as "/usr/bin/a".
                     File absoluteFile =
                        new File( parent.getBaseDir() +
                                  fileNames[i] );

                     try
                     {
                        if ( absoluteFile.exists() )
                        {
                           final AddFileRunner addRunner =
                              new AddFileRunner( parent, files[i] );

                           try
                           {
                              // The add runs on the event thread and the worker waits for it
                              // before reading the count; if the call throws, the file is added
                              // directly from the worker thread instead.
                              javax.swing.SwingUtilities.invokeAndWait( addRunner );

                              //Add the number of files the runner added
                              //to the addedFiles counter.
                              addedFiles += addRunner.numberFilesAdded();
                           }
                           catch ( Exception e )
                           {
                              addedFiles +=
                                 parent.addFile( new File( fileNames[i] ) );
                           }

                           setValue( new Integer( addedFiles ) );
                        }
                     }
                     catch( Exception e )
                     {
                     }
                  }
               }
               else
               {
                  timer.stop();
                  JOptionPane.showMessageDialog
                     ( parent, "Invalid RPM: "+fileName, "Invalid RPM",
                       JOptionPane.WARNING_MESSAGE, null );
                  timer.start();
               }
            }

            return new Integer( addedFiles );
         }

         public void finished()
         {
            //Stop timer, hide dialog and renable frame.
            timer.stop();
            // After construct ends, the dialog closes, a message with the count appears only when
            // the run was stopped, and the frame is re-enabled and its total size updated.
            dialog.hide();
            if ( stopNow() )
            {
               JOptionPane.showMessageDialog
                  ( parent,
                    new String( "User canceled add operation.\n" +
                                getValue() +
                                " files were added" ),
                    "Operation Canceled", JOptionPane.WARNING_MESSAGE );
            }
            parent.enableFrame();
            //Update total file size of SDF File
            parent.updateTotalSize();
         }
      };

      //Add Timer Listeners
      timer.addActionListener
         ( new TimerListener(dialog, pane, null, timer, worker) );

      //Start Worker;
      worker.start();

      //Start timer
      timer.start();
   }

   /**
    * This method is called when the selection of the list changes. It is
    * used to enable or disable the add and clear buttons.
    */
   public void valueChanged( ListSelectionEvent event )
   {
      //Enable and disable add button
      resetEnablement();
   }

   /**
    * Runs on every selection change; both buttons are enabled exactly when the list has a
    * selection.
    */
   public void resetEnablement()
   {
      //Enable and disable add button
      if ( list.isSelectionEmpty() )
      {
         addButton.setEnabled( false );
         clearButton.setEnabled( false );
      }
      else
      {
         addButton.setEnabled( true );
         clearButton.setEnabled( true );
      }
   }
}
