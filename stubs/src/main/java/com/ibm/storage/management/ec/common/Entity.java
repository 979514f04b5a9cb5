// Stand-in for the element catalog client library's entity base class (outside code).
package com.ibm.storage.management.ec.common;

import java.io.Serializable;

/** Base of everything the element catalog returns: elements, groups, pools and services. */
public class Entity implements Serializable {
}
