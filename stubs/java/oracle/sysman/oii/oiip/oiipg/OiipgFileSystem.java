// Stand-in for Oracle Universal Installer's OiipgFileSystem: sets a file's POSIX permissions from an octal string.
package oracle.sysman.oii.oiip.oiipg;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

public class OiipgFileSystem
{
    public static void setPermissions(String path, String octal) throws IOException
    {
        int mode = Integer.parseInt(octal, 8);
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        // OWNER_READ (0400) first, OTHERS_EXECUTE (0001) last
        for (PosixFilePermission permission : PosixFilePermission.values())
            if ((mode & (0400 >> permission.ordinal())) != 0)
                permissions.add(permission);
        Files.setPosixFilePermissions(Paths.get(path), permissions);
    }
}
