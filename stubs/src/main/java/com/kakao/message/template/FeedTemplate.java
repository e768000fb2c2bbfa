package com.kakao.message.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in (stubs/): the Kakao link SDK is not served by any registry here. This replacement hands
 * the feed (title, link) to the KakaoTalk app as a plain text share when that app is installed, and
 * reports a failure otherwise. Only the members the app calls exist.
 *
 * A feed message: one content block and its buttons.
 */
public class FeedTemplate {

    private final ContentObject content;
    private final List<ButtonObject> buttons;

    private FeedTemplate(ContentObject content, List<ButtonObject> buttons) {
        this.content = content;
        this.buttons = Collections.unmodifiableList(new ArrayList<>(buttons));
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    public ContentObject getContent() {
        return content;
    }

    public List<ButtonObject> getButtons() {
        return buttons;
    }

    public static class Builder {
        private final ContentObject content;
        private final List<ButtonObject> buttons = new ArrayList<>();

        Builder(ContentObject content) {
            this.content = content;
        }

        public Builder addButton(ButtonObject button) {
            buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(content, buttons);
        }
    }
}
