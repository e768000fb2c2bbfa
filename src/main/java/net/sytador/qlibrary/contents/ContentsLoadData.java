package net.sytador.qlibrary.contents;

/**
 * Where a contents file lies and which version it has. contentsDir ends with a slash, so a
 * caller can append another file name of the same contents.
 */
public class ContentsLoadData {
    private final String contentsName;
    private final String contentsVersion;
    private final String contentsDir;
    private final String contentsPath;
    private final boolean isLastVersionContents;

    public ContentsLoadData(String contentsName, String contentsVersion, String contentsDir, String contentsPath, boolean isLastVersionContents) {
        this.contentsName = contentsName;
        this.contentsVersion = contentsVersion == null ? "" : contentsVersion;
        this.contentsDir = contentsDir == null ? "" : contentsDir;
        this.contentsPath = contentsPath == null ? "" : contentsPath;
        this.isLastVersionContents = isLastVersionContents;
    }

    public String getContentsName() {
        return contentsName;
    }

    public String getContentsVersion() {
        return contentsVersion;
    }

    public String getContentsDir() {
        return contentsDir;
    }

    /** The file's full path, or "" when the file is not installed. */
    public String getContentsPath() {
        return contentsPath;
    }

    public boolean isLastVersionContents() {
        return isLastVersionContents;
    }
}
