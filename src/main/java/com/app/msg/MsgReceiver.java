/*
 * Receives callbacks from the push SDK's intent service and forwards what the app needs to
 * MessageManager: raw message payloads and non-empty client ids. Every received message is first
 * acknowledged to the SDK with a feedback call. Online state, service pid and command results are
 * only logged. Command results are split by action code into set-tag and feedback handlers that
 * each format a readable line for the log.
 */
package com.app.msg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.util.Logger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

/**
 * 个推消息接收类
 */
public class MsgReceiver extends GTIntentService {

    private static int cnt;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GTIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Acknowledges the message by its task and message ids before anything else, whether or
        // not the payload is null; the boolean result is only logged.
        boolean isReceived = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        if (Logger.enabled) {
            Logger.debug("GTIntentService", "call sendFeedbackMessage = "
                    + (isReceived ? "success" : "failed"));
        }

        if (Logger.enabled) {
            Logger.debug("GTIntentService",
                    "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid
                            + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);
        }

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // The raw bytes go to MessageManager before they are decoded; the string built below
            // uses the platform default charset and serves only the log.
            MessageManager.getInstance().receiveMessage(payload);

            String data = new String(payload);
            Logger.debug("GTIntentService", "receiver payload = " + data);
            if (data.equals("收到一条透传测试消息")) {
                data += ("-" + cnt++);
            }
        }
        Log.d("GTIntentService",
                "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        if (Logger.enabled) {
            Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        }
        // Empty or null ids are dropped, so MessageManager only sees non-empty client ids.
        if (!TextUtils.isEmpty(clientid)) {
            MessageManager.getInstance().notifyClientId(clientid);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.debug("GTIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.debug("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);

        // Action codes other than the two handled below are logged and otherwise ignored.
        int action = cmdMessage.getAction();

        // 10009: 设置标签结果, 10006: 回执结果
        if (action == 10009) {
            // The casts rely on the SDK delivering the matching subclass for each action code; a
            // mismatch throws ClassCastException.
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // Integer.valueOf throws NumberFormatException for a null or non-numeric code, ending the
        // callback before anything is logged.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            // Unlisted codes keep the default unknown-error text, the same text that code 20005
            // sets.
            default:
                break;
        }

        Log.d("GTIntentService", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Reads the feedback receipt's fields only to write them to the debug log.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();

        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Logger.debug("GTIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid
                + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = "
                + timestamp);
    }

}
