package net.sytador.common.web;

/**
 * Title bar, buttons and other UI changes requested by the page, kept apart from
 * JavaScriptExcListener.
 */
public interface JavaScriptExcListenerForUi
{

    // 특정 영역 UI 에 대한 교체 필요
    void showTitle(boolean isShow);

    // 상단 Left 버튼
    void initLeftButton(String btnText, String btnColor);

    /**
     * Pairs with initLeftButton: one sets text and color, the other only toggles visibility.
     */
    void showLeftButton(boolean isShow);

    // 오른쪽 Right 버튼
    void initRightButton(String btnText, String btnColor);

    void showRightButton(boolean isShow);

    // 하단 전체 선택 버튼
    void showSelectAllButton(boolean isShow, String btnText);

    // 타이틀
    void initTitle(String strTitle);

    // Show Custom bold to Title
    // show 색상은 기존 색상으로 출력하며 bold 만 지원된다.
    void initTitle(String strTitle, boolean bBold);

    // Title 13sp 에 대해서만 적용
    void initTitle(String strTitle, float dpSize, boolean bBold);

    /***
     * 해외직구 : 장바구니
     **/
    // MyMobile 에 위치한 해외직구의 장바구니 버튼
    void showTodayDealsButton(boolean isShow);

    void showTimeSaleButton(boolean isShow);

    //해외 장바구니 몇개나 있나 표시
    void addCartCnt(int cnt);

    // 해외 장바구니 카운트 리셋
    void resetCartCnt(int cnt);

    /***
     * 해외직구
     **/
    // 리스트를 모아두기 위해 사용
    void setListViewChangeButton(String btnText, String btnColor);

    void showListViewChangeButton(boolean isShow);

    // 리뷰 모아두기
    void setReviewListChangeButton(String btnText, String btnColor);

    void showReviewListChangeButton(boolean isShow);

    // 구매 프리미엄 리뷰에 등록할 이미지 업로드
    void uploadReviewImage();

    void uploadReviewImage(String cusNo, String ordNo, String ordSeq);

    /**
     * Image paths arrive as a single String, not an array.
     */
    void showPremiumReviewImages(String imgPathArray, String type);

    // 링크 공유
    void shareLink(String shareTtl, String linkURL);

    /***
     * 알리페이
     ***/
    void sendProductInfoToAlipay(String svcCd, String itemIds, String itemCounts, String itemCodes, String ptrDays, String itemNos);

    /**
     * Five string arguments, matching the injected procOpenerFunc(name, closeYN, param1, param2,
     * param3) call in CommWebViewClient.
     */
    void procOpenerFunc(String goodsNo, String freightYn, String dealWeekYn, String buyingService, String addrNo);
}
