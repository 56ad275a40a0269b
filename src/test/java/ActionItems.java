import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;

/**
 * The input items that the installer hands an action, from names and values.
 */
class ActionItems
{
    /**
     * Names sit at even indexes with their values after them. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
     */
    static Vector items(Object... namesAndValues)
    {
        Vector items = new Vector();
        for (int i = 0; i < namesAndValues.length; i += 2)
            items.addElement(new OiilActionInputElement((String) namesAndValues[i], namesAndValues[i + 1]));
        return items;
    }
}
