package com.selbedex.ioad.listener;

public interface IIOAdListener {
    void onSuccess();

    void onFailed(int errorCode);
}
