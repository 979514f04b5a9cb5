// Stand-in for the replication manager client library's pool criteria base (outside code).
package com.ibm.storage.rm.base;

import java.io.Serializable;

/** How a sequence chooses the pools its target volumes come from. */
public class PoolCriteria implements Serializable {
}
