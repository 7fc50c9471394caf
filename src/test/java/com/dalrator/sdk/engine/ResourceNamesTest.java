/*
 * Scans every Java source under src/main/java for resource names written as text and checks that
 * each one resolves through ResourceIndex against the app's generated R class. Two patterns feed
 * one list of unresolved names, and the final assertion reports them all together.
 */
package com.dalrator.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceNamesTest {

    /**
     * Captures a quoted literal such as "R.string.app_name", without its quotes.
     */
    private static final Pattern R_NAME = Pattern.compile("\"(R\\.\\w+\\.\\w+)\"");
    /**
     * Captures the string-literal second argument of getTextFromResId. The first argument may hold
     * one level of parentheses, as in a call like getContext(), but no comma.
     */
    private static final Pattern TEXT_NAME = Pattern.compile("getTextFromResId\\s*\\([^,()]*(?:\\([^()]*\\))?\\s*,\\s*\"(\\w+)\"");

    // Every "R.<type>.<name>" literal and every string name given to getTextFromResId in the
    // sources must name a resource that aapt built.
    @Test
    public void everyResourceNameInTheSourcesResolves() throws Exception {
        ResourceIndex.mountRessources("com.dalrator.apps.quanminmianfeibao.R");
        assertEquals(com.dalrator.apps.quanminmianfeibao.R.string.app_name, ResourceIndex.getResourceId("R.string.app_name"));
        assertEquals(0, ResourceIndex.getResourceId("R.string.no_such_name"));
        List missing = new ArrayList();
        List files = new ArrayList();
        collect(new File("src/main/java"), files);
        // The path is relative to the working directory. This check and the count of names guard
        // against a wrong directory, where nothing would be found and the test would pass having
        // checked nothing.
        assertTrue(files.size() > 100);
        int names = 0;
        for (Object f : files) {
            String src = new String(Files.readAllBytes(((File) f).toPath()), StandardCharsets.UTF_8);
            Matcher m = R_NAME.matcher(src);
            while (m.find()) {
                names++;
                // Each unresolved name is listed once, however often it appears.
                if (ResourceIndex.getResourceId(m.group(1)) == 0 && !missing.contains(m.group(1)))
                    missing.add(m.group(1));
            }
            m = TEXT_NAME.matcher(src);
            while (m.find()) {
                names++;
                String name = "R.string." + m.group(1);
                if (ResourceIndex.getResourceId(name) == 0 && !missing.contains(name))
                    missing.add(name);
            }
        }
        assertTrue(names > 1000);
        assertTrue("unresolved: " + missing, missing.isEmpty());
    }

    private static void collect(File dir, List out) {
        File[] list = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, and that ends the
        // branch.
        if (list == null)
            return;
        for (File f : list) {
            if (f.isDirectory())
                collect(f, out);
            else if (f.getName().endsWith(".java"))
                out.add(f);
        }
    }
}
