/*
 * Draws a Lottie boost button that moves between three states, with a shadow, a Lottie background
 * and status texts placed around it. The init block inflates the merged layout into this view,
 * checks that each child exists, builds the binding and loads four compositions from assets.
 * onMeasure sizes the button, shadow and background from the view's width, and onLayout centres
 * them and stacks the speed row, duration and label above the button. setState picks a composition
 * from the state being left and the state being entered, animates scale and translation, and fades
 * the status views. SavedState keeps the state across recreation, and restoring it replays
 * setState.
 */
package com.jalvevio.widget

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.jalvevio.R

import databinding.BoostLottieBinding

import androidx.viewbinding.ViewBindings

import app.boost.core2.DeviceUtils as DisplayUtils

import kotlin.math.max
import kotlin.math.min

class BoostLottieView(
    context: Context,
    attrs: AttributeSet?,
) : ViewGroup(context, attrs, 0) {

    enum class State {
        INIT,
        LOADING,
        CONNECTED,
    }

    companion object {
        private const val DEFAULT_STATE_ORDINAL = 0
    }

    /**
     * The current state. setState reads it as the state being left, then overwrites it, so it must
     * only change through setState or a restore.
     */
    var state = State.INIT
        private set

    val binding: BoostLottieBinding
    /**
     * The four compositions are loaded once in init and shared by every later setState call.
     */
    private val initToLoadingComposition: LottieComposition
    private val loadingComposition: LottieComposition
    private val loadingToConnectedComposition: LottieComposition
    private val connectedToInitComposition: LottieComposition

    private val updateListener: ValueAnimator.AnimatorUpdateListener

    init {
        // Inflating with this view as root adds the layout's views as children, which onMeasure
        // and onLayout then size and place.
        LayoutInflater.from(context).inflate(R.layout.merge_boost_lottie_view, this)

        // looks up a merged child, failing on the first missing one
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id) ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(id)
            )

        // The divider and both icons are only checked for presence and are not kept in the
        // binding.
        requireChild<View>(R.id.divider)
        requireChild<ImageView>(R.id.download_icon)
        val downloadValue = requireChild<AppCompatTextView>(R.id.download_value)
        val duration = requireChild<AppCompatTextView>(R.id.duration)
        val lottie = requireChild<PressedLottieAnimationView>(R.id.lottie)
        val lottieBackground = requireChild<LottieAnimationView>(R.id.lottie_background)
        val protectedLabel = requireChild<TextView>(R.id.protected_label)
        val shadow = requireChild<ImageView>(R.id.shadow)
        val speedContainer = requireChild<ConstraintLayout>(R.id.speed_container)
        requireChild<ImageView>(R.id.upload_icon)
        val uploadValue = requireChild<AppCompatTextView>(R.id.upload_value)

        binding = BoostLottieBinding(
            this,
            downloadValue,
            duration,
            lottie,
            lottieBackground,
            protectedLabel,
            shadow,
            speedContainer,
            uploadValue
        )
        // Each asset is parsed synchronously on the constructing thread. A null result value makes
        // error() throw IllegalStateException, so the view can't be built unless all four assets
        // load.
        initToLoadingComposition = LottieCompositionFactory.fromAssetSync(context, "boost/init2loading.json").value
            ?: error("load init2loading failed")
        loadingComposition =
            LottieCompositionFactory.fromAssetSync(context, "boost/loading.json").value ?: error("load loading failed")
        loadingToConnectedComposition = LottieCompositionFactory.fromAssetSync(context, "boost/loading2connected.json").value
            ?: error("load loading2connected failed")
        connectedToInitComposition = LottieCompositionFactory.fromAssetSync(context, "boost/connected2init.json").value
            ?: error("load connected2init failed")
        // While the button scales and moves, its shadow follows it.
        updateListener = ValueAnimator.AnimatorUpdateListener {
            // Copying the button's current values on every frame keeps the shadow in step, even
            // when a new ViewPropertyAnimator run replaces one already running.
            binding.shadow.scaleX = binding.lottie.scaleX
            binding.shadow.scaleY = binding.lottie.scaleY
            binding.shadow.translationY = binding.lottie.translationY
        }

        binding.lottie.apply {
            // Pressed feedback: the button dims while a finger is on it.
            setOnPressedListener { pressed -> alpha = if (pressed) 0.8f else 1f }
        }

        // At construction the old and new state are both INIT, so the else branch shows the last
        // frame of connected2init without playing it, and no listener fires.
        setState(state)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        binding.lottie.let { lottie ->
            val left = (width - lottie.measuredWidth) / 2
            val top = (height - lottie.measuredHeight) / 2
            lottie.layout(left, top, left + lottie.measuredWidth, top + lottie.measuredHeight)
        }
        binding.speedContainer.let { speedContainer ->
            val left = (width - speedContainer.measuredWidth) / 2
            // The speed row ends where the top edge of the button would sit at scale 0.55, minus a
            // gap that grows with this view's width. For example, with height 600 and a 200 px
            // button, top is 200 and 200 × 0.45 / 2 adds 45. On a small screen 368 × 46 / 368
            // subtracts 46, giving a bottom of 199.
            val bottom = binding.lottie.top +
                    (binding.lottie.measuredHeight * (1 - 0.55) / 2).toInt() -
                    if (DisplayUtils.isLargeScreen(context)) {
                        measuredWidth * 98 / 478
                    } else {
                        measuredWidth * 46 / 368
                    }
            speedContainer.layout(
                left,
                bottom - speedContainer.measuredHeight,
                left + speedContainer.measuredWidth,
                bottom
            )
        }
        binding.duration.let { duration ->
            val left = (width - duration.measuredWidth) / 2
            // The duration sits 16dp above the speed row. This only works because speedContainer
            // is laid out first, so its top is already current.
            val bottom = binding.speedContainer.top - DisplayUtils.dpToPx(context, 16f)
            duration.layout(
                left,
                bottom - duration.measuredHeight,
                left + duration.measuredWidth,
                bottom
            )
        }
        binding.protectedLabel.let { label ->
            val left = (width - label.measuredWidth) / 2
            // The label rests directly on the duration text, so it needs the duration laid out
            // just before it.
            val bottom = binding.duration.top
            label.layout(
                left,
                bottom - label.measuredHeight,
                left + label.measuredWidth,
                bottom
            )
        }
        // The background and shadow are only centred here. The shadow's vertical movement comes
        // from updateListener copying the button's translationY.
        binding.lottieBackground.let { background ->
            val left = (width - background.measuredWidth) / 2
            val top = (height - background.measuredHeight) / 2
            background.layout(
                left,
                top,
                left + background.measuredWidth,
                top + background.measuredHeight
            )
        }
        binding.shadow.let { shadow ->
            val left = (width - shadow.measuredWidth) / 2
            val top = (height - shadow.measuredHeight) / 2
            shadow.layout(
                left,
                top,
                left + shadow.measuredWidth,
                top + shadow.measuredHeight
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure sets this view's own size from the specs first, because the cases below
        // derive child sizes from measuredWidth.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // GONE children are skipped and keep their previous measurement.
        for (child in children.filter { it.visibility != GONE }) {
            when (child) {
                binding.lottie -> {
                    // The button is 200/368 of the width, capped at 260dp. For example, a width of
                    // 368 gives 200, and a width of 1000 px at density 3 gives 543, below the 780
                    // px cap.
                    val size = min(
                        measuredWidth * 200 / 368,
                        DisplayUtils.dpToPx(context, 260f)
                    )
                    child.measure(
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                    )
                }

                binding.shadow -> {
                    // The shadow and background use the full width, capped at 478dp, and are
                    // square.
                    val size = min(
                        measuredWidth * 368 / 368,
                        DisplayUtils.dpToPx(context, 478f)
                    )
                    child.measure(
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                    )
                }

                binding.lottieBackground -> {
                    val size = min(
                        measuredWidth * 368 / 368,
                        DisplayUtils.dpToPx(context, 478f)
                    )
                    child.measure(
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                    )
                }

                else -> {
                    // Other children are measured from their layout params with no padding
                    // subtracted.
                    val lp = child.layoutParams
                    child.measure(
                        getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                        getChildMeasureSpec(heightMeasureSpec, 0, lp.height),
                    )
                }
            }
        }
    }

    /**
     * The restored state is written directly, so the posted setState sees old and new as equal.
     * CONNECTED therefore jumps to its last frame without notifying boostedListener, while LOADING
     * replays its intro and then its loop.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)

            this.state = state.state

            requestLayout()

            // Posting defers setState until after the requested layout, so the translation it
            // computes from measuredHeight uses measured sizes.
            post { setState(this.state) }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Wraps the parent's state so the current State travels with it.
        return super.onSaveInstanceState()?.let {
            SavedState(it).apply {
                state = this@BoostLottieView.state
            }
        } ?: run {
            super.onSaveInstanceState()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A shrinking height changes the CONNECTED translationY target, so setState is run again
        // with the same state to recompute it. In this case the button jumps to its last frame and
        // no listener fires.
        if (h < oldh && state == State.CONNECTED) {
            setState(state)
        }
    }

    /**
     * Moves the view to the given state. The branches read this.state as the state being left, so
     * the assignment must stay last.
     */
    fun setState(state: State) {
        binding.lottie.apply {
            // clean
            cancelAnimation()
            // Resets what earlier branches may have left behind: INFINITE repeat from the loading
            // loop, and speed −1 from the reversed intro.
            repeatCount = 0
            speed = 1f
            // Removing listeners stops a pending LOADING end listener from later swapping in the
            // loop after a new state has been set.
            removeAllAnimatorListeners()
        }
        when (state) {
            State.INIT -> {
                when (this.state) {
                    State.LOADING -> {
                        binding.lottie.apply {
                            setComposition(initToLoadingComposition)
                            // Negative speed plays the init-to-loading intro backwards, from its
                            // end to its start, to return from LOADING.
                            speed = -1f
                            playAnimation()
                        }
                    }

                    State.CONNECTED -> {
                        binding.lottie.apply {
                            setComposition(connectedToInitComposition)
                            playAnimation()
                        }
                    }

                    else -> {
                        binding.lottie.apply {
                            setComposition(connectedToInitComposition)
                            // Covers INIT to INIT: the last frame of connected2init is shown at
                            // once, without animating.
                            setFrame(maxFrame.toInt())
                        }
                    }
                }
                // fade out background
                binding.lottieBackground.animate()
                    .alpha(0f)
                    .setListener(object : AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit

                        override fun onAnimationEnd(animation: Animator) {
                            // Once the fade ends, the background's own animation is stopped and
                            // rewound, so the next CONNECTED plays it from the start.
                            binding.lottieBackground.apply {
                                cancelAnimation()
                                setFrame(0)
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) = Unit

                        override fun onAnimationRepeat(animation: Animator) = Unit
                    })
                    .start()
                // scale back
                binding.lottie.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .translationY(DisplayUtils.dpToPx(context, 0f).toFloat())
                    .setUpdateListener(updateListener)
                    .start()
                // hide status
                listOf(binding.protectedLabel, binding.duration, binding.speedContainer)
                    .forEach {
                        // The status views fade out and their translation is reset to 0, so they
                        // return to the places onLayout gave them.
                        it.animate()
                            .alpha(0f)
                            .translationY(0f)
                            .start()
                    }
            }

            State.LOADING -> {
                binding.lottie.apply {
                    setComposition(initToLoadingComposition)
                    // The intro is played once, and its end starts the looping composition.
                    addAnimatorListener(object : AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit

                        override fun onAnimationEnd(animation: Animator) {
                            // continue with the looping animation
                            binding.lottie.apply {
                                // The listener removes itself before replaying, so the looping
                                // playback can't trigger it again.
                                removeAllAnimatorListeners()
                                setComposition(loadingComposition)
                                repeatCount = ValueAnimator.INFINITE
                                playAnimation()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) = Unit

                        override fun onAnimationRepeat(animation: Animator) = Unit
                    })
                    // Whatever the previous state, the intro starts from its first frame.
                    playAnimation()
                }
                // scale
                binding.lottie.animate()
                    .scaleX(0.55f)
                    .scaleY(0.55f)
                    .translationY(DisplayUtils.dpToPx(context, 0f).toFloat())
                    .setUpdateListener(updateListener)
                    .start()
                // hide status
                listOf(binding.protectedLabel, binding.duration, binding.speedContainer)
                    .forEach {
                        it.animate()
                            .alpha(0f)
                            .translationY(0f)
                            .start()
                    }
            }

            State.CONNECTED -> {
                when (this.state) {
                    State.INIT -> {
                        binding.lottie.apply {
                            setComposition(loadingToConnectedComposition)
                            // Coming from INIT, the connected pose is shown at its last frame
                            // without playing the transition.
                            setFrame(maxFrame.toInt())
                        }
                    }

                    State.LOADING -> {
                        binding.lottie.apply {
                            setComposition(loadingToConnectedComposition)
                            playAnimation()
                        }
                    }

                    else -> {
                        binding.lottie.apply {
                            setComposition(loadingToConnectedComposition)
                            setFrame(maxFrame.toInt())
                        }
                    }
                }
                // fade in background
                binding.lottieBackground.animate()
                    .alpha(1f)
                    .setListener(object : AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit

                        override fun onAnimationEnd(animation: Animator) {
                            // Starts the background's own Lottie animation only after it is fully
                            // visible.
                            binding.lottieBackground.playAnimation()
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    .start()
                // scale
                binding.lottie.animate()
                    .scaleX(0.55f)
                    .scaleY(0.55f)
                    .translationY(
                        max(
                            0f,
                            ((measuredHeight - binding.lottie.measuredHeight * 0.55f) / 2).toFloat()
                                    - paddingBottom
                        )
                    )
                    .setUpdateListener(updateListener)
                    .start()
                // show status
                listOf(binding.duration, binding.speedContainer)
                    .forEach {
                        // The status views get the same offset as the button, so the gaps set in
                        // onLayout are kept after the move.
                        it.animate()
                            .alpha(1f)
                            .translationY(
                                max(
                                    0f,
                                    ((measuredHeight - binding.lottie.measuredHeight * 0.55f) / 2).toFloat()
                                            - paddingBottom
                                )
                            )
                            .start()
                    }
                binding.protectedLabel.animate()
                    .alpha(1f)
                    .translationY(
                        max(
                            0f,
                            ((measuredHeight - binding.lottie.measuredHeight * 0.55f) / 2).toFloat()
                                    - paddingBottom
                        )
                    )
                    .setListener(object : AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit

                        override fun onAnimationEnd(animation: Animator) {
                            // bringToFront makes the label the last child, so it draws above its
                            // siblings and is the first to be checked for touches.
                            binding.protectedLabel.bringToFront()
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}

                    })
                    .start()
            }
        }

        // Entering CONNECTED from another state tells the page the boost is up.
        if (state == State.CONNECTED && this.state != State.CONNECTED) {
            // Fires only on a change into CONNECTED. Repeated or restored CONNECTED calls don't
            // invoke it.
            boostedListener?.invoke()
        }
        this.state = state
    }

    fun setSpeedTexts(
        uploadSpeed: String, uploadUnit: String,
        downloadSpeed: String, downloadUnit: String
    ) {
        binding.uploadValue.apply {
            // The speed and its unit are joined and coloured by length. For example, "12.5" and
            // "MB/s" colour 0..4 with text_primary and 4..8 with text_secondary.
            val spannable = SpannableString(uploadSpeed + uploadUnit)
            val speedColor = ContextCompat.getColor(binding.root.context, R.color.text_primary)
            val unitColor = ContextCompat.getColor(binding.root.context, R.color.text_secondary)
            spannable.setSpan(
                ForegroundColorSpan(speedColor),
                0,
                uploadSpeed.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(unitColor),
                uploadSpeed.length,
                uploadSpeed.length + uploadUnit.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setText(spannable)
        }
        binding.downloadValue.apply {
            val spannable = SpannableString(downloadSpeed + downloadUnit)
            val speedColor = ContextCompat.getColor(binding.root.context, R.color.text_primary)
            val unitColor = ContextCompat.getColor(binding.root.context, R.color.text_secondary)
            spannable.setSpan(
                ForegroundColorSpan(speedColor),
                0,
                downloadSpeed.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(unitColor),
                downloadSpeed.length,
                downloadSpeed.length + downloadUnit.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setText(spannable)
        }
    }

    fun setDurationText(text: String) {
        binding.duration.text = text
    }

    fun setOnBoostClickListener(block: ((View) -> Unit)?) {
        // With a null block, the wrapper's onViewClick does nothing.
        binding.lottie.setOnClickListener(BoostClickListener(block))
    }

    fun setOnProtectLabelClickListener(block: ((View) -> Unit)?) {
        // The wrapper ignores taps unless the label's alpha is exactly 1. That alpha is only
        // reached once the CONNECTED fade-in ends.
        binding.protectedLabel.setOnClickListener(ProtectLabelClickListener(block))
    }

    /**
     * Set through setOnBoostedListener and invoked by setState on entry into CONNECTED. Its return
     * value is ignored.
     */
    private var boostedListener: (() -> Any?)? = null

    /** Runs each time the view reaches CONNECTED. */
    fun setOnBoostedListener(block: (() -> Any?)?) {
        boostedListener = block
    }

    /** The click of the "restart streaming apps" entry; kept for the entry view. */
    var restartThirdPartyAppListener: ((View) -> Unit)? = null
        private set

    fun setOnRestartThirdPartyAppListener(block: ((View) -> Unit)?) {
        restartThirdPartyAppListener = block
    }

    /**
     * Carries the State through the parcel alongside the superclass state.
     */
    class SavedState : BaseSavedState {
        var state: State = State.INIT

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // The state is stored as its index in values(), so reordering the enum changes what
            // saved data restores to.
            out.writeInt(State.values().indexOf(state))
        }

        constructor(source: Parcel) : super(source) {
            // An index outside the enum's range throws ArrayIndexOutOfBoundsException.
            state = State.values()[source.readInt()]
        }

        /**
         * Android finds the creator through the static CREATOR field, which this named companion
         * provides.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState = SavedState(parcel)

            override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
        }
    }
}
