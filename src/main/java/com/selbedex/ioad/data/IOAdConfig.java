/*
 * Holds the debug flag, read as a string from the IS_DEBUG property, alongside the ad params given
 * at construction.
 */
package com.selbedex.ioad.data;

import com.selbedex.ioad.IOAdParams;

import java.util.Properties;

public class IOAdConfig {
    private String _isDebug;

    private IOAdParams params;

    public IOAdConfig(IOAdParams params, Properties properties) {
        this._isDebug = properties.getProperty("IS_DEBUG");

        this.params = params;
    }

    public boolean isDebug() {
        // Only the exact string "true" counts; a missing property gives null and so false.
        return "true".equals(this._isDebug);
    }

    public void setDebug(boolean isDebug) {
        this._isDebug = isDebug ? "true" : "false";
    }

}
