package com.newrelic.agent.compile;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that ClassRemapper has rewritten, so a second run leaves its class alone. Kept in
 * the class file only; the app never needs this type at run time.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface InstrumentedMethod {
}
