package io.lanrara.common.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs operating-system commands (e.g. the scripts of an embedded search server).
 */
public final class CommandUtil {

    private static final Log LOG = LogFactory.getLog(CommandUtil.class);

    private CommandUtil() {
    }

    /**
     * Runs the executable file with the arguments (null arguments are left out). See
     * {@link #execute(String, File, Integer, String...)}.
     */
    public static Integer execute(File executable, File workingDirectory, Integer timeoutMillis, String... arguments) throws IOException, InterruptedException {
        return execute(executable.getAbsolutePath(), workingDirectory, timeoutMillis, arguments);
    }

    /**
     * Runs the command with the arguments (null arguments are left out) in the working directory
     * (the current one when null), its output going to this process's output. Without a timeout
     * it waits for the command to end; with one it waits at most that many milliseconds and
     * leaves a command that is still running to go on (a server start script).
     *
     * @return the command's exit code, or null when it is still running after the timeout
     * @throws IOException when the command cannot be started or ends with a non-zero exit code
     */
    public static Integer execute(String command, File workingDirectory, Integer timeoutMillis, String... arguments) throws IOException, InterruptedException {
        List<String> commandLine = new ArrayList<>();
        commandLine.add(command);
        if (arguments != null) {
            for (String argument : arguments) {
                if (argument != null) {
                    commandLine.add(argument);
                }
            }
        }
        // Errors are merged into the output, and both go straight to this process's output, so
        // there is no pipe to drain and the command cannot stall on a full one.
        ProcessBuilder builder = new ProcessBuilder(commandLine)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT);
        if (workingDirectory != null) {
            builder.directory(workingDirectory);
        }
        LOG.info("Executing " + commandLine);
        Process process = builder.start();
        if (timeoutMillis != null) {
            // E.g. with 5000 ms, a start script still running after five seconds gives null and is
            // left running, not killed.
            if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
                LOG.info("Still running after " + timeoutMillis + " ms: " + commandLine);
                return null;
            }
        } else {
            process.waitFor();
        }
        // Read only after the wait has ended, since exitValue throws while the process still runs.
        int exitCode = process.exitValue();
        // A non-zero exit is an error even when it came within the timeout.
        if (exitCode != 0) {
            throw new IOException("Command " + commandLine + " ended with exit code " + exitCode);
        }
        return exitCode;
    }
}
