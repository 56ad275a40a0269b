// Stand-in for Oracle Universal Installer's OiixInstantiateString: fills tokens in a text with their values.
package oracle.sysman.oii.oiix;

public class OiixInstantiateString
{
    public static String processString(String text, String[] tokens, String[] values)
    {
        for (int i = 0; i < tokens.length; i++)
            text = text.replace(tokens[i], values[i]);
        return text;
    }
}
