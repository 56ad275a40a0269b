// Stand-in for Oracle Universal Installer's OiipgRemoteOpsException: a failed operation on a cluster node.
package oracle.sysman.oii.oiip.oiipg;

public class OiipgRemoteOpsException extends Exception
{
    public OiipgRemoteOpsException(String msg)
    {
        super(msg);
    }

    public String getErrorMessage()
    {
        return getMessage();
    }
}
