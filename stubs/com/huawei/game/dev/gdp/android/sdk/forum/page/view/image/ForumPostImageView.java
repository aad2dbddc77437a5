/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view.image;

import android.content.Context;
import android.widget.ImageView;

/** An image in a forum post. */
public class ForumPostImageView extends ImageView {
    public ForumPostImageView(Context context) {
        super(context);
    }
}
