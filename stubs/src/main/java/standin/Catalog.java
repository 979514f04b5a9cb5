// Part of the stand-in coserver (see Coserver): its element catalog, groups, pools, devices,
// paths and capacity, with the storage inventory read from its settings file.
package standin;

import java.util.Properties;

class Catalog {
    Catalog(Properties settings) {
    }

    Devices devices(String kind) {
        return new Devices();
    }

    /** The ESS or SVC devices: answers the ESS/SVC device proxies and the hardware proxy. */
    class Devices {
    }
}
