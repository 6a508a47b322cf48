/*
 * Command-line entry point that parses arguments into options and plain arguments, picks a command
 * by the first plain argument, and exits with the status that command returns. The jars and
 * classes commands build a class path from an Android platform jar and application jars, wrap it
 * in a URLClassLoader and hand the target directory to ClassRemapper for rewriting. app:validate
 * runs ProjectValidator on a path, and adb:prefs:reset deletes a preferences file on a device
 * through adb. Each command checks its own argument count and returns 1 after printing usage on a
 * mismatch, while missing files or environment give 2 or 3.
 */
package com.newrelic.agent.compile;

import com.newrelic.agent.compile.validate.Problem;
import com.newrelic.agent.compile.validate.ProjectValidator;
import com.newrelic.agent.util.Streams;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Main {
    /**
     * Maps a command name to its handler; a name not in the map makes main print an error and
     * usage. The double-brace initializer fills an anonymous HashMap subclass once at class load.
     */
    private static final HashMap<String,Command> commands = new HashMap<String,Command>() {{
        put("jars", new JarsCommand());
        put("classes", new ClassesCommand());
        put("app:validate", new ValidateCommand());
        put("adb:prefs:reset", new ResetPrefsCommand());
    }};

    /**
     * Walks libs depth-first and appends the URL of every file ending in .jar at any nesting
     * depth; other files are ignored. Entries already in classPath are kept, so repeated calls
     * accumulate.
     */
    private static void addAppJarsToClassPath(List<URL> classPath, File libs) throws MalformedURLException {
        File[] files = libs.listFiles();

        for (File f : files) {
            if (f.isDirectory()) {
                addAppJarsToClassPath(classPath, f);
            } else if (f.getName().endsWith(".jar")) {
                classPath.add(f.toURI().toURL());
            }
        }
    }

    /**
     * Adds the Android platform jar to classPath and returns 0, or prints an error and returns a
     * non-zero status without adding anything. --android-jar wins when both options are given;
     * with neither option nothing is added and 0 is returned.
     */
    private static final int androidClassPathFromCommandLine(CommandLine cmdLine, List<URL> classPath) throws MalformedURLException {
        if (cmdLine.hasOption("--android-jar")) {
            File androidJar = new File(cmdLine.getOption("--android-jar"));

            if (!androidJar.exists()) {
                System.err.println("error: android jar file does not exist: " + androidJar.getAbsolutePath());
                return 2;
            }

            classPath.add(androidJar.toURI().toURL());
        } else if (cmdLine.hasOption("--android-platform")) {
            String androidHome = System.getenv("ANDROID_HOME");

            // A null, empty or whitespace-only ANDROID_HOME counts as unset.
            if (androidHome == null || "".equals(androidHome.trim())) {
                System.err.println("error: --android-platform specified, but ANDROID_HOME env var not set");
                System.err.println("       (did you mean --android-jar ... ?)");
                return 3;
            }

            File androidHomeDir = new File(androidHome);

            if (!androidHomeDir.isDirectory()) {
                System.err.println("error: ANDROID_HOME does not exist, or is not a directory: " + androidHomeDir.getAbsolutePath());
                return 3;
            }

            // Resolves to ANDROID_HOME/platforms/<option value>/android.jar using the platform
            // separator.
            File androidJar = new File(path(androidHomeDir.getAbsolutePath(), "platforms", cmdLine.getOption("--android-platform"), "android.jar"));

            if (!androidJar.exists()) {
                System.err.println("error: " + androidJar.getName() + " does not exist at " + androidJar.getAbsolutePath());
                return 3;
            }

            classPath.add(androidJar.toURI().toURL());
        }

        return 0;
    }

    public static void main(String[] args) {
        CommandLine cmdLine = null;

        try {
            // Only these three options consume the following argument as their value; every other
            // dash-prefixed argument is parsed as a flag.
            cmdLine = CommandLine.parse(args, "--android-jar", "--android-platform", "--libs");
        } catch (ParseException e) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }

        // Requires the command name plus at least one argument for it; each command then checks
        // its own exact count.
        if (cmdLine.getArgCount() < 2) {
            usage();
            System.exit(1);
        }

        // Removes the command name so the handler sees only its own arguments.
        String command = cmdLine.shift();
        Command c = commands.get(command);

        if (c == null) {
            System.err.println("error: unknown command: " + command);
            usage();
            System.exit(1);
        }

        try {
            // The handler's return value becomes the process exit status.
            System.exit(c.execute(cmdLine));
        } catch (Throwable t) {
            // Any exception from a handler is rethrown unchecked, so it ends the program with a
            // stack trace instead of a returned status.
            throw new RuntimeException(t);
        }
    }

    /**
     * Joins components with File.separator, with no leading or trailing separator: on a slash
     * platform path("a", "b", "c") gives a/b/c, and no components give an empty string.
     */
    private static final String path(String ... components) {
        StringBuilder path = new StringBuilder();

        for (int i = 0; i < components.length; ++i) {
            path.append(components[i]);

            if (i < (components.length -1)) {
                path.append(File.separator);
            }
        }

        return path.toString();
    }

    private static void usage() {
        System.err.println("Usage:");
        System.err.println("         newrelic-android-tool app:validate <dir>");
        System.err.println("         newrelic-android-tool adb:prefs:reset <pkg-id>");
        System.err.println("         newrelic-android-tool jars [--recurse|-r] [--android-jar jar] [--android-platform platform] <dir> <jar-backup-dir>");
        System.err.println("         newrelic-android-tool classes [--android-jar jar] [--libs dir] <dir>");
    }

    /**
     * A handler receives the command line after the command name has been shifted off and returns
     * the exit status.
     */
    private static interface Command {
        public int execute(CommandLine cmdLine) throws Exception;
    }

    /**
     * One parsed option; value is null for a flag that takes no argument.
     */
    private static final class Option {
        private final String name;
        private final String value;

        public Option(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private static final class ParseException extends Exception {
        private static final long serialVersionUID = 1L;

        public ParseException(String message) {
            super(message);
        }
    }

    /**
     * Plain arguments are consumed from the front by shift, while the parsed options stay fixed.
     */
    private static final class CommandLine {
        private String[] args;
        private final Option[] options;

        private CommandLine(String[] args, Option[] options) {
            this.args = args;
            this.options = options;
        }

        /**
         * Splits args in one pass: a dash-prefixed argument becomes an Option, and if it is listed
         * in optionsWithValues the next argument becomes its value and is skipped. For example,
         * with --libs listed, [classes, --libs, lib, out] gives arguments [classes, out] and
         * option --libs with value lib. Options may sit anywhere among the plain arguments.
         */
        public static CommandLine parse(String[] args, String ... optionsWithValues) throws ParseException {
            List<Option> options_ = new ArrayList<Option>();
            List<String> args_ = new ArrayList<String>();
            Set<String> optionsWithValues_ = new HashSet<String>();

            for (int i = 0; i < optionsWithValues.length; ++i) {
                optionsWithValues_.add(optionsWithValues[i]);
            }

            // after a "--" argument everything is taken as a plain argument
            int ddIndex = -1;

            {
                for (int i = 0; i < args.length; ++i) {
                    String arg = args[i];

                    // Only the first "--" is dropped; any later "--" is kept as a plain argument.
                    if (ddIndex < 0 && arg.equals("--")) {
                        ddIndex = i;
                    } else if (ddIndex < 0 && arg.startsWith("--")) {
                        options_.add(parseOption(args, i, optionsWithValues_.contains(arg)));

                        if (optionsWithValues_.contains(arg)) {
                            ++i;
                        }
                    } else if (ddIndex < 0 && arg.startsWith("-")) {
                        // Single-dash options follow the same rules as double-dash ones, and a
                        // bare "-" is also taken as an option.
                        options_.add(parseOption(args, i, optionsWithValues_.contains(arg)));

                        if (optionsWithValues_.contains(arg)) {
                            ++i;
                        }
                    } else {
                        args_.add(arg);
                    }
                }
            }

            return new CommandLine(
                    args_.toArray(new String[0]),
                    options_.toArray(new Option[0])
            );
        }

        /**
         * Throws when a value-taking option is the last argument, as with a line ending in --libs.
         */
        private static Option parseOption(String[] args, int i, boolean expectsArg) throws ParseException {
            String optionVal = null;

            if (expectsArg) {
                if (args.length <= i+1) {
                    throw new ParseException("missing argument to option: " + args[i]);
                }

                optionVal = args[i+1];
            }

            return new Option(args[i], optionVal);
        }

        public int getArgCount() {
            return args.length;
        }

        /**
         * Returns the value of the first option with exactly this name, "true" for a flag without
         * a value, or null if it is absent; later duplicates are ignored. Names include their
         * dashes, so -r and --recurse are different options.
         */
        public String getOption(String name) {
            for (Option o : options) {
                if (o.getName().equals(name)) {
                    return (o.getValue() == null ? "true" : o.getValue());
                }
            }

            return null;
        }

        public boolean hasOption(String name) {
            return (getOption(name) != null);
        }

        /**
         * Removes and returns the first plain argument; callers check getArgCount first, because
         * an empty list makes args[0] throw.
         */
        public String shift() {
            String first = args[0];
            shift(1);
            return first;
        }

        /**
         * Drops the first n arguments by copying the rest into a new array; an n larger than the
         * count gives a negative array size and throws.
         */
        public void shift(int n) {
            String[] newArgs = new String[args.length - n];
            System.arraycopy(args, n, newArgs, 0, newArgs.length);
            args = newArgs;
        }
    }

    /**
     * Expects exactly a target directory and a jar backup directory; the target must be a
     * directory, while the backup path only has to exist.
     */
    private static final class JarsCommand implements Command {
        public int execute(CommandLine cmdLine) throws Exception {
            if (cmdLine.getArgCount() != 2) {
                usage();
            } else {
                File target = new File(cmdLine.shift());

                if (!target.isDirectory()) {
                    System.err.println("error: target directory does not exist: " + target.getAbsolutePath());
                    return 2;
                }

                File jarBackupDir = new File(cmdLine.shift());

                if (!jarBackupDir.exists()) {
                    System.err.println("error: jar backup directory does not exist: " + jarBackupDir.getAbsolutePath());
                    return 2;
                }

                List<URL> classPath = new ArrayList<URL>();
                int status = androidClassPathFromCommandLine(cmdLine, classPath);

                if (status != 0) {
                    return status;
                }

                // The target's jars go after the platform jar, so the loader searches the platform
                // jar first.
                addAppJarsToClassPath(classPath, target);

                URLClassLoader cl = new URLClassLoader(classPath.toArray(new URL[0]));
                ClassRemapper remapper = new ClassRemapper(null, cl, target, jarBackupDir);
                // Recursion is turned on by either spelling of the flag.
                remapper.rewriteJars(target, (cmdLine.hasOption("--recurse") || cmdLine.hasOption("-r")));

                return 0;
            }

            // Reached only when the argument count was wrong and usage has been printed.
            return 1;
        }
    }

    /**
     * Expects one target directory; --libs, if given, must name a directory whose jars at any
     * depth join the class path.
     */
    private static final class ClassesCommand implements Command {
        public int execute(CommandLine cmdLine) throws Exception {
            if (cmdLine.getArgCount() != 1) {
                usage();
            } else {
                File target = new File(cmdLine.shift());

                if (!target.isDirectory()) {
                    System.err.println("error: target directory does not exist: " + target.getAbsolutePath());
                    return 2;
                }

                List<URL> classPath = new ArrayList<URL>();
                int status = androidClassPathFromCommandLine(cmdLine, classPath);

                if (status != 0) {
                    return status;
                }

                if (cmdLine.hasOption("--libs")) {
                    File libs = new File(cmdLine.getOption("--libs"));

                    if (libs.isDirectory()) {
                        addAppJarsToClassPath(classPath, libs);
                    } else {
                        System.err.println("error: libs directory does not exist: " + libs.getAbsolutePath());
                        return 2;
                    }
                }

                URLClassLoader cl = new URLClassLoader(classPath.toArray(new URL[0]));
                // Passes null where JarsCommand passes its jar backup directory.
                ClassRemapper remapper = new ClassRemapper(null, cl, target, null);
                remapper.rewriteClasses(target);

                return 0;
            }

            return 1;
        }
    }

    /**
     * Runs adb shell rm to delete, on the device, a preferences file whose path is built from the
     * given package id, forwards adb's output and returns adb's exit status.
     */
    private static final class ResetPrefsCommand implements Command {
        public int execute(CommandLine cmdLine) throws Exception {
            if (cmdLine.getArgCount() != 1) {
                usage();
            } else {
                // Unlike androidClassPathFromCommandLine, this check lets an empty ANDROID_HOME
                // through.
                if (System.getenv("ANDROID_HOME") == null) {
                    System.err.println("error: ANDROID_HOME environment must be set to run this command");
                    return 2;
                }

                String adb = path(System.getenv("ANDROID_HOME"), "platform-tools", "adb");
                String pkgId = cmdLine.shift();

                // An argument array runs adb directly, without a local shell splitting the
                // command.
                final Process proc = Runtime.getRuntime().exec(new String[] {
                        adb, "shell", "rm", "/data/data/" + pkgId + "/shared_prefs/com.newrelic.android.agent.v1_" + pkgId + ".xml"
                });

                // Each output stream is drained on its own thread so the child cannot stall on a
                // full pipe while waitFor blocks.
                Thread stdoutThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Streams.copy(proc.getInputStream(), System.out);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };

                Thread stderrThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Streams.copy(proc.getErrorStream(), System.err);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };

                stdoutThread.start();
                stderrThread.start();

                int status = proc.waitFor();
                // Joining after waitFor ensures all copied output has been written before the
                // status is returned.
                stderrThread.join();
                stdoutThread.join();
                return status;
            }

            return 1;
        }
    }

    /**
     * Runs ProjectValidator on one existing path and prints each problem it reports.
     */
    private static final class ValidateCommand implements Command {
        public int execute(CommandLine cmdLine) throws Exception {
            if (cmdLine.getArgCount() != 1) {
                usage();
            } else {
                File target = new File(cmdLine.shift());

                if (!target.exists()) {
                    System.err.println("error: project directory does not exist: " + target.getAbsolutePath());
                    return 2;
                }

                ProjectValidator pv = new ProjectValidator();
                Problem[] problems = pv.validate(target);

                for (Problem p : problems) {
                    System.err.println("error: " + p.getMessage());
                }

                // The number of problems is the exit status, so zero means none were found.
                return problems.length;
            }

            return 1;
        }
    }
}
