// Stand-in for the root shell library, written from this app's callers: one command line for Shell.
package shell.root.core.command;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ShellCommand {
    private final String command;
    private final File doneFile;

    public ShellCommand(String command) {
        this.command = command;
        try {
            this.doneFile = File.createTempFile("shell", ".done");
            this.doneFile.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCommand() {
        return command;
    }

    public File getDoneFile() {
        return doneFile;
    }

    /** Waits until the shell has run the command and returns its exit code. */
    public int waitFor() throws InterruptedException, IOException {
        while (!doneFile.exists() || doneFile.length() == 0) {
            Thread.sleep(10);
        }
        int code = Integer.parseInt(new String(Files.readAllBytes(doneFile.toPath()), StandardCharsets.UTF_8).trim());
        doneFile.delete();
        return code;
    }
}
