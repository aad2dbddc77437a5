package com.calvero.client.ui.activecode

import android.os.Bundle
import android.widget.EditText
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.mvp.AbstractMvpActivity
import com.calvero.client.ui.mvp.MvpView

/**
 * The gift exchange screen that openGiftChange starts: a code field and a button that exchanges
 * the code. The extra "customParams" is the game's text passed to openGiftChange.
 */
class GiftChangeActivity : AbstractMvpActivity<GiftChangePresenter>(), MvpView {

    override fun createPresenter(): GiftChangePresenter = GiftChangePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RUtil.getLayoutId(this, "nt_gift_change"))
        val codeEditText = findViewByName("nt_gift_change_code_et") as EditText
        findViewByName("nt_gift_change_btn").setOnClickListener {
            presenter.exchange(this, codeEditText.text.toString().trim(), getStringExtra("customParams"))
        }
    }
}
