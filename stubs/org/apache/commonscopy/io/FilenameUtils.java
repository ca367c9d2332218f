// Stand-in for a renamed copy of Apache commons-io FilenameUtils (no registry serves it under
// this name; commons-io is not on the class path): the two path helpers the code calls.
package org.apache.commonscopy.io;

import java.io.File;

public class FilenameUtils {

    /**
     * The last part of a path, after the last / or \.
     */
    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /**
     * The name appended to the base path; an absolute name stands alone; null when base is null.
     */
    public static String concat(String base, String name) {
        if (name == null) {
            return null;
        }
        if (name.startsWith("/")) {
            return name;
        }
        if (base == null) {
            return null;
        }
        return new File(base, name).getPath();
    }
}
