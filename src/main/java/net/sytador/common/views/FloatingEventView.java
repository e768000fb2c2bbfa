/*
 * Shows a floating event banner in one of two layouts, a normal icon frame or a guide frame.
 * loadEventInfo fetches event content and copies its fields into preference keys, then calls
 * showEventPopup, which reads everything back from those preferences rather than from the fetched
 * object. showEventPopup decides visibility from the stored start and end times and a stored
 * suppression time, and for one special URL it also applies a once-per-Friday check. Tapping
 * either banner image or either close button hides both frames and writes the suppression value;
 * tapping an image also opens the stored URL in a web view activity.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.shopping.main.lounge.FloatingEventInfoData;
import net.sytador.common.qstyle.activitys.StyleWebViewActivity;
import net.sytador.common.shopping.activities.ShoppingWebViewActivity;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class FloatingEventView extends RelativeLayout {
    private RelativeLayout mEventViewFrame;
    private ImageButton mEventViewIconCloseBtn;
    private ImageView mEventViewIconImageView;
    private RelativeLayout mGuideEventViewFrame;
    private ImageButton mGuideEventViewCloseBtn;
    private ImageView mGuideEventImageView;
    /**
     * Shared loader that puts the banner image into whichever of the two image views the event
     * type selects.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set only by showEventPopup from the stored URL; the image click listener reads it and does
     * nothing while it is null or empty.
     */
    String eventUrl;

    public FloatingEventView(Context context) {
        super(context);
        init();
    }

    public FloatingEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this view and wires both frames to one click listener and one close
     * listener, so the two layouts behave the same whichever is visible.
     */
    private void init() {
        LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflator.inflate(R.layout.qstyle_view_floating_event, this, true);

        // event type normal
        mEventViewFrame = findViewById(R.id.eventview_frame);
        // event type guide
        mGuideEventViewFrame = findViewById(R.id.guidetype_event_layout);

        // The image views are looked up inside their own frames, while the close buttons below are
        // looked up from the root view.
        mEventViewIconImageView = mEventViewFrame.findViewById(R.id.eventview_btn);
        mGuideEventImageView = mGuideEventViewFrame.findViewById(R.id.guidetype_eventview_btn);
        View.OnClickListener eventViewClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until showEventPopup has stored a non-empty eventUrl, so an
                // image tapped before loading opens nothing and hides nothing.
                if (!TextUtils.isEmpty(eventUrl)) {
                    // Both frames are hidden, not just the tapped one, so the banner is gone when
                    // the user returns from the web page.
                    mEventViewFrame.setVisibility(View.GONE);
                    mGuideEventViewFrame.setVisibility(View.GONE);
                    // 다시 보지 않기 - 24시간 체크.
                    PreferenceManager.getInstance(getContext()).setEventPopupDoNotShowAgainMills(24);
                    startWebViewActivity(eventUrl);
                }

            }
        };
        mEventViewIconImageView.setOnClickListener(eventViewClickListener);
        mGuideEventImageView.setOnClickListener(eventViewClickListener);

        mEventViewIconCloseBtn = findViewById(R.id.eventview_close_btn);
        mGuideEventViewCloseBtn = findViewById(R.id.guidetype_eventview_close_btn);
        // 다시 보지 않기
        OnClickListener eventCloseBtnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides both frames and writes the same suppression value as an image tap,
                // but opens no page.
                mEventViewFrame.setVisibility(View.GONE);
                mGuideEventViewFrame.setVisibility(View.GONE);
                // 다시 보지 않기 - 24시간 체크.
                PreferenceManager.getInstance(getContext()).setEventPopupDoNotShowAgainMills(24);
            }
        };
        mEventViewIconCloseBtn.setOnClickListener(eventCloseBtnClickListener);
        mGuideEventViewCloseBtn.setOnClickListener(eventCloseBtnClickListener);

    }


    /**
     * Chooses the activity by application type: the shopping type gets ShoppingWebViewActivity and
     * every other type gets StyleWebViewActivity. Both receive the URL under the "url" extra.
     */
    public void startWebViewActivity(String openUrl) {
        if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            Intent webIntent = new Intent(getContext(), ShoppingWebViewActivity.class);
            webIntent.putExtra("url", openUrl);
            getContext().startActivity(webIntent);
        } else {
            Intent webIntent = new Intent(getContext(), StyleWebViewActivity.class);
            webIntent.putExtra("url", openUrl);
            getContext().startActivity(webIntent);
        }
    }


    /**
     * Asks for the "ContentsEventInfo2" content from its Contents.json, deserialised into
     * FloatingEventInfoData; the result arrives in the listener, and showEventPopup runs only from
     * there. Exceptions thrown inside the try are printed and swallowed, which leaves the banner
     * as it was.
     */
    public void loadEventInfo() {
        try {
            String contentsName = "ContentsEventInfo2";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", FloatingEventInfoData.class,
                    new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionConents, int listenerCallCount, ContentsLoadData loadData, T contentsData) {

                            FloatingEventInfoData eventInfoData = (FloatingEventInfoData) contentsData;

                            // The defaults are empty strings. For a null result every stored field
                            // below is therefore overwritten with an empty value. showEventPopup
                            // then finds an empty URL and leaves both frames' visibility
                            // unchanged.
                            String url = "";
                            String eventStartDate = "";
                            String eventEndDate = "";
                            String eventHour = "";
                            String eventBannerImg = "";
                            String eventBannerType = "";

                            if (eventInfoData != null) {
                                url = eventInfoData.getEventUrl();
                                eventStartDate = eventInfoData.getEventStartDate();
                                eventEndDate = eventInfoData.getEventEndDate();
                                eventHour = eventInfoData.getEventCloseHideHour();
                                // Trimming happens only after the emptiness check, so a null
                                // banner URL stays as the empty default.
                                if (!TextUtils.isEmpty(eventInfoData.getEventBannerImageUrl())) {
                                    eventBannerImg = eventInfoData.getEventBannerImageUrl().trim();
                                }
                                eventBannerType = eventInfoData.getEventType();


                                // The URL stored by the previous load, compared below to decide
                                // whether this is a new event.
                                String storedEventPopupUrl = PreferenceManager.getInstance(getContext()).getEventPopupInfo("evetnUrl");
                                // event url 이 비었거나 새로 받아온 값과 다르면 popup 오픈 정보를 새로 세팅.
                                if (TextUtils.isEmpty(eventInfoData.getEventUrl()) || !eventInfoData.getEventUrl().equals(storedEventPopupUrl)) {
                                    // Example: stored URL A and fetched URL B. The suppression
                                    // value is reset to 0 and the Friday check key is cleared, so
                                    // the new event can show even if A was dismissed or already
                                    // shown this Friday. When the fetched URL equals the stored
                                    // one, both values are kept.
                                    PreferenceManager.getInstance(getContext()).setEventPopupDoNotShowAgainMills(0);
                                    PreferenceManager.getInstance(getContext()).setEventPopupInfo("evetnUrl", "");
                                    PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventStartDate", "");
                                    PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventBannerImageUrl", "");
                                    PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventDoNotShowAgainDefaultHour", "");
                                    PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventType", "");
                                    PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventAppDownloadWeekCheck", "");
                                }
                            }

                            // These keys are written on every callback, changed URL or not. The
                            // Friday check key and the suppression value are the only event state
                            // never rewritten here, so they carry over only when the URL matched.
                            PreferenceManager.getInstance(getContext()).setEventPopupInfo("evetnUrl", url);
                            PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventStartDate", eventStartDate);
                            PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventEndDate", eventEndDate);
                            PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventBannerImageUrl", eventBannerImg);
                            PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventDoNotShowAgainDefaultHour", eventHour);
                            PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventType", eventBannerType);

                            // Display runs only after the preferences are written, because
                            // showEventPopup takes its input solely from them.
                            showEventPopup();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets eventUrl for the click listener, then returns without touching either frame in three
     * cases: the URL is empty, either date is empty, or the current time is outside start to end,
     * both ends inclusive. In those cases the frames keep whatever visibility they had before.
     */
    private void showEventPopup() {
        eventUrl = PreferenceManager.getInstance(getContext()).getEventPopupInfo("evetnUrl");
        if (!TextUtils.isEmpty(eventUrl)) {
            String eventStartDate = PreferenceManager.getInstance(getContext()).getEventPopupInfo("eventStartDate");
            String eventEndDate = PreferenceManager.getInstance(getContext()).getEventPopupInfo("eventEndDate");

            if (!TextUtils.isEmpty(eventStartDate) && !TextUtils.isEmpty(eventEndDate)) {
                String eventBannerImgUrl = PreferenceManager.getInstance(getContext()).getEventPopupInfo("eventBannerImageUrl");
                String eventBannerType = PreferenceManager.getInstance(getContext()).getEventPopupInfo("eventType");

                // Both dates are turned into epoch milliseconds so they compare directly with
                // System.currentTimeMillis().
                long startMs = QDateUtil.getMSTime(eventStartDate);
                long endMs = QDateUtil.getMSTime(eventEndDate);

                long nowMs = System.currentTimeMillis();
                long doNotShowMs = PreferenceManager.getInstance(getContext()).getEventPopupDoNotShowAgainMills();
                if (nowMs >= startMs && nowMs <= endMs) {

                    // URLs containing this AppEvent path take a weekly branch that can show the
                    // banner without the suppression check.
                    if (PreferenceManager.getInstance(getContext()).getEventPopupInfo("evetnUrl").contains("/mobile/QChance/AppEvent.aspx")) {
                        // This key holds the last day the weekly banner was shown. It is compared
                        // with QDateUtil.getToday() so the banner appears at most once on a given
                        // Friday.
                        String eventPopupWeekCheck = PreferenceManager.getInstance(getContext()).getEventPopupInfo("eventAppDownloadWeekCheck");

                        // AppEvent.aspx: shown once on Fridays, regardless of "do not show again"
                        if (QDateUtil.getTodayDayOfWeek() == Calendar.FRIDAY && !eventPopupWeekCheck.equals(QDateUtil.getToday())) {
                            // Today is stored before showing. A second call the same Friday then
                            // fails the date comparison and falls through to the normal
                            // suppression check below.
                            PreferenceManager.getInstance(getContext()).setEventPopupInfo("eventAppDownloadWeekCheck", QDateUtil.getToday());

                            // Only the exact value "GUIDE" selects the guide frame; any other
                            // value, including empty, uses the normal frame. The image is loaded
                            // only when its URL is non-empty, but the chosen frame is made visible
                            // either way.
                            if (!TextUtils.isEmpty(eventBannerType) && eventBannerType.equals("GUIDE")) {
                                if (eventBannerImgUrl != null && !eventBannerImgUrl.equals("")) {
                                    imageLoader.displayImage(eventBannerImgUrl, mGuideEventImageView, CommApplication.getUniversalDisplayImageOptions());
                                }
                                mEventViewFrame.setVisibility(View.GONE);
                                mGuideEventViewFrame.setVisibility(View.VISIBLE);

                            } else {
                                if (!TextUtils.isEmpty(eventBannerImgUrl)) {
                                    imageLoader.displayImage(eventBannerImgUrl, mEventViewIconImageView, CommApplication.getUniversalDisplayImageOptions());
                                }
                                mGuideEventViewFrame.setVisibility(View.GONE);
                                mEventViewFrame.setVisibility(View.VISIBLE);
                            }

                            // Returning here skips the suppression check, so on that Friday the
                            // banner appears even when nowMs has not passed the stored suppression
                            // time.
                            return;
                        }
                    }


                    // The comparison is strict. Example: with a stored suppression time T, a call
                    // at T+1 shows the banner, while a call at exactly T or earlier hides both
                    // frames.
                    if (nowMs > doNotShowMs) {
                        if (!TextUtils.isEmpty(eventBannerType) && eventBannerType.equals("GUIDE")) {
                            if (eventBannerImgUrl != null && !eventBannerImgUrl.equals("")) {
                                imageLoader.displayImage(eventBannerImgUrl, mGuideEventImageView, CommApplication.getUniversalDisplayImageOptions());
                            }
                            mEventViewFrame.setVisibility(View.GONE);
                            mGuideEventViewFrame.setVisibility(View.VISIBLE);

                        } else {
                            if (eventBannerImgUrl != null && !eventBannerImgUrl.equals("")) {
                                imageLoader.displayImage(eventBannerImgUrl, mEventViewIconImageView, CommApplication.getUniversalDisplayImageOptions());
                            }
                            mGuideEventViewFrame.setVisibility(View.GONE);
                            mEventViewFrame.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Within the event period but still suppressed, so both layouts are hidden
                        // explicitly.
                        mEventViewFrame.setVisibility(View.GONE);
                        mGuideEventViewFrame.setVisibility(View.GONE);
                    }

                }
            }
        }

    }

}
