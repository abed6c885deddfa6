import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own once start() is called, then finished() on the event
 * dispatch thread, queued behind the event that is being handled. While construct runs, setValue
 * and getValue carry its progress; afterwards getValue returns what construct returned.
 */
public abstract class SwingWorker {
    private volatile Object value;
    private volatile boolean stop = false;
    private volatile int maxValue;

    /**
     * The work done on the worker's own thread.
     */
    public abstract Object construct();

    /**
     * Called on the event dispatch thread after construct has returned or thrown.
     */
    public void finished() {
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Clears a stop request; construct calls it first.
     */
    public void startPlease() {
        stop = false;
    }

    /**
     * Asks the loops in construct to stop; they poll stopNow.
     */
    public void stopPlease() {
        stop = true;
    }

    public boolean stopNow() {
        return stop;
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    setValue(construct());
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        });
        thread.start();
    }
}
