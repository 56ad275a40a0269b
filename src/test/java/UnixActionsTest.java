/*
 * Runs the Unix change-directory, change-permissions and set-environment actions against a
 * temporary folder, and checks what they change. Directory changes go through the process-wide
 * user.dir property, so each test that changes it restores it afterwards. Environment values live
 * in OiixEnvironmentOps's in-process overlay, so the tests read them back with getEnv. The session
 * passed as the installSession item decides whether a new value is recorded in the session
 * context. Failures are checked by the exception's id, which is what OiilActionException.toString
 * returns.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnixActionsTest
{
    @TempDir
    Path temp;

    @Test
    void changeDirectoryMakesTheDirectoryTheCurrentOne() throws Exception
    {
        // changeDir sets user.dir for the whole process, so the old value is kept to be put back.
        String userDir = System.getProperty("user.dir");
        try
        {
            new ssChangeDirectoryux().installAction(ActionItems.items("directory", temp.toString()), new Vector());
            assertEquals(temp.toString(), System.getProperty("user.dir"));
        }
        finally
        {
            // Runs even if the assertion fails, so other tests keep their working directory.
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    void changeDirectoryNeedsAnExistingDirectory()
    {
        // With no directory item the action fails on input before trying any change.
        assertEquals("InvalidInputException", assertThrows(OiilActionException.class,
                () -> new ssChangeDirectoryux().installAction(ActionItems.items(), new Vector())).toString());
        Vector noDirectory = ActionItems.items("directory", temp.resolve("no-such").toString());
        // changeDir returns 1 for a path that isn't a directory, and the action reports that as
        // ChangeDirException.
        assertEquals("ChangeDirException", assertThrows(OiilActionException.class,
                () -> new ssChangeDirectoryux().installAction(noDirectory, new Vector())).toString());
    }

    @Test
    void changePermissionsSetsTheOctalModeAsked() throws Exception
    {
        Path file = Files.createFile(temp.resolve("tool"));
        new sschangePermissionsux().installAction(ActionItems.items("source", file.toString(), "permissions", "600"),
                new Vector());
        // Octal 600 sets only the 0400 and 0200 bits, which are owner read and write.
        assertEquals(PosixFilePermissions.fromString("rw-------"), Files.getPosixFilePermissions(file));
        new sschangePermissionsux().installAction(ActionItems.items("source", file.toString(), "permissions", "755"),
                new Vector());
        // Octal 755 adds execute for the owner and read plus execute for group and others,
        // replacing the previous mode entirely.
        assertEquals(PosixFilePermissions.fromString("rwxr-xr-x"), Files.getPosixFilePermissions(file));
    }

    @Test
    void changePermissionsNeedsPermissionsAndAnExistingFile()
    {
        String missing = temp.resolve("no-such-file").toString();
        // A source without a permissions item is rejected as invalid input.
        assertEquals("InvalidInputException", assertThrows(OiilActionException.class,
                () -> new sschangePermissionsux().installAction(ActionItems.items("source", missing), new Vector()))
                .toString());
        OiilActionException e = assertThrows(OiilActionException.class, () -> new sschangePermissionsux()
                .installAction(ActionItems.items("source", missing, "permissions", "600"), new Vector()));
        assertEquals("ChangePermissionsException", e.toString());
        // The message carries the missing path, so a failure log shows which file was meant.
        assertTrue(e.getMessage().contains(missing), e.getMessage());
    }

    @Test
    void setenvPrependsAppendsOrReplacesAndRecordsTheValueInTheSession() throws Exception
    {
        Map<String, String> recorded = new HashMap<String, String>();
        // The overridden setter captures what the action records in the session, which the plain
        // context keeps private.
        OiicSessionContext context = new OiicSessionContext(new HashMap<String, String>())
        {
            public void setEnvironmentVariablesSet(String name, String value)
            {
                recorded.put(name, value);
            }
        };
        OiixEnvironmentOps.setEnv("UX_PATH", "/usr/bin:/opt/a/bin");
        Vector prepend = ActionItems.items("name", "UX_PATH", "value", "/opt/a/bin",
                "installSession", new OiicPullSession(true, context));
        new sssetenvux().installAction(prepend, new Vector());
        // The existing /opt/a/bin entry is taken out of "/usr/bin:/opt/a/bin" and the value is put
        // first, so "/opt/a/bin:" + "/usr/bin:" leaves a trailing colon.
        assertEquals("/opt/a/bin:/usr/bin:", OiixEnvironmentOps.getEnv("UX_PATH"));
        assertEquals("/opt/a/bin:/usr/bin:", recorded.get("UX_PATH"));

        Vector append = ActionItems.items("name", "UX_PATH", "value", "/opt/a/bin", "append", Boolean.TRUE,
                "installSession", new OiicPullSession(true, context));
        new sssetenvux().installAction(append, new Vector());
        // Appending moves the entry to the end: from "/opt/a/bin:/usr/bin:" the result is
        // "/usr/bin:/opt/a/bin", with no trailing colon.
        assertEquals("/usr/bin:/opt/a/bin", OiixEnvironmentOps.getEnv("UX_PATH"));

        Vector replace = ActionItems.items("name", "UX_PATH", "value", "/opt/b/bin", "replace", Boolean.TRUE,
                "installSession", new OiicPullSession(false, context));
        new sssetenvux().installAction(replace, new Vector());
        // replace overwrites the whole value with the new one.
        assertEquals("/opt/b/bin", OiixEnvironmentOps.getEnv("UX_PATH"));
        // This session is not in install mode, so the recorded value stays at what the earlier
        // install-mode call set.
        assertEquals("/usr/bin:/opt/a/bin", recorded.get("UX_PATH"));
    }

    @Test
    void setenvSetsANewVariableAndTakesOutOnlyAWholeEntry() throws Exception
    {
        OiicPullSession session = new OiicPullSession(false, new OiicSessionContext(new HashMap<String, String>()));
        new sssetenvux().installAction(ActionItems.items("name", "UX_NEW", "value", "/opt/a/bin",
                "installSession", session), new Vector());
        // An unset variable gets the value alone, with no separator.
        assertEquals("/opt/a/bin", OiixEnvironmentOps.getEnv("UX_NEW"));

        OiixEnvironmentOps.setEnv("UX_SUFFIX", "/usr/bin:/opt/x");
        new sssetenvux().installAction(ActionItems.items("name", "UX_SUFFIX", "value", "/bin",
                "installSession", session), new Vector());
        // "/bin" isn't taken out of "/usr/bin" because only a whole entry between colons matches.
        assertEquals("/bin:/usr/bin:/opt/x:", OiixEnvironmentOps.getEnv("UX_SUFFIX"));
    }
}
