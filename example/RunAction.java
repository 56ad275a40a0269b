/*
 * Runs one installer action from the command line: it loads the action class named by the first
 * argument, turns every item=value argument into an input element, and adds a progress listener
 * and, when one exists, the remote node list. It then calls each comma-separated method by
 * reflection. Each call gets its own copy of the inputs plus an install session and writes into
 * one log that all calls share. Last, it prints the action's description.
 */
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import oracle.sysman.oii.oiic.OiicDeinstallSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiix.OiixProgressListener;

/**
 * Does the installer's part for one action: creates it and calls its methods
 * in order with one log.
 *
 * java RunAction ACTION METHOD[,METHOD...] [item=value ...]
 */
public class RunAction
{
    public static void main(String[] args) throws Exception
    {
        // The installer hands the native library's folder as an absolute path.
        String natLibDir = System.getProperty("oracle.installer.NatLibDir");
        // When the property is unset, nothing is normalized and the action sees no such property.
        if (natLibDir != null)
            System.setProperty("oracle.installer.NatLibDir", new File(natLibDir).getAbsolutePath() + File.separator);

        // The first argument must be a fully qualified class name with a no-argument constructor.
        OiilAction action = (OiilAction) Class.forName(args[0]).getDeclaredConstructor().newInstance();

        Vector items = new Vector();
        for (int i = 2; i < args.length; i++)
        {
            // Each item argument must contain '='. Only the first '=' splits it, so "a=b=c" gives
            // name "a" and value "b=c".
            String name = args[i].substring(0, args[i].indexOf('='));
            String value = args[i].substring(name.length() + 1);
            // Only the exact lowercase words become Booleans, so "True" stays a String.
            if (value.equals("true") || value.equals("false"))
                items.addElement(new OiilActionInputElement(name, Boolean.valueOf(value)));
            else
                items.addElement(new OiilActionInputElement(name, value));
        }
        OiixProgressListener progressListener = status -> System.out.println(status);
        items.addElement(new OiilActionInputElement("ProgressListener", progressListener));
        String clusterList = OiClusterList.getClusterList();
        if (clusterList != null)
            items.addElement(new OiilActionInputElement("remoteNodes", clusterList.split(",")));

        OiicSessionContext context = new OiicSessionContext(System.getenv());
        Vector log = new Vector();
        for (String method : args[1].split(","))
        {
            // A fresh copy per method keeps one method's installSession out of the next method's
            // inputs.
            Vector inputs = new Vector(items);
            // The match ignores case, so "doDeinstall" gets a deinstall session and every other
            // name gets a pull session.
            if (method.toLowerCase().contains("deinstall"))
                inputs.addElement(new OiilActionInputElement("installSession", new OiicDeinstallSession(context)));
            else
                inputs.addElement(new OiilActionInputElement("installSession", new OiicPullSession(true, context)));
            try
            {
                // The method must be public and take (Vector, Vector). Reflection errors other
                // than a thrown cause escape main.
                action.getClass().getMethod(method, Vector.class, Vector.class).invoke(action, inputs, log);
            }
            catch (InvocationTargetException e)
            {
                // On the first failing method the cause is printed and the process exits with
                // status 1, so later methods never run.
                System.out.println(e.getCause() + ": " + e.getCause().getMessage());
                System.exit(1);
            }
            // The log keeps growing across methods, so each printout repeats the entries from
            // earlier methods.
            for (Object item : log)
                System.out.println(((OiilActionInputElement) item).getName() + "=" + ((OiilActionInputElement) item).getObject());
        }
        // The description is built from the base items, which carry no installSession.
        System.out.println(action.getDescription(items));
    }
}
