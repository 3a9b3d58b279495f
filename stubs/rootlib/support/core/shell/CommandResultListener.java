package rootlib.support.core.shell;

import java.util.List;

/**
 * Part of the small replacement for the root-shell library: the callback of a shell's open and of
 * each run of commands.
 */
public interface CommandResultListener {
    /**
     * @param commandCode the code the commands were added with (0 for the open)
     * @param exitCode    the last command's exit status, or a negative code when the shell failed
     * @param output      the output lines
     */
    void onCommandResult(int commandCode, int exitCode, List<String> output);
}
