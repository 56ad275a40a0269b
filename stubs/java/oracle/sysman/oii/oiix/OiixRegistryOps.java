// Stand-in for Oracle Universal Installer's OiixRegistryOps: the Windows registry, kept as files in the folder
// that the system property stubs.registry names; a value is the file <root>/<key, \ as />/<name>.
package oracle.sysman.oii.oiix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import oracle.sysman.oii.oiil.OiilNativeException;

public class OiixRegistryOps
{
    public static String RegGetValue(String root, String key, String name) throws OiilNativeException
    {
        File file = valueFile(root, key, name);
        if (!file.exists())
            return null;
        try
        {
            return Files.readString(file.toPath());
        }
        catch (IOException e)
        {
            throw new OiilNativeException("Cannot read registry value " + file + ": " + e.getMessage());
        }
    }

    public static void RegSetWideCharsetValue(String root, String key, String name, String value, boolean expand,
            boolean notify) throws OiilNativeException
    {
        File file = valueFile(root, key, name);
        try
        {
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), value);
        }
        catch (IOException e)
        {
            throw new OiilNativeException("Cannot set registry value " + file + ": " + e.getMessage());
        }
    }

    private static File valueFile(String root, String key, String name)
    {
        return new File(new File(System.getProperty("stubs.registry"), root), key.replace('\\', '/') + "/" + name);
    }
}
