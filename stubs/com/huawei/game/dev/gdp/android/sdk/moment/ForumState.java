/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.moment;

import com.huawei.flexiblelayout.card.FLCell;

/** The forum's like state and the last clicked card. */
public class ForumState {
    private static final ForumState INSTANCE = new ForumState();
    private final LikeState likeState = new LikeState();
    private final ClickRecorder clickRecorder = new ClickRecorder();

    public static ForumState getInstance() {
        return INSTANCE;
    }

    public LikeState getLikeState() {
        return likeState;
    }

    public ClickRecorder getClickRecorder() {
        return clickRecorder;
    }

    public static class LikeState {
        private int state;

        public synchronized void update(int state) {
            this.state = state;
        }
    }

    public static class ClickRecorder {
        private FLCell<?> last;

        public synchronized void record(FLCell<?> cell) {
            last = cell;
        }
    }
}
