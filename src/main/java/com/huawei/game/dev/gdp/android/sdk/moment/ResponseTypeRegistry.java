/*
 * Looks up response types by integer id in two static tables filled once when the class loads. The
 * primary table holds ids 0, 1, 2 and 4, and the secondary table holds ids 10 and 11.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

import android.util.SparseArray;

import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteBeanResponseType;

public class ResponseTypeRegistry {
    private static SparseArray<ResponseType> typeMap = new SparseArray<>();
    private static SparseArray<ResponseType> secondaryTypeMap = new SparseArray<>();

    static {
        typeMap.put(0, new TopicResponseType());
        typeMap.put(1, new PostResponseType());
        typeMap.put(2, new ReplyResponseType());
        typeMap.put(4, new VoteBeanResponseType());

        // secondary
        secondaryTypeMap.put(10, new VoteResponseType());
        secondaryTypeMap.put(11, new ReportResponseType());
    }

    public static ResponseType getType(int id) {
        // An unregistered id, such as 3, returns null.
        return typeMap.get(id);
    }

    public static ResponseType getSecondaryType(int id) {
        return secondaryTypeMap.get(id);
    }
}
