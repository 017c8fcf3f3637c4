/*
 * Adds a variable assignment to the current user's shell startup files on Unix-like systems,
 * writing export lines to .profile, .bashrc and .zshrc and a setenv line to .cshrc. When the class
 * loads, it splits PATH into directories and records which of seven shell names exist in any of
 * them. That map decides which missing rc files get created. addExportToRcFiles is the single
 * public entry: it sets home, creates missing files, then appends to each file unless an identical
 * assignment is already present.
 */
package Terminal.DependencyManager;

import Terminal.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class RcModifierUnix {
    // copiées depuis le PATH avec des regex :
    private static String[] splittedPaths = System.getenv("PATH").split(Pattern.quote(File.pathSeparator));
    /**
     * Filled once when the class loads, so a shell installed afterwards is not seen during this
     * run.
     */
    private static Map<String, Boolean> commandsSets = getCommandsSets("bash", "bsh", "sh", "zsh", "ksh", "csh", "tcsh");
    /**
     * Set by addExportToRcFiles before addMissingFiles runs, since addOneMissingRcFile builds
     * paths from it.
     */
    private static String home;

    private static boolean isThisCommandSet(String command) {
        return Stream.of(splittedPaths)
                .map(dir -> Paths.get(dir))
                .anyMatch(path -> Files.exists(path.resolve(command)));
    }

    /**
     * True when any PATH directory holds a file with any of the given names.
     */
    private static boolean areOneOfTheseCommandsSet(String... commands) {
        return Stream.of(splittedPaths)
                .map(dir -> Paths.get(dir))
                .anyMatch(path -> {
                    for (String command : commands
                    ) {
                        if (Files.exists(path.resolve(command))) {
                            return true;
                        }
                    }
                    return false;
                });
    }

    private static Map<String, Boolean> getCommandsSets(String... commands) {
        // Every name starts as false so later get calls never unbox a null; a name switches to
        // true on its first hit and is not tested again.
        Map<String, Boolean> commandsSets = new HashMap<>();
        for (String command : commands
        ) {
            commandsSets.put(command, false);
        }
        Stream.of(splittedPaths)
                .map(dir -> Paths.get(dir))
                .forEach(path -> {
                    for (String command : commands
                    ) {
                        // on teste les commandes pas déjà détectées
                        if (!commandsSets.get(command) && Files.exists(path.resolve(command))) {
                            commandsSets.put(command, true);
                        }
                    }
                });
        return commandsSets;
    }

    private static boolean addExportToRcFile(String var, String value, String rcPath) {
        System.out.println("adding " + var + " to " + rcPath);
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(rcPath))) {
            String line;
            String par = var + '=' + value;
            while ((line = bufferedReader.readLine()) != null) {
                System.out.println(line);
                line = line.trim();
                String[] words = line.split(" ", 2);

                // After trimming, a line counts as a duplicate only when it is export followed by
                // exactly VAR=value, optionally wrapped in the quote character it starts with. For
                // JAVA_HOME and /opt/jdk, both export JAVA_HOME=/opt/jdk and export
                // "JAVA_HOME=/opt/jdk" match. export JAVA_HOME=/usr/jdk does not match and leaves
                // the old line in place.
                if (words.length >= 2 && words[0].equals("export")) {
                    String tmp = par;
                    if (words[1].charAt(0) == '"' || words[1].charAt(0) == '\'') {
                        tmp = words[1].charAt(0) + tmp + words[1].charAt(0);
                    }
                    if (words[1].equals(tmp)) {
                        System.out.println("déjà dedans");
                        return true;
                    }
                }
            }
            bufferedReader.close();
            // The file is reopened in append mode, so the new export line is added at the end,
            // after any earlier assignment of the same variable.
            PrintWriter printWriter = new PrintWriter(new FileWriter(
                    rcPath, true));
            par = '"' + par + '"';
            printWriter.println("export " + par);
            printWriter.close();
            System.out.println("append le export");
            return true;
        } catch (IOException e) {
            System.out.println("Exception for :" + rcPath + e.getMessage());
            return false;
        }
    }

    private static boolean addSetenvToRcFile(String var, String value, String rcPath) {
        System.out.println("adding " + var + " to " + rcPath);
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(rcPath))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                System.out.println(line);
                line = line.trim();
                String[] words = line.split(" ", 3);

                // Matches setenv lines naming the same variable with the same value, bare or
                // wrapped in matching quotes; setenv JAVA_HOME "/opt/jdk" matches value /opt/jdk.
                if (words.length >= 3 && words[0].equals("setenv") && words[1].equals(var)) {
                    String tmp = value;
                    if (words[2].charAt(0) == '"' || words[2].charAt(0) == '\'') {
                        tmp = words[2].charAt(0) + tmp + words[2].charAt(0);
                    }
                    if (words[2].equals(tmp)) {
                        System.out.println("déjà dedans");
                        return true;
                    }
                }
            }
            bufferedReader.close();
            PrintWriter printWriter = new PrintWriter(new FileWriter(
                    rcPath, true));
            value = '"' + value + '"';
            printWriter.println("setenv " + var + " " + value);
            printWriter.close();
            System.out.println("append le export");
            return true;
        } catch (IOException e) {
            System.out.println("Exception for :" + rcPath + e.getMessage());
            e.printStackTrace();
            Utils.informError(e.getMessage());
        }
        return false;
    }

    private static void addOneMissingRcFile(String rcFileName, String... commandNames) {
        // Names are tried in order and the loop stops at the first one found on PATH, creating the
        // file only if it is absent; when none is found, nothing is created.
        for (String commandName : commandNames) {
            if (commandsSets.get(commandName)) {
                System.out.println(commandName + " exists");
                File file = new File(home + File.separatorChar + rcFileName);
                if (!file.exists()) {
                    System.out.println(rcFileName + " doesn't exist");
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return;
            } else {
                System.out.println(commandName + " doesn't exist");
            }
        }
    }

    private static void addMissingFiles() {
        addOneMissingRcFile(".profile", "bash", "bsh", "sh", "ksh");
        addOneMissingRcFile(".zshrc", "zsh");
        addOneMissingRcFile(".bashrc", "bash");
        addOneMissingRcFile(".cshrc", "csh", "tcsh");
    }

    /**
     * Export targets that were not created because their shell is absent make addExportToRcFile
     * return false, and that result is ignored here.
     */
    public static void addExportToRcFiles(String var, String value) {
        home = System.getProperty("user.home");
        System.out.println(home);
        addMissingFiles();
        String[] rcFilesWithExport = {
                home + File.separatorChar + ".profile",
                home + File.separatorChar + ".bashrc",
                home + File.separatorChar + ".zshrc"
        };
        String[] rcFilesWithSetenv = {
                home + File.separatorChar + ".cshrc"
        };
        for (String rcFile : rcFilesWithExport
        ) {
            addExportToRcFile(var, value, rcFile);
        }
        for (String rcFile : rcFilesWithSetenv
        ) {
            // .cshrc is made only where csh or tcsh exists, so a missing one is no error.
            if (new File(rcFile).exists())
                addSetenvToRcFile(var, value, rcFile);
        }
    }
}
