// Stand-in for Oracle Universal Installer's OiilActionInputElement: a named item handed to or logged by an action.
package oracle.sysman.oii.oiil;

public class OiilActionInputElement
{
    private String m_sName;

    private Object m_object;

    public OiilActionInputElement(String name, Object object)
    {
        m_sName = name;
        m_object = object;
    }

    public String getName()
    {
        return m_sName;
    }

    public Object getObject()
    {
        return m_object;
    }
}
