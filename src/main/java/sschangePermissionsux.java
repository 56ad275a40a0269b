/*
 * Installer action for changing a path's permissions, of which this code supplies the description,
 * the clone entry point and the failure exception. getDescription substitutes the source and
 * permissions inputs for %1% and %2%, cloneAction hands off to installAction, and the save, undo
 * and commit hooks are empty. retItem looks inputs up by key, and formChangePermissionsException
 * builds the ChangePermissionsException that reports a failed change.
 */
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 *
 * Changes the permissions on a file/directory for Unix platforms.
 *
 * The following arguments should be passed into the action:
 *
 * 'source'			- A string containing the full file path to operate on.
 * 'permissions'	- A string containing the permissions to apply.
 *
 */

public class sschangePermissionsux extends BaseAction
	implements OiilAction, OiilActionCloneCapable
{
	public String getDescription(Vector inputs)
	{
		String[] tokens      = new String[2];
		String[] replacements= new String[2];

		tokens[0] = "%1%";
		// Both the source and permissions inputs must be present, because retItem returns null for
		// a missing key.
		replacements[0] =  new String((String)retItem(inputs, "source"));

		tokens[1] = "%2%";
		replacements[1] = new String((String)retItem(inputs, "permissions"));

	    return OiixInstantiateString.processString(OiActionGeneralRes.getString("changePermissions_desc"),
	        tokens,
	        replacements);
	}

	public void cloneAction(Vector inputs, Vector outputs) throws OiilActionException
	{
		// Cloning applies the same permission change as installing.
		installAction(inputs, outputs);
	}

    /**
     * These hooks keep no state, so there is nothing to save, undo or commit.
     */
    public void saveAndInstallAction(Vector inputs, Vector outputs, Vector stateHandles) throws OiilActionException
    {
    }

    public void saveAndDeinstallAction(Vector inputs, Vector outputs, Vector stateHandles, Vector undoType)
        throws OiilDeinstallException
    {
    }

    public void undoInstallAction(Vector inputs, Vector outputs, Vector stateHandles) throws OiilUndoException
    {
    }

    public void undoDeinstallAction(Vector inputs, Vector outputs, Vector stateHandles, Vector redoHandles)
        throws OiilUndoException
    {
    }

    public void commitInstallAction(Vector inputs, Vector outputs, Vector stateHandles, Vector redoHandles)
        throws OiilCommitException
    {
    }

    public void commitDeinstallAction(Vector inputs, Vector outputs, Vector stateHandles) throws OiilCommitException
    {
    }

    /**
     * Returns the object wrapped by the input element matching key, or null when vectIndexOf
     * reports -1.
     */
    Object retItem(Vector inVect, String key)
    {
        int vectorlocation;

        vectorlocation = OiixVectorOps.vectIndexOf(inVect, key);
        if (vectorlocation == -1)
            return null;
        else
            return (((OiilActionInputElement)inVect.elementAt(vectorlocation)).getObject());
    }

	/**
	 * Fills %source%, %permissions% and %error% in the ChangePermissionsException_desc resource
	 * and wraps the text in an OiilActionException with code 1; the exception is returned, not
	 * thrown, so the caller must throw it.
	 */
	OiilActionException formChangePermissionsException(String source, String permissions, String errMsg)
	{
		String[] tokens = new String[3];
		String  [] replacements = new String[3];

		tokens[0] = "%source%";
		replacements[0] = source;

		tokens[1] = "%permissions%";
		replacements[1] = permissions;

		tokens[2] = "%error%";
		replacements[2] = errMsg;

		return new OiilActionException("ChangePermissionsException",
			OiixInstantiateString.processString(OiActionGeneralRes.getString("ChangePermissionsException_desc"),
			tokens,
			replacements),
			1);

	}
}
