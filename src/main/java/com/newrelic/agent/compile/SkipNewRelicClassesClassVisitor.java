/*
 * ASM class adapter that forwards each class header downstream, then throws SkipException for
 * classes under a fixed package prefix so their visit stops.
 */
package com.newrelic.agent.compile;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassVisitor;

final class SkipNewRelicClassesClassVisitor extends ClassAdapter {
    public SkipNewRelicClassesClassVisitor(ClassVisitor cv) {
        super(cv);
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        super.visit(version, access, name, signature, superName, interfaces);

        // ASM internal names use slashes, so the prefix is matched in slash form, and it also
        // matches any name merely beginning with that text.
        if (name.startsWith("com/newrelic/agent/android")) {
            throw new SkipException();
        }
    }
}
