/*
 * ASM method adapter that aborts the visit of any method carrying the InstrumentedMethod
 * annotation by throwing SkipException; every other annotation passes through unchanged.
 */
package com.newrelic.agent.compile;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.MethodAdapter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;

class SkipInstrumentedMethodsMethodVisitor extends MethodAdapter {
    public SkipInstrumentedMethodsMethodVisitor(MethodVisitor mv) {
        super(mv);
    }

    @Override
    public AnnotationVisitor visitAnnotation(String type, boolean visible) {
        // ASM reports annotations by type descriptor, so the class is converted to its descriptor
        // before comparing.
        if (Type.getType(InstrumentedMethod.class).getDescriptor().equals(type)) {
            throw new SkipException();
        }

        return super.visitAnnotation(type, visible);
    }
}
