/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import org.json.JSONObject;

/**
 * The player of the signed-in account; every call fails with 2002 while no account is signed in.
 * The real-name status is the account's own; handing out the player reports it to the trial process.
 */
public class PlayersClient {

    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        TaskCompletionSource<Player> source = new TaskCompletionSource<>();
        AuthAccount account = AccountAuthManager.getSignedInAccount();
        if (account == null) {
            source.setException(notSignedIn());
            return source.getTask();
        }
        String playerId = playerId(account);
        String ts = String.valueOf(System.currentTimeMillis());
        if (Games.trialProcess != null) {
            Games.trialProcess.onCheckRealNameResult(account.isRealName());
        }
        // This stub builds the player locally, fixing the level at 1 and making both signatures a
        // plain SHA-256 hex of the open id or player id plus the timestamp, unlike HMS, which
        // returns the player and its signatures from its own server.
        source.setResult(new Player(playerId, account.getDisplayName(), account.getUnionId(), account.getOpenId(),
                AccountAuthManager.derive(account.getOpenId() + ts), 1, ts, AccountAuthManager.derive(playerId + ts)));
        return source.getTask();
    }

    /** Answers {"transactionId": ...} for the event. */
    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        if (AccountAuthManager.getSignedInAccount() == null) {
            source.setException(notSignedIn());
            return source.getTask();
        }
        try {
            source.setResult(new JSONObject()
                    .put("transactionId", AccountAuthManager.derive(playerId + eventId + eventType)).toString());
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        TaskCompletionSource<PlayerExtraInfo> source = new TaskCompletionSource<>();
        AuthAccount account = AccountAuthManager.getSignedInAccount();
        if (account == null) {
            source.setException(notSignedIn());
        } else {
            // In this stub isAdult simply repeats isRealName and playerDuration is always 0,
            // unlike HMS, which reports them as separate values.
            source.setResult(new PlayerExtraInfo(account.isRealName(), account.isRealName(), playerId(account), 0));
        }
        return source.getTask();
    }

    private static String playerId(AuthAccount account) {
        return AccountAuthManager.derive("player:" + account.getOpenId()).substring(0, 20);
    }

    private static ApiException notSignedIn() {
        return new ApiException(new Status(2002, "sign in required"));
    }
}
