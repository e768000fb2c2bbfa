package net.sytador.qlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Small helpers: mail and push page links.
 */
public class QUtils {
    static final String PUSH_PAGE_PATH = "/gmkt.inc/Mobile/Push/PushLanding.aspx";

    /** Opens a mail chooser addressed to "to", with the attachments when there are any. */
    public static void sendEmail(Context context, ArrayList<Uri> attachments, String[] to, String subject, String body) {
        Intent intent = new Intent(attachments != null && !attachments.isEmpty() ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body == null ? "" : body);
        if (attachments != null && !attachments.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        }
        Intent chooser = Intent.createChooser(intent, subject);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * The web page of a push: the site's push page with the message and sequence numbers, and the
     * login key when there is one. Empty values are left out.
     */
    public static String getPushUrl(String webSiteUrl, String msgNo, String seqNo, String loginKeyValue) {
        UriHelper helper = new UriHelper((webSiteUrl == null ? "" : webSiteUrl) + PUSH_PAGE_PATH);
        if (!TextUtils.isEmpty(msgNo)) {
            helper.addParameter("msg_no", msgNo, true);
        }
        if (!TextUtils.isEmpty(seqNo)) {
            helper.addParameter("seq_no", seqNo, true);
        }
        if (!TextUtils.isEmpty(loginKeyValue)) {
            helper.addParameter("key_value", loginKeyValue, true);
        }
        return helper.toString();
    }
}
