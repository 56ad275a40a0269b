// Stand-in for Oracle Universal Installer's OiixProgressListener: where an action reports what it is doing.
package oracle.sysman.oii.oiix;

public interface OiixProgressListener
{
    void setStatus(String status);
}
