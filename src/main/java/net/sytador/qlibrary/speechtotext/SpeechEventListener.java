package net.sytador.qlibrary.speechtotext;

/**
 * Receives the outcome of a voice recognition: the recognised text, or an error text.
 */
public interface SpeechEventListener {
    void onResult(SpeechConstant.STATE code, String resultMsg);
}
