package com.kakao.kakaolink.v2;

/**
 * Stand-in (stubs/): the Kakao link SDK is not served by any registry here. This replacement hands
 * the feed (title, link) to the KakaoTalk app as a plain text share when that app is installed, and
 * reports a failure otherwise. Only the members the app calls exist.
 *
 * The answer of a sent link: the text that was handed to KakaoTalk.
 */
public class KakaoLinkResponse {

    private final String sharedText;

    public KakaoLinkResponse(String sharedText) {
        this.sharedText = sharedText;
    }

    public String getSharedText() {
        return sharedText;
    }
}
