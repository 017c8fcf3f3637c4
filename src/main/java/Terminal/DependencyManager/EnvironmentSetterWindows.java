/*
 * Writes Windows environment variables by having PowerShell launch the setEnvPath program elevated
 * through Start-Process -Verb RunAs. The command and all of PowerShell's output are echoed to the
 * console. The three setters build the same command and differ only in the flag and the quoted
 * argument passed to that program. isThisVarSet reads the current process environment instead.
 */
package Terminal.DependencyManager;

import Terminal.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class EnvironmentSetterWindows {
    public final static String resSetEnvPath = "SetEnv.exe";
    /**
     * Must be assigned before any setter runs; while it is null, the built command contains the
     * text null as the program to start.
     */
    public static String setEnvPath = null;

    public static boolean setSystemEnvVar(String key, String value) throws IOException {
        // Wrapping yields backslash-escaped quotes inside the single-quoted argument list; key
        // JAVA_HOME and value C:\jdk give '-a JAVA_HOME \"C:\jdk\"'.
        value = "\\\"" + value + "\\\"";
        String argumentList = "'-a " + key + " " + value + "'";
        String command = "Start-Process " + setEnvPath + " -ArgumentList " + argumentList + " -Verb RunAs; echo SetEnv achieved;";
        System.out.println(command);
        Process p = new ProcessBuilder("Powershell", "-Command", command).start();
        String line;
        BufferedReader bri = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // Closing the child's stdin means PowerShell gets no further input from this side.
        p.getOutputStream().close();

        while ((line = bri.readLine()) != null) {
            System.out.println(line);
        }

        bri = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        while ((line = bri.readLine()) != null) {
            System.out.println(line);
        }
        p.getOutputStream().close();


        // The exit code tested is PowerShell's own. Without -Wait, Start-Process returns once the
        // program is launched, so this does not reflect the outcome of the variable change.
        try {
            return p.waitFor() == 0;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Utils.informError(e.getMessage());
            return false;
        }
    }

    public static boolean setUserEnvVar(String key, String value) throws IOException {
        value = "\\\"" + value + "\\\"";
        String argumentList = "'-ua " + key + " " + value + "'";
        String command = "Start-Process " + setEnvPath + " -ArgumentList " + argumentList + " -Verb RunAs  ; echo SetEnv achieved;";
        System.out.println(command);
        Process p = new ProcessBuilder("Powershell", "-Command", command).start();
        String line;
        BufferedReader bri = new BufferedReader(new InputStreamReader(p.getInputStream()));
        p.getOutputStream().close();

        while ((line = bri.readLine()) != null) {
            System.out.println(line);
        }

        bri = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        while ((line = bri.readLine()) != null) {
            System.out.println(line);
        }
        p.getOutputStream().close();

        final int OK = 0;
        try {
            return p.waitFor() == OK;
        } catch (InterruptedException e) {
            return false;
        }
    }

    public static boolean addToPath(String value) throws IOException {
        // The value is placed after a % sign inside the escaped quotes, so C:\bin becomes '-a PATH
        // \"%C:\bin\"'.
        String argumentList = "'-a PATH \\\"%" + value + "\\\"'";
        String command = "Start-Process " + setEnvPath + " -ArgumentList " + argumentList + " -Verb RunAs; echo SetEnv achieved;";
        System.out.println(command);
        Process p = new ProcessBuilder("Powershell", "-Command", command).start();
        String line;
        BufferedReader bri = new BufferedReader(new InputStreamReader(p.getInputStream()));
        p.getOutputStream().close();

        while ((line = bri.readLine()) != null) {
            System.out.println(line);
        }

        bri = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        while ((line = bri.readLine()) != null) {
            System.out.println(line);
        }
        p.getOutputStream().close();



        try {
            return p.waitFor() == 0;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Utils.informError(e.getMessage());
            return false;
        }
    }

    public static boolean isThisVarSet(String varName) {
        return System.getenv(varName) != null;
    }
}
