package app.log;

import java.io.File;

public class FileUtils {

    public enum Result {
        Success,
        Failure
    }

    /**
     * Creates the folders of the path; with isFile the last part is a file name and only its parent
     * folders are made.
     */
    public static Result createFolders(File path, boolean isFile) {
        File folder = isFile ? path.getParentFile() : path;
        if (folder == null || folder.isDirectory() || folder.mkdirs()) {
            return Result.Success;
        }
        return Result.Failure;
    }
}
