/*
 * Coordinates several ad channels behind one singleton. init loads a raw properties resource,
 * builds the config, and creates each listed channel by reflection with an equal weight of 1.
 * loadAd hands each channel its own JSON section. The random showAd variants pick a channel by
 * weight and fall back to the remaining channels one at a time when a channel cannot show. The
 * ordered channel list, the type-to-manager map and the showing channel are state shared across
 * these calls, and init must succeed before loading or showing, since both read the list and
 * activity it stores.
 */
package com.selbedex.ioad.service;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.selbedex.ioad.IOAdParams;
import com.selbedex.ioad.channel.IChannelManager;
import com.selbedex.ioad.data.IOAdChannelParams;
import com.selbedex.ioad.data.IOAdConfig;
import com.selbedex.ioad.listener.IIOAdListener;
import com.selbedex.ioad.listener.IIOAdLoadedListener;
import com.selbedex.ioad.listener.IIOAdShowListener;
import com.selbedex.ioad.listener.IIOAdShowSelectListener;
import com.selbedex.ioad.type.AdSubType;
import com.selbedex.ioad.type.ChannelType;
import com.selbedex.ioad.utils.GUtils;
import com.selbedex.ioad.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class IOAdManager {
    private static IOAdManager instance;
    private Activity context;
    /**
     * Every manager created, added before its init runs, so it also holds managers whose init
     * threw.
     */
    private ArrayList<IChannelManager> channels;
    /**
     * Holds only managers whose init returned normally; getChannel reads this map.
     */
    private Map<ChannelType, IChannelManager> channelMap;
    /**
     * Weights keyed by channel id; entries that are missing count as zero in getNextIndex.
     */
    private Map<Integer, Integer> channelProportion;
    /**
     * The caller's list itself; failed shows swap its entries, so its order changes across calls.
     */
    private ArrayList<ChannelType> initChannels;
    private IOAdConfig ioAdConfig;
    /**
     * Set by a channel's showSuccess and cleared by showFailed.
     */
    private ChannelType theShowingChannelType;
    private boolean isInit;

    public IOAdConfig getIOAdConfig() {
        return ioAdConfig;
    }

    public ChannelType getTheShowingChannelType() {
        return theShowingChannelType;
    }

    public void init(final Activity context,
                     IOAdParams params,
                     IIOAdListener initInterface,
                     ArrayList<ChannelType> list,
                     final IIOAdLoadedListener adLoadedListener) {
        // A second call after success is ignored, even with different channels or params.
        if (this.isInit) {
            Log.d("IOAd", "inited");
            return;
        }

        // Without a listener there is no way to report failure, so a toast is shown and isInit
        // stays false.
        if (initInterface == null) {
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_init_param_error"), Toast.LENGTH_SHORT).show();

            return;
        }

        // check param
        if (context == null || params == null) {
            Log.e("IOAd", "init failed. every param can not be null");
            initInterface.onFailed(1);
            return;
        }

        Properties properties;
        try {
            properties = ResourceUtils.getProperties(context, "R.raw.a_params");
        } catch (Exception e) {
            Log.e("IOAd", "init:", e);
            // Code 3 means the properties resource could not be read; code 1 above means null
            // arguments.
            initInterface.onFailed(3);
            return;
        }

        ioAdConfig = new IOAdConfig(params, properties);

        this.context = context;

        initChannels = list;

        initUnits(adLoadedListener);

        initInterface.onSuccess();

        // Set last, so any early return above leaves init open to another attempt.
        this.isInit = true;

    }

    /**
     * Created lazily on the first call.
     */
    public static IOAdManager getInstance() {
        if (instance == null) {
            instance = new IOAdManager();
        }
        return instance;
    }

    /**
     * Rebuilds all three collections, discarding any weights set earlier through
     * setChannelProportion.
     */
    public void initUnits(final IIOAdLoadedListener adLoadedListener) {
        channels = new ArrayList<>();
        channelMap = new HashMap<>();
        channelProportion = new HashMap<>();

        for (ChannelType type : initChannels) {
            initChannel(type, adLoadedListener);

            channelProportion.put(type.getChannelId(), 1);
        }
    }

    private void initChannel(ChannelType channelType,
                             final IIOAdLoadedListener adLoadedListener) {
        try {
            // The class name comes from the enum. A class missing from the build throws here,
            // which is only logged and leaves the channel out of the map.
            Class<?> clz = Class.forName(channelType.getChannelClassName());
            IChannelManager channelManager = (IChannelManager) clz.newInstance();

            // init
            channels.add(channelManager);

            // Error code 4 from a channel is shown as a toast posted to the UI thread; success and
            // other codes are ignored.
            channelManager.init(context, new IIOAdListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(int errorCode) {
                    if (errorCode == 4) { // config error
                        Log.e("IOAd", ResourceUtils.getString(context, "R.string.a_config_error"));
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_config_error"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }, adLoadedListener);

            // Reached only if init did not throw, so getChannel treats a missing entry as an
            // unusable channel.
            channelMap.put(channelType, channelManager);
        } catch (Exception e) {
            Log.e("IOAd", "init channel error:", e);
            e.printStackTrace();
        }
    }

    /**
     * The JSON is keyed by enum constant name, for example a "UNITY_AD" object for
     * ChannelType.UNITY_AD. A channel with no section never has loadAd called on it.
     */
    public void loadAd(JSONObject params) {
        for (ChannelType type : initChannels) {
            JSONObject channelJsonParams = params.optJSONObject(type.name());
            if (channelJsonParams != null) {
                IOAdChannelParams channelParams = new IOAdChannelParams(channelJsonParams);
                // May lazily create a channel whose earlier creation failed.
                IChannelManager manager = getChannel(type);

                if (manager != null) {
                    manager.loadAd(channelParams);
                }

            } else {
                Log.w("IOAd", "loadAd error! not channel params :" + type.name() + " the channel will not show");
            }
        }
    }

    public void showAd(final IIOAdShowListener showListener, final AdSubType adSubType) {
        // Code 6 reports a missing network before any channel is tried.
        if (!GUtils.isNetworkAvailable(context)) { // 网络不可用
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_no_network"), Toast.LENGTH_SHORT).show();

            showListener.errorAdCallback(6);

            return;
        }

        // The whole list is the first candidate range.
        tryShowAd(showListener, adSubType, initChannels.size());
    }

    public void showAd(final IIOAdShowListener showListener, final AdSubType adSubType, final String placement) {
        if (!GUtils.isNetworkAvailable(context)) { // 网络不可用
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_no_network"), Toast.LENGTH_SHORT).show();

            showListener.errorAdCallback(6);
            return;
        }

        tryShowAd(showListener, adSubType, initChannels.size(),  placement);
    }

    /**
     * Replaces the weights wholesale, keyed by channel id; a later initUnits resets them to 1
     * each.
     */
    public void setChannelProportion(Map<Integer, Integer> channelProportion) {
        this.channelProportion = channelProportion;
    }

    /**
     * Weighted pick among the first size entries. random is drawn from 1 to sum inclusive and
     * matched against consecutive ranges [low, low+weight]. With weights 1 and 1, sum is 2: random
     * 1 falls in [0,1] and picks index 0, while random 2 misses it, low becomes 1, and [1,2] picks
     * index 1. A value on a shared boundary goes to the earlier entry.
     */
    private int getNextIndex(int size) {
        if (channelProportion != null) {
            int sum = 0;
            for (int i = 0; i < size; i++) {
                sum += channelProportion.get(initChannels.get(i).getChannelId()) != null ? channelProportion.get(initChannels.get(i).getChannelId()) : 0;
            }
            int random = (int) (Math.random() * sum + 1);
            int low = 0;
            for (int i = 0; i < size; i++) {
                int weight = channelProportion.get(initChannels.get(i).getChannelId()) != null ? channelProportion.get(initChannels.get(i).getChannelId()) : 0;
                if (low <= random && random <= (low + weight)) {
                    return i;
                }

                low += weight;
            }
        }

        // Reached when no weights are set or all are zero (random is then 1 and every range is
        // [0,0]), giving a uniform pick.
        return (int) (Math.random() * size);
    }

    /**
     * Retries by shrinking the candidate range: a channel that is missing or declines is swapped
     * to position length-1 and excluded by recursing with length-1. For three channels where index
     * 0 fails, it swaps with index 2 and the next pick is among the new first two. Code 1 is
     * reported only when the last candidate fails.
     */
    private void tryShowAd(final IIOAdShowListener showListener, final AdSubType adSubType, final int length) {
        // 选出广告
        final int index = getNextIndex(length);
        IChannelManager channelManager = getChannel(initChannels.get(index));

        if (channelManager == null) {
            if ((length - 1) > 0) {
                Collections.swap(initChannels, index, length - 1);
                tryShowAd(showListener, adSubType, length - 1);
            } else {
                showListener.errorAdCallback(1);
            }

            return;
        }

        channelManager.showAd(new IIOAdShowSelectListener() {
            @Override
            public void showSuccess() {
                Log.d("IOAd", "show ad channel type" + initChannels.get(index));
                theShowingChannelType = initChannels.get(index);
            }

            @Override
            public void showFailed() {
                // The Unity channel calls this from inside its own show call, so the retry
                // recurses on the same stack.
                theShowingChannelType = null;
                if ((length - 1) > 0) {
                    Collections.swap(initChannels, index, length - 1);
                    tryShowAd(showListener, adSubType, length - 1);
                } else {
                    showListener.errorAdCallback(1);
                }
            }
        }, showListener, adSubType);
    }

    /**
     * Same fallback as the other tryShowAd, but passes the placement on to each channel tried.
     */
    private void tryShowAd(final IIOAdShowListener showListener, final AdSubType adSubType, final int length, final String placement) {
        // 选出广告
        final int index = getNextIndex(length);
        IChannelManager channelManager = getChannel(initChannels.get(index));

        if (channelManager == null) {
            if ((length - 1) > 0) {
                Collections.swap(initChannels, index, length - 1);
                tryShowAd(showListener, adSubType, length - 1, placement);
            } else {
                showListener.errorAdCallback(1);
            }

            return;
        }

        channelManager.showAd(new IIOAdShowSelectListener() {
            @Override
            public void showSuccess() {
                Log.d("IOAd", "show ad channel type" + initChannels.get(index));
                theShowingChannelType = initChannels.get(index);
            }

            @Override
            public void showFailed() {
                theShowingChannelType = null;
                if ((length - 1) > 0) {
                    Collections.swap(initChannels, index, length - 1);
                    tryShowAd(showListener, adSubType, length - 1, placement);
                } else {
                    showListener.errorAdCallback(1);
                }
            }
        }, showListener, adSubType, placement);
    }

    /**
     * Looks up by enum constant name; valueOf throws for a name that matches no constant.
     */
    private IChannelManager getChannel(String channelName) {
        ChannelType channelType = ChannelType.valueOf(channelName);
        IChannelManager channelManager = channelMap.get(channelType);
        if (channelManager == null) {
            initChannel(channelType, new IIOAdLoadedListener() {
                @Override
                public void onLoaded(ChannelType channelType) {
                }
            });
        }

        return channelMap.get(channelType);
    }

    /**
     * Attempts creation again on each lookup, using a listener that ignores load events, so a
     * channel created here never reports loaded to the caller's listener.
     */
    private IChannelManager getChannel(ChannelType channelType) {
        IChannelManager channelManager = channelMap.get(channelType);
        if (channelManager == null) {
            initChannel(channelType, new IIOAdLoadedListener() {
                @Override
                public void onLoaded(ChannelType channelType) {
                }
            });
        }

        return channelMap.get(channelType);
    }

    /**
     * Forces one channel with no fallback: code 2 when it cannot be created, code 1 when it
     * declines to show.
     */
    public void showAd(ChannelType channelType, final IIOAdShowListener showListener, final AdSubType adSubType) {
        if (!GUtils.isNetworkAvailable(context)) { // 网络不可用
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_no_network"), Toast.LENGTH_SHORT).show();

            showListener.errorAdCallback(6);

            return;
        }

        IChannelManager channelManager = getChannel(channelType);
        if (channelManager == null) {
            showListener.errorAdCallback(2);
            return;
        }

        channelManager.showAd(new IIOAdShowSelectListener() {
            @Override
            public void showSuccess() {
                theShowingChannelType = channelType;
            }

            @Override
            public void showFailed() {
                theShowingChannelType = null;
                showListener.errorAdCallback(1);
            }
        }, showListener, adSubType);
    }
}
