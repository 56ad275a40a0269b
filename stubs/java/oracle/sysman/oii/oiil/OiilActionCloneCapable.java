// Stand-in for Oracle Universal Installer's OiilActionCloneCapable: an action run again when a home is cloned.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public interface OiilActionCloneCapable
{
    void cloneAction(Vector inputs, Vector outputs) throws OiilActionException;
}
