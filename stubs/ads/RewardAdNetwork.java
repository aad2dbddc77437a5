/*
 * Stand-in for the reward ad network behind AdsChannelIml, written from the module's calls: an ad
 * unit loads an ad that can be shown once and then pays its reward. No ad server is reached.
 */
package ads;

import java.util.HashMap;
import java.util.Map;

public final class RewardAdNetwork {
    /** A loaded reward ad of an ad unit, with the reward the unit pays. */
    public static final class Ad {
        public final String unitId;
        public final String rewardType;
        public final int rewardAmount;

        Ad(String unitId, String rewardType, int rewardAmount) {
            this.unitId = unitId;
            this.rewardType = rewardType;
            this.rewardAmount = rewardAmount;
        }
    }

    private static final Map<String, Ad> UNITS = new HashMap<>();
    private static volatile String testDevices = "";
    private static int impressions;

    private RewardAdNetwork() {}

    /** Sets the reward an ad unit pays; a unit not set up pays one "reward". */
    public static synchronized void setUpUnit(String unitId, String rewardType, int rewardAmount) {
        UNITS.put(unitId, new Ad(unitId, rewardType, rewardAmount));
    }

    /** Loads an ad of the unit; null for an empty unit id. */
    public static synchronized Ad load(String unitId) {
        if (unitId == null || unitId.isEmpty()) {
            return null;
        }
        Ad unit = UNITS.get(unitId);
        return unit == null ? new Ad(unitId, "reward", 1) : new Ad(unitId, unit.rewardType, unit.rewardAmount);
    }

    /** Shows the ad to the player; the network counts the impression. */
    public static synchronized void show(Ad ad) {
        impressions++;
    }

    /** The devices that get test ads, comma separated ("" for none). */
    public static void setTestDevices(String deviceIds) {
        testDevices = deviceIds == null ? "" : deviceIds;
    }
}
