/*
 * Builds the command-line client for the rm commands and starts it. The constructor sets up the
 * environment with a resource path, name, title and the prompt "repcli> ". It then registers one
 * handler per metaclass so that Cli's reflective dispatch can find them. main creates the client
 * and passes the arguments to cliMain.
 */
package com.ibm.storage.mdm.cli.rm;

import com.ibm.storage.common.cli.CLIProviderClient;
import com.ibm.storage.mdm.cli.rm.mchandler.CapacityHandler;
import com.ibm.storage.mdm.cli.rm.mchandler.CopysetHandler;
import com.ibm.storage.mdm.cli.rm.mchandler.DeviceHandler;
import com.ibm.storage.mdm.cli.rm.mchandler.GroupHandler;
import com.ibm.storage.mdm.cli.rm.mchandler.PairHandler;
import com.ibm.storage.mdm.cli.rm.mchandler.PathHandler;
import com.ibm.storage.mdm.cli.rm.mchandler.PoolHandler;
import com.ibm.storage.mdm.cli.rm.mchandler.SequenceHandler;
import com.ibm.storage.mdm.cli.rm.mchandler.SessionHandler;
import com.ibm.storage.mdm.cli.rm.mchandler.VolumeHandler;

public class RmCli extends Cli {

    /**
     * Registration order does not affect dispatch, since each handler is keyed by its own
     * metaclass name; if two handlers reported the same name, only the later one would remain.
     */
    public RmCli() {
        super("com/ibm/storage/mdm/cli/rm", "rm", "rm", "repcli> ");
        registerMetaClassHandler(new CopysetHandler());
        registerMetaClassHandler(new GroupHandler());
        registerMetaClassHandler(new PairHandler());
        registerMetaClassHandler(new PathHandler());
        registerMetaClassHandler(new PoolHandler());
        registerMetaClassHandler(new SequenceHandler());
        registerMetaClassHandler(new SessionHandler());
        registerMetaClassHandler(new VolumeHandler());
        registerMetaClassHandler(new DeviceHandler());
        registerMetaClassHandler(new CapacityHandler());
    }

    public static void main(String[] args) {
        CLIProviderClient client = new RmCli();
        client.cliMain(args);
    }
}
