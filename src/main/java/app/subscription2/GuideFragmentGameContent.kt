/*
 * Shows one step of a two-step game-mode guide inside a GuideHostFragment, pairing a Lottie
 * animation with a title, text and a button. onViewCreated copies the constructor's stepIndex into
 * currentStep, fills the texts and posts playStep. playStep asks getAnimationFile for the asset
 * matching the step and play mode, then loads the next asset into a spare view ahead of use. An
 * animator listener turns a finished one-shot intro into its loop. The button replaces this
 * fragment with a new instance for the next step, or after the last step asks GuideActivity for
 * another page, and onDestroyView clears Lottie's composition cache.
 */
package app.subscription2

import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.airbnb.lottie.LottieAnimationView
import com.jalvevio.R
import com.jalvevio.activity.GuideActivity
import app.network2.AppContext
import app.ui.binding.GuideGameBinding
import app.ui.text.CoroutineLauncher
import kotlinx.coroutines.GlobalScope
import listener.ClickListener

/**
 * stepIndex is 0 for the first step and 1 for the second; getAnimationFile returns null above 1,
 * and the button uses stepIndex + 1 to pick what follows.
 */
class GuideFragmentGameContent(private val stepIndex: Int = 0) : BaseFragment() {
    /**
     * Assigned in onCreateView; every other method reads it, so none of them may run before the
     * view is inflated.
     */
    lateinit var binding: GuideGameBinding

    /**
     * The step on screen; playStep reads it, and onViewCreated sets it from stepIndex before any
     * playStep is posted.
     */
    private var currentStep = 0

    /**
     * Spare view created in onViewCreated; playStep only sets the upcoming animation on it, so
     * that asset is loaded before it is needed.
     */
    private var animationView: LottieAnimationView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return GuideGameBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // GlobalScope keeps the cache clearing independent of this fragment, so it still runs
        // while the view is being torn down.
        CoroutineLauncher.launch(GlobalScope) {
            // Falls back to the application context once the fragment has no context
            val appContext: Context = context ?: AppContext.application ?: try {
                // ActivityThread.currentApplication is read by reflection as a last resort; if
                // that throws, AppContext.application is tried once more before an
                // IllegalStateException is raised.
                Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null) as Context
            } catch (e: Exception) {
                AppContext.application
                    ?: throw IllegalStateException("Get context from activity thread failed", e)
            }
            com.airbnb.lottie.LottieCompositionFactory.clearCache(appContext)
        }
    }

    /**
     * Step 0 has separate intro and loop files, with Arabic variants for right-to-left layouts.
     * Anything above 1 yields null, and every other value, including 1 or a negative step, gives
     * step_gm_2.json whatever isLooping is. Example: step 0, looping, left-to-right gives
     * step_gm_1_loop.json.
     */
    fun getAnimationFile(stepToDisplay: Int, isLooping: Boolean): String? {
        return when {
            stepToDisplay > 1 -> null
            stepToDisplay == 0 -> {
                if (binding.root.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    if (isLooping) "step_gm_1_loop_arabic.json" else "step_gm_1_intro_arabic.json"
                } else {
                    if (isLooping) "step_gm_1_loop.json" else "step_gm_1_intro.json"
                }
            }
            else -> "step_gm_2.json"
        }
    }

    /**
     * After an intro the preloaded asset is the same step's loop; after a loop it is the following
     * step's intro. Example: step 0 looping plays step_gm_1_loop.json and preloads step 1, which
     * is step_gm_2.json; step 1 looping asks for step 2, gets null and preloads nothing.
     */
    fun playStep(isLooping: Boolean) {
        getAnimationFile(currentStep, isLooping)?.let {
            binding.animationView.setAnimation(it)
            with(binding.animationView) {
                // -1 repeats without end; 0 plays once, which the listener below relies on to
                // switch an intro to its loop.
                repeatCount = if (isLooping) -1 else 0
                animate()
                playAnimation()
            }
        }

        // Load the following animation into the spare view
        val nextStep = if (isLooping) currentStep + 1 else currentStep
        val nextLoop = !isLooping
        
        getAnimationFile(nextStep, nextLoop)?.let {
            animationView?.setAnimation(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is set up once the host activity is gone or finishing.
        if (activity == null || requireActivity().isFinishing) return

        animationView = LottieAnimationView(view.context)
        currentStep = stepIndex

        // Set Title
        val titleRes = if (currentStep == 0) R.string.gm_guide_g0_title else 2131886596
        binding.titleText.setText(titleRes)

        binding.btnGuide.visibility = View.VISIBLE
        binding.btnGuide.setText(R.string.gm_guide_btn)

        if (currentStep == 0) {
            binding.textTwo.setText(R.string.gm_guide_g0_content)
            // Step 0 starts with the one-shot intro; posting waits until the root is attached, so
            // its layout direction is resolved when the asset is chosen.
            binding.root.post { playStep(false) }
        } else {
            binding.llGuideFree.visibility = View.VISIBLE
            binding.textOne.setText(R.string.fa_guide_g1_content)

            // Slide the paid panel out and the free panel in, mirrored for RTL
            binding.root.post {
            val isRtl = binding.root.layoutDirection == View.LAYOUT_DIRECTION_RTL
            // The root width is known only after layout, hence the post. In a left-to-right layout
            // 1080 px wide the paid panel moves from 0 to -1080 while the free panel comes in from
            // 1080 to 0; right-to-left flips both signs.
            val slideDistance = if (isRtl) binding.root.width.toFloat() else -binding.root.width.toFloat()

            val fadeInTwo = ObjectAnimator.ofFloat(binding.llGuidePaid, "translationX", 0f, slideDistance)
            val fadeOutOne = ObjectAnimator.ofFloat(binding.llGuideFree, "translationX", -slideDistance, 0f)

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(fadeInTwo, fadeOutOne)
            animatorSet.duration = 300
            animatorSet.start()
            }

            // Step 1 goes straight to its loop, with no intro.
            binding.root.post { playStep(true) }
        }

        (parentFragment as? GuideHostFragment)?.let {
            val binding = it.binding!!
            // The host's progress view shows the same index as currentStep; the host binding must
            // be non-null here or the !! throws.
            binding.progressView.setProgress(currentStep)

            // Analytics
            when (currentStep) {
                0 -> EventLogger.trackEvent(Breadcrumb("gamemode_guide_expose_app", emptyArray(), true, false))
                1 -> EventLogger.trackEvent(Breadcrumb("freeapp_guide_expose_app", emptyArray(), true, false))
            }
        }

        // Click Listeners
        binding.btnGuide.setOnClickListener(object : ClickListener() {
            override fun onViewClick(p0: View) {
                val parent = parentFragment as? GuideHostFragment
                if (parent != null) {
                    // From step 0 this gives 1, and a new fragment for step 1 replaces this one;
                    // from step 1 it gives 2, so GuideActivity is asked for another page instead.
                    val nextStep = stepIndex + 1
                    if (nextStep <= 1) {
                        val transaction = parent.childFragmentManager.beginTransaction()
                        transaction.setCustomAnimations(2130772020, 2130772025, 0, 0)
                        transaction.replace(2131296623, GuideFragmentGameContent(nextStep), null)
                        transaction.commit()
                        return
                    }
                    (parent.activity as GuideActivity).showPage(4)
                }
            }
        })

        binding.animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Only a one-shot play (repeatCount 0) hands over to the loop, and only while the
                // fragment is still attached; an endless loop is never switched.
                if (isAdded && !isDetached && binding.animationView.repeatCount == 0) {
                    binding.root.post { playStep(true) }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }
}
