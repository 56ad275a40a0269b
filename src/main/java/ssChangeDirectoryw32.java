/*
 * Installer action that switches the process working directory during install and clone through
 * the native changeDir of ssOiGeneralClassw32221. installAction takes the directory input from
 * retItem, posts an optional status message to a ProgressListener input, then makes the native
 * call. Within that call only an OiilNativeException becomes a ChangeDirException; any other
 * exception is printed and the action still returns normally. The remaining lifecycle hooks return
 * without doing anything.
 */
import java.text.MessageFormat;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 *
 * Changes the current Java directory for Windows platforms.
 *
 * The following arguments should be passed into the action:
 *
 * 'directory'	- A string containing the directory to change to.
 *
 * 'ProgressListener' Optional - If you need to provide feedback as to what is happening.
 *
 */
public class ssChangeDirectoryw32  implements OiilAction, OiilActionCloneCapable {

    public String getDescription(Vector inputs) {

        String[] tokens = new String[1];
        String[] replacements = new String[1];

        tokens[0] = "%1%";
        // The directory input must be present here, because a missing key gives null from retItem.
        replacements[0] =  new String((String) retItem (inputs, "directory"));

        // Substitutes the directory for the %1% token in the changeDirectory_desc resource text.
        return OiixInstantiateString.processString(OiActionGeneralRes.getString("changeDirectory_desc"),
            tokens, replacements);
    }

    public void cloneAction(Vector inputs, Vector outputs) throws OiilActionException{

        // Clone runs the same directory change as install.
        installAction(inputs, outputs );
    }

    public void deinstallAction(Vector inputs, Vector outputs) throws OiilDeinstallException {

        return;
    }

    public void saveAndInstallAction(Vector inputs, Vector outputs, Vector stateHandles) throws OiilActionException {
        return;
    }

    public void saveAndDeinstallAction(Vector inputs, Vector outputs, Vector stateHandles, Vector undoType) throws OiilDeinstallException {

        return;
    }

    public void installAction(Vector inputs, Vector outputs ) throws OiilActionException {

        String directory = (String) retItem( inputs, "directory" );

        // A null directory bypasses the change and falls through to InvalidInputException.
        if ( directory != null && directory != "" ) {

            OiixProgressListener prog =
                (OiixProgressListener)retItem(inputs , "ProgressListener" );

            if ( prog != null ){
                String [] objects = {directory};
                // Placeholder {0} of the progress message receives the directory.
                String message = MessageFormat.format(OiActionGeneralRes.getString("S_CHANGEDIRECTORY_PROG_MSG"), objects);
                prog.setStatus(message);
            }

            // Each construction loads the native environment library with System.load, so this
            // must happen before changeDir is called.
            ssOiGeneralClassw32221 gClass = new ssOiGeneralClassw32221();

            try{
                gClass.changeDir(directory);

            } catch (OiilNativeException ne) {

                // The native failure detail is dropped; callers see only the generic
                // ChangeDirException with code 1.
                throw new OiilActionException("ChangeDirException", OiActionGeneralRes.getString("ChangeDirException_desc"), 1);

            } catch (Exception e) {
                // Any other exception is only printed, so the action returns normally even though
                // the directory may not have changed.
                e.printStackTrace();

            }

            return;
        }

        throw new OiilActionException("InvalidInputException", OiActionGeneralRes.getString("InvalidInputException_desc"), 1);

    }

    public void undoInstallAction(Vector inputs, Vector outputs, Vector stateHandles) throws OiilUndoException {

        return;
    }

    public void undoDeinstallAction(Vector inputs, Vector outputs, Vector stateHandles, Vector redoHandles) throws OiilUndoException {

        return;
    }

    public void commitInstallAction(Vector inputs, Vector outputs, Vector stateHandles, Vector redoHandles) throws OiilCommitException {

        return;
    }

    public void commitDeinstallAction(Vector inputs, Vector outputs, Vector stateHandles) throws OiilCommitException {

        return;
    }

    /*
     * Helper routine that gets an object from a vector given
     * an array key string to search for
     */
    Object retItem(Vector inVect, String key) {

        int vectorlocation;

        /* location on vector */
        vectorlocation = OiixVectorOps.vectIndexOf(inVect, key);
        // vectIndexOf returns -1 when no element carries the key; otherwise the element's object
        // is returned uncast.
        if (vectorlocation == -1)
            return null;
        else
            return (((OiilActionInputElement)inVect.elementAt(vectorlocation)).getObject());
    }
}
