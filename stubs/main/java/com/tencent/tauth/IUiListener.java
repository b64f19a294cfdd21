/*
 * Stand-in for the QQ Connect SDK's result listener (see Tencent): the outcome of a share or sign-in.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
