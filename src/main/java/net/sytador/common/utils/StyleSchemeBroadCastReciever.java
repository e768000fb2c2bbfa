/*
 * Handles broadcasts whose action equals the app's package name and that carry a scheme string in
 * the scheme_info_param extra. When the main activity is running, the scheme goes to a
 * SchemeActionController and is acted on in place. Otherwise the intro activity is started with
 * the scheme attached. An execute method may switch the main tab through event-bus posts, then
 * open a URL in the web view activity.
 */
package net.sytador.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import net.sytador.common.QStyleConstants;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.activitys.SchemeInterfaceActivity;
import net.sytador.common.qstyle.activitys.StyleWebViewActivity;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;

public class StyleSchemeBroadCastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Only intents whose action equals the package name are handled, and a missing or empty
        // scheme extra is ignored.
        if (intent.getAction().equals(context.getPackageName())) {
            final String schemeData = intent.getStringExtra("scheme_info_param");
            //홈, Scheme실행 가능
            if (!TextUtils.isEmpty(schemeData)) {
                if (QstyleUtils.isActivityRunning(context, context.getPackageName(), "net.sytador.common.qstyle.activitys.StyleMainActivity")) {
                    //홈에서-타탭/내정보화면 실행중일때
                    doSchemeAction(context, schemeData);
                } else {
                    //홈이 실행중이지 않을때
                    Intent introIntent = new Intent(context, CommIntroActivity.class);
                    introIntent.putExtra("scheme_info_param", schemeData);
                    // NEW_TASK is needed because a receiver's context is not an activity;
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing intro instance instead
                    // of stacking another one.
                    introIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(introIntent);
                }
            }
        }
    }


    private void doSchemeAction(final Context con,final String data) {
        SchemeActionController controller = new SchemeActionController() {
            @Override
            public void actionPerporm(String method,
                                      final HashMap<String, String> datas) {
                // Only the execute method acts. The type entry picks a tab and the url entry picks
                // a page, each independently of the other.
                if (method != null && method.equals("execute")) {

                    final String type = datas.get("type");
                    final String url = datas.get("url");

                    if(!TextUtils.isEmpty(type)){
                        Intent i = new Intent(con, SchemeInterfaceActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        con.startActivity(i);
                        // The interface activity starts first, then a close event and a tab change
                        // are posted; an unrecognised type posts the change with a null tab.
                        EventBusPostHelper.postEvent("event_action_close_activity");
                        QStyleConstants.TabTypes types = null;
                        if(type.equalsIgnoreCase("Home")){
                            types = QStyleConstants.TabTypes.Home;
                        }else if(type.equalsIgnoreCase("Category")){
                            types = QStyleConstants.TabTypes.Category;
                        }else if(type.equalsIgnoreCase("Qbox")){
                            types = QStyleConstants.TabTypes.Qbox;
                        }
                        EventBusPostHelper.postEvent("event_action_tab_change", types);
                    }

                    // With no url, the tab change alone is the result.
                    if (TextUtils.isEmpty(url)) return;
                    Intent mainIntent = new Intent(con, StyleWebViewActivity.class);
                    mainIntent.putExtra("url", url);
                    mainIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    con.startActivity(mainIntent);
                }
            }
        };
        // Hands the raw scheme string to the controller, whose callback above holds the actions.
        controller.init(data);
    }
}
