/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.jos.games.player;

/** The game player of the signed-in account, with its sign-in signature. */
public class Player {
    private final String playerId;
    private final String displayName;
    private final String unionId;
    private final String openId;
    private final String openIdSign;
    private final int level;
    private final String signTs;
    private final String playerSign;

    public Player(String playerId, String displayName, String unionId, String openId, String openIdSign,
                  int level, String signTs, String playerSign) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.unionId = unionId;
        this.openId = openId;
        this.openIdSign = openIdSign;
        this.level = level;
        this.signTs = signTs;
        this.playerSign = playerSign;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenIdSign() {
        return openIdSign;
    }

    public int getLevel() {
        return level;
    }

    public String getSignTs() {
        return signTs;
    }

    public String getPlayerSign() {
        return playerSign;
    }
}
