/*
 * Java binding for a native Windows environment library: the constructor loads the library, after
 * which its native methods for the Windows directory, registry values, changing directory and path
 * permissions can be called.
 */
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiix.OiixPlatform;

public class ssOiGeneralClassw32221{

	public ssOiGeneralClassw32221(){
		 // The library file name is appended directly to the oracle.installer.NatLibDir property,
		 // so that value must end with a path separator.
		 String envLibraryName = "NtEnv221.dll";	// Win32 version.

        // Check if Win64 architecture
        if (OiixPlatform.getCurrentPlatform() == 208)
            envLibraryName =  "Win64Env221.dll";   // Win64 version.

        // Constructor, load native library.
        System.load(System.getProperty("oracle.installer.NatLibDir") + envLibraryName);

	}

	public native String getWindowsDirectory();

	public static native void RegSetValue(String rootKey, String keyName, String valueName, String type, String value)
                        throws OiilNativeException;

	public static String RegGetValue(String rootKey, String keyName, String valueName)
        	        throws OiilNativeException
	{
		// Delegates to the four-argument native overload, passing an empty valueType.
		return RegGetValue( rootKey, keyName, valueName, "" );
	}

	public static native String RegGetValue(String rootKey, String keyName, String valueName, String valueType)
                        throws OiilNativeException;

    public native void changeDir(String directory)
            throws OiilNativeException;

	public static native int getPermissions(String path);

}
