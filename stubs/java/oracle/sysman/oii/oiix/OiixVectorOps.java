// Stand-in for Oracle Universal Installer's OiixVectorOps: finds an item in a Vector by its name.
package oracle.sysman.oii.oiix;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;

public class OiixVectorOps
{
    public static int vectIndexOf(Vector items, String name)
    {
        for (int i = 0; i < items.size(); i++)
        {
            Object item = items.elementAt(i);
            if (item instanceof OiilActionInputElement && name.equals(((OiilActionInputElement) item).getName()))
                return i;
        }
        return -1;
    }
}
