// Stand-in for the element catalog client library's storage element (outside code).
package com.ibm.storage.management.ec.common;

/** A storage volume: its ID, device kind ("ESS" or "SVC") and capacity in Bytes or Cylinders. */
public class Element extends Entity {
    private final String elementID;
    private String specificType;
    private long capacity;
    private String capacityType;

    public Element(String elementID) {
        this.elementID = elementID;
    }

    public Element(String elementID, String specificType, long capacity, String capacityType) {
        this(elementID);
        this.specificType = specificType;
        this.capacity = capacity;
        this.capacityType = capacityType;
    }

    public String getElementID() {
        return elementID;
    }

    public void setSpecificType(String specificType) {
        this.specificType = specificType;
    }

    public String getSpecificType() {
        return specificType;
    }

    public long getCapacity() {
        return capacity;
    }

    public String getCapacityType() {
        return capacityType;
    }
}
