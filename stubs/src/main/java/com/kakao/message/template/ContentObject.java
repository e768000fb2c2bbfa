package com.kakao.message.template;

/**
 * Stand-in (stubs/): the Kakao link SDK is not served by any registry here. This replacement hands
 * the feed (title, link) to the KakaoTalk app as a plain text share when that app is installed, and
 * reports a failure otherwise. Only the members the app calls exist.
 */
public class ContentObject {

    private final String title;
    private final String imageUrl;
    private final LinkObject link;

    private ContentObject(String title, String imageUrl, LinkObject link) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(title, imageUrl, link);
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public LinkObject getLink() {
        return link;
    }

    public static class Builder {
        private final String title;
        private final String imageUrl;
        private final LinkObject link;

        Builder(String title, String imageUrl, LinkObject link) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.link = link;
        }

        public ContentObject build() {
            return new ContentObject(title, imageUrl, link);
        }
    }
}
