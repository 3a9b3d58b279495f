package rootlib.support.core.shell;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Part of the small replacement for the root-shell library: one long-lived sh or su process that
 * runs commands in order on a worker thread and calls back on the looper of the thread that
 * opened it.
 */
public class InteractiveShell {
    /**
     * A run took longer than the timeout; the shell is ended.
     */
    public static final int SHELL_TIMEOUT = -1;
    /**
     * The shell ended before the commands finished, or was already ended.
     */
    public static final int SHELL_DIED = -2;
    /**
     * The shell could not be started, or su gave no uid 0.
     */
    public static final int SHELL_NOT_OPEN = -3;

    private static final String TAG = "InteractiveShell";
    private static final String END = "\u0000";

    private final String shell;
    private final boolean captureErrors;
    private final int timeout;
    private final boolean quiet;
    private final String marker = "--end-" + UUID.randomUUID() + "-";
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
    private Process process;
    private Writer stdin;
    private volatile boolean dead = false;
    private ExecutorService worker;
    private Handler handler;

    InteractiveShell(final String shell, final boolean captureErrors, final int timeout, final boolean quiet) {
        this.shell = shell;
        this.captureErrors = captureErrors;
        this.timeout = timeout;
        this.quiet = quiet;
    }

    /**
     * Runs the commands in order and calls back with the given code, the last command's exit
     * status and the output lines.
     */
    public void addCommand(final String[] commands, final int code, final CommandResultListener listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> output = new ArrayList<String>();
                int exitCode;
                if (dead) {
                    exitCode = SHELL_DIED;
                } else {
                    try {
                        exitCode = execute(commands, output);
                    } catch (final InterruptedIOException e) {
                        close();
                        exitCode = SHELL_TIMEOUT;
                    } catch (final IOException e) {
                        close();
                        exitCode = SHELL_DIED;
                    }
                }
                post(listener, code, exitCode, output);
            }
        });
    }

    void open(final CommandResultListener listener) {
        final Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                final Thread thread = new Thread(runnable, TAG);
                thread.setDaemon(true);
                return thread;
            }
        });
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> output = new ArrayList<String>();
                int exitCode;
                try {
                    start();
                    execute(new String[]{"id"}, output);
                    exitCode = "su".equals(shell) && !RootShell.isRootId(output) ? SHELL_NOT_OPEN : 0;
                } catch (final InterruptedIOException e) {
                    exitCode = SHELL_TIMEOUT;
                } catch (final IOException e) {
                    exitCode = SHELL_NOT_OPEN;
                }
                if (exitCode != 0) {
                    close();
                }
                post(listener, 0, exitCode, output);
            }
        });
    }

    void start() throws IOException {
        final ProcessBuilder builder = new ProcessBuilder(shell).redirectErrorStream(captureErrors);
        if (!captureErrors) {
            builder.redirectError(ProcessBuilder.Redirect.to(new File("/dev/null")));
        }
        process = builder.start();
        stdin = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
        final BufferedReader stdout = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        final Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line;
                    while ((line = stdout.readLine()) != null) {
                        lines.add(line);
                    }
                } catch (final IOException ignored) {
                } finally {
                    lines.add(END);
                }
            }
        }, TAG + "-reader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Writes the commands, then waits for the marker that carries the last one's exit status.
     *
     * @throws InterruptedIOException when the timeout passes first
     * @throws IOException            when the shell ends first
     */
    int execute(final String[] commands, final List<String> output) throws IOException {
        final StringBuilder script = new StringBuilder();
        for (final String command : commands) {
            if (!quiet) {
                Log.d(TAG, "[" + shell + "+] " + command);
            }
            script.append(command).append('\n');
        }
        stdin.write(script.append("echo ").append(marker).append("$?\n").toString());
        stdin.flush();
        final long deadline = System.currentTimeMillis() + timeout * 1000L;
        while (true) {
            final String line;
            try {
                line = timeout > 0 ? lines.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                        : lines.take();
            } catch (final InterruptedException e) {
                throw new InterruptedIOException();
            }
            if (line == null) {
                throw new InterruptedIOException("timeout");
            }
            if (END.equals(line)) {
                lines.add(END);
                throw new IOException("shell ended");
            }
            final int at = line.indexOf(marker);
            if (at > 0) {
                output.add(line.substring(0, at));
            }
            if (at >= 0) {
                return Integer.parseInt(line.substring(at + marker.length()).trim());
            }
            if (!quiet) {
                Log.d(TAG, "[" + shell + "-] " + line);
            }
            output.add(line);
        }
    }

    void close() {
        dead = true;
        if (process != null) {
            process.destroy();
        }
    }

    private void post(final CommandResultListener listener, final int code, final int exitCode,
                      final List<String> output) {
        final List<String> result = Collections.unmodifiableList(output);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCommandResult(code, exitCode, result);
            }
        });
    }
}
