/*
 * Holds the actions' English texts as one fixed key-to-string table and returns them through a
 * single static lookup. Callers fill the placeholders themselves, so a text comes back with its
 * %1%, {0} or %name% tokens untouched.
 */
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * The texts of the actions: descriptions (%1% %2% tokens), progress messages
 * and exception texts ({0} {1} MessageFormat arguments or %name% tokens).
 */
public class OiActionGeneralRes
{
    /**
     * The anonymous bundle is created once when the class initializes, and every lookup shares it.
     */
    private static final ResourceBundle s_bundle = new ListResourceBundle()
    {
        protected Object[][] getContents()
        {
            // The setenv description has three variants, NT, SOL and 95, and the caller picks one
            // by choosing the key.
            return new Object[][] {
                {"changeDirectory_desc", "Change the current directory to %1%"},
                {"changePermissions_desc", "Change the permissions of %1% to %2%"},
                {"setenv_NT_desc", "Set the system environment variable %1% to include %2%"},
                {"setenv_SOL_desc", "Set the environment variable %1% to include %2%"},
                {"setenv_95_desc", "Set the environment variable %1% in autoexec.bat to include %2%"},
                {"S_CHANGEDIRECTORY_PROG_MSG", "Changing the current directory to {0}"},
                {"S_CHANGEPERMISSION_PROG_MSG", "Changing the permissions of {0}"},
                {"S_SETENV_PROG_MSG", "Setting the environment variable {0} to include {1}"},
                {"ValueTooLongException_desc", "The value of the environment variable {0} must be shorter than {1} characters."},
                {"ChangePermissionsException_desc", "Cannot change the permissions of %source% to %permissions%: %error%"},
                {"FileNotFoundException_desc", "The file %fileName% was not found."},
                {"ChangeDirException_desc", "Cannot change the current directory."},
                {"InvalidInputException_desc", "A required input item is missing or not valid."}
            };
        }
    };

    /**
     * A key that is not in the table makes getString throw MissingResourceException, and a null
     * key throws NullPointerException.
     */
    public static String getString(String key)
    {
        return s_bundle.getString(key);
    }
}
