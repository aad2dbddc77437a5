/*
 * Builds a dialog from settings gathered on a chained Builder: create() passes the Builder to the
 * private constructor, which copies its size, gravity, cancel flag and view. onCreate then sets
 * the view and rewrites the window's layout params with those values. The Builder must be made
 * with an Activity context, and inflateView must run before create().
 */
package com.calvero.common.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.calvero.common.utils.DeviceUtils

/**
 * Values are copied at construction, so later changes to the same Builder do not reach a dialog
 * that was already created; theme 0 keeps the platform's default dialog theme.
 */
class DebugDialog private constructor(builder: Builder, theme: Int = 0) : Dialog(builder.context, theme) {
    private val context: Context = builder.context
    private val height: Int = builder.height
    private val width: Int = builder.width

    private val cancelable: Boolean = builder.isCancelable
    private val gravity: Int = builder.gravity

    private val contentView: View = builder.view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView)
        setCanceledOnTouchOutside(cancelable)
        // With no window, size and gravity are not applied and the dialog keeps its default
        // layout.
        val window = window?:return
        try {
            val layoutParams: WindowManager.LayoutParams = window.attributes
            // -1 is the Builder's unset value, so a dialog with no gravity chosen is centred.
            layoutParams.gravity = if (gravity != -1) gravity else Gravity.CENTER
            // These are pixel sizes or MATCH_PARENT; the Builder's default of 0 is applied as is.
            layoutParams.height = height
            layoutParams.width = width
            window.attributes = layoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class Builder(val context: Context) {

        var width = 0
        var height = 0
        var isCancelable = false
        private var keyListener: DialogInterface.OnKeyListener? = null
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null
        var gravity = -1
        private var theme = 0
        /**
         * The cast runs when the Builder is constructed, so a Context that is not an Activity
         * throws ClassCastException there.
         */
        private val density: Float = DeviceUtils.getScreenDensity(context as Activity)
        /**
         * If neither inflateView nor a direct assignment sets this before create(), the dialog
         * constructor throws when it reads builder.view.
         */
        lateinit var view : View

        fun create(): DebugDialog {
            return DebugDialog(this, theme)
        }

        fun cancelable(cancelable: Boolean): Builder {
            isCancelable = cancelable
            return this
        }

        fun setNegativeButton(listener: DialogInterface.OnClickListener?): Builder {
            negativeListener = listener
            return this
        }

        fun setOnKeyListener(listener: DialogInterface.OnKeyListener?): Builder {
            keyListener = listener
            return this
        }

        fun setPositiveButton(listener: DialogInterface.OnClickListener?): Builder {
            positiveListener = listener
            return this
        }

        fun setGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        /** The dialog's theme, which create() hands to the dialog. */
        fun theme(theme: Int): Builder {
            this.theme = theme
            return this
        }

        fun inflateView(layoutId: Int): Builder {
            // With a null parent the layout root's own layout_ attributes are ignored, so the
            // dialog's size has to come from the width and height setters.
            view = LayoutInflater.from(context).inflate(layoutId, null)
            return this
        }

        fun width(width: Int): Builder {
            this.width = width
            return this
        }

        fun heightFromDimen(dimenId: Int): Builder {
            // getDimensionPixelOffset has already scaled the dimension by the screen density.
            height = context.resources.getDimensionPixelOffset(dimenId)
            return this
        }

        /**
         * percent is a fraction of the logged screen height and the product is truncated, so 1920
         * × 0.45 gives 864 and 0.5 gives half the height.
         */
        fun heightPercent(percent: Double): Builder {
            val screenHeight: Int = DeviceUtils.getLoggedScreenHeight(context)
            height = (screenHeight * percent).toInt()
            return this
        }

        fun heightMatchParent(): Builder {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            return this
        }

        fun height(height: Int): Builder {
            this.height = height
            return this
        }

        fun widthFromDimen(dimenId: Int): Builder {
            width = context.resources.getDimensionPixelOffset(dimenId)
            return this
        }

        /**
         * Uses the same scheme on the logged screen width: 1080 × 0.8 gives 864.
         */
        fun widthPercent(percent: Double): Builder {
            val screenWidth: Int = DeviceUtils.getLoggedScreenWidth(context)
            width = (screenWidth * percent).toInt()
            return this
        }

        fun widthMatchParent(): Builder {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            return this
        }

    }
}
