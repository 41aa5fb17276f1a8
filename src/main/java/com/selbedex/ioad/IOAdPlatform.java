/*
 * Provides one process-wide facade whose methods all forward straight to the IOAdManager
 * singleton, so callers set up, load and show ads through a single object. setDebug and
 * setChannelProportion change manager state that later load and show calls read. For the TopOn
 * channel, init must come before loadAd, because loading uses the Activity stored by init.
 */
package com.selbedex.ioad;

import android.app.Activity;

import com.selbedex.ioad.listener.IIOAdListener;
import com.selbedex.ioad.listener.IIOAdLoadedListener;
import com.selbedex.ioad.listener.IIOAdShowListener;
import com.selbedex.ioad.service.IOAdManager;
import com.selbedex.ioad.type.AdSubType;
import com.selbedex.ioad.type.ChannelType;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class IOAdPlatform {
    private static IOAdPlatform instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static IOAdPlatform getInstance(){
        if (instance == null){
            instance = new IOAdPlatform();
        }
        return instance;
    }

    public ChannelType getTheShowingChannelType() {
        return IOAdManager.getInstance().getTheShowingChannelType();
    }

    public void init(Activity context, IOAdParams params, IIOAdListener listener, ArrayList<ChannelType> chnType, IIOAdLoadedListener adLoadedListener){
        IOAdManager.getInstance().init(context,params,listener,chnType,adLoadedListener);
    }

    public void loadAd(JSONObject adUnitIdJson) {
        IOAdManager.getInstance().loadAd(adUnitIdJson);
    }

    public void setChannelProportion(Map<Integer,Integer> map){
        IOAdManager.getInstance().setChannelProportion(map);
    }

    public void setDebug(boolean isDebug){
        // The channel code reads this flag to decide whether to show load toasts, and passes it to
        // the SDK when loading.
        IOAdManager.getInstance().getIOAdConfig().setDebug(isDebug);
    }

    public void showAd(IIOAdShowListener listener, AdSubType subType){
        IOAdManager.getInstance().showAd(listener,subType);
    }

    public void showAd(ChannelType chnType, IIOAdShowListener listener, AdSubType subType){
        IOAdManager.getInstance().showAd(chnType,listener,subType);
    }

    /**
     * The TopOn channel uses this id as the key for its slot state, so the id must be one of the
     * unit ids it loaded.
     */
    public void showAd(IIOAdShowListener listener, AdSubType subType, String id){
        IOAdManager.getInstance().showAd(listener,subType,id);
    }
}
