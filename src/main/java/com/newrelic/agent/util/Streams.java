/*
 * Static helper that pumps one stream into another through a fixed buffer; the private constructor
 * prevents instances.
 */
package com.newrelic.agent.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Streams {
    private Streams() {
    }

    /**
     * Copies everything from in to out until in ends, then flushes out. Neither stream is closed,
     * so out may be System.out.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;

        // Writes only the n bytes that this read filled.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }

        out.flush();
    }
}
