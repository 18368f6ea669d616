// Stand-in for ARCore's AugmentedImageDatabase (com.google.ar.core). It reads the project's plain
// form: UTF-8 text, one poster a line as "<name> <widthInMeters>"; blank lines and # lines skipped.
package com.google.ar.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AugmentedImageDatabase {
    final List<String> names = new ArrayList<>();
    final List<Float> widths = new ArrayList<>();

    /** Throws IOException on unreadable input, IllegalArgumentException on a malformed line. */
    public static AugmentedImageDatabase deserialize(Session session, InputStream inputStream) throws IOException {
        AugmentedImageDatabase db = new AugmentedImageDatabase();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.UTF_8.newDecoder()));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+");
            float width;
            try {
                width = parts.length == 2 ? Float.parseFloat(parts[1]) : 0;
            } catch (NumberFormatException e) {
                width = 0;
            }
            if (!(width > 0)) throw new IllegalArgumentException("Malformed image line: " + line);
            db.names.add(parts[0]);
            db.widths.add(width);
        }
        return db;
    }
}
