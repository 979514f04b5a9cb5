// Part of the stand-in coserver (see Coserver): replication sessions, copysets, sequences and pairs.
package standin;

class Replication {
    Replication(Catalog catalog) {
    }
}
