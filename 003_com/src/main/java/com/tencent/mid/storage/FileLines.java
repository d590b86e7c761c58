/*
 * Reads a text file into a list of its lines, each trimmed of surrounding whitespace.
 */
package com.tencent.mid.storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class FileLines {
    static List readLines(File file) throws IOException {
        // If the file can't be opened, this throws before the try, so nothing is left open.
        FileReader src = new FileReader(file);
        BufferedReader reader = new BufferedReader(src);

        List list = new ArrayList();
        String line;
        try {
            while (null != (line = reader.readLine())) {
                list.add(line.trim());
            }
        } finally {
            src.close();
            reader.close();
        }

        return list;
    }
}
