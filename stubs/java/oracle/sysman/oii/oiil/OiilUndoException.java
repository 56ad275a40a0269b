// Stand-in for Oracle Universal Installer's OiilUndoException: a failed undo of an action.
package oracle.sysman.oii.oiil;

public class OiilUndoException extends Exception
{
}
