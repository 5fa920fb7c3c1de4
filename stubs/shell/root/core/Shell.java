// Stand-in for the root shell library, written from this app's callers: runs commands in a plain
// "sh" process (no root on this machine), one after another.
package shell.root.core;

import shell.root.core.command.ShellCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Shell {
    private final Process process;
    private final OutputStream input;

    private Shell(Process process) {
        this.process = process;
        this.input = process.getOutputStream();
        drain(process.getInputStream());
        drain(process.getErrorStream());
    }

    public static Shell open() throws IOException {
        return new Shell(new ProcessBuilder("sh").start());
    }

    /** Sends the command to the shell; the returned command's waitFor() waits until it has run. */
    public ShellCommand add(ShellCommand command) throws IOException {
        String line = command.getCommand() + "\necho $? > " + command.getDoneFile().getPath() + "\n";
        input.write(line.getBytes(StandardCharsets.UTF_8));
        input.flush();
        return command;
    }

    public void close() throws IOException {
        input.write("exit\n".getBytes(StandardCharsets.UTF_8));
        input.flush();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void drain(final InputStream stream) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                while (stream.read(buffer) >= 0) {
                    // Output is not used by the callers.
                }
            } catch (IOException ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
