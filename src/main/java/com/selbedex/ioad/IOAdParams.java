package com.selbedex.ioad;

/**
 * The caller's parameters for init; IOAdManager hands them to IOAdConfig, which keeps them.
 */
public class IOAdParams {
}
