/*
 * Holds one message, fixed at construction; ProjectValidator puts the checked path or permission
 * into each one.
 */
package com.newrelic.agent.compile.validate;

/**
 * One thing wrong with a project, as ProjectValidator finds it.
 */
public final class Problem {
    private final String message;

    public Problem(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
