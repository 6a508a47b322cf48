/*
 * Unchecked, so it can travel out of ASM visitor callbacks, which declare no checked exceptions.
 */
package com.newrelic.agent.compile;

/**
 * Thrown by the skip visitors to stop rewriting a class. ClassRemapper catches it and keeps the
 * class's original bytes.
 */
class SkipException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
