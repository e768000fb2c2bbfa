package net.sytador.common.utils;

/**
 * An event on the EventBus: a method name and an optional object.
 */
public class CommEventPassenger {

    private final String mEventMethodName;
    private final Object mEventObj;

    public CommEventPassenger(String eventMethodName, Object eventObj) {
        this.mEventMethodName = eventMethodName;
        this.mEventObj = eventObj;
    }

    public String getmEventMethodName() {
        return mEventMethodName;
    }

    public Object getmEventObj() {
        return mEventObj;
    }
}
