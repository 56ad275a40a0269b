/*
 * Checks that OiClusterList.getClusterList returns the cluster-list property unless the cluster
 * switch property turns it off.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class OiClusterListTest
{
    /**
     * System properties are process-wide, so both are cleared so later tests don't see them.
     */
    @AfterEach
    void clearProperties()
    {
        System.clearProperty("oracle.installer.clusterswitch");
        System.clearProperty("oracle.installer.clusterlist");
    }

    @Test
    void theSwitchGivesTheListUnlessItIsOff()
    {
        System.setProperty("oracle.installer.clusterlist", "node1,node2");
        assertEquals("node1,node2", OiClusterList.getClusterList());
        System.setProperty("oracle.installer.clusterswitch", "on");
        assertEquals("node1,node2", OiClusterList.getClusterList());
        // "Off", capital O included, gives null, while an unset switch or "on" returns the list.
        System.setProperty("oracle.installer.clusterswitch", "Off");
        assertNull(OiClusterList.getClusterList());
    }
}
