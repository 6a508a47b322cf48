/*
 * Walks folders and jars, running each class file through two ASM passes over one ClassReader. The
 * first pass redirects into a throwaway writer only to learn which methods hold a matching call,
 * or to stop early. The second pass writes the redirected bytes and marks those methods. A shared
 * set of name-plus-descriptor keys carries what the first pass learned into the second. Jars are
 * rebuilt in memory and replace the file on disk only when some class changed, and only after the
 * original has been copied to the backup folder.
 */
package com.newrelic.agent.compile;

import com.newrelic.agent.util.Streams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodAdapter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Rewrites compiled classes so that every call to URL.openConnection() goes through the agent:
 * the call becomes a call to the agent's static openConnection(URL), which takes the URL from the
 * stack and leaves the connection there, so the stack stays as it was.
 */
public class ClassRemapper {
    /** The agent class, in internal form. Calls are redirected only when the class loader has it. */
    static final String AGENT_CLASS = "com/newrelic/agent/android/ConnectionFactory";

    private static final String OPEN_CONNECTION = "openConnection";
    /**
     * Only the no-argument overload matches, so a call that passes a Proxy is left unchanged.
     */
    private static final String URL_OPEN_CONNECTION_DESC = "()Ljava/net/URLConnection;";
    /**
     * The static method takes as its argument the URL that the virtual call used as its receiver,
     * so the swap needs no extra stack slot.
     */
    private static final String AGENT_OPEN_CONNECTION_DESC = "(Ljava/net/URL;)Ljava/net/URLConnection;";
    /**
     * The annotation's type descriptor, in the L...; form that visitAnnotation expects.
     */
    private static final String INSTRUMENTED_METHOD_DESC = Type.getDescriptor(InstrumentedMethod.class);

    private final PrintStream log;
    private final File target;
    private final File jarBackupDir;
    /**
     * Fixed at construction. When it is false, rewrite hands back every class unchanged, so
     * neither public method writes any file.
     */
    private final boolean agentFound;

    /**
     * log is where the rewriter reports, standard output when null. classLoader holds the Android
     * jar and the app's jars. Backups of rewritten jars keep their path below target inside
     * jarBackupDir, which may be null when only classes are rewritten.
     */
    public ClassRemapper(PrintStream log, ClassLoader classLoader, File target, File jarBackupDir) {
        this.log = (log == null ? System.out : log);
        this.target = target;
        this.jarBackupDir = jarBackupDir;

        // Kept in a local so the final field is assigned exactly once, after the outcome is known.
        boolean found = true;

        try {
            // Only loadability is checked here. loadClass wants binary names, so the slashes of
            // the internal name become dots.
            classLoader.loadClass(AGENT_CLASS.replace('/', '.'));
        } catch (ClassNotFoundException e) {
            found = false;
            this.log.println("warning: " + e.getMessage() + " is not on the class path, so no call is redirected");
        }

        agentFound = found;
    }

    /**
     * Rewrites every .class file under dir, at any depth, in place.
     */
    public void rewriteClasses(File dir) throws IOException {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                rewriteClasses(f);
            } else if (f.getName().endsWith(".class")) {
                // read always closes the stream, even when copying fails.
                byte[] original = read(new FileInputStream(f));
                byte[] rewritten = rewrite(original);

                // This is an identity comparison: rewrite returns the very same array when nothing
                // changed, so untouched files are never opened for writing.
                if (rewritten != original) {
                    OutputStream out = new FileOutputStream(f);

                    try {
                        out.write(rewritten);
                    } finally {
                        out.close();
                    }

                    log.println("rewrote " + f.getPath());
                }
            }
        }
    }

    /**
     * Rewrites every .jar in dir (and in its subfolders when recurse is set) that holds a class to
     * rewrite: the jar is copied to the backup folder, then written anew in place with its classes
     * rewritten and every other entry kept. Any other jar, and its backup, is left as it is.
     */
    public void rewriteJars(File dir, boolean recurse) throws IOException {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                if (recurse) {
                    rewriteJars(f, true);
                }
            } else if (f.getName().endsWith(".jar")) {
                rewriteJar(f);
            }
        }
    }

    private void rewriteJar(File jar) throws IOException {
        // The whole new jar is assembled in memory first, so the file on disk is touched only once
        // a class is known to have changed.
        ByteArrayOutputStream rewrittenJar = new ByteArrayOutputStream();
        boolean changed = false;
        ZipFile original = new ZipFile(jar);
        ZipOutputStream out = new ZipOutputStream(rewrittenJar);

        try {
            for (Enumeration<? extends ZipEntry> e = original.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                // A fresh entry carries only the name and time. Reusing the original entry would
                // bring along its stored sizes and CRC, which rewritten bytes no longer match.
                ZipEntry newEntry = new ZipEntry(entry.getName());
                newEntry.setTime(entry.getTime());
                out.putNextEntry(newEntry);

                // Directory entries are written with no data.
                if (!entry.isDirectory()) {
                    byte[] bytes = read(original.getInputStream(entry));
                    byte[] rewritten = entry.getName().endsWith(".class") ? rewrite(bytes) : bytes;
                    // Accumulates across entries, so one rewritten class is enough to replace the
                    // jar.
                    changed |= rewritten != bytes;
                    out.write(rewritten);
                }

                out.closeEntry();
            }
        } finally {
            // Both are closed even when a class fails to parse; the exception then leaves the jar
            // on disk untouched.
            original.close();
            out.close();
        }

        if (!changed) {
            return;
        }

        // Example: with target /p and jar /p/libs/a.jar, relativize gives libs/a.jar, so the
        // backup goes to jarBackupDir/libs/a.jar.
        File backup = new File(jarBackupDir, target.toURI().relativize(jar.toURI()).getPath());
        backup.getParentFile().mkdirs();

        // The backup is finished before the jar is overwritten, so the original survives a failure
        // in the final write.
        InputStream in = new FileInputStream(jar);
        OutputStream copy = new FileOutputStream(backup);

        try {
            Streams.copy(in, copy);
        } finally {
            in.close();
            copy.close();
        }

        OutputStream file = new FileOutputStream(jar);

        try {
            rewrittenJar.writeTo(file);
        } finally {
            file.close();
        }

        log.println("rewrote " + jar.getPath() + " (original in " + backup.getPath() + ")");
    }

    /**
     * Returns the same array when the class is kept as it was: an agent class, a class already
     * rewritten, a class with no call to redirect, or no agent to redirect to.
     */
    private byte[] rewrite(byte[] bytes) {
        // Checked first, so no class is even parsed when there is nothing to redirect to.
        if (!agentFound) {
            return bytes;
        }

        ClassReader reader = new ClassReader(bytes);
        // Filled by the first pass with keys such as run()V, then read by the second pass.
        Set<String> methods = new HashSet<String>();

        try {
            // First pass: finds the methods holding a call to redirect, or throws SkipException.
            reader.accept(new SkipNewRelicClassesClassVisitor(new RedirectingClassAdapter(new ClassWriter(0), methods, false)), 0);
        } catch (SkipException e) {
            return bytes;
        }

        // With no matching call, the class keeps its original bytes rather than an equivalent
        // re-serialized copy.
        if (methods.isEmpty()) {
            return bytes;
        }

        // Second pass: the same redirects, with those methods annotated before their code. The
        // stack and locals don't change, so the frames and maximums are kept as they are.
        ClassWriter writer = new ClassWriter(0);
        // Reads the same bytes a second time; by now methods holds every key that the first pass
        // found.
        reader.accept(new RedirectingClassAdapter(writer, methods, true), 0);
        return writer.toByteArray();
    }

    /**
     * Reads the stream to its end and closes it whether or not the copy succeeds.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try {
            Streams.copy(in, bytes);
        } finally {
            in.close();
        }

        return bytes.toByteArray();
    }

    /**
     * Redirects the calls and adds each method holding one (name + descriptor) to methods; when
     * annotate is set, marks the methods already in it with InstrumentedMethod.
     */
    private static final class RedirectingClassAdapter extends ClassAdapter {
        /**
         * Shared with rewrite: both passes add to this set, and only the second pass reads it.
         */
        private final Set<String> methods;
        private final boolean annotate;

        public RedirectingClassAdapter(ClassVisitor cv, Set<String> methods, boolean annotate) {
            super(cv);
            this.methods = methods;
            this.annotate = annotate;
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
            // This key ties the two passes together. Overloads stay distinct because the
            // descriptor is part of it, for example load()V versus load(I)V.
            final String method = name + desc;

            return new SkipInstrumentedMethodsMethodVisitor(new MethodAdapter(super.visitMethod(access, name, desc, signature, exceptions)) {
                @Override
                public void visitCode() {
                    // Emitted before super.visitCode(), because ASM accepts method annotations
                    // only before the code starts. Methods with no body never reach this point.
                    // Passing false makes the annotation invisible at run time, matching its CLASS
                    // retention.
                    if (annotate && methods.contains(method)) {
                        super.visitAnnotation(INSTRUMENTED_METHOD_DESC, false).visitEnd();
                    }

                    super.visitCode();
                }

                @Override
                public void visitMethodInsn(int opcode, String owner, String name, String desc) {
                    // Matches only an invokevirtual whose owner is exactly java/net/URL; a call
                    // compiled against a subclass as owner is left alone.
                    if (opcode == Opcodes.INVOKEVIRTUAL && "java/net/URL".equals(owner)
                            && OPEN_CONNECTION.equals(name) && URL_OPEN_CONNECTION_DESC.equals(desc)) {
                        methods.add(method);
                        // The stack effect is the same: a URL on the stack becomes a URLConnection
                        // either way, which is why the frames and maximums need no recomputing.
                        super.visitMethodInsn(Opcodes.INVOKESTATIC, AGENT_CLASS, OPEN_CONNECTION, AGENT_OPEN_CONNECTION_DESC);
                    } else {
                        super.visitMethodInsn(opcode, owner, name, desc);
                    }
                }
            });
        }
    }
}
