package com.kakao.kakaolink.v2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

/**
 * Stand-in (stubs/): the Kakao link SDK is not served by any registry here. This replacement hands
 * the feed (title, link) to the KakaoTalk app as a plain text share when that app is installed, and
 * reports a failure otherwise. Only the members the app calls exist.
 */
public class KakaoLinkService {

    static final String KAKAO_TALK_PACKAGE = "com.kakao.talk";

    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendDefault(Context context, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
        StringBuilder text = new StringBuilder();
        text.append(template.getContent().getTitle());
        if (template.getContent().getLink() != null) {
            text.append('\n').append(template.getContent().getLink().getMobileWebUrl());
        }
        for (ButtonObject button : template.getButtons()) {
            text.append('\n').append(button.getTitle()).append(": ").append(button.getLink().getMobileWebUrl());
        }

        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(KAKAO_TALK_PACKAGE)
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            callback.onFailure(new ErrorResult("KakaoTalk is not installed"));
            return;
        }
        try {
            context.startActivity(intent);
            callback.onSuccess(new KakaoLinkResponse(text.toString()));
        } catch (ActivityNotFoundException e) {
            callback.onFailure(new ErrorResult(e.getMessage()));
        }
    }
}
