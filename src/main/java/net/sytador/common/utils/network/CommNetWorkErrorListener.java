package net.sytador.common.utils.network;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.R;

/**
 * The error listener of open API requests: a timeout, an error status or an answer that does not
 * parse all arrive in onNetworkError on the main thread.
 */
public abstract class CommNetWorkErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        onNetworkError(error);
    }

    public abstract void onNetworkError(VolleyError error);

    /**
     * The same dialog as the activities' own, held back by NetworkTimer so that several failed
     * requests show it once.
     */
    public void showNetworkErrorDialog(Context context) {
        if (context == null || !NetworkTimer.canVisibleNetworkDialog) {
            return;
        }
        try {
            TextView message = new TextView(context);
            message.setTextColor(Color.GRAY);
            message.setPadding(20, 20, 20, 20);
            message.setGravity(Gravity.CENTER);
            message.setText(R.string.network_connection_fail);
            new AlertDialog.Builder(context).setView(message).setPositiveButton(R.string.ok_text, null).show();
            NetworkTimer.startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
