/*
 * Shows the opening screen of the parent consent flow: a pager of four pictures that turns itself,
 * a dot indicator tied to it, a close button and a continue button. The base class calls
 * onCreateViews, which runs bindView to fill the adapter, start the timed runnable and wire the
 * buttons. onDestroyView stops that runnable before the view goes away. The runnable posts itself
 * again after each step, so it keeps running until it is removed. Continue moves on through the
 * action from ConsentLandingFragmentDirections.
 */
package com.zendedex.spotlight.presentation.parent_consent.landing

import androidx.navigation.fragment.findNavController
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.FragmentConsentLandingBinding
import com.zendedex.spotlight.presentation.parent_consent.adapter.DrawableItem
import com.zendedex.spotlight.presentation.parent_consent.adapter.ImageAdapter
import com.zendedex.spotlight.utils.BaseFragment
import java.util.UUID

class ConsentLandingFragment : BaseFragment<FragmentConsentLandingBinding>() {

    override fun onCreateViews() {
        bindView()
    }

    override fun getLayoutRes(): Int =
        R.layout.fragment_consent_landing

    /**
     * Set only in bindView. onDestroyView reads it, so bindView must have run first or the
     * lateinit read throws.
     */
    private lateinit var imageViewPagerRunnable: Runnable

    override fun onDestroyView() {
        // Ends the slider's chain of callbacks with its view; bindView starts a new one with the next
        // view. The slider has left the window by now, so the callback is taken off the window's
        // handler, which it was posted to, through the window's own view.
        requireActivity().window.decorView.removeCallbacks(imageViewPagerRunnable)
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance() = ConsentLandingFragment()
    }

    private fun bindView() {
        baseBinding.apply {
            closeButton.setOnClickListener {
                // Uses the nullable activity, so a click that arrives after detaching does nothing
                // instead of throwing.
                activity?.finish()
            }

            imageSliderViewPager.apply {
                adapter = ImageAdapter().apply {
                    // Each item gets a fresh random id, so the four ids differ even though they
                    // are built the same way.
                    submitList(
                        arrayListOf(
                            DrawableItem(
                                id = UUID.randomUUID().toString(),
                                drawable = this@ConsentLandingFragment.resources.getDrawable(
                                    R.drawable.img_parent_consent_1,
                                    null
                                )
                            ),
                            DrawableItem(
                                id = UUID.randomUUID().toString(),
                                drawable = this@ConsentLandingFragment.resources.getDrawable(
                                    R.drawable.img_parent_consent_2,
                                    null
                                )
                            ),
                            DrawableItem(
                                id = UUID.randomUUID().toString(),
                                drawable = this@ConsentLandingFragment.resources.getDrawable(
                                    R.drawable.img_parent_consent_3,
                                    null
                                )
                            ),
                            DrawableItem(
                                id = UUID.randomUUID().toString(),
                                drawable = this@ConsentLandingFragment.resources.getDrawable(
                                    R.drawable.img_parent_consent_4,
                                    null
                                )
                            )
                        )
                    )
                }

                // Advances the slider every 4 seconds, wrapping back to the first image.
                imageViewPagerRunnable = object : Runnable {
                    override fun run() {
                        // The adapter is read at run time. With no adapter or an empty list, the
                        // chain stops here and is not posted again.
                        val count = adapter?.itemCount ?: 0
                        if (count == 0) return

                        // With 4 items the pages go 0, 1, 2, 3 and then wrap from 3 back to 0.
                        val nextPosition =
                            if (currentItem == count - 1) 0 else currentItem + 1
                        setCurrentItem(nextPosition, true)

                        // Posting again from inside run keeps the loop going. Each 4000 ms wait
                        // counts from this step, not from a manual swipe.
                        postDelayed(imageViewPagerRunnable, 4000L)
                    }
                }
                // The first turn comes 4 seconds after the view is built.
                postDelayed(imageViewPagerRunnable, 4000L)
            }

            // Attached after the adapter is set, which links the dots to the pager's pages.
            dotsIndicatorView.attachTo(imageSliderViewPager)

            continueButton.setOnClickListener {
                // Goes to the parent direct notice screen through the action defined for this
                // screen.
                findNavController().navigate(
                    ConsentLandingFragmentDirections.actionConsentLandingFragmentToParentDirectNoticeFragment()
                )
            }
        }
    }
}
