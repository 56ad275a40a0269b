// Stand-in for Oracle Universal Installer's OiicDeinstallSession: the deinstall session handed to an action.
package oracle.sysman.oii.oiic;

public class OiicDeinstallSession
{
    private OiicSessionContext m_context;

    public OiicDeinstallSession(OiicSessionContext context)
    {
        m_context = context;
    }

    public OiicSessionContext getSessionContext()
    {
        return m_context;
    }
}
