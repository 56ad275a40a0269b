// Stand-in for Oracle Universal Installer's OiipgRemoteFileOperationException: a failed file operation on a cluster node.
package oracle.sysman.oii.oiip.oiipg;

public class OiipgRemoteFileOperationException extends Exception
{
    public OiipgRemoteFileOperationException(String msg)
    {
        super(msg);
    }

    public String getErrorMessage()
    {
        return getMessage();
    }
}
