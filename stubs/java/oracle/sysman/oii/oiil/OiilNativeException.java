// Stand-in for Oracle Universal Installer's OiilNativeException: a failed call into the native library.
package oracle.sysman.oii.oiil;

public class OiilNativeException extends Exception
{
    public OiilNativeException(String msg)
    {
        super(msg);
    }
}
