// Stand-in for Oracle Universal Installer's OiilCommitException: a failed commit of an action.
package oracle.sysman.oii.oiil;

public class OiilCommitException extends Exception
{
}
