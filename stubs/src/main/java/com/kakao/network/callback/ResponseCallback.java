package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

/**
 * Stand-in (stubs/): the Kakao link SDK is not served by any registry here. This replacement hands
 * the feed (title, link) to the KakaoTalk app as a plain text share when that app is installed, and
 * reports a failure otherwise. Only the members the app calls exist.
 */
public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(ErrorResult errorResult);
}
