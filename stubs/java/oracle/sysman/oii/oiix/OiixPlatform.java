// Stand-in for Oracle Universal Installer's OiixPlatform: the platform id from the system property stubs.platform
// (0 when unset; 208 is Win64) and the OS version.
package oracle.sysman.oii.oiix;

public class OiixPlatform
{
    public static int getCurrentPlatform()
    {
        return Integer.getInteger("stubs.platform", 0);
    }

    public static String getCurrentPlatformOSVer()
    {
        return System.getProperty("os.version");
    }
}
