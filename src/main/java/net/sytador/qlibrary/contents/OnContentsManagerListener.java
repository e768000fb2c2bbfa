package net.sytador.qlibrary.contents;

/**
 * Receives a contents file. It is called once with the installed copy, and, when the manager
 * asks the server for a newer version, once more with isLastVersionContents true.
 * parsingObject is the parsed file, or null when the file is missing, unreadable or only its path
 * was asked for.
 */
public interface OnContentsManagerListener {
    <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject);
}
