public class OiClusterList
{
    /**
     * Returns the cluster node list from the system properties, or null when
     * the cluster switch is set to OFF.
     */
    public static String getClusterList()
    {
        String clusterSwitch = System.getProperty("oracle.installer.clusterswitch");
        // An unset switch property counts as ON, so only an explicit OFF, in any letter case,
        // hides the node list.
        if (clusterSwitch == null)
        {
            clusterSwitch = "ON";
        }
        if (clusterSwitch.equalsIgnoreCase("OFF")) // Cluster install OFF
                                                   // switch set
            return null;
        else
            // Cluster ON switch set
            return System.getProperty("oracle.installer.clusterlist");

    }
}
