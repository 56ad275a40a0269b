// Stand-in for Oracle Universal Installer's OiilDeinstallException: a deinstall's failure, named by its id.
package oracle.sysman.oii.oiil;

public class OiilDeinstallException extends Exception
{
    private String m_sId;

    public OiilDeinstallException(String id, String msg)
    {
        super(msg);
        m_sId = id;
    }

    public OiilDeinstallException(String id, String msg, int severity)
    {
        this(id, msg);
    }

    public String toString()
    {
        return m_sId;
    }
}
