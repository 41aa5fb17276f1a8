package com.selbedex.ioad.type;

public enum AdSubType {
    REWARDED
}
