/*
 * Holds three strings, url, data and version, which are either passed in directly or parsed from a
 * character array of lines.
 */
package com.appsflyer.a;

import java.util.Scanner;

public final class b {
    public String url, data, version;

    public b(String url, String data, String version) {
        this.url = url;
        this.data = data;
        this.version = version;
    }

    public String axk;

    /**
     * A line that begins with url=, version= or data= sets that field to the rest of the line,
     * trimmed. Other lines are ignored, a repeated key keeps its last value, and a missing key
     * leaves its field null.
     */
    public b(final char[] chars) {
        Scanner scanner = new Scanner(new String(chars));
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.startsWith("url=")) {
                this.url = line.substring(4).trim();
            } else if (line.startsWith("version=")) {
                this.version = line.substring(8).trim();
            } else if (line.startsWith("data=")) {
                this.data = line.substring(5).trim();
            }
        }
        scanner.close();
    }
}
