// Stand-in for Oracle Universal Installer's OiipwClusterWindowsOps, which commands the cluster's other Windows
// nodes: each node's registry is kept like the local one (see OiixRegistryOps), under a folder of the node's name.
package oracle.sysman.oii.oiip.osd.win32;

import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiix.OiixRegistryOps;

public class OiipwClusterWindowsOps
{
    public static String getRegStringDataOnNode(String key, String name, String node) throws OiipgRemoteOpsException
    {
        try
        {
            return OiixRegistryOps.RegGetValue(node, key, name);
        }
        catch (OiilNativeException e)
        {
            throw new OiipgRemoteOpsException(e.getMessage());
        }
    }

    public static void registrySetValue(String root, String subKey, String name, String value, boolean expand,
            String[] nodes) throws OiipgRemoteOpsException
    {
        try
        {
            for (String node : nodes)
                OiixRegistryOps.RegSetWideCharsetValue(node, root + "\\" + subKey, name, value, expand, false);
        }
        catch (OiilNativeException e)
        {
            throw new OiipgRemoteOpsException(e.getMessage());
        }
    }

    public static void updateEnv(String[] nodes, String binPath)
    {
        // The nodes' running programs would be told of the new environment; a folder has no one to tell.
    }
}
