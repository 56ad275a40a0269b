/*
 * Sets a file's POSIX permissions from an octal string given as installer items, leaving item
 * lookup and the failure exception to a subclass. installAction validates both items, then calls
 * OiipgFileSystem.setPermissions. An IOException from that call is turned into the subclass's
 * exception. deinstallAction does nothing.
 */
import java.io.IOException;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;

/**
 * Changes the permissions of 'source' to the octal 'permissions' for Unix
 * platforms; the subclass reads the items and forms the exception.
 */
public abstract class BaseAction
{
    abstract Object retItem(Vector inVect, String key);

    abstract OiilActionException formChangePermissionsException(String source, String permissions, String errMsg);

    public void installAction(Vector inputs, Vector outputs) throws OiilActionException
    {
        String source = (String) retItem(inputs, "source");
        String permissions = (String) retItem(inputs, "permissions");
        // An empty or missing item stops the action with InvalidInputException before the file
        // system is touched.
        if (source == null || source.equals("") || permissions == null || permissions.equals(""))
            throw new OiilActionException("InvalidInputException",
                    OiActionGeneralRes.getString("InvalidInputException_desc"), 1);
        try
        {
            OiipgFileSystem.setPermissions(source, permissions);
        }
        catch (IOException io)
        {
            // The IOException's message reaches the subclass, so a missing file's path ends up in
            // the thrown exception's message.
            throw formChangePermissionsException(source, permissions, io.getMessage());
        }
    }

    public void deinstallAction(Vector inputs, Vector outputs) throws OiilDeinstallException
    {
        // No undo is done, so uninstalling leaves the permissions that installAction set.
        return;
    }
}
