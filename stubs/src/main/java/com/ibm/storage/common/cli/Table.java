// Stand-in for the command framework's text table (outside code).
package com.ibm.storage.common.cli;

/** Rows of words, each column padded to its widest word. */
public class Table {
    private final String[][] rows;

    public Table(String[][] rows) {
        this.rows = rows;
    }

    public String toString() {
        int columns = 0;
        for (String[] row : rows)
            columns = Math.max(columns, row.length);
        int[] width = new int[columns];
        for (String[] row : rows)
            for (int c = 0; c < row.length; c++)
                width[c] = Math.max(width[c], row[c].length());
        StringBuilder text = new StringBuilder();
        for (String[] row : rows) {
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < row.length; c++)
                line.append(String.format("%-" + (width[c] + 2) + "s", row[c]));
            text.append(line.toString().stripTrailing()).append('\n');
        }
        return text.toString().stripTrailing();
    }
}
