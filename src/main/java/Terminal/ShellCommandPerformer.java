/*
 * Starts external processes for shell commands, either in the background through a chosen shell or
 * in a new visible console window on Windows. Every launch closes the child's standard input and
 * hands stdout and stderr to handleIO, which copies each line to System.out on its own thread.
 * performThisInTerminal picks the cmd or PowerShell window variant by shell name. When a process
 * fails to start, the error is printed and reported through Utils.informError, and the method
 * returns false.
 */
package Terminal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShellCommandPerformer {

    /**
     * Holds one command's settings: whether it runs in a terminal window, the shell name, the
     * command text and a display name, matching the arguments of performThisInTerminal and
     * performThis.
     */
    protected static class CommandData {
        public CommandData(boolean inTerminal, String shell, String command, String name) {
            _inTerminal = inTerminal;
            _shell = shell;
            _command = command;
            _name = name;
        }

        public boolean _inTerminal;
        public String _shell;
        public String _command;
        public String _name;
    }

    private static String shell = "powershell";

    /**
     * One thread per stream drains it so the child cannot stall on a full pipe. The threads are
     * non-daemon, so the JVM stays alive until both streams reach end of file.
     */
    private static void handleIO(InputStream in) {
        Thread th = new Thread() {
            @Override
            public void run() {
                try {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            System.out.println(line);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        th.setDaemon(false);
        th.start();
    }

    /**
     * The command is passed to the shell as a single argument, for example powershell with "dir".
     * The caller blocks in waitFor until the process exits, and a nonzero exit code only prints a
     * message and still returns true.
     */
    public static boolean performThis(String cmd, String shell) {
        var pb = new ProcessBuilder(shell, cmd);
        try {
            var process = pb.start();
            process.getOutputStream().close();
            handleIO(process.getInputStream());
            handleIO(process.getErrorStream());

            int ret = process.waitFor();
            if (ret != 0) {
                System.out.println("It seems the commands failed");
            }
            return true;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            Utils.informError(e.getMessage());
            return false;
        }
    }

    public static boolean performThis(String cmd) {
        return performThis(cmd, shell);
    }

    private static Process cmdTerminal(String cmd) throws IOException {
        // Appending "& pause" keeps the new cmd window open after the command ends, until a key is
        // pressed.
        cmd = cmd + " & pause";
        // start opens a separate console, so the returned Process is the launcher cmd.exe, which
        // exits right away, not the visible window.
        var pb = new ProcessBuilder("cmd.exe", "/c", "start", "cmd.exe", "/c", cmd);
        return pb.start();
    }

    private static Process powershellTerminal(String cmd) throws IOException {
        // -noExit keeps the PowerShell window open after the command finishes.
        var pb = new ProcessBuilder("cmd.exe", "/c", "start", "powershell", "-noExit", cmd);
        return pb.start();
    }

    public static boolean performThisInTerminalPowerShell(String cmd) {
        final Process process;
        try {
            process = powershellTerminal(cmd);
            process.getOutputStream().close();
            handleIO(process.getInputStream());
            handleIO(process.getErrorStream());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Utils.informError(e.getMessage());
            return false;
        }
    }

    public static boolean performThisInTerminalCmd(String cmd) {
        final Process process;
        try {
            process = cmdTerminal(cmd);
            process.getOutputStream().close();
            handleIO(process.getInputStream());
            handleIO(process.getErrorStream());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Utils.informError(e.getMessage());
            return false;
        }
    }

    public static boolean performThisInTerminal(String cmd, String shell) {
        // Matching ignores case, so "CMD" and "PowerShell" both work. Any other name shows an
        // error and returns false.
        if (shell.toLowerCase().equals("cmd")) {
            return performThisInTerminalCmd(cmd);
        } else if (shell.toLowerCase().equals("powershell")) {
            return performThisInTerminalPowerShell(cmd);
        } else {
            Utils.informError("Invalid shell for command in terminal. You may specify a custom shell for a background command for not in a terminal");
            return false;
        }
    }
}
