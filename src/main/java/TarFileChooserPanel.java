/*
 * Lists the entries of a selected .tar or .tgz archive with the tar command and adds each one to
 * the parent frame on a background SwingWorker, while a non-modal dialog shows the running count.
 * A Swing timer drives TimerListener, which refreshes the dialog and turns a press of its Cancel
 * button into stopPlease on the worker; the worker checks stopNow before each entry. The parent
 * frame is disabled before the work starts. finished() re-enables it, hides the dialog and reports
 * how many files were added if the user cancelled.
 */
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class TarFileChooserPanel
    extends MyFileChooserPanel
{
    /*
     *  Add every file listed in the selected tar archive
     */
    protected void addSelectedFiles()
    {
        final MyInternalFrame parent = this.parent;
        // With TimerListener showing the dialog on every fourth tick, the dialog first appears
        // after one second and is then refreshed every 400 ms, so short adds finish before
        // anything pops up.
        final Timer timer = new Timer(100, null);
        timer.setInitialDelay(1000);
        // The pane offers only "Cancel". Its value stays UNINITIALIZED_VALUE until that button is
        // used, and TimerListener reads any other value as a stop request.
        final JOptionPane pane =
            new JOptionPane("Files Added: 0",
                            JOptionPane.INFORMATION_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION,
                            null,
                            new String[] { "Cancel" });
        final JDialog dialog =
            pane.createDialog(this.parent,
                              "Adding Files to SDF");
        // Non-modal, so showing the dialog from the timer does not block the event thread that the
        // worker's invokeAndWait calls depend on.
        dialog.setModal(false);

        // disable parent frame
        parent.disableFrame();

        // get currently selected file
        Object selected = fileChooser.getList().getSelectedValue();
        // The selected list entry's string form is taken as the archive path.
        final File file = new File(selected.toString());

        // perform file add
        final SwingWorker worker =
            new SwingWorker() {
                public Object construct()
                {
                    int count = 0;
                    setValue(new Integer(count));
                    String[] output = null;
                    // Only names ending in "tgz" or "tar" produce a listing; any other name leaves
                    // output null, and the worker returns a count of 0.
                    if (file.getName().endsWith("tgz"))
                    {
                        output =
                            MyUtilities.getCommandOutput(new String[] {"tar", "-tzf",
                                                         file.getAbsolutePath()});
                    }
                    else if (file.getName().endsWith("tar"))
                    {
                        output =
                            MyUtilities.getCommandOutput(new String[] {"tar", "-tf",
                                                         file.getAbsolutePath()});
                    }
                    // relative archive entries are resolved against the archive's directory
                    String prefix =
                        file.getParentFile().getAbsolutePath();
                    if (output != null)
                    {
                        for (int j = 0; j < output.length; j++)
                        {
                            Thread.yield();
                            if (stopNow())
                            {
                                break;
                            }
                            File f;
                            // Absolute entries are used unchanged; for example "etc/a.conf" listed
                            // in /home/u/b.tar becomes /home/u/etc/a.conf.
                            if (output[j].startsWith("/"))
                            {
                                f = new File(output[j]);
                            }
                            else
                            {
                                f = new File(prefix, output[j]);
                            }
                            AddFileRunner add = new AddFileRunner(parent,f);
                            try
                            {
                                // invokeAndWait runs the add on the event thread and waits, so
                                // numberFilesAdded is read only after the add completes. If it
                                // throws, the file is added directly from this worker thread
                                // instead.
                                SwingUtilities.invokeAndWait(add);
                                count +=
                                    add.numberFilesAdded();
                            }
                            catch (Exception e)
                            {
                                count += parent.addFile(f);
                            }
                            // Publishes the running total that TimerListener shows in the dialog.
                            setValue(new Integer(count));
                        }
                    }
                    return(new Integer(count));
                }

                public void finished() {
                    timer.stop();
                    dialog.hide();
                    // stopNow is true only after a cancel request, so a normal finish closes
                    // quietly. getValue holds the last count set in the loop.
                    if (stopNow())
                    {
                        JOptionPane.
                            showMessageDialog(parent,
                                              new String("User canceled add operation.\n" +
                                                         getValue() +
                                                         " files were added"),
                                              "Operation Canceled",
                                              JOptionPane.
                                              WARNING_MESSAGE);
                    }
                    parent.enableFrame();
                    parent.updateTotalSize();
                }
            };
        // Passing a null progress bar makes the listener write the count into the pane's message
        // text instead.
        timer.addActionListener(new TimerListener(dialog,
                                                  pane,
                                                  null,
                                                  timer,
                                                  worker));
        worker.start();
        timer.start();
    }
}
