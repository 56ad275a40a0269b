// Stand-in for Oracle Universal Installer's OiixEnvironmentOps: the installer's current directory and
// environment, kept in this process (user.dir and an overlay on the process environment).
package oracle.sysman.oii.oiix;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;

public class OiixEnvironmentOps
{
    private static Map<String, String> s_environment = new HashMap<String, String>();

    public static int changeDir(String directory)
    {
        File dir = new File(directory);
        if (!dir.isDirectory())
            return 1;
        String path = dir.getAbsolutePath();
        System.setProperty("user.dir", path);
        OiiolTextLogger.appendText("user.dir=" + path);
        return 0;
    }

    public static String getEnv(String name)
    {
        String value = s_environment.get(name);
        if (value == null)
            value = System.getenv(name);
        return value;
    }

    public static void setEnv(String name, String value)
    {
        s_environment.put(name, value);
        OiiolTextLogger.appendText(name + "=" + value);
    }

    public static void SendIniChangeMessage()
    {
        // Windows tells its running programs that the environment changed; on Linux there is no one to tell.
    }
}
