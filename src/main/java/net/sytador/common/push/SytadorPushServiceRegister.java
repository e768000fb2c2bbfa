package net.sytador.common.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import net.sytador.common.utils.FlavorMock;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.network.api.SetMobilePushInfo3;

/**
 * Registers the device with the push service chosen at start (FCM unless the app information
 * names JPush) and reports the registration id to the server (SetMobilePushInfo3). A new FCM token
 * arrives through SytadorMessagingService.onNewToken and is reported the same way.
 */
public class SytadorPushServiceRegister {

    public enum PushServiceType {
        GCM, FCM, JPUSH, HUAWEI
    }

    private static SytadorPushServiceRegister sInstance;

    private Context mContext;
    private PushServiceType mPushServiceType;

    private SytadorPushServiceRegister() {
    }

    public static synchronized SytadorPushServiceRegister getInstance() {
        if (sInstance == null) {
            sInstance = new SytadorPushServiceRegister();
        }
        return sInstance;
    }

    public void init(Context context, PushServiceType pushServiceType) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPushServiceType = pushServiceType;
        DefaultDataManager.getInstance(mContext).setPushServiceType(pushServiceType);
    }

    /**
     * The service chosen by init, else the one stored by an earlier start, else FCM.
     */
    public PushServiceType getPushServiceType() {
        if (mPushServiceType == null && mContext != null) {
            mPushServiceType = DefaultDataManager.getInstance(mContext).getPushServiceType();
        }
        return mPushServiceType != null ? mPushServiceType : PushServiceType.FCM;
    }

    /**
     * Gets the registration id of the current push service and reports it. Does nothing before
     * init.
     */
    public void registration() {
        if (mContext == null) {
            return;
        }
        if (getPushServiceType() == PushServiceType.JPUSH) {
            sendRegistrationId(mContext, FlavorMock.getRegistrationIdForJPush(mContext), PushServiceType.JPUSH);
            return;
        }
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        sendRegistrationId(mContext, task.getResult().getToken(), PushServiceType.FCM);
                    }
                }
            });
        } catch (IllegalStateException e) {
            // Firebase is not set up in this process.
            e.printStackTrace();
        }
    }

    /**
     * Reports a registration id, with the one reported before, unless it is empty or the server
     * already has it.
     */
    public void sendRegistrationId(Context context, String registrationId, PushServiceType type) {
        if (TextUtils.isEmpty(registrationId)) {
            return;
        }
        DefaultDataManager dataManager = DefaultDataManager.getInstance(context);
        String oldRegistrationId = type == PushServiceType.JPUSH ? dataManager.getJPushRegKey()
                : type == PushServiceType.HUAWEI ? dataManager.getHuaweiRegKey() : dataManager.getGCMRegKey();
        new SetMobilePushInfo3(context) {
            @Override
            public void complete(String message) {
            }

            @Override
            public void fail() {
            }
        }.request(registrationId, oldRegistrationId, type, false);
    }
}
