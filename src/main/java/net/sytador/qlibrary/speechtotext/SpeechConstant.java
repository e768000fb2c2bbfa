package net.sytador.qlibrary.speechtotext;

/**
 * Outcomes of a voice recognition.
 */
public class SpeechConstant {
    public enum STATE {
        /** A text was recognised; it comes with the result. */
        SUCCESS,
        /** Nothing was recognised; the result is the recogniser's error. */
        FAIL
    }
}
