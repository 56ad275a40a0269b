/*
 * Checks that each platform's action builds its description by putting its input items into a
 * fixed sentence. One set of items is shared by the Unix and Windows variants of each action. Only
 * the environment-variable actions differ in wording between platforms.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import org.junit.jupiter.api.Test;

class ActionDescriptionTest
{
    @Test
    void eachDescriptionFillsItsInputsIntoItsText()
    {
        Vector directory = ActionItems.items("directory", "/opt/oracle");
        Vector permissions = ActionItems.items("source", "/opt/oracle/bin/tool", "permissions", "750");
        Vector variable = ActionItems.items("name", "ORA_PATH", "value", "/opt/oracle/bin");

        // Both change-directory variants must give the same text for the same directory item.
        assertEquals("Change the current directory to /opt/oracle", new ssChangeDirectoryux().getDescription(directory));
        assertEquals("Change the current directory to /opt/oracle", new ssChangeDirectoryw32().getDescription(directory));
        for (OiilAction action : new OiilAction[] {new sschangePermissionsux(), new sschangePermissionsw32()})
            assertEquals("Change the permissions of /opt/oracle/bin/tool to 750", action.getDescription(permissions));
        // The Unix text says only "environment variable", while the NT one adds "system" and the
        // Windows 95 one names autoexec.bat.
        assertEquals("Set the environment variable ORA_PATH to include /opt/oracle/bin",
                new sssetenvux().getDescription(variable));
        assertEquals("Set the system environment variable ORA_PATH to include /opt/oracle/bin",
                new sssetenvnt().getDescription(variable));
        assertEquals("Set the environment variable ORA_PATH in autoexec.bat to include /opt/oracle/bin",
                new sssetenvw95().getDescription(variable));
    }
}
