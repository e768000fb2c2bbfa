package net.sytador.common.web;

/**
 * Actions a loaded page asks the app to perform. saveLoginKeyValue has three overloads, chosen by
 * argument count.
 */
public interface JavaScriptExcListener {

    /***
     * Flow controller
     ***/

    // 한국리뷰, 설정, 해외직구FAQ 화면 닫기
    void closeAndAction(String pageUrl);

    // 해외직구 정책에서 오픈된 WebView Clear
    void clearContents();

    // 알리페이 로그인 후 WebView Clear
    void pushPage(String url);

    /***
     * Login Info
     ***/

    // 로그인 정보 저장
    void saveLoginKeyValue(String key);

    // 로그인 정보 저장 : 로그인 유지
    void saveLoginKeyValue(String key, boolean isCheckedSaveLogin);

    // 페이스북 로그인
    void saveLoginKeyValue(String key, boolean isCheckedSaveLogin, String id);

    // 페이스북 로그인
    void facebookLogin();

    /***
     * Event
     ***/
    // 이벤트 팝업 다시 보지 않기
    void setDoNotShowAgainEventPopupHour(int hour);

    // 이벤트 팝업 닫기
    void closeEventPopupHour(int hour);

    /***
     * QTalk
     ***/
    // QTalk 설치 여부 확인
    boolean checkInstallQtalk();

    /***
     * 검색
     ***/
    // 웹에서 검색창 텍스트 클리어
    void clearSearchKeyword();

    // 웹에서 검색창 자동완성 키워드 사용 여부 설정
    void autoCompleteSearchKeyword(boolean isAuto);

    void keepWebViewTimer();

    /***
     * Google play
     ***/
    // 구글 스토어 검색 결과 화면 열기
    void goPlayStoreSearch(String searchKeyword);

    // 구글 스토어 상세화면 열기
    void goPlayStoreDetail(String shopAppUrl);

    /**
     * Login state reported by the page.
     */
    void setIsLogin(boolean isLogin);
}
