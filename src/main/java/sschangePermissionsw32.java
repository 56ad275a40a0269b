/*
 * Sets the permission bits of a file or directory from an octal string during install, and
 * restores the earlier bits on deinstall. installAction checks the inputs, reports progress and
 * converts the path to native form. It then reads the current mode, applies the new one through
 * changePermissions and logs the old mode as "savedPermissions". deinstallAction reads that logged
 * value back and writes it to the same path, and cloneAction just repeats the install. The other
 * phase methods do nothing.
 */
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixVectorOps;

public  class sschangePermissionsw32 implements OiilAction, OiilActionCloneCapable
{

	public sschangePermissionsw32()
	{
	
	}


	// Describable
	
	public String getDescription( Vector inputs )
	{
		
		String str[] = new String[2];
		String rplc[] = new String[2];
		
		str[0]  = "%1%";
		str[1]  = "%2%";
		rplc[0] = new String( ( String )retItem( inputs, "source" ) );
		rplc[1] = new String( ( String )retItem( inputs, "permissions" ) );
		
		return( OiixInstantiateString.processString( OiActionGeneralRes.getString("changePermissions_desc") , str, rplc));
	}

	// OiilActionCloneCapable
	
	public void cloneAction( Vector values, Vector logInfo ) throws OiilActionException
	{
		installAction(values, logInfo);
	}

	// OiilAction

	
	/**
	 * Change permission of the file/directory specified in 
	 * 'source' to 'permissions' 
	 *
	 */

	public void installAction( Vector values, Vector logInfo ) throws OiilActionException
	{

		String source 		= (String) retItem (values, "source");
		String permissions 	= (String) retItem (values, "permissions");
		
		// Both inputs must be present and non-empty, otherwise the action fails with error code 1
		// before touching the file system.
		if ((permissions == null) || permissions.equals("")
				|| (source == null) || source.equals("")) {
			
			String messageToken = "InvalidInputException";
			String messageText = OiActionGeneralRes.getString(messageToken+"_desc");
			
			throw new OiilActionException( messageToken, messageText,  1 );
		}
		
		OiixProgressListener progListener = (OiixProgressListener ) retItem(values, "ProgressListener");
		if(progListener != null) {
			Object[] args = {source};
			progListener.setStatus(MessageFormat.format(OiActionGeneralRes.getString( "S_CHANGEPERMISSION_PROG_MSG" ),args));
		}
		
		String nativeSource = OiixPathOps.getNativeForm(source);
		
		ssOiGeneralClassw32221 gClass = new ssOiGeneralClassw32221();
		// The current mode is read before the change so that the logged value is the old one;
		// masking with 0777 keeps only the read/write/execute bits, e.g. 0100644 becomes 0644.
		int permissionInt = (gClass.getPermissions(nativeSource) & 0777);
		changePermissions(nativeSource, permissions);

		if(permissionInt != -1)
			{
				// Stored as an Integer under "savedPermissions" in logInfo, which is the key
				// deinstallAction looks up to restore the mode.
				logInfo.addElement( new OiilActionInputElement( "savedPermissions", new Integer(permissionInt) ) );
			}

	}
	
	private void changePermissions(String source, String permissions) throws OiilActionException
	{
		File file = new File(source);

		// if file doesn't exist throw FileNotFoundExcpetion
		
		if (!file.exists()) {
			// A missing path fails with error code 2, and the path is substituted for %fileName%
			// in the message.
			String messageToken = "FileNotFoundException";
		
			String[] str  = {"%fileName%"};
			String[] rplc = {source};
			String messageText  = OiixInstantiateString.processString( OiActionGeneralRes.getString(messageToken+"_desc") , str, rplc);
			
			throw new OiilActionException( messageToken, messageText,  2 );
		}
		

		int nInput = 0;
		try
		{
			// Parsed as base 8, so "755" gives 493 (0755), while "1755" gives 01755 & 0777 = 0755,
			// dropping bits above 0777; a string with a non-octal digit such as "8" raises
			// NumberFormatException.
			nInput = Integer.valueOf(permissions, 8).intValue() & 0777;
		}
		catch (NumberFormatException e)
		{
			String messageToken = "InvalidInputException";
			String messageText = OiActionGeneralRes.getString(messageToken+"_desc");
			
			throw new OiilActionException( messageToken, messageText,  1 );
		}
		
			try {
				// The masked value is passed back as an octal string, e.g. 493 becomes "755"; an
				// IOException is reported with the caller's original permissions string.
				OiipgFileSystem.setPermissions(source, Integer.toOctalString( nInput ));
			}
			catch (IOException io) {
				throw formChangePermissionsException( source,permissions, io.getMessage() );
			}
	}

	public void deinstallAction( Vector values, Vector logInfo ) throws OiilDeinstallException
	{
		// Without a logged value there is nothing to restore and the path is left unchanged.
		Integer nSavedPermissions = (Integer ) retItem(logInfo, "savedPermissions");
		String spath = (String)retItem( values, "source" );
		try{

			if (nSavedPermissions != null)
			{
				try
				{
					// The saved Integer is written back in octal, e.g. 420 becomes "644", using
					// the source path as given in values.
					OiipgFileSystem.setPermissions(spath, Integer.toOctalString( nSavedPermissions ));
				}
				catch (IOException io) {
					throw new OiilDeinstallException( "ChangePermissionsException", OiixInstantiateString.processString(  OiActionGeneralRes.getString("ChangePermissionsException_desc"), 
					 							new String[]{ "%source%", "%permissions%", "%error%" },
												new String[]{ spath, nSavedPermissions.toString(), io.getMessage() } ), 1 ); 
				}
			}
		}
		catch (Exception io) {
			// The outer catch also catches the OiilDeinstallException thrown just above, so a
			// failed restore is only printed to standard error and deinstall carries on.
			System.err.println("Unexpected error in reverting permissions " + spath);
			io.printStackTrace();
		}
		

	}

	/**
	 * The save, undo and commit phases are no-ops for this action.
	 */
	public void saveAndInstallAction( Vector values, Vector logInfo, Vector preInfo  )
		throws OiilActionException
	{
 	}

	public void saveAndDeinstallAction( Vector values, Vector logInfo, Vector deinstValues, Vector preInfo )  
			throws OiilDeinstallException
	{
		
	}

	public void undoInstallAction( Vector values, Vector logInfo, Vector preInfo ) throws OiilUndoException
	{	
	}
	
	public void undoDeinstallAction( Vector values, Vector logInfo, Vector deinstValues, Vector preInfo ) throws OiilUndoException
	{
	}
	
	public void commitInstallAction( Vector values, Vector logInfo, Vector deinstValues, Vector preInfo )  throws OiilCommitException
	{
	
	}
	
	public void commitDeinstallAction( Vector values, Vector logInfo, Vector preInfo ) throws OiilCommitException
	{
	
	}
		
	// Misc
	
	Object retItem(Vector v, String name)
	{
		// Looks up the named element and returns its wrapped object, or null when no element has
		// that name.
		int i = OiixVectorOps.vectIndexOf(v, name);
		if (i == -1)
			return null;
		else
		{
			OiilActionInputElement e = (OiilActionInputElement) v.elementAt(i);
			return e.getObject();
		}
	}
	 
	OiilActionException formChangePermissionsException(String source, String permissions, String errText)
	{
		String messageToken = "ChangePermissionsException";
		String messageText = OiixInstantiateString.processString( OiActionGeneralRes.getString(messageToken+"_desc"),
				new String[]{ "%source%", "%permissions%", "%error%" },
				new String[]{ source, permissions, errText } );

		// Fills %source%, %permissions% and %error% into the ChangePermissionsException text and
		// uses error code 1.
		return( new OiilActionException( messageToken,  messageText  , 
			1 ) );
	}

}
