// Stand-in for Oracle Universal Installer's OiicSessionContext: the session's variables, and the environment
// variables that actions set during it.
package oracle.sysman.oii.oiic;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

public class OiicSessionContext
{
    private Map<String, String> m_variables;

    private Map<String, String> m_environmentVariablesSet = new HashMap<String, String>();

    public OiicSessionContext(Map<String, String> variables)
    {
        m_variables = variables;
    }

    public Map.Entry<String, String> getVariable(String name)
    {
        return new AbstractMap.SimpleEntry<String, String>(name, m_variables.get(name));
    }

    public void setEnvironmentVariablesSet(String name, String value)
    {
        m_environmentVariablesSet.put(name, value);
    }
}
