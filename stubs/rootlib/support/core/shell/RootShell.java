package rootlib.support.core.shell;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the small replacement for the root-shell library: one command at a time through su.
 */
public final class RootShell {
    private RootShell() {
    }

    /**
     * @return true only when su runs and reports uid 0
     */
    public static boolean isAvailable() {
        final List<String> output = run("id");
        return output != null && isRootId(output);
    }

    /**
     * Runs the command through su and waits for it.
     *
     * @return its output lines, or null when su can't run
     */
    public static List<String> run(final String command) {
        final InteractiveShell shell = new InteractiveShell("su", false, 0, true);
        final List<String> output = new ArrayList<String>();
        try {
            shell.start();
            shell.execute(new String[]{command}, output);
            return output;
        } catch (final IOException e) {
            return null;
        } finally {
            shell.close();
        }
    }

    /**
     * @return true when a line of id's output gives uid 0
     */
    static boolean isRootId(final List<String> output) {
        for (final String line : output) {
            if (line.startsWith("uid=0(") || line.startsWith("uid=0 ")) {
                return true;
            }
        }
        return false;
    }
}
