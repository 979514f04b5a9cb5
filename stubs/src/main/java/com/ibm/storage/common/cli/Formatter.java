// Stand-in for the command framework's output formatter (outside code).
package com.ibm.storage.common.cli;

import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaInstance;
import com.ibm.storage.common.meta.client.MetaProperty;

import java.util.ArrayList;
import java.util.List;

/** Collects the instances a query found and lays them out as tables. */
public class Formatter {
    private final List<MetaInstance> items = new ArrayList<>();

    public void addItem(MetaInstance item) {
        items.add(item);
    }

    /** One line per (name, value) row, the names padded to one width. */
    public static Table buildHorizontalTable(String[][] rows) {
        return new Table(rows);
    }

    /**
     * The collected items under a header of the class's level-0 properties, "-" for a property not
     * set; the items are cleared.
     */
    public Table takeQueryTable(MetaClass mc) {
        List<String[]> rows = new ArrayList<>();
        List<String> header = new ArrayList<>();
        for (MetaProperty p : mc.getProperties())
            if (p.getLevel() == 0)
                header.add(p.getName());
        rows.add(header.toArray(new String[0]));
        for (MetaInstance item : items) {
            String[] row = new String[header.size()];
            for (int c = 0; c < row.length; c++)
                row[c] = item.getValue(header.get(c)) == null ? "-" : item.getValue(header.get(c));
            rows.add(row);
        }
        items.clear();
        return new Table(rows.toArray(new String[0][]));
    }
}
