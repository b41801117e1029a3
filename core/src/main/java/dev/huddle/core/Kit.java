package dev.huddle.core;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Parses kit lines into item ids and counts. An entry is {@code <item>} or {@code <item> <count>};
 *  the count is between 1 and {@link #MAX_COUNT}. Every line is parsed, so all bad lines are reported
 *  together. */
public final class Kit {
    /** Largest count one line accepts. */
    public static final int MAX_COUNT = 256;

    /** Most entries a kit may hold; further valid lines are rejected. */
    public static final int MAX_ENTRIES = 36;

    /** An item id: {@code namespace:path}. */
    private static final Pattern ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

    /** One kit entry: the item id and how many to give (≥ 1). */
    public record Entry(String id, int count) {}

    /** The parsed kit: the valid entries, plus the rejected lines kept verbatim. */
    public record Parsed(List<Entry> entries, List<String> bad) {}

    private Kit() {}

    /** Parse and validate a kit, keeping file order. */
    public static Parsed parse(List<String> lines) {
        List<Entry> entries = new ArrayList<>();
        List<String> bad = new ArrayList<>();
        for (String line : lines) {
            Entry e = line == null ? null : entry(line.trim());
            // Once MAX_ENTRIES valid entries exist, later valid lines go to bad too. A null line
            // is recorded as "null".
            if (e != null && entries.size() < MAX_ENTRIES) entries.add(e); else bad.add(String.valueOf(line));
        }
        return new Parsed(List.copyOf(entries), List.copyOf(bad));
    }

    /** One entry: the item id and an optional count. Null when it isn't a valid kit line. */
    private static Entry entry(String line) {
        // A blank line splits to a single empty string, which fails the id pattern.
        String[] parts = line.split("\\s+");
        // The id pattern allows lowercase only, and no count may precede the id.
        if (parts.length > 2 || !ID.matcher(parts[0]).matches()) return null;
        int count = 1;
        if (parts.length == 2) {
            // At most four digits with no sign, so parseInt cannot overflow. A count of 0 fails
            // the range check below.
            if (!parts[1].matches("[0-9]{1,4}")) return null;
            count = Integer.parseInt(parts[1]);
            if (count < 1 || count > MAX_COUNT) return null;
        }
        return new Entry(parts[0], count);
    }
}
