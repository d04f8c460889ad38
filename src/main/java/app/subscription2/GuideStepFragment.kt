/*
 * Shows a two-step guide card with a Lottie animation, texts and buttons that depend on the
 * current step and on app mode. updateStepView sets the texts for the current stepIndex and slides
 * the first panel out on step 1. It then posts playStep(false) for the one-shot animation and
 * reports progress and an exposure event to GuideStepHostFragment. When that one-shot pass ends,
 * the animator listener fades the main button in and starts the looping asset through
 * playStep(true). Clicking the main button moves stepIndex from 0 to 1; on step 1 it leaves this
 * flow, either by swapping in an app-mode fragment or through GuideActivity.
 */
package app.subscription2

import kotlinx.coroutines.GlobalScope
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.analytics.GuideButtonClickEvent
import app.analytics.GuidePageExposeEvent
import app.analytics2.EventLogger
import app.network2.AppContext
import app.network2.AppPreferences
import app.ui.binding.GuideStepBinding
import app.ui.text.CoroutineLauncher
import app.base.BaseFragment
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.card.MaterialCardView
import com.jalvevio.R
import com.jalvevio.activity.GuideActivity
import listener.ClickListener

class GuideStepFragment() : BaseFragment() {

    // appMode is kept in the arguments, which a fragment rebuilt after recreation (through the
    // no-arg constructor) gets back.
    constructor(appMode: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("app_mode", appMode) }
    }

    /**
     * Read from arguments on every access; with no arguments, as after the no-arg constructor
     * alone, it is false and the normal flow runs.
     */
    private val appMode: Boolean
        get() = arguments?.getBoolean("app_mode") ?: false

    private lateinit var binding: GuideStepBinding
    /**
     * Current step, 0 or 1; only the main button's click handler changes it, and only from 0 to 1.
     */
    private var stepIndex = 0
    /**
     * A second Lottie view created in onViewCreated; playStep loads the next animation file into
     * it while the current one plays.
     */
    private var animationView: LottieAnimationView? = null

    /**
     * Picks the asset for a step, where loop selects the repeating part that follows the first
     * pass, and returns null when there is none. Steps above 1 have no asset, and in app mode step
     * 0 has no loop, so nothing new starts after its one-shot pass. Example: appMode false, step
     * 1, loop true and the feature enabled gives "guide_game_step2_loop.json".
     */
    private fun getAnimationFile(step: Int, loop: Boolean): String? {
        if (step > 1) {
            return null
        }
        if (!appMode) {
            return when (step) {
                0 ->
                    if (loop) {
                        "guide_step1_loop.json"
                    } else {
                        "guide_step1.json"
                    }
                else ->
                    if (AppPreferences.isFeatureEnabled()) {
                        if (loop) {
                            "guide_game_step2_loop.json"
                        } else {
                            "guide_game_step2.json"
                        }
                    } else {
                        if (loop) {
                            "guide_step2_loop.json"
                        } else {
                            "guide_step2.json"
                        }
                    }
            }
        } else {
            return when (step) {
                0 ->
                    if (loop)
                        null
                    else {
                        // Layout direction comes from the inflated root, so the app-mode branches
                        // need binding to be set, that is, a call after onCreateView.
                        if (binding.root.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                            "guide_step3_rtl.json"
                        } else {
                            "guide_step3.json"
                        }
                    }
                else ->
                    if (loop) {
                        if (binding.root.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                            "guide_step4_loop_rtl.json"
                        } else {
                            "guide_step4_loop.json"
                        }
                    } else {
                        if (binding.root.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                            "guide_step4_rtl.json"
                        } else {
                            "guide_step4.json"
                        }
                    }
            }
        }
    }

    /**
     * Plays the current step's asset once when loop is false, or forever when it is true, then
     * loads what comes next into the spare view. After a one-shot pass, that is the same step's
     * loop; after a loop, it is the next step's one-shot. Example: stepIndex 0 with loop true
     * loads step 1's intro.
     */
    private fun playStep(loop: Boolean) {
        val file = getAnimationFile(stepIndex, loop)
        if (file != null) {
            binding.animationView.setAnimation(file)
            // The end listener in onViewCreated checks for repeatCount 0 to tell the one-shot pass
            // apart from the loop.
            binding.animationView.repeatCount = if (loop) {
                LottieDrawable.INFINITE
            } else {
                0
            }
            binding.animationView.animate()
            binding.animationView.playAnimation()
        }
        // preload the following animation in the spare view
        val file_1 = getAnimationFile(if (loop) stepIndex + 1 else stepIndex, !loop)
        // The spare view is null until onViewCreated creates it; with stepIndex 1 and loop true
        // the lookup is for step 2, which returns null, so nothing is loaded.
        if (file_1 != null && animationView != null) {
            animationView!!.setAnimation(file_1)
        }
    }

    /**
     * Sets every text for the current stepIndex and mode, then starts the step's animation and
     * updates the host. It runs from onViewCreated for step 0 and again from the click handler
     * once stepIndex becomes 1.
     */
    private fun updateStepView() {
        binding.headerView.setText(if (!appMode) {
            R.string.continue_to_unlock_title
        } else {
            R.string.unlock_for_all_people
        })
        // Hidden at the start of every step; it fades in once the step's first pass has played.
        binding.btnGuide.visibility = View.GONE

        binding.btnGuide.setText(when (stepIndex) {
            0 -> {
                R.string.ok_got_it
            }
            else -> {
                R.string.continue_all_caps
            }
        })
        // Step 0 sets only the title and the secondary button; step 1 shows the second panel and
        // animates it in, and leaves the step-0 title as it was.
        if (stepIndex == 0) {
            binding.titleView.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
            binding.titleView.setText(R.string.continue_to_unlock_description)
            binding.btnSecondary.setText(if (!appMode) {
                R.string.back_all_caps
            } else {
                R.string.tab_settings
            })
        } else {
            binding.llGuideJalveVio.visibility = View.VISIBLE
            binding.descriptionView.setTextColor(ContextCompat.getColor(binding.root.context, R.color.black_text_color))
            binding.descriptionView.setText(if (!appMode) {
                R.string.connect_to_safeshell_vpn_description
            } else {
                R.string.guide_app_mode_description
            })
            binding.subtitleView.setText(if (!appMode) {
                if (AppPreferences.isFeatureEnabled()) {
                    R.string.connect_to_zeus_safeshell_vpn_subtitle
                } else {
                    R.string.use_jalvevio_subtitle
                }
            } else {
                R.string.guide_app_mode_subtitle
            })
            // translate animation
            val leftDistance: Float
            // The first panel slides off by one full root width while the second comes in from the
            // opposite side. With a 1080 px LTR root, leftImage goes from 0 to -1080 and the
            // second panel from 1080 to 0; RTL mirrors both.
            if (binding.root.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                leftDistance = binding.root.width.toFloat()
            } else {
                leftDistance = - binding.root.width.toFloat()
            }
            val leftAnimator = ObjectAnimator.ofFloat(binding.leftImage, "translationX",
                    0f, leftDistance)
            val rightAnimator = ObjectAnimator.ofFloat(binding.llGuideJalveVio, "translationX",
                    - leftDistance, 0f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(leftAnimator, rightAnimator)
            animatorSet.duration = 300
            animatorSet.start()
        }

        // The posted action runs once the root is attached, so the asset is chosen after the
        // layout direction has been resolved.
        binding.root.post {
            playStep(false)
        }

        // The progress bar and exposure events belong to the host, so both are skipped when this
        // fragment is not nested in a GuideStepHostFragment.
        var fragment: GuideStepHostFragment? = null
        if (parentFragment is GuideStepHostFragment) {
            fragment = parentFragment as GuideStepHostFragment
        }
        if (fragment != null) {
            // 0 ~ 3
            val index = if (appMode) stepIndex + 2 else stepIndex
            fragment.binding!!.progressView.setProgress(index)
            when(index) {
                0 -> {
                    EventLogger.trackEvent(GuidePageExposeEvent(2, "unlock_othervpn"))
                }
                1 -> {
                    EventLogger.trackEvent(GuidePageExposeEvent(3, "unlock_safeshell"))
                }
                2 -> {
                    EventLogger.trackEvent(GuidePageExposeEvent(4, "connect_othervpn"))
                }
                3 -> {
                    EventLogger.trackEvent(GuidePageExposeEvent(5, "appmode_safeshell"))
                }
            }
        }
    }

    /**
     * Inflates the layout by hand and checks each required view, throwing a NullPointerException
     * that names the missing id; the card view is checked but not kept. The root is cast to
     * ConstraintLayout for GuideStepBinding, so any other root type fails here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.guide_step, container, false)
        val btnGuide = view.findViewById(R.id.btn_guide) as Button? ?:
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(R.id.btn_guide))
        val animationView = view.findViewById(R.id.animation_view) as LottieAnimationView? ?:
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(R.id.animation_view))
        view.findViewById(R.id.cardView) as MaterialCardView? ?:
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(R.id.cardView))
        val leftImage = view.findViewById(R.id.left_image) as LinearLayout? ?:
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(R.id.left_image))
        val llGuideJalveVio = view.findViewById(R.id.ll_guide_safeshell_vpn) as LinearLayout? ?:
                    throw NullPointerException("Missing required view with ID: " +
                            view.resources.getResourceName(R.id.ll_guide_safeshell_vpn))
        val btnSecondary = view.findViewById(R.id.btn_secondary) as TextView? ?:
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(R.id.btn_secondary))
        val titleView = view.findViewById(R.id.title_view) as TextView? ?:
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(R.id.title_view))
        val subtitleView = view.findViewById(R.id.subtitle_view) as TextView? ?:
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(R.id.subtitle_view))
        val descriptionView = view.findViewById(R.id.description_view) as TextView? ?:
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(R.id.description_view))
        val headerView = view.findViewById(R.id.header_view) as TextView? ?:
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(R.id.header_view))

        binding = GuideStepBinding(view as ConstraintLayout, btnGuide, animationView, leftImage,
                llGuideJalveVio, btnSecondary, titleView, subtitleView, descriptionView, headerView)
        return binding.root
    }

    /**
     * Clears Lottie's composition cache in a coroutine once the view is gone. The context falls
     * back from this fragment's context to AppContext.application, then to the current application
     * fetched by reflection. It throws only if every source is null or fails; a null from
     * reflection fails the cast and is caught.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        CoroutineLauncher.launch(GlobalScope) {
            LottieCompositionFactory.clearCache(
                context ?: AppContext.application ?: try {
                    Class.forName("android.app.ActivityThread").
                    getMethod("currentApplication").invoke(null) as Context
                } catch (e: Exception) {
                    AppContext.application
                            ?: throw IllegalStateException("Get context from activity thread failed", e)
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skips all setup when the activity is gone or finishing, leaving the view with no texts,
        // click handler or animation listener.
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        // Created before updateStepView so that the first playStep can preload into it.
        animationView = LottieAnimationView(view.context)

        updateStepView()

        // Each click logs the step and mode it came from, then either advances to step 1 or leaves
        // this flow.
        binding.btnGuide.setOnClickListener(object : ClickListener() {
            override fun onViewClick(view: View) {
                // report event

                if (!appMode) {
                    if (stepIndex == 0) {
                        EventLogger.trackEvent(GuideButtonClickEvent("unlock_othervpn", 2, "display", "Using SafeShell"))
                    } else {
                        EventLogger.trackEvent(GuideButtonClickEvent("unlock_safeshell", 3, "display", "I Got It"))
                    }
                } else {
                    if (stepIndex == 0) {
                        EventLogger.trackEvent(GuideButtonClickEvent("connect_othervpn", 4, "display", "Using SafeShell"))
                    } else {
                        EventLogger.trackEvent(GuideButtonClickEvent("appmode_safeshell", 5, "display", "I Got It"))
                    }
                }

                // From the last step, the normal flow replaces itself in the host's container with
                // an app-mode fragment using a card-flip animation. The app-mode flow hands over
                // to GuideActivity instead; that cast throws ClassCastException if the host sits
                // in another activity.
                if (stepIndex == 1) {
                    var fragment: GuideStepHostFragment? = null
                    if (parentFragment is GuideStepHostFragment) {
                        fragment = parentFragment as GuideStepHostFragment
                    }
                    if (fragment != null) {
                        if (appMode) {
                            (fragment.activity as GuideActivity).showPage(4)
                        } else {
                            val transaction = fragment.childFragmentManager.beginTransaction()
                            transaction.setCustomAnimations(R.anim.card_flip_right_in, R.anim.card_flip_right_out, 0, 0)
                            // GuideStepFragment(true) keeps the mode in its arguments, so the
                            // replacement starts at its own step 0, which the progress bar shows
                            // as 2.
                            transaction.replace(R.id.fragmentContainer, GuideStepFragment(true), null)
                            transaction.commit()
                        }
                    }
                } else {
                    // 下一步
                    stepIndex++
                    updateStepView()
                }
            }
        })

        // Only the end of a pass with repeatCount 0, the one-shot part of a step, leads anywhere;
        // the loop set by playStep(true) has an INFINITE repeatCount.
        binding.animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // The callback can arrive after the fragment has left its activity; returning here
                // keeps it from touching views and posting work for a detached fragment.
                if (!isAdded || isDetached) {
                    return
                }
                if (binding.animationView.repeatCount == 0) {
                    // Posted, so the button fades in over 200 ms and the loop asset starts on a
                    // later message instead of inside the animator's end callback.
                    binding.root.post {
                        binding.btnGuide.visibility = View.VISIBLE
                        ObjectAnimator.ofFloat(binding.btnGuide, "alpha", 0.0f, 1.0f).setDuration(200).start()
                        playStep(true)
                    }
                }
            }
            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationStart(animator: Animator) {}
        })
    }
}
