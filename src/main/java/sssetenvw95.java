import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilCommitException;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiil.OiilUndoException;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixRegistryOps;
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
 *              it defaults to false.
 *
 * For example:
 *
 *  <sa name="sssetenvw95" version="1.0">
 *   <tl:item name="name" value="SETENVEXAMPLE" /> 
 *   <tl:item name="value" value="newentry" />
 *  </sa>
 *
 *  would set the environment variable SETENVEXAMPLE to the value
 *  newentry;.
 *
 * If there is a value "oldvalue" for SETENVEXAMPLE, this would make
 * the value "newentry;oldvalue"
 *
 * Example of when append or replace is set:
 *
 *  <sa name="sssetenvw95" version="1.0">
 *   <tl:item name="name" value="SETENVEXAMPLE1" /> 
 *   <tl:item name="value" value="newentry1" />
 *   <tl:item name="append" value="true">
 *  </sa>
 * 
 *  would set the variable SETENVEXAMPLE1 to "newentry1;". So if
 *  there is a value "oldvalue1", this would make the value
 *  "oldvalue1;newentry1;".
 *
 *  <sa name="sssetenvw95" version="1.0">
 *   <tl:item name="name" value="SETENVEXAMPLE2" /> 
 *   <tl:item name="value" value="newentry2" />
 *   <tl:item name="replace" value="true">
 *  </sa>
 * 
 *  would set the variable SETENVEXAMPLE2 to "newentry2;". So if there
 *  is a value "oldvalue2", this would make the value "newentry2;".
 */


public class
sssetenvw95 implements OiilAction, OiilActionCloneCapable {
  /**
   * This file is resolved inside the boot directory read from the registry.
   */
  private static String systemFileName = "autoexec.bat";
  
  public String
  getDescription(Vector inputItems) {
	String[] placeholder = new String[2];
	String[] instValue = new String[2];
	placeholder[0] = "%1%";
	placeholder[1] = "%2%";
	// Both name and value items must be present, since each is copied with new String.
	instValue[0] = new String((String) retItem(inputItems, "name"));
	instValue[1] = new String((String) retItem(inputItems, "value"));

        return(OiixInstantiateString.processString(
                    OiActionGeneralRes.getString("setenv_95_desc"),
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
      installAction(inputItems, outputElements);
  }


  /**
   * This action just sets the envorinment variables in the current user's
   * run time.
   */
  public void
  installAction(Vector inputItems, Vector outputElements)
                throws OiilActionException    {
    String name = (String)retItem(inputItems, "name");
    String value = (String)retItem(inputItems, "value");

    boolean append = false;
    Boolean appendArg = (Boolean) retItem(inputItems, "append");
    if (appendArg != null) {
        append = appendArg.booleanValue();
    }

    boolean replace = false;
    Boolean replaceArg = (Boolean) retItem(inputItems, "replace");
    if (replaceArg != null) {
        replace = replaceArg.booleanValue();
    }

    // Validation runs after the optional items are read, but before any file, registry or
    // environment access.
    if ((name == null) || (value == null)) {
      String id = "InvalidInputException";
      String msg = OiActionGeneralRes.getString("InvalidInputException_desc");

      throw(new OiilActionException(id, msg));
    }


    // The new instance is discarded; only its construction runs here.
    new ssOiGeneralClassw32221();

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
    
    try {
	// A missing BootDir, or a native failure, ends up in the catch below. The file and the
	// environment are then both left unchanged, and no error is reported.
	String winDir = OiixRegistryOps.RegGetValue("HKEY_LOCAL_MACHINE", 
				    "Software\\Microsoft\\Windows\\CurrentVersion\\Setup",  
				    "BootDir");
	// A trailing separator is ensured so the file name can be joined. For example, "C:" becomes
	// "C:\" and then "C:\autoexec.bat".
	winDir = winDir.trim();
	if (!winDir.endsWith("" + File.separatorChar)) {
	    winDir = winDir + File.separatorChar;
	}

	ssUpdateEnvFilew32 autoEnvFile = new ssUpdateEnvFilew32(winDir +
							      systemFileName);
	// The file is updated before the process environment. If this throws an I/O error, the
	// environment update below is skipped.
	autoEnvFile.updateEnvVar(name, value, append, replace);

	// Values containing a space are quoted unless they already start with a quote, and they always
	// end with ";". So C:\Program Files\x becomes "C:\Program Files\x";
	value = value.trim();
	if (value.indexOf(" ") != -1 && !value.startsWith("\"")) {
	    value = "\"" + value + "\"";
	}
	if (!value.endsWith(";")) {
	    value = value + ";";
	}

	String prevValue = OiixEnvironmentOps.getEnv(name);
	if (prevValue != null) {
	    //  There was a value previously in the envioronment
	    //  Make sure it is inserted in if necessary.
	    prevValue = prevValue.trim();
	    // Append gives "oldvalue1;newentry1;". Prepend gives "newentry;oldvalue", with no ";"
	    // added after the old value. Replace keeps only the new value. Existing copies of the
	    // value are not removed first.
	    if (append) {
		if (!prevValue.endsWith(";")) {
		    prevValue = prevValue + ";";
		}
		value = prevValue + value;
	    } else if (!replace) {
		value = value + prevValue;
	    }
	}
	OiixEnvironmentOps.setEnv(name, value);
	// Runs only after setEnv has returned without an exception.
	OiixEnvironmentOps.SendIniChangeMessage();
    } catch (FileNotFoundException fnfe) {
	// ignored
    } catch (IOException ioe) {
	// ignored
    } catch (OiilNativeException one) {
	// ignored
    }

  }


 
  public void
  deinstallAction(Vector inputItems, Vector outputElements)
                  throws OiilDeinstallException    {
    String name = (String)retItem(inputItems, "name");
    String value = (String)retItem(inputItems, "value");

    if ((name == null) || (value == null)) {
      String id = "InvalidInputException";
      String msg = OiActionGeneralRes.getString("InvalidInputException_desc");

      throw(new OiilDeinstallException(id, msg));
    }


    try {
	String winDir = OiixRegistryOps.RegGetValue("HKEY_LOCAL_MACHINE",
				    "Software\\Microsoft\\Windows\\CurrentVersion\\Setup",  
				    "BootDir");
	winDir = winDir.trim();
	if (!winDir.endsWith("" + File.separatorChar)) {
	    winDir = winDir + File.separatorChar;
	}

	ssUpdateEnvFilew32 autoEnvFile = new ssUpdateEnvFilew32(winDir +
							      systemFileName);
	// Uses the five-argument form with append and replace both false. The environment is only
	// changed if this file update succeeds.
	autoEnvFile.updateEnvVar(name, value, false, false, true);

	// The value is normalized the same way as in installAction, so the entry being removed matches
	// the form that was added.
	value = value.trim();
	if (value.indexOf(" ") != -1 && !value.startsWith("\"")) {
	    value = "\"" + value + "\"";
	}
	if (!value.endsWith(";")) {
	    value = value + ";";
	}

	// When the variable is unset, prevValue is null. The variable is then set to the normalized
	// value itself.
	String prevValue = OiixEnvironmentOps.getEnv(name);
	if (prevValue != null) {
	    //  There was a value previously in the envioronment;
	    //  take this entry out of it.
	    value = autoEnvFile.removeEntry(prevValue, value);
	}
	OiixEnvironmentOps.setEnv(name, value);
	OiixEnvironmentOps.SendIniChangeMessage();
    } catch (OiilNativeException one) {
	// ignored
    } catch (FileNotFoundException fnfe) {
        // ignored
    } catch (IOException ioe) {
        // ignored
    } catch (OiilActionException oae) {
      // Only OiilActionException is passed on, rewrapped with its toString as the id. Native and
      // I/O failures are swallowed.
      throw(new OiilDeinstallException(oae.toString(), oae.getMessage()));
    }

  }

  public void
  saveAndInstallAction(Vector inputItems, Vector saveItems, Vector outputElements)
                       throws OiilActionException {
  }


  public void
  saveAndDeinstallAction(Vector inputItems, Vector installSavedData,
                     Vector saveItems, Vector outputElements)
                     throws OiilDeinstallException {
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
  Object
  retItem(Vector inputItems, String name) {
    // Returns null when no item has this name. Otherwise it returns the item's object for the
    // caller to cast.
    int idx = OiixVectorOps.vectIndexOf(inputItems, name);
    if (idx == -1) return(null);
    return(((OiilActionInputElement) inputItems.elementAt(idx)).getObject());
  }


}
