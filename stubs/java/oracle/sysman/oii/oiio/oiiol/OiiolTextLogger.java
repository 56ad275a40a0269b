// Stand-in for Oracle Universal Installer's OiiolTextLogger: the installer's log, printed on standard output.
package oracle.sysman.oii.oiio.oiiol;

public class OiiolTextLogger
{
    public static void appendText(String text)
    {
        System.out.println(text);
    }
}
