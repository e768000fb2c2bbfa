package com.kakao.message.template;

/**
 * Stand-in (stubs/): the Kakao link SDK is not served by any registry here. This replacement hands
 * the feed (title, link) to the KakaoTalk app as a plain text share when that app is installed, and
 * reports a failure otherwise. Only the members the app calls exist.
 */
public class ButtonObject {

    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public LinkObject getLink() {
        return link;
    }
}
