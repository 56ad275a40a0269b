/*
 * Adds, prepends or replaces an entry in a Windows system environment variable, both on the local
 * machine and on cluster nodes, and removes that entry again on deinstall. The install paths read
 * the name, the value and the append/replace flags. They build the new value with getNewPath,
 * which first removes any existing copy of the entry through removeEntry. A result as long as
 * s_pathLimit or longer is rejected before anything is written. Local values are read and written
 * in the registry under HKEY_LOCAL_MACHINE Session Manager\Environment, the process environment is
 * updated and a change message is sent; remote values go through OiipwClusterWindowsOps for each
 * node, together with ORACLE_HOME\bin.
 */
import java.text.MessageFormat;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicDeinstallSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionClusterOps;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteFileOperationException;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiip.osd.win32.OiipwClusterWindowsOps;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixRegistryOps;

public  class sssetenvnt implements OiilAction, 
    							     OiilActionCloneCapable, 
    							     OiilActionClusterOps
{
    
    /**
     * Values whose length is equal to or greater than this are rejected, so the default allows at
     * most 1022 characters.
     */
    private static int s_pathLimit = 1023;
    private static String key = "HKEY_LOCAL_MACHINE";
    private static String subKey = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
    /**
     * Full key path in one string, used for remote reads; local registry calls pass key and subKey
     * separately.
     */
    private static String S_KEY = key + "\\" + subKey;
    
    static 
    {
        // Read once at class load from a system property named after the current platform and OS
        // version; Integer.getInteger gives null when the property is missing or not a valid
        // integer, leaving the default in place.
        Integer value = Integer.getInteger("oracle.installer.system_env_limit." +
                                            OiixPlatform.getCurrentPlatform() + "." + 
                                            OiixPlatform.getCurrentPlatformOSVer());
                                            
        if(value != null)
        {
            s_pathLimit = value.intValue();
            OiiolTextLogger.appendText("Setting path limit to" + s_pathLimit);
        }    
    }

	// Describable
	
	public String getDescription( Vector inputs )
	{
		
		String str[] = new String[2];
		String rplc[] = new String[2];
		
		str[0]  = "%1%";
		str[1]  = "%2%";
		rplc[0] = new String( ( String )retItem( inputs, "name" ) );
		rplc[1] = new String( ( String )retItem( inputs, "value" ) );
		
		return( OiixInstantiateString.processString( OiActionGeneralRes.getString("setenv_NT_desc") , str, rplc));
	}

	// OiilActionCloneCapable
	
	public void cloneAction( Vector values, Vector logInfo ) throws OiilActionException
	{
		installAction(values, logInfo);
	}

	// OiilAction

	public void installAction( Vector values, Vector logInfo ) throws OiilActionException
	{
		String name 	= (String) retItem (values, "name");
		String value 	= (String) retItem (values, "value");
		boolean append 	= false;
		
		// Only null is rejected here; an empty name or value is accepted.
		if ((name == null) || (value == null))
		{
			String messageToken = "InvalidInputException";
			String messageText = OiActionGeneralRes.getString(messageToken+"_desc");
			
			throw new OiilActionException( messageToken, messageText );
		}
		// Both flags default to false; getNewPath tests append first, so append wins when both are
		// true.
		Boolean bAppend = (Boolean) retItem (values, "append");
		if (bAppend != null)
		{
			append = bAppend.booleanValue();
		}
		boolean replace = false;
		Boolean bReplace = (Boolean) retItem (values, "replace");
		if (bReplace != null)
		{
			replace = bReplace.booleanValue();
		}
		
		OiixProgressListener progListener = (OiixProgressListener ) retItem(values, "ProgressListener");
		if(progListener != null) {
			Object[] args = {name, value};
			progListener.setStatus(MessageFormat.format(OiActionGeneralRes.getString( "S_SETENV_PROG_MSG" ),args));
		}
		
		try {
			// installSession may be absent; setVariable then skips recording the value in the
			// session context.
			setVariable(name, value, append, replace, (OiicPullSession)retItem(values, "installSession"));
		}
		catch(OiilNativeException ne) {
			throw new OiilActionException("NativeException", ne.getMessage());
		}
	}

	/**
	 * This method contains the logic to formulate the path entry given the inputs.
	 * @param currentEntry - The entry that is available in system env variable before 
	 * 						 any installation.
	 * @param newEntry - The new entry that the user intends to set/add to currentEntry.
	 * @param append - true(set/add to last), false(add to front)
	 * @param replace - true(replace what is there in system env with this new entry), false(currentEntry)
	 * @return newEntry - A new entry after formulating the path.
	*/
	private String getNewPath( String currentEntry, String newEntry, boolean append, 
																	boolean replace )
	{
		String newPath = "";
		currentEntry = currentEntry.trim();
		// The new entry is removed from the current value first, so re-running the install moves
		// the entry rather than duplicating it; in the replace case this result goes unused.
		String baseEntry = removeEntry(currentEntry, newEntry);
		if(append)
		{
			// A separator is added only when both parts are non-empty and the base lacks one, e.g.
			// base "C:\a" and new "C:\b" give "C:\a;C:\b", while an empty base gives just "C:\b".
			if(!baseEntry.endsWith(";") && newEntry.length() > 0 && baseEntry.length() > 0)
			{
				baseEntry = baseEntry + ";";
			}
			newPath = baseEntry + newEntry;
		}
		else if(replace)
		{
			newPath = newEntry;
		}
		else
		{
			// Prepending mirrors appending: current "C:\a;C:\b" with new "C:\b" first loses "C:\b"
			// to removeEntry and then becomes "C:\b;C:\a".
			if(!newEntry.endsWith(";") && newEntry.length() > 0 && baseEntry.length() > 0)
			{
				newEntry = newEntry + ";";
			}
			newPath = newEntry + baseEntry;
		}
		return newPath;
	}
	
	private void setVariable(String name, String value, boolean append, boolean replace, OiicPullSession installSession) throws OiilNativeException, OiilActionException
	{
		// getSystemEnvironment returns "" for an unset variable, so getNewPath can always trim it.
		String currentEntry = getSystemEnvironment(name);
		String newEntry = getNewPath(currentEntry, value, append, replace);
		// The length check comes before any write, so an oversized value leaves the registry
		// unchanged; the message fills {0} with the name and {1} with the limit.
		if(newEntry.length() >= s_pathLimit)
		{
			String messageToken = "ValueTooLongException";
			String str[] = new String[2];
			str[0]  = name;
			str[1]  = "" + s_pathLimit;
			String messageText = MessageFormat.format( OiActionGeneralRes.getString( messageToken+"_desc" ),str);
			throw new OiilActionException( messageToken, messageText );
		}
		setSystemEnvironment(name, newEntry);
		// The new value is recorded in the session context only when a session is supplied and it
		// is in install mode.
		if (installSession != null && installSession.isInstallMode ())
		{
			OiicSessionContext sessionContext = installSession.getSessionContext();
			sessionContext.setEnvironmentVariablesSet(name, newEntry);
		}
	}
	
	private void setRemoteVariable(String name, String value, boolean append, boolean replace, String binPath, String node) throws OiilActionException, OiipgRemoteOpsException, OiipgRemoteFileOperationException
	{
		String currentEntry = "";
        try
        {
		    // A failed remote read propagates unchanged, and clusterInstallAction turns it into an
		    // OiilActionException.
		    currentEntry = getRemoteSystemEnvironment(name, node);
        }
        catch(OiipgRemoteOpsException re)
        {
            throw re;
        }
		String newEntry = getNewPath(currentEntry, value, append, replace);
		if(newEntry.length() >= s_pathLimit)
		{
			String messageToken = "ValueTooLongException";
			String str[] = new String[2];
			str[0]  = name;
			str[1]  = "" + s_pathLimit;
			String messageText = MessageFormat.format( OiActionGeneralRes.getString( messageToken+"_desc" ),str);
			throw new OiilActionException( messageToken, messageText );
		}
		// Same computation and limit as setVariable, but the current value comes from the node's
		// registry and the write goes to that node.
		setRemoteSystemEnvironment(name, newEntry, binPath, node);
	}
	
	private String removeEntry(String path, String entry)
	{
		String newEntry = null;
		String original = path;
		path = path.trim();
		// An empty or blank current value has nothing to remove and yields "".
		if (path.length() == 0) { return ""; }
		String value = entry.trim();
		boolean endsWithDelimiter = true;
		// Both strings are given a trailing ';' so that only whole elements match, e.g. removing
		// "C:\a" does not match inside "C:\ab".
		if(!path.endsWith(";")){ endsWithDelimiter = false; path = path + ";"; }
		
		if(!value.endsWith(";")){ value = value + ";"; }
		// Prefixing ';' to both sides anchors the match at an element start, and the match index
		// in the prefixed string equals the element's start in path; e.g. path "C:\a;C:\B;C:\c;"
		// and value "c:\b;" match at 5 ignoring case, giving sub1 "C:\a;" and sub2 "C:\c;".
		int index = (";" + path).toLowerCase().indexOf( (";" + value).toLowerCase() );
		
		// When the entry is absent the untrimmed input is returned as it was.
		if (index == -1) { return original; }
		String sub1 = path.substring(0, index);
		String sub2 = path.substring(index+value.length(), path.length());
		newEntry = sub1+sub2;
		// The trailing ';' added above is dropped again when the input had none, so the example
		// above ends as "C:\a;C:\c". Only the first match is removed.
		if(!endsWithDelimiter)
		{
			if(newEntry.endsWith(";"))
			{
				int length = (newEntry).length();
				newEntry = newEntry.substring(0,length-1);
			}
		}
		
		return newEntry;
	}

	public void deinstallAction( Vector values, Vector logInfo ) throws OiilDeinstallException
	{
		String name = (String) retItem (values, "name");
		String value = (String) retItem (values, "value");
		
		if ((name == null) || (value == null))
		{
			String messageToken = "InvalidInputException";
			String messageText = OiActionGeneralRes.getString(messageToken+"_desc");
			
			throw new OiilDeinstallException( messageToken, messageText );
		}
		try
		{
			// Deinstall removes the value's first matching element from the current variable; it
			// does not restore the whole earlier value.
			setSystemEnvironment(name, removeEntry(getSystemEnvironment(name), value));
		}
		catch (OiilNativeException ne) {
			throw new OiilDeinstallException("NativeException", ne.getMessage());
		}
	}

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
		return OiilLibraryHelper.retItem(v, name);
	}
	
	public void clusterInstallAction(Vector values, Vector logInfo) throws OiilActionException
	{
		// Cluster install acts only when a non-empty remoteNodes array is supplied; otherwise it
		// does nothing.
		String[] remoteNodes = (String[]) retItem(values, "remoteNodes");
		if(remoteNodes != null && remoteNodes.length > 0)
		{
			boolean bProcess = true;
			String name 	= (String) retItem (values, "name");
			String value 	= (String) retItem (values, "value");
			boolean append 	= false;
			
			if ((name == null) || (value == null))
			{
				String messageToken = "InvalidInputException";
				String messageText = OiActionGeneralRes.getString(messageToken+"_desc");
				
				throw new OiilActionException( messageToken, messageText );
			}
			Boolean bAppend = (Boolean) retItem (values, "append");
			if (bAppend != null)
			{
				append = bAppend.booleanValue();
			}
			boolean replace = false;
			Boolean bReplace = (Boolean) retItem (values, "replace");
			if (bReplace != null)
			{
				replace = bReplace.booleanValue();
			}
			
			OiixProgressListener progListener = (OiixProgressListener ) retItem(values, "ProgressListener");
			if(progListener != null) {
				Object[] args = {name, value};
				progListener.setStatus(MessageFormat.format(OiActionGeneralRes.getString( "S_SETENV_PROG_MSG" ),args));
			}
			
			// This path expects installSession to be present, because ORACLE_HOME is read from its
			// context to build the bin path passed to the remote environment update.
			OiicSessionContext sessionContext= ((OiicPullSession) retItem (values, "installSession")).getSessionContext(); 
   			
   			String binPath = (String)sessionContext.getVariable("ORACLE_HOME").getValue();
   			binPath = binPath + "\\bin";
   			if(bProcess)
   			{
       		    try
       			{
			// Nodes are processed in order and the first failure ends the loop, so nodes handled
			// before it keep their new value.
			for(int i=0; i<remoteNodes.length; i++)
			{
           		setRemoteVariable(name, value, append, replace, binPath, remoteNodes[i]);
			}
       			}
   				catch(OiipgRemoteOpsException coe) 
   				{
   					// Remote failures are turned into OiilActionException using the remote
   					// exception's error message.
   					throw new OiilActionException("Cluster Exception", coe.getErrorMessage());
   				}
   				catch(OiipgRemoteFileOperationException roe)
   				{
   					throw new OiilActionException("RemoteFileOperationException", roe.getErrorMessage());
   				}
   			}
		}
	}
	
	public void clusterDeinstallAction(Vector values, Vector logInfo) throws OiilDeinstallException
	{
		String[] remoteNodes = (String[]) retItem(values, "remoteNodes");
		if(remoteNodes != null)
		{		
			String name = (String) retItem (values, "name");
			String value = (String) retItem (values, "value");
			
			if ((name == null) || (value == null))
			{
				String messageToken = "InvalidInputException";
				String messageText = OiActionGeneralRes.getString(messageToken+"_desc");
				
				throw new OiilDeinstallException( messageToken, messageText );
			}
			// The session and bin path are read whenever remoteNodes is non-null, even when the
			// array is empty and no node is processed.
			OiicSessionContext sessionContext= ((OiicDeinstallSession) retItem (values, "installSession")).getSessionContext(); 
   			String binPath = (String)sessionContext.getVariable("ORACLE_HOME").getValue();
   			binPath = binPath + "\\bin";
			if(remoteNodes.length > 0)
       		{
   				try
   		    	{
        			for(int i=0; i<remoteNodes.length; i++)
        			{
					    // Each node gets its own read, removal and write, so nodes with different
					    // current values are each trimmed correctly.
					    setRemoteSystemEnvironment(name, removeEntry(getRemoteSystemEnvironment(name, remoteNodes[i]), value), binPath, remoteNodes[i]);
   					}
				}
   				catch(OiipgRemoteOpsException coe) 
   				{
   					throw new OiilDeinstallException("Cluster Exception", coe.getErrorMessage());
   				}
   				catch(OiipgRemoteFileOperationException roe)
   				{
   					throw new OiilDeinstallException("RemoteFileOperationException", roe.getErrorMessage());
   				}
			}
		}
	}

	public String getSystemEnvironment(String variableName) throws OiilNativeException
	{
		String env_entry = "";
		try
		{
			ssOiGeneralClassw32221 gClass = new ssOiGeneralClassw32221();
			// A null registry result becomes "", so callers can trim and concatenate without null
			// checks.
			env_entry = gClass.RegGetValue(key, subKey, variableName);
		
			if(env_entry == null)
			{
				env_entry = "";
			}
		}
		catch(OiilNativeException ne){
			throw ne;
		}
		return env_entry;
	}
	
	public String getRemoteSystemEnvironment(String variableName, String node) throws OiipgRemoteOpsException
	{
		// Same rule for remote reads: a null result becomes "".
		String env_entry = OiipwClusterWindowsOps.getRegStringDataOnNode(S_KEY, variableName, node);	
		if(env_entry == null) env_entry = "";
		return env_entry;
	}
	
	public void setSystemEnvironment(String variableName, String s) throws OiilNativeException
	{
		// The registry is written first, then the running process environment is updated so later
		// steps in this run see the new value, and then OiixEnvironmentOps.SendIniChangeMessage is
		// called.
		OiixRegistryOps.RegSetWideCharsetValue(key, subKey, variableName, s, true, false);
		OiixEnvironmentOps.setEnv(variableName, s);
		OiixEnvironmentOps.SendIniChangeMessage();
	}
	
	public void setRemoteSystemEnvironment(String variableName, String s, String binPath, String node) throws OiipgRemoteOpsException, OiipgRemoteFileOperationException
	{
		// The cluster operations take an array of nodes, so the single node is wrapped in a
		// one-element array.
		String[] nodes = {node};
		OiipwClusterWindowsOps.registrySetValue(key, subKey, variableName, s, true, nodes);
		OiipwClusterWindowsOps.updateEnv(nodes, binPath);
	}
}
