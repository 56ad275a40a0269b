/*
 * Edits a Windows batch file that sets environment variables, adding or removing one value in a
 * variable's SET line. updateEnvVar first calls isVarPresent, which reads the file and fills
 * m_vOtherLines with every line to keep, stripping the value from matching SET lines; it then
 * builds a new SET line into m_vVarLines and calls writeEnvFile. writeEnvFile writes both
 * collections to a numbered temp file, copies the original to a numbered .old backup and copies
 * the temp file over the original. removeEntry does the case-insensitive removal of one
 * semicolon-separated entry, and getValueLength guards the 1023-character limit.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;

public class ssUpdateEnvFilew32
{

    /**
     * Target file path, also used as the prefix for temp names (path1, path2, ...) and backups
     * (path.old0, path.old1, ...).
     */
    private String        m_sEnvFileLocation;

    private static final boolean s_bDebug             = false;

    /**
     * Filled by isVarPresent and written before any SET line by writeEnvFile.
     */
    Vector           m_vOtherLines    = new Vector();   // Collection of lines to go in the new file (not SET VAR=VALUE).

    /**
     * writeEnvFile writes only the first element.
     */
    Vector           m_vVarLines      = new Vector();   // Collection of SET variable lines to go in to the new file.

    String           m_sDelimiter     = ";";            // Windows path separator used between entries

    String           m_sNewLineChar;

    public ssUpdateEnvFilew32(String sEnvFileLocation)
    {
      m_sEnvFileLocation = sEnvFileLocation;
      m_sNewLineChar     = System.getProperty("line.separator");
    }


    public String updateEnvVar(String sVarName, String sVarValue, boolean bPrependVar, boolean bRawValue)
        throws FileNotFoundException, IOException, OiilActionException
    {
      // Same as the five-argument form with bRemoveOnly false, so the value is added back after
      // removal.
      return updateEnvVar(sVarName, sVarValue, bPrependVar, bRawValue, false);
    }

    // Removes and adds the value given to the envionment variable given.

    public String updateEnvVar(String sVarName, String sVarValue, boolean bPrependVar, boolean bRawValue, boolean bRemoveOnly)
                 throws FileNotFoundException, IOException, OiilActionException
    {
      String  sNewVarValue     = "";

      // A value containing a space is quoted before both removal and insertion, so C:\Program
      // Files becomes "C:\Program Files".
      if ( sVarValue.indexOf(" ") != -1 )
        sVarValue = "\""+sVarValue+"\"";

      // Remove the value from the existing lines of the env file

      try
      {
         // A missing file raises FileNotFoundException, which is ignored here, so the file is
         // treated as empty and only the new SET line is written.
         isVarPresent(sVarName, sVarValue, bRawValue, bRemoveOnly);  // We remove the value regardless of whether it is already present.
      }
      catch (FileNotFoundException f) {}

      // Add the variable to our temp env file if we are adding.

      if (!bRemoveOnly)
      {
        // Self-reference placed in the new value so the variable's existing contents are kept, for
        // PATH giving "%PATH%".
        String sVarReference = "\"%"+sVarName+"%\"";
        String sNewEntry = "";

        if (bPrependVar)
        {
          String sTempVarValue = sVarValue.trim();

          // A blank value returns an empty string before writeEnvFile runs, so the file is left
          // unchanged.
          if (sTempVarValue.length()==0)
            return sNewVarValue;

          // sVarReference always ends with a quote, so the delimiter is always added: value C:\bin
          // for PATH gives "%PATH%";C:\bin.
          if (!sVarReference.endsWith(m_sDelimiter) && sTempVarValue.length() > 0 && sVarReference.length() > 0)
            sVarReference += m_sDelimiter;

          sNewEntry = sVarReference+sTempVarValue;
        }
        else
        {
          if (bRawValue)
          {
            // A raw value replaces the variable outright, with no self-reference added.
            sNewEntry = sVarValue;
          }
          else
          {
            String sTempVarValue = sVarValue.trim();

            if (sTempVarValue.length()==0)
              return sNewVarValue;

            if (!sTempVarValue.endsWith(m_sDelimiter) && sTempVarValue.length() > 0 && sVarReference.length() > 0)
              sTempVarValue += m_sDelimiter;

            // Non-raw append puts the value first, so C:\bin for PATH gives C:\bin;"%PATH%".
            sNewEntry = sTempVarValue+sVarReference;
          }
        }


        // Set the new value return

        sNewVarValue = sNewEntry;

        // Add the environment variable.

        String sSetLine = "SET "+sVarName+"="+sNewEntry;

        debug("SET line "+sSetLine);

        // Length is measured after expanding %NAME% references against the current environment;
        // 1023 or more aborts before the file is touched.
        if (getValueLength(sSetLine) >= 1023)
          throw new OiilActionException("ValueTooLongException", MessageFormat.format(OiActionGeneralRes.getString("ValueTooLongException_desc"), new String[]{sVarName, "1023"}));

        m_vVarLines.addElement(sSetLine);
      }

      // Now add the file if needed.

      writeEnvFile();

      return sNewVarValue;
    }


    /*
     * We remove entries from a PATH variable.
     */
    public String removeEntry(String sPath, String toRemove)
    {
      // Removes the first case-insensitive occurrence of toRemove followed by ';'. Example: A;B;C
      // minus b pads to A;B;C; and b;, finds b; at index 2, joins A; with C; and trims the added
      // ';' to give A;C. When nothing matches, the padded path is returned, so A;B minus Z gives
      // A;B;.
      String sReturnedPath = sPath;

      sPath = sPath.trim();

      if (sPath.length()==0) // If no path was specified then obviously the entry won't be found so we don't need to do anything
        return "";

      toRemove = toRemove.trim();

      if (toRemove.length()==0) // If no entry we specify to remove then there is nothing to remove. Return the trimmed path.
        return sPath;

      boolean bAddedDelim = false;

      if (!sPath.endsWith(";"))
      {
        sPath = sPath + ";";
        bAddedDelim = true;
      }

      if (!toRemove.endsWith(";"))
        toRemove = toRemove + ";";

      int pos = sPath.toLowerCase().indexOf(toRemove.toLowerCase());  // Check if there is a string in an existing entry and remove that entry.

      if (pos == -1)
        return sPath;

      String start = sPath.substring(0, pos);
      String end   = sPath.substring(pos + toRemove.length(), sPath.length());

      sReturnedPath = start +end;

      // The trailing ';' is dropped only when this method added it, so input that already ended
      // with ';' keeps it.
      if (bAddedDelim && sReturnedPath.endsWith(";"))
         sReturnedPath = sReturnedPath.substring(0, sReturnedPath.length()-1);

      return sReturnedPath;

    }

    /**
     * Returns the backup path chosen for the original, even when no original existed to copy.
     */
    private String writeEnvFile()
        throws FileNotFoundException, IOException
    {
        String     sTempFileName    = null;

        FileWriter      fw        = null;
        BufferedWriter  bw        = null;

        // Create a temporary file. Write everything to it. Then rename the original and make this the real file.

        int counter = 1;

        try
        {
          // Picks the first of path1, path2, ... that does not yet exist, so no existing file is
          // overwritten.
          while (true)
          {
            sTempFileName = m_sEnvFileLocation + counter;

            File f = new File(sTempFileName);

            if (!f.exists())
              break;

            counter++;
          }

          fw = new FileWriter (new File(sTempFileName));
          bw = new BufferedWriter(fw);

          // append old stuff

          for (int i=0; i<m_vOtherLines.size(); i++)
          {
            String sElement = (String) m_vOtherLines.elementAt(i);
            bw.write(sElement+m_sNewLineChar);
          }

          // append new stuff
          if (m_vVarLines.size() > 0)
          {
            // Only the first SET line is written, after all kept lines.
            String sElement = (String) m_vVarLines.elementAt(0);
            bw.write(sElement+m_sNewLineChar);
          }
        }
        finally
        {
            bw.close();
            fw.close();
        }

        // Now rename the files

        fw= null;
        bw= null;

        counter = 0;

        String sOldPath = null;

        // The backup name is the first free path.old0, path.old1, ..., so earlier backups are
        // kept.
        while (true)
        {
          sOldPath = m_sEnvFileLocation+".old"+counter;

          if (!(new File(sOldPath)).exists())
            break;

          counter++;
        }

        if ((new File(m_sEnvFileLocation)).exists())
          myRenameTo(m_sEnvFileLocation, sOldPath);

        myRenameTo(sTempFileName, m_sEnvFileLocation);

        return sOldPath; // send back the name of the backup of the original file
    }

    /**
     * Returns true when a matching SET line still has content after the value is removed and
     * bRemove is false; such lines are kept in their reduced form. Example: for PATH and C:\bin,
     * the line set PATH=C:\bin;%PATH% reduces to %PATH%, only a self-reference, so the line is
     * dropped.
     */
    private boolean isVarPresent(String varName, String varValue, boolean bRawValue, boolean bRemove)
      throws FileNotFoundException, IOException
    {
        IOException ioException = null;
        boolean bPresent = false;
        FileReader         fr      = null;
        BufferedReader     br      = null;
        Vector        v = null;

        try
        {
            fr = new FileReader(m_sEnvFileLocation);
            br = new BufferedReader(fr, 1024);

            v = new Vector();

            String sVarName  = varName.toUpperCase();

            while (true)
            {
              boolean bSkipAdd=false;

        			String tempRead = br.readLine();

        			if (tempRead == null)
        			  break;

        			debug(tempRead);

              // Kept lines are stored trimmed, so leading indentation is lost in the rewritten
              // file.
              tempRead = tempRead.trim();

        			String tempUpperRead = tempRead.toUpperCase();

              String sAtSign = "@";

              // A leading @ and a leading SET are stripped so that @SET PATH=..., SET PATH=... and
              // PATH=... all compare on the name.
              if (tempUpperRead.startsWith(sAtSign))
                tempUpperRead = tempUpperRead.substring(sAtSign.length(), tempUpperRead.length()).trim();

              String sSet = "SET ";

              if (tempUpperRead.startsWith(sSet))
                tempUpperRead = tempUpperRead.substring(sSet.length(), tempUpperRead.length()).trim();

        			// The name ends at the first whitespace or '=', so PATHEXT does not match
        			// PATH.
        			if (tempUpperRead.split("[\\s=]", 2)[0].equals(sVarName))
        			{
                String sVarValue = tempUpperRead.substring(sVarName.length(), tempUpperRead.length());

                sVarValue = sVarValue.replace('=', ' ').trim();

                // The value is removed from the original-case line, which is what gets kept; the
                // uppercase copy only decides whether anything remains.
                tempRead = removeEntry(tempRead, varValue);

                sVarValue = removeEntry(sVarValue, varValue).trim();

                // A remainder that is empty, just ';', or only a self-reference to the variable,
                // quoted or not and with or without a trailing ';', leaves a line that changes
                // nothing, so it is dropped.
                if (sVarValue.equals(m_sDelimiter))
                  bSkipAdd = true;

                if (sVarValue.equals(""))
        			    bSkipAdd = true;

        			  if (sVarValue.equals("\"%"+sVarName+"%\""+m_sDelimiter))
        			    bSkipAdd = true;

                if (sVarValue.equals("\"%"+sVarName+"%\""))
        			    bSkipAdd = true;

        			  if (sVarValue.equals("%"+sVarName+"%"+m_sDelimiter))
        			    bSkipAdd = true;

                if (sVarValue.equals("%"+sVarName+"%"))
                  bSkipAdd = true;

                if (bRemove)
        			    bSkipAdd = true;

        			  if (!bSkipAdd)
        			    bPresent = true;
              }

              if (!bSkipAdd)
        			  m_vOtherLines.addElement(tempRead);
            }
        } catch (FileNotFoundException f) {
		      ioException=f;
	      } catch (IOException i) {
		      ioException = i;
	      } finally {
	          try {
	              if (br !=null) br.close();
	              if (fr !=null) fr.close();
	          } catch (Exception ignored) {}
	      }

        // The readers are closed first; a FileNotFoundException rethrown here is ignored by
        // updateEnvVar.
        if (ioException != null)
          throw ioException;

        return bPresent;
    }

    /**
     * Estimates the expanded length: each %NAME% pair adds the current length of NAME's value
     * minus the distance between the two '%' signs. Example: SET PATH="%PATH%";C:\bin is 24
     * characters; with PATH set to 100 characters this gives 24 + 100 - 5 = 119.
     */
    private int getValueLength(String sValue)
    {
      if (sValue.equals(""))
        return 0;

      int     iLen      = sValue.length();

      // Look for a %VAR% style variable.

      int     iPos      = sValue.indexOf('%');

      while (iPos!=-1)
      {
        int iNextPos = sValue.indexOf('%', iPos+1);

        // An unmatched '%' ends the scan, leaving the rest counted as literal text.
        if (iNextPos == -1)
        {
          break;
        }
        String sEnvVal = OiixEnvironmentOps.getEnv(sValue.substring(iPos+1, iNextPos));
        if (sEnvVal == null) sEnvVal = "";

        iLen+= (sEnvVal.length()-(iNextPos-iPos));

        // Scanning resumes after the closing '%', so pairs are consumed left to right and %A%B%
        // counts only A.
        iPos = sValue.indexOf('%', iNextPos+1);
      }

      return iLen;
    }

    private void debug(String s)
    {
      if (s_bDebug)
      {
        System.out.println("   [ssUpdateEnvFilew32] "+s);
      }
    }

    /**
     * Moves a file by copying it line by line and deleting the source; each line is rewritten with
     * the platform line separator and the default character encoding.
     */
    private void myRenameTo(String sOldName, String sNewName)
        throws IOException
    {
      FileInputStream 	fis = new FileInputStream(new File(sOldName));
      InputStreamReader isr = new InputStreamReader(fis);
      BufferedReader 	  br= new BufferedReader(isr);

  	  FileOutputStream 	fos = new FileOutputStream(new File(sNewName));
      OutputStreamWriter  osw = new OutputStreamWriter(fos);
      PrintWriter 	      pw  = new PrintWriter(osw, true);

      String data= "";

      while ((data = br.readLine()) != null)
      {
          pw.println(data);
      }

      fis.close();
      fos.close();

      (new File(sOldName)).delete();
    }

    /**
     * Test driver for PATH: args[0] is the value, and args[1] to args[3] set prepend, raw and
     * remove-only when equal to "true"; it edits a fixed batch file, and any exception, including
     * too few arguments, is printed.
     */
    public static void main(String[] args)
    {
      try
      {
        boolean bPrependVar = false;
        boolean bRawValue = false;
        boolean bRemove   = false;

        if (args[1].equals("true"))
          bPrependVar   = true;

        if (args[2].equals("true"))
          bRawValue   = true;

        if (args[3].equals("true"))
          bRemove   = true;

        ssUpdateEnvFilew32 po = new ssUpdateEnvFilew32("c:\\temp\\test.bat");

        po.updateEnvVar("PATH", args[0], bPrependVar, bRawValue, bRemove);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
}
