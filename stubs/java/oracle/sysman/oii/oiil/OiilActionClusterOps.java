// Stand-in for Oracle Universal Installer's OiilActionClusterOps: an action run on the cluster's other nodes.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public interface OiilActionClusterOps
{
    void clusterInstallAction(Vector inputs, Vector outputs) throws OiilActionException;

    void clusterDeinstallAction(Vector inputs, Vector outputs) throws OiilDeinstallException;
}
