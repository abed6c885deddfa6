/*
 * Polls a SwingWorker on each Swing timer tick to drive a progress dialog. When the option pane
 * holds a chosen value, it asks the worker to stop. Otherwise, on every fourth tick, it copies the
 * worker's current value into either the progress bar or the pane message and makes the dialog
 * visible. When a progress bar is supplied, the worker's value must be an Integer.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/** Class for the timer updating file progressbar/dialog */
public class TimerListener
    implements ActionListener
{
    private JDialog dialog;
    private JOptionPane pane;
    private JProgressBar pbar;
    private Timer timer;
    private SwingWorker worker;
    /**
     * Counts ticks since construction; only ticks 0, 4, 8 and so on update and show the dialog.
     */
    private int counter;

    public TimerListener(JDialog dialog,
                         JOptionPane pane,
                         JProgressBar pbar,
                         Timer timer,
                         SwingWorker worker )
    {
        this.dialog = dialog;
        this.pane = pane;
        this.pbar = pbar;
        this.timer = timer;
        this.worker = worker;
        this.counter = 0;
    }

    public void actionPerformed(ActionEvent e)
    {
        Object value = pane.getValue();
        // A pane value other than UNINITIALIZED_VALUE means an option was chosen, and a null value
        // is also treated as a stop request.
        if ((value == null) || (value != JOptionPane.UNINITIALIZED_VALUE))
        {
            // The pane value stays set, so stopPlease is repeated on each following tick until the
            // timer is stopped elsewhere.
            worker.stopPlease();
        }
        else
        {
            if (counter % 4 == 0)
            {
                if (pbar == null)
                {
                    if (pane != null)
                    {
                        pane.setMessage("Files Added: " +
                                                               worker.getValue());
                    }
                }
                else
                {
                    pbar.setValue(((Integer)worker.getValue()).intValue());
                }
                dialog.setVisible(true);
            }
        }
        counter++;
    }
}
