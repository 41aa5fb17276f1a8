package com.selbedex.ioad.listener;

public interface IIOAdShowSelectListener {
    void showSuccess();

    void showFailed();
}
