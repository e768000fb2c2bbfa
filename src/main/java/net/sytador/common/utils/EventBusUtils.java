package net.sytador.common.utils;

import de.greenrobot.event.EventBus;

/**
 * Events of the shopping and style screens. One post reaches the subscribers of every event type
 * here, since each type extends the one before (EventBus delivers to super types).
 */
public class EventBusUtils {

    private EventBusUtils() {
    }

    public static class QshoppingEventObj extends CommEventPassenger {
        public QshoppingEventObj(String eventMethodName, Object eventObj) {
            super(eventMethodName, eventObj);
        }
    }

    public static class QstyleEventObj extends QshoppingEventObj {
        public QstyleEventObj(String eventMethodName, Object eventObj) {
            super(eventMethodName, eventObj);
        }
    }

    public static class EventBusPostHelper {

        private EventBusPostHelper() {
        }

        public static void postEvent(String eventMethodName) {
            postEvent(eventMethodName, null);
        }

        public static void postEvent(String eventMethodName, Object eventObj) {
            EventBus.getDefault().post(new QstyleEventObj(eventMethodName, eventObj));
        }
    }
}
