// Stand-in for Oracle Universal Installer's OiilLibraryHelper: finds an item by name.
package oracle.sysman.oii.oiil;

import java.util.Vector;

import oracle.sysman.oii.oiix.OiixVectorOps;

public class OiilLibraryHelper
{
    public static Object retItem(Vector items, String name)
    {
        int index = OiixVectorOps.vectIndexOf(items, name);
        if (index == -1)
            return null;
        return ((OiilActionInputElement) items.elementAt(index)).getObject();
    }
}
