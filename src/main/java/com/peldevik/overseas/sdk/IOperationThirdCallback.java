/*
 * Reports a third-party account operation's result with bound user ids and app id, either possibly
 * null.
 */
package com.peldevik.overseas.sdk;

import java.util.List;

/**
 * 描述: 第三方账号操作回调接口.
 */
public interface IOperationThirdCallback {
    void operationCallback(boolean isSuccess, String msg, List<String> thirdPartyUserIdArray, String appId);
}
