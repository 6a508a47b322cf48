package com.newrelic.agent.compile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tool in a child JVM, as its users do, on the class path that the pom gives in
 * tool.classpath (asm 3.3.1 must stay off the test class path).
 */
public class MainTest {
    private static final String AGENT = "package com.newrelic.agent.android; import java.net.*;"
            + " public class ConnectionFactory { public static int calls;"
            + " public static URLConnection openConnection(URL url) throws java.io.IOException { calls++; return url.openConnection(); } }";
    private static final String NET = "public class Net { public static Object open(String u) throws Exception {"
            + " return u == null ? null : new java.net.URL(u).openConnection(); } }";
    private static final String PLAIN = "public class Plain { public int two() { return 2; } }";
    private static final String PREFS = "data/data/com.example/shared_prefs/com.newrelic.android.agent.v1_com.example.xml";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String err;

    @Test
    public void classesRedirectsOpenConnectionAndMarksTheMethod() throws Exception {
        File classes = compile(NET, PLAIN);
        File agentJar = agentLibs();
        byte[] plain = bytes(classes, "Plain.class");

        assertEquals(0, run(null, "classes", "--libs", agentJar.getParent(), classes.getPath()));

        URLClassLoader cl = new URLClassLoader(new URL[] {classes.toURI().toURL(), agentJar.toURI().toURL()}, null);
        cl.loadClass("Net").getMethod("open", String.class).invoke(null, "file:/x");
        assertEquals(1, cl.loadClass("com.newrelic.agent.android.ConnectionFactory").getField("calls").getInt(null));
        assertTrue(javap(new File(classes, "Net.class")).contains("com.newrelic.agent.compile.InstrumentedMethod"));
        assertArrayEquals(plain, bytes(classes, "Plain.class"));
    }

    @Test
    public void classesLeavesAnInstrumentedClassAlone() throws Exception {
        File classes = compile("public class Done { @com.newrelic.agent.compile.InstrumentedMethod public static Object open(String u)"
                + " throws Exception { return new java.net.URL(u).openConnection(); } }");
        byte[] done = bytes(classes, "Done.class");

        assertEquals(0, run(null, "classes", "--libs", agentLibs().getParent(), classes.getPath()));
        assertArrayEquals(done, bytes(classes, "Done.class"));
    }

    @Test
    public void classesWithoutTheAgentChangesNothing() throws Exception {
        File classes = compile(NET);
        byte[] net = bytes(classes, "Net.class");

        assertEquals(0, run(null, "classes", classes.getPath()));
        assertArrayEquals(net, bytes(classes, "Net.class"));
    }

    @Test
    public void jarsBacksUpAndRewritesEachJarKeepingItsOtherEntriesAndASecondRunKeepsBoth() throws Exception {
        File classes = compile(NET, AGENT);
        Files.write(new File(classes, "res.txt").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        File target = tmp.newFolder("target");
        File jar = jar(new File(target, "sub/app.jar"), classes);
        byte[] original = Files.readAllBytes(jar.toPath());
        File backup = tmp.newFolder("backup");

        assertEquals(0, run(null, "jars", "-r", target.getPath(), backup.getPath()));

        assertArrayEquals(original, Files.readAllBytes(new File(backup, "sub/app.jar").toPath()));
        try (ZipFile z = new ZipFile(jar)) {
            assertArrayEquals("kept".getBytes(StandardCharsets.UTF_8), entry(z, "res.txt"));
            String agent = "com/newrelic/agent/android/ConnectionFactory.class";
            assertArrayEquals(bytes(classes, agent), entry(z, agent));
            assertNotEquals(Arrays.toString(bytes(classes, "Net.class")), Arrays.toString(entry(z, "Net.class")));
        }
        byte[] rewritten = Files.readAllBytes(jar.toPath());

        assertEquals(0, run(null, "jars", "-r", target.getPath(), backup.getPath()));

        assertArrayEquals(original, Files.readAllBytes(new File(backup, "sub/app.jar").toPath()));
        assertArrayEquals(rewritten, Files.readAllBytes(jar.toPath()));
    }

    @Test
    public void validateAcceptsAReadyProject() throws Exception {
        File project = agentLibs().getParentFile().getParentFile();
        manifest(project, "<uses-permission android:name=\"android.permission.INTERNET\"/>");

        assertEquals(0, run(null, "app:validate", project.getPath()));
        assertEquals("", err);
    }

    @Test
    public void validateReportsAMissingManifest() throws Exception {
        File project = agentLibs().getParentFile().getParentFile();

        assertEquals(1, run(null, "app:validate", project.getPath()));
        assertTrue(err, err.contains("error: no AndroidManifest.xml"));
    }

    @Test
    public void validateReportsAMissingPermissionAndAMissingAgent() throws Exception {
        File project = tmp.newFolder("project");
        manifest(project, "<uses-permission android:name=\"android.permission.CAMERA\"/>");
        jar(new File(project, "libs/other.jar"), compile(PLAIN));

        assertEquals(2, run(null, "app:validate", project.getPath()));
        assertTrue(err, err.contains("does not request android.permission.INTERNET"));
        assertTrue(err, err.contains("holds the agent"));
    }

    @Test
    public void prefsResetRemovesThePrefsFileFromTheDevice() throws Exception {
        File device = tmp.newFolder("device");
        File prefs = new File(device, PREFS);
        prefs.getParentFile().mkdirs();
        prefs.createNewFile();

        assertEquals(0, run(device, "adb:prefs:reset", "com.example"));
        assertFalse(prefs.exists());
    }

    @Test
    public void prefsResetFailsWhenThereIsNoPrefsFile() throws Exception {
        assertNotEquals(0, run(tmp.newFolder("device"), "adb:prefs:reset", "com.example"));
        assertTrue(err, err.contains("rm: /" + PREFS + ": No such file or directory"));
    }

    @Test
    public void prefsResetNeedsAndroidHome() throws Exception {
        assertEquals(2, run(null, "adb:prefs:reset", "com.example"));
        assertTrue(err, err.contains("ANDROID_HOME"));
    }

    /**
     * Runs the tool; with a device folder, ANDROID_HOME points at the adb stand-in using it.
     */
    private int run(File device, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("tool.classpath"), "com.newrelic.agent.compile.Main"));
        command.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(command);
        Map<String, String> env = pb.environment();
        env.remove("ANDROID_HOME");
        if (device != null) {
            env.put("ANDROID_HOME", new File("stubs/android-sdk").getAbsolutePath());
            env.put("ADB_DEVICE_DIR", device.getPath());
        }
        File errFile = tmp.newFile();
        int status = pb.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(errFile).start().waitFor();
        err = new String(Files.readAllBytes(errFile.toPath()), StandardCharsets.UTF_8);
        return status;
    }

    /** Compiles the sources, as an Android build would for Java 8, into a new folder. */
    private File compile(String... sources) throws Exception {
        File src = tmp.newFolder();
        File dir = tmp.newFolder();
        List<String> args = new ArrayList<>(Arrays.asList("--release", "8", "-cp", System.getProperty("tool.classpath"), "-d", dir.getPath()));
        for (String source : sources) {
            File f = new File(src, source.replaceAll("(?s).*public class (\\w+).*", "$1") + ".java");
            Files.write(f.toPath(), source.getBytes(StandardCharsets.UTF_8));
            args.add(f.getPath());
        }
        assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        return dir;
    }

    /** A project folder whose libs/agent.jar holds the agent; returns that jar. */
    private File agentLibs() throws Exception {
        return jar(new File(tmp.newFolder(), "libs/agent.jar"), compile(AGENT));
    }

    private static File jar(File jar, File root) throws Exception {
        jar.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
            List<File> files = new ArrayList<>();
            Collections.addAll(files, root.listFiles());
            while (!files.isEmpty()) {
                File f = files.remove(0);
                if (f.isDirectory()) {
                    Collections.addAll(files, f.listFiles());
                } else {
                    zip.putNextEntry(new ZipEntry(root.toURI().relativize(f.toURI()).getPath()));
                    zip.write(Files.readAllBytes(f.toPath()));
                }
            }
        }
        return jar;
    }

    private static void manifest(File project, String permission) throws Exception {
        Files.write(new File(project, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.example\">" + permission + "</manifest>").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] bytes(File dir, String name) throws Exception {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    private static byte[] entry(ZipFile zip, String name) throws Exception {
        return zip.getInputStream(zip.getEntry(name)).readAllBytes();
    }

    private static String javap(File classFile) {
        StringWriter w = new StringWriter();
        java.util.spi.ToolProvider.findFirst("javap").get().run(new PrintWriter(w), new PrintWriter(w), "-v", classFile.getPath());
        return w.toString();
    }
}
