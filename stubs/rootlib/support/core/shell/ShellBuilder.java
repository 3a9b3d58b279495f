package rootlib.support.core.shell;

/**
 * Part of the small replacement for the root-shell library: the settings of an interactive shell.
 */
public class ShellBuilder {
    private String shell = "sh";
    private boolean captureErrors = false;
    private int timeout = 0;
    private boolean quiet = false;

    public ShellBuilder useRoot() {
        shell = "su";
        return this;
    }

    /**
     * @param captureErrors true to add stderr to the output
     */
    public ShellBuilder setCaptureErrors(final boolean captureErrors) {
        this.captureErrors = captureErrors;
        return this;
    }

    /**
     * @param timeout seconds a run may take before the shell is ended; 0 waits forever
     */
    public ShellBuilder setTimeout(final int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * @param quiet true to turn off the library's own logging
     */
    public ShellBuilder setQuiet(final boolean quiet) {
        this.quiet = quiet;
        return this;
    }

    /**
     * Opens the shell off the calling thread; the listener hears on that thread's looper whether
     * it opened (0) or not (negative).
     */
    public InteractiveShell open(final CommandResultListener listener) {
        final InteractiveShell interactiveShell = new InteractiveShell(shell, captureErrors, timeout, quiet);
        interactiveShell.open(listener);
        return interactiveShell;
    }
}
