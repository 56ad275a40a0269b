import java.text.MessageFormat;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * This scripted action sets up the input items in the user's
 * environment. 
 * 
 * Items required to be specified input are:
 *    name    - The name of the environment variable.
 *    value   - The value being added to this environment variable
 * Items optional to be specifed input are:
 *    append  - Indicates whether to append (true) or prepend (false) the
 *              value 'value' to the variable 'name'. If this item is not
 *              specified, it defaults to prepend. 
 *    replace - Indicates whether to replace (true) the environment var
 *              named 'name' with the value 'value'. If not specified,
 *              it defaults to false. Ignored when append is true.
 *
 * For example:
 *
 *  <sa name="sssetenvux" version="1.0">
 *   <tl:item name="name" value="SETENVEXAMPLE" /> 
 *   <tl:item name="value" value="newentry" />
 *  </sa>
 *
 *  would set the environment variable SETENVEXAMPLE to the value
 *  newentry.
 *
 * If there is a value "oldvalue" for SETENVEXAMPLE, this would make
 * the value "newentry:oldvalue:"
 *
 * Example of when append is set:
 *
 *  <sa name="sssetenvux" version="1.0">
 *   <tl:item name="name" value="SETENVEXAMPLE2" /> 
 *   <tl:item name="value" value="newentry2" />
 *   <tl:item name="append" value="true">
 *  </sa>
 * 
 *  would set the variable SETENVEXAMPLE2 to ":newentry2". So if
 *  there is a value "oldvalue2", this would make the value
 *  "oldvalue2:newentry2".
 *
 *
 */
public class sssetenvux implements OiilAction, OiilActionCloneCapable {


    /**
     * Both name and value items must be present, since each is copied with new String. %1% is
     * replaced by the name and %2% by the value.
     */
    public String
    getDescription(Vector inputItems) {
	String[] placeholder = new String[2];
	String[] instValue = new String[2];
	placeholder[0] = "%1%";
	placeholder[1] = "%2%";
	instValue[0] = new String((String) retItem(inputItems, "name"));
	instValue[1] = new String((String) retItem(inputItems, "value"));

	return(OiixInstantiateString.processString(OiActionGeneralRes.getString("setenv_SOL_desc"),
	                                       placeholder, instValue));
    }

    /**
     * Just call the installAction so that it sets up the variables in
     * the name run-time environment like the way it is for installAction
     */
    public void
    cloneAction(Vector inputItems, Vector outputElements)
                throws OiilActionException
    {
        // Cloning does the same work as a fresh install, so the variable is rebuilt in the cloned
        // home's environment.
        installAction(inputItems, outputElements);
    }


    /**
     * This action just sets the envorinment variables in the current user's
     * run time.
     */
    public void
    installAction(Vector inputItems, Vector outputElements)
                  throws OiilActionException    
    {
	String name = (String)retItem(inputItems, "name");
	String value = (String)retItem(inputItems, "value");
	// Name and value are checked before anything else, so a missing item fails before the
	// environment is read or changed.
	if ((name == null) || (value == null)) {
	    String id = "InvalidInputException";
	    String msg = OiActionGeneralRes.getString("InvalidInputException_desc");

	    throw(new OiilActionException(id, msg));
	}
	boolean append = false;
	// The append and replace items must hold Boolean objects; any other type makes this cast throw
	// ClassCastException.
	Boolean appendArg = (Boolean) retItem(inputItems, "append");
	if (appendArg != null) {
	    append = appendArg.booleanValue();
	}

	boolean replace = false;
	Boolean replaceArg = (Boolean) retItem(inputItems, "replace");
	if (replaceArg != null) {
	    replace = replaceArg.booleanValue();
	}

	// Send progress status
        OiixProgressListener progressListener = (OiixProgressListener)retItem(inputItems,"ProgressListener");
        if (progressListener != null) 
        {
            Object[] messageArguments = { name,
                                          value
                                        };
            MessageFormat msgFormatter = new MessageFormat(OiActionGeneralRes.getString("S_SETENV_PROG_MSG"));
            String progressMsg = msgFormatter.format(messageArguments);
            progressListener.setStatus(progressMsg);
        }

	// First, remove any pre-existing instances of this value
	String oldValues = getSystemEnvironment(name);
	// Removes the first whole entry equal to value, so it is not listed twice. The result is
	// either empty or ends with ":", which the branches below rely on.
	oldValues = removeEntry(oldValues, value);

	String resultValue;
	if (append) {
	    // oldValues is empty or already ends with ":", so the separator is only added when there
	    // was no old value. With no old value, "x" becomes ":x"; with "a:", it becomes "a:x".
	    if (!oldValues.endsWith(":") && value.length() > 0) {
		oldValues = oldValues + ":";
	    }
	    resultValue = oldValues + value;
	} else if (replace) {
	    // Just set the new value, ignore the old value(s).
	    resultValue = value;
	} else {
	    // "x" with old "a:" gives "x:a:". With no old value, the result is just "x".
	    if (!value.endsWith(":") && oldValues.length() > 0) {
		value = value + ":";
	    }
	    resultValue = value + oldValues;
	}


	OiixEnvironmentOps.setEnv(name, resultValue);
	// Set the session info if this is an install mode
	OiicPullSession installSession = (OiicPullSession)retItem(inputItems, "installSession");
	// An installSession item is required here. The value is recorded in the session context only
	// in install mode.
	if (installSession.isInstallMode()) {
	    installSession.getSessionContext().setEnvironmentVariablesSet(name, resultValue);
	}


    }

    /**
     * Matches whole ":"-separated entries only, because both strings gain a trailing ":" and the
     * search is done with a leading ":". For example, value "a:b:c" and entry "b" give ":a:b:c:".
     * Searching for ":b:" finds index 2, so the result is "a:" + "c:" = "a:c:". An entry "b" never
     * matches "ab".
     */
    private String removeEntry(String value, String entry) {
	value = value.trim();
	if (value.length()==0) return("");
	entry = entry.trim();
	if (!value.endsWith(":")) {
	    value = value + ":";
	}
	if (!entry.endsWith(":")) {
	    entry = entry + ":";
	}
	// An index into ":"+value points at the entry's own start in value. So prevEntry keeps the ":"
	// before the entry, and remainder starts after the entry's trailing ":".
	int index = (":" + value).indexOf(":" + entry);
	if (index != -1) {
	    String prevEntry = value.substring(0, index);
	    String remainder = value.substring(index + entry.length(),
					       value.length());
	    value = prevEntry+remainder;
	}
	return(value);
    }



    /**
     * The deinstall, save, undo and commit steps do nothing. The variable set by installAction is
     * left as it is.
     */
    public void
    deinstallAction(Vector inputItems, Vector outputElements)
                    throws OiilDeinstallException    
    {
    }

    public void
    saveAndInstallAction(Vector inputItems, Vector saveItems, Vector outputElements)
                         throws OiilActionException 
    {
    }


    public void
    saveAndDeinstallAction(Vector inputItems, Vector installSavedData,
                           Vector saveItems, Vector outputElements)
                           throws OiilDeinstallException 
    {
    }


    public void
    undoInstallAction(Vector inputItems, Vector installPartialSave, 
                      Vector outputElements) throws OiilUndoException 
    {
    }

    public void
    undoDeinstallAction(Vector inputItems, Vector deinstallPartialSave,
			Vector outputElements) 
			throws OiilUndoException {
    }


    public void
    commitInstallAction(Vector inputItems, Vector installPartialSave,
			Vector outputElements, Vector saveItems)
			throws OiilCommitException {
    }


    public void
    commitDeinstallAction(Vector inputItems, Vector deinstallPartialSave,
			  Vector outputElements) 
			  throws OiilCommitException {
    }



    /////
    // Utility routines
    /////
    private Object
    retItem(Vector inputItems, String name) {
        // Returns null when no item has this name. Otherwise it returns the item's object uncast,
        // and callers cast it.
        int idx = OiixVectorOps.vectIndexOf(inputItems, name);
	if (idx == -1) return(null);
	return(((OiilActionInputElement) inputItems.elementAt(idx)).getObject());
    }

    public String
    getSystemEnvironment(String var) {
	String val = OiixEnvironmentOps.getEnv(var);
	// An unset variable is treated as "", so removeEntry can trim it without a null check.
	if (val == null) val = "";

        return val;
    }

}
