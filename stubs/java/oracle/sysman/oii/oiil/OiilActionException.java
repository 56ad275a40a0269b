// Stand-in for Oracle Universal Installer's OiilActionException: an action's failure, named by its id.
package oracle.sysman.oii.oiil;

public class OiilActionException extends Exception
{
    private String m_sId;

    public OiilActionException(String id, String msg)
    {
        super(msg);
        m_sId = id;
    }

    public OiilActionException(String id, String msg, int severity)
    {
        this(id, msg);
    }

    public String toString()
    {
        return m_sId;
    }
}
