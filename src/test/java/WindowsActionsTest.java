/*
 * Runs the Windows actions against a registry kept as files under a temporary folder, and checks
 * what they write, undo or refuse. Each test points the stubs.registry property at its own temp
 * folder and clears it after. A registry value is then a file at registry/<root>/<key>/<name>, and
 * a remote node's value sits under a folder named after the node. Install and deinstall are run in
 * pairs to check that the second puts back what the first changed. The environment-file tests work
 * on a plain batch file with ssUpdateEnvFilew32.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicDeinstallSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixRegistryOps;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WindowsActionsTest
{
    /**
     * System environment variables are read and written under HKEY_LOCAL_MACHINE at this key.
     */
    private static final String ENVIRONMENT = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";

    @TempDir
    Path temp;

    @BeforeEach
    void keepTheRegistryInTheTemporaryFolder()
    {
        // A fresh folder per test means every registry value starts out absent.
        System.setProperty("stubs.registry", temp.resolve("registry").toString());
    }

    @AfterEach
    void clearTheRegistry()
    {
        System.clearProperty("stubs.registry");
    }

    @Test
    void changeDirectoryGoesThroughTheNativeLibrary() throws Exception
    {
        String userDir = System.getProperty("user.dir");
        try
        {
            // The Windows variant changes user.dir just as the Unix one does, so it is restored
            // the same way.
            new ssChangeDirectoryw32().installAction(ActionItems.items("directory", temp.toString()), new Vector());
            assertEquals(temp.toString(), System.getProperty("user.dir"));
        }
        finally
        {
            System.setProperty("user.dir", userDir);
        }
        Vector noDirectory = ActionItems.items("directory", temp.resolve("no-such").toString());
        assertEquals("ChangeDirException", assertThrows(OiilActionException.class,
                () -> new ssChangeDirectoryw32().installAction(noDirectory, new Vector())).toString());
    }

    @Test
    void changePermissionsSavesTheOldModeAndDeinstallRestoresIt() throws Exception
    {
        Path file = Files.createFile(temp.resolve("tool"));
        // A known starting mode lets the test check that the old mode is saved and put back.
        Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-r--r--"));
        Vector items = ActionItems.items("source", file.toString(), "permissions", "600");
        Vector log = new Vector();

        new sschangePermissionsw32().installAction(items, log);
        assertEquals(PosixFilePermissions.fromString("rw-------"), Files.getPosixFilePermissions(file));
        // installAction adds a savedPermissions item to the outputs vector, and that vector is
        // what deinstallAction later reads.
        assertEquals("savedPermissions", ((OiilActionInputElement) log.elementAt(0)).getName());
        // 0644 is the integer form of rw-r--r--, which is 420 in decimal.
        assertEquals(0644, ((OiilActionInputElement) log.elementAt(0)).getObject());

        // Passing the same log back restores the saved mode.
        new sschangePermissionsw32().deinstallAction(items, log);
        assertEquals(PosixFilePermissions.fromString("rw-r--r--"), Files.getPosixFilePermissions(file));
    }

    @Test
    void changePermissionsNeedsOctalPermissionsAndAnExistingFile() throws Exception
    {
        String file = Files.createFile(temp.resolve("tool")).toString();
        Vector notOctal = ActionItems.items("source", file, "permissions", "8x");
        // Unlike the Unix action, this one rejects permissions that aren't octal, such as "8x", as
        // invalid input.
        assertEquals("InvalidInputException", assertThrows(OiilActionException.class,
                () -> new sschangePermissionsw32().installAction(notOctal, new Vector())).toString());
        Vector missing = ActionItems.items("source", file + ".missing", "permissions", "600");
        // A missing file gets its own FileNotFoundException id here rather than a generic
        // permissions failure.
        assertEquals("FileNotFoundException", assertThrows(OiilActionException.class,
                () -> new sschangePermissionsw32().installAction(missing, new Vector())).toString());
    }

    @Test
    void setenvNtPrependsOrAppendsInTheRegistryAndDeinstallTakesItOut() throws Exception
    {
        OiixRegistryOps.RegSetWideCharsetValue("HKEY_LOCAL_MACHINE", ENVIRONMENT, "NT_PATH", "C:\\windows", true,
                false);
        // By default the value goes first, joined with ";": "C:\ora\bin;C:\windows".
        new sssetenvnt().installAction(ActionItems.items("name", "NT_PATH", "value", "C:\\ora\\bin"), new Vector());
        assertEquals("C:\\ora\\bin;C:\\windows", OiixRegistryOps.RegGetValue("HKEY_LOCAL_MACHINE", ENVIRONMENT,
                "NT_PATH"));

        Vector append = ActionItems.items("name", "NT_PATH", "value", "C:\\ora\\bin", "append", Boolean.TRUE);
        new sssetenvnt().installAction(append, new Vector());
        // append takes the entry out of its old place and puts it last.
        assertEquals("C:\\windows;C:\\ora\\bin", OiixRegistryOps.RegGetValue("HKEY_LOCAL_MACHINE", ENVIRONMENT,
                "NT_PATH"));

        // Deinstall with the same items removes only the entry it added, leaving "C:\windows".
        new sssetenvnt().deinstallAction(append, new Vector());
        assertEquals("C:\\windows", OiixRegistryOps.RegGetValue("HKEY_LOCAL_MACHINE", ENVIRONMENT, "NT_PATH"));

        // "windows" is prepended even though "C:\windows" contains it, because only a whole entry
        // between semicolons counts as already present.
        new sssetenvnt().installAction(ActionItems.items("name", "NT_PATH", "value", "windows"), new Vector());
        assertEquals("windows;C:\\windows", OiixRegistryOps.RegGetValue("HKEY_LOCAL_MACHINE", ENVIRONMENT,
                "NT_PATH"));
    }

    @Test
    void setenvNtFailsAndKeepsAValueThatItCannotRead() throws Exception
    {
        byte[] unreadable = {'C', ':', '\\', (byte) 0xff};
        // The local value lives under the root, and node1's value under a node1 folder ahead of
        // the root.
        Path local = temp.resolve("registry/HKEY_LOCAL_MACHINE/" + ENVIRONMENT.replace('\\', '/') + "/NT_PATH");
        Path remote = temp.resolve("registry/node1/HKEY_LOCAL_MACHINE/" + ENVIRONMENT.replace('\\', '/') + "/NT_PATH");
        for (Path value : new Path[] {local, remote})
        {
            Files.createDirectories(value.getParent());
            Files.write(value, unreadable);
        }
        Vector items = ActionItems.items("name", "NT_PATH", "value", "C:\\ora\\bin", "remoteNodes",
                new String[] {"node1"}, "installSession", new OiicPullSession(true,
                new OiicSessionContext(Map.of("ORACLE_HOME", "C:\\oracle"))));

        // Reading the unreadable value fails before any write, and each entry point reports it in
        // its own way: NativeException on install, OiilDeinstallException on deinstall, "Cluster
        // Exception" on cluster install.
        assertEquals("NativeException", assertThrows(OiilActionException.class,
                () -> new sssetenvnt().installAction(items, new Vector())).toString());
        assertThrows(OiilDeinstallException.class, () -> new sssetenvnt().deinstallAction(items, new Vector()));
        assertEquals("Cluster Exception", assertThrows(OiilActionException.class,
                () -> new sssetenvnt().clusterInstallAction(items, new Vector())).toString());
        // Every failed call must have left the original bytes in place, locally and on the node.
        for (Path value : new Path[] {local, remote})
            assertArrayEquals(unreadable, Files.readAllBytes(value));
    }

    @Test
    void setenvNtRefusesAValueTooLong()
    {
        Vector items = ActionItems.items("name", "NT_LONG", "value", "x".repeat(1023));
        // A 1023-character value is refused before anything is written.
        assertEquals("ValueTooLongException", assertThrows(OiilActionException.class,
                () -> new sssetenvnt().installAction(items, new Vector())).toString());
    }

    @Test
    void setenvNtSetsAndTakesOutTheValueOnEachRemoteNode() throws Exception
    {
        OiicSessionContext context = new OiicSessionContext(Map.of("ORACLE_HOME", "C:\\oracle"));
        Vector install = ActionItems.items("name", "NT_PATH", "value", "C:\\ora\\bin",
                "remoteNodes", new String[] {"node1", "node2"}, "installSession", new OiicPullSession(true, context));
        Vector deinstall = ActionItems.items("name", "NT_PATH", "value", "C:\\ora\\bin",
                "remoteNodes", new String[] {"node1", "node2"}, "installSession", new OiicDeinstallSession(context));

        // The cluster action writes the value on every listed node, and each node's key is the
        // root and key joined with a backslash.
        new sssetenvnt().clusterInstallAction(install, new Vector());
        for (String node : new String[] {"node1", "node2"})
            assertEquals("C:\\ora\\bin", OiixRegistryOps.RegGetValue(node, "HKEY_LOCAL_MACHINE\\" + ENVIRONMENT,
                    "NT_PATH"));

        // Cluster deinstall takes the value out but leaves an empty string, not a missing value,
        // which RegGetValue would return as null.
        new sssetenvnt().clusterDeinstallAction(deinstall, new Vector());
        for (String node : new String[] {"node1", "node2"})
            assertEquals("", OiixRegistryOps.RegGetValue(node, "HKEY_LOCAL_MACHINE\\" + ENVIRONMENT, "NT_PATH"));
    }

    @Test
    void setenvW95WritesTheSetLineIntoAutoexecBatInTheBootDirectory() throws Exception
    {
        Path bootDir = Files.createDirectory(temp.resolve("boot"));
        // The action finds autoexec.bat in the directory named by BootDir under the Setup key.
        OiixRegistryOps.RegSetWideCharsetValue("HKEY_LOCAL_MACHINE", "Software\\Microsoft\\Windows\\CurrentVersion\\Setup",
                "BootDir", bootDir.toString(), false, false);
        Path autoexec = bootDir.resolve("autoexec.bat");
        Vector items = ActionItems.items("name", "W95_PATH", "value", "C:\\ora\\bin");

        new sssetenvw95().installAction(items, new Vector());
        // A file that doesn't exist yet is created with a single SET line that puts the value
        // before the quoted old value.
        assertEquals(List.of("SET W95_PATH=C:\\ora\\bin;\"%W95_PATH%\""), Files.readAllLines(autoexec));

        Files.write(autoexec, List.of("@ECHO OFF", "SET W95_PATH=C:\\ora\\bin", "SET PATH=C:\\windows"));
        new sssetenvw95().installAction(items, new Vector());
        // The old SET line for the same variable is dropped and the new one is added at the end,
        // while other lines keep their order.
        assertEquals(List.of("@ECHO OFF", "SET PATH=C:\\windows", "SET W95_PATH=C:\\ora\\bin;\"%W95_PATH%\""),
                Files.readAllLines(autoexec));

        new sssetenvw95().deinstallAction(items, new Vector());
        // Deinstall removes the variable's SET line and leaves the rest of the file.
        assertEquals(List.of("@ECHO OFF", "SET PATH=C:\\windows"), Files.readAllLines(autoexec));
    }

    @Test
    void updateEnvFilePrependsSetsRawOrRemovesTheVariable() throws Exception
    {
        Path envFile = Files.write(temp.resolve("test.bat"), List.of("REM paths", "SET PATHEXT=.COM;.EXE"));
        ssUpdateEnvFilew32 prepend = new ssUpdateEnvFilew32(envFile.toString());
        // With the third argument true the quoted %PATH% reference comes first and the value after
        // it, and the written value is also returned.
        assertEquals("\"%PATH%\";C:\\ora\\bin", prepend.updateEnvVar("PATH", "C:\\ora\\bin", true, false));
        assertEquals(List.of("REM paths", "SET PATHEXT=.COM;.EXE", "SET PATH=\"%PATH%\";C:\\ora\\bin"),
                Files.readAllLines(envFile));

        // The fourth argument true writes the value as it is, replacing the earlier line.
        new ssUpdateEnvFilew32(envFile.toString()).updateEnvVar("PATH", "C:\\ora\\bin", false, true);
        assertEquals(List.of("REM paths", "SET PATHEXT=.COM;.EXE", "SET PATH=C:\\ora\\bin"),
                Files.readAllLines(envFile));

        // The five-argument form with its last argument true removes the variable's line and adds
        // none.
        new ssUpdateEnvFilew32(envFile.toString()).updateEnvVar("PATH", "C:\\ora\\bin", false, false, true);
        assertEquals(List.of("REM paths", "SET PATHEXT=.COM;.EXE"), Files.readAllLines(envFile));
    }

    @Test
    void updateEnvFileCountsTheVariablesThatTheLineExpands() throws Exception
    {
        // The variable's current value is already 1000 characters long.
        OiixEnvironmentOps.setEnv("W95_LONG", "x".repeat(1000));
        ssUpdateEnvFilew32 envFile = new ssUpdateEnvFilew32(temp.resolve("test.bat").toString());
        // The short new value still fails because the length check counts what %W95_LONG% expands
        // to.
        assertEquals("ValueTooLongException", assertThrows(OiilActionException.class,
                () -> envFile.updateEnvVar("W95_LONG", "C:\\ora\\bin", true, false)).toString());
    }
}
