// Stand-in for Oracle Universal Installer's OiixPathOps: a path with this machine's separators.
package oracle.sysman.oii.oiix;

import java.io.File;

public class OiixPathOps
{
    public static String getNativeForm(String path)
    {
        return path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
    }
}
