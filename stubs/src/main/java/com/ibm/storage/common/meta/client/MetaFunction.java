// Stand-in for the command framework's property function type (outside code); the rual files here
// declare none.
package com.ibm.storage.common.meta.client;

/** A function that computes a property. */
public class MetaFunction {
}
