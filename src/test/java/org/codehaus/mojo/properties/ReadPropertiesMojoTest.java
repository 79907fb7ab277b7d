/*
 * Tests that the goal loads the listed properties files into the project's properties, letting
 * later files win, resolving ${...} references and rejecting a missing file unless quiet is set.
 * Each test writes its files into a temporary folder with file(). It then calls execute(), which
 * injects the shared project and the arguments into a fresh mojo and runs it. The assertions read
 * the results back from project.getProperties().
 */
package org.codehaus.mojo.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;

import org.apache.maven.model.Model;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the goal as Maven does: the private fields injected, then execute(). */
public class ReadPropertiesMojoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * project.
     */
    private final MavenProject project = new MavenProject(new Model());

    private File file(String name, String... lines) throws IOException {
        Properties p = new Properties();
        // Arguments are alternating key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < lines.length; i += 2) {
            p.setProperty(lines[i], lines[i + 1]);
        }
        // newFile fails if the name already exists, so file names must differ within one test.
        File f = folder.newFile(name);
        OutputStream out = new FileOutputStream(f);
        try {
            p.store(out, null);
        } finally {
            out.close();
        }
        return f;
    }

    private void execute(boolean quiet, File... files) throws Exception {
        // A new mojo per call means only the project carries state between two executions.
        ReadPropertiesMojo mojo = new ReadPropertiesMojo();
        set(mojo, "project", project);
        set(mojo, "quiet", quiet);
        set(mojo, "files", files);
        mojo.execute();
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on the class itself, not on its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void laterFileOverridesEarlierKey() throws Exception {
        execute(false, file("a.properties", "navn", "a", "bare.a", "1"),
                file("b.properties", "navn", "b"));

        assertEquals("b", project.getProperties().getProperty("navn"));
        assertEquals("1", project.getProperties().getProperty("bare.a"));
    }

    /**
     * The timeout stops the test if the circular entries selv, a and b make resolution loop.
     */
    @Test(timeout = 10000)
    public void resolvesProjectSystemAndEnvironmentReferences() throws Exception {
        // This system property is never cleared, so it stays set for the rest of the JVM.
        System.setProperty("readprops.test.sys", "fra-system");
        String path = System.getenv("PATH");
        execute(false, file("a.properties",
                "rot", "/opt",
                "sti", "${rot}/bin",
                "sys", "${readprops.test.sys}",
                "env", "${env.PATH}",
                "ukjent", "x${finnes.ikke}y",
                "to", "${rot}${sti}",
                "selv", "${selv}/x",
                "a", "${b}",
                "b", "${a}"));

        Properties p = project.getProperties();
        assertEquals("/opt/bin", p.getProperty("sti"));
        assertEquals("fra-system", p.getProperty("sys"));
        assertEquals(path, p.getProperty("env"));
        assertEquals("x${finnes.ikke}y", p.getProperty("ukjent"));
        // Both references expand: ${rot} gives "/opt" and ${sti} gives "/opt/bin", joined as
        // "/opt/opt/bin".
        assertEquals("/opt/opt/bin", p.getProperty("to"));
        // A circular reference stays as written where it comes round again.
        assertEquals("${selv}/x", p.getProperty("selv"));
        // a and b point at each other, and either form may survive depending on resolution order,
        // so both are accepted.
        assertTrue(Arrays.asList("${a}", "${b}").contains(p.getProperty("a")));
        assertTrue(Arrays.asList("${a}", "${b}").contains(p.getProperty("b")));
    }

    @Test
    public void missingFileFailsUnlessQuiet() throws Exception {
        File missing = new File(folder.getRoot(), "mangler.properties");
        try {
            execute(false, missing);
            fail("a missing file must fail");
        } catch (MojoExecutionException e) {
            assertTrue(e.getMessage().startsWith("Properties file not found"));
        }

        // With quiet set, the missing file is skipped and the file after it is still read.
        execute(true, missing, file("a.properties", "k", "v"));
        assertEquals("v", project.getProperties().getProperty("k"));
    }
}
