// Stand-in for Oracle Universal Installer's OiicPullSession: the install session handed to an action.
package oracle.sysman.oii.oiic;

public class OiicPullSession
{
    private boolean m_bInstallMode;

    private OiicSessionContext m_context;

    public OiicPullSession(boolean installMode, OiicSessionContext context)
    {
        m_bInstallMode = installMode;
        m_context = context;
    }

    public boolean isInstallMode()
    {
        return m_bInstallMode;
    }

    public OiicSessionContext getSessionContext()
    {
        return m_context;
    }
}
