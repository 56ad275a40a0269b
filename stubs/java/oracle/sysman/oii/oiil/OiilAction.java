// Stand-in for Oracle Universal Installer's OiilAction: the calls the installer makes on an action.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public interface OiilAction
{
    String getDescription(Vector inputs);

    void installAction(Vector inputs, Vector outputs) throws OiilActionException;

    void deinstallAction(Vector inputs, Vector outputs) throws OiilDeinstallException;
}
