/*
 * Speech popup listener that posts the "speech_off" event on the event bus when listening stops.
 */
package net.sytador.common.shopping.search.activity

import net.sytador.common.utils.EventBusUtils.EventBusPostHelper
import net.sytador.qlibrary.speechtotext.SpeechPopup

internal object SpeechOffListener : SpeechPopup.SpeechListener {
    override fun listeningOff() {
        EventBusPostHelper.postEvent("speech_off")
    }
}
