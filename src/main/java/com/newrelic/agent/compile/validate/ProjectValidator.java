/*
 * Reports, as a list of messages, why a project folder is not ready. validate checks the manifest
 * first and then, independently, the libs folder, so it returns zero, one or two problems. The
 * manifest is parsed with a namespace-aware DOM parser to read the permission attribute. Jars are
 * scanned by entry name alone, and no class is ever loaded.
 */
package com.newrelic.agent.compile.validate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks that an Android project folder is ready to be rewritten: it has a manifest, the manifest
 * requests the INTERNET permission the agent reports over, and a jar under libs/ holds the agent.
 */
public class ProjectValidator {
    /**
     * getAttributeNS matches android:name through this URI, not through the prefix written in the
     * file.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String INTERNET = "android.permission.INTERNET";
    private static final String AGENT_PACKAGE = "com/newrelic/agent/android/";

    /**
     * Returns the problems found, none for a project that is ready. A manifest that is not well
     * formed XML throws.
     */
    public Problem[] validate(File projectDir) throws Exception {
        List<Problem> problems = new ArrayList<Problem>();
        File manifest = new File(projectDir, "AndroidManifest.xml");

        // The permission check runs only when the file exists, so at most one manifest problem is
        // reported.
        if (!manifest.isFile()) {
            problems.add(new Problem("no AndroidManifest.xml in " + projectDir.getAbsolutePath()));
        } else if (!requestsInternet(manifest)) {
            problems.add(new Problem(manifest.getAbsolutePath() + " does not request " + INTERNET + ", which the agent needs to report"));
        }

        File libs = new File(projectDir, "libs");

        if (!holdsAgent(libs)) {
            problems.add(new Problem("no jar under " + libs.getAbsolutePath() + " holds the agent (" + AGENT_PACKAGE + ")"));
        }

        return problems.toArray(new Problem[0]);
    }

    private static boolean requestsInternet(File manifest) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getAttributeNS would find no android:name, and every
        // manifest would fail the check.
        factory.setNamespaceAware(true);
        NodeList permissions = factory.newDocumentBuilder().parse(manifest).getElementsByTagName("uses-permission");

        for (int i = 0; i < permissions.getLength(); ++i) {
            // getAttributeNS returns an empty string when the attribute is missing, and that never
            // equals INTERNET. For example, <uses-permission
            // android:name="android.permission.INTERNET"/> returns true.
            if (INTERNET.equals(((Element) permissions.item(i)).getAttributeNS(ANDROID_NS, "name"))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks at every jar in dir at any depth. A missing dir holds nothing.
     */
    private static boolean holdsAgent(File dir) throws IOException {
        File[] files = dir.listFiles();

        // listFiles returns null for a missing folder or for a plain file.
        if (files == null) {
            return false;
        }

        for (File f : files) {
            if (f.isDirectory()) {
                if (holdsAgent(f)) {
                    return true;
                }
            } else if (f.getName().endsWith(".jar")) {
                ZipFile jar = new ZipFile(f);

                try {
                    for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements();) {
                        String name = e.nextElement().getName();

                        // A class file is required, so the bare package directory entry alone does
                        // not count. For example, com/newrelic/agent/android/X.class matches.
                        if (name.startsWith(AGENT_PACKAGE) && name.endsWith(".class")) {
                            return true;
                        }
                    }
                } finally {
                    // Also runs on the early return, so no jar is left open.
                    jar.close();
                }
            }
        }

        return false;
    }
}
