/*
 * Describes four picture-in-picture layouts for an editor, each pairing a CAMERA source with an
 * EXTRA source and computing where each is drawn inside a draw rect and which part of it stays
 * visible. Each layout keeps mutable state that handleAction changes in place: a switch flag plus
 * a chosen shape or scale action. availableActions reports what can still be chosen by removing
 * the applied actions and any excluded ones from a fixed set. The composition getter wraps
 * per-source lambdas that take the draw rect size and the source's own size and return a rounded
 * placement Rect plus an optional clip PathShape in the source's coordinates. Distances given for
 * the physical screen are converted to the rect through scaleInSize before use.
 */
package com.fenriro.sdk.cameraui.data

import android.content.Context
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.shapes.PathShape
import android.util.Size
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.domain.PipLayoutAction
import com.fenriro.sdk.cameraui.domain.PipLayoutSettings
import com.fenriro.sdk.core.ext.intValue
import com.fenriro.sdk.core.pip.params.PiPParamsComposition
import com.fenriro.sdk.core.pip.params.PiPParamsSource
import com.fenriro.sdk.core.pip.params.PiPParamsSourceDrawData
import com.fenriro.sdk.core.pip.params.PiPParamsSourceType

/**
 * Base for the layouts; the icon and label resources are the only state it holds and the only
 * fields equality looks at.
 */
sealed class EditorPipLayoutSettings(
        @DrawableRes override val iconRes: Int,
        @StringRes override val stringRes: Int
) : PipLayoutSettings {

    /**
     * Equality ignores the subclasses' switch and shape state: two instances with the same icon
     * and label resources are equal, so a LeftRight whose sides were switched still equals a fresh
     * LeftRight.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditorPipLayoutSettings) return false

        if (iconRes != other.iconRes) return false
        return stringRes == other.stringRes
    }

    /**
     * Combines the same two fields as equals with the usual 31 multiplier, so equal instances hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = iconRes
        result = 31 * result + stringRes
        return result
    }

    /**
     * Places the two sources side by side, each in a box half the rect wide and half the rect
     * tall, centered vertically. The camera is always cropped to fill its box, while the other
     * source fills or fits depending on the applied action.
     */
    class LeftRight(
            isCameraAlignLeft: Boolean = true,
            private val excludeActions: List<EditorPipLayoutAction> = listOf()
    ) : EditorPipLayoutSettings(R.drawable.ic_pip_layout_left_right, R.string.pip_mode_left_right) {

        /**
         * Fixed action set; availableActions derives the offered actions from it on every read.
         */
        private val allAvailableActions = setOf(
                EditorPipLayoutAction.SwitchHorizontal,
                EditorPipLayoutAction.Original,
                EditorPipLayoutAction.Centered
        )

        /**
         * False puts the camera in the start half. The CAMERA source uses this flag as alignEnd
         * and the EXTRA source uses its negation, so they always take opposite halves.
         */
        private var isSwitchApplied = !isCameraAlignLeft // don't switch by default
        /**
         * Holds the last non-switch action. Centered makes the EXTRA source crop to fill its box;
         * any other value makes it fit.
         */
        private var appliedRectAction: PipLayoutAction = EditorPipLayoutAction.Centered

        /**
         * With nothing excluded, this offers SwitchHorizontal plus whichever of Original or
         * Centered isn't applied.
         */
        override val availableActions: Set<PipLayoutAction> get() {
            return allAvailableActions - appliedRectAction - excludeActions
        }

        /**
         * SwitchHorizontal toggles sides. Any other action, whatever it is, is stored as the rect
         * action. The same instance is returned, so callers keep using it.
         */
        override fun handleAction(action: PipLayoutAction): PipLayoutSettings {
            if (action == EditorPipLayoutAction.SwitchHorizontal) {
                isSwitchApplied = !isSwitchApplied
            } else {
                appliedRectAction = action
            }
            return this
        }

        /**
         * Builds a new composition on each read, but the lambdas read isSwitchApplied and
         * appliedRectAction when invoked, so later handleAction calls also affect a composition
         * already handed out.
         */
        override val composition: PiPParamsComposition get() {
            return PiPParamsComposition(
                    listOf(
                            PiPParamsSource(PiPParamsSourceType.CAMERA) { rectSize, stageSize ->
                                calculateDrawParams(rectSize, stageSize, true, isSwitchApplied)
                            },

                            PiPParamsSource(PiPParamsSourceType.EXTRA) { rectSize, stageSize ->
                                calculateDrawParams(rectSize, stageSize, appliedRectAction == EditorPipLayoutAction.Centered, !isSwitchApplied)
                            }
                    )
            )
        }

        /**
         * If cropToEdge, stage size are maximized so that at least height or width fill a stage
         * If not - then minimized so that both height and width fit inside the stage
         * Then will offset to respect alignEnd, centered horizontally if not
         */
        private fun calculateDrawParams(rectSize: Size, stageSize: Size, cropToEdge: Boolean, alignEnd: Boolean): PiPParamsSourceDrawData {
            val measuredStageHeight = rectSize.height.toFloat()
            val measuredStageWidth = rectSize.width.toFloat()
            val measuredRectHalfWidth = measuredStageWidth / 2
            // Equals (w/2)/w*h, which is half the rect height, so the box is half the rect wide
            // and half as tall. For a 1080x1920 rect the box is 540x960.
            val measuredRectHalfHeight = (measuredRectHalfWidth / rectSize.width * rectSize.height)

            // When original crop true - crop so that stage height == rect height and stage width != rect width
            val croppedStageWidth: Float
            val croppedStageHeight: Float

            // A landscape source with cropToEdge, or a portrait source without it, matches the box
            // height and scales its width by its aspect; the other cases match the box width.
            // Example: a 1920x1080 source in a 540x960 box with cropToEdge gets height 960 and
            // width 960/1080*1920 ≈ 1706.67, wider than the box. Without crop, the same source
            // gets width 540 and height 303.75.
            if ((stageSize.width >= stageSize.height && cropToEdge) || (stageSize.width < stageSize.height && !cropToEdge)) {
                croppedStageHeight = measuredRectHalfHeight
                croppedStageWidth = measuredRectHalfHeight / stageSize.height * stageSize.width
            } else {
                croppedStageWidth = measuredRectHalfWidth
                croppedStageHeight = measuredRectHalfWidth / stageSize.width * stageSize.height
            }

            // The placement starts at the origin and is then shifted so the scaled source is
            // centered on its half.
            val res = RectF(0f, 0f, croppedStageWidth, croppedStageHeight)
            // Half the rect width is scaled by alignEnd.intValue(), then the source is centered
            // over the box. In the 1706.67 example the offset is (540-1706.67)/2 ≈ -583.33 for the
            // start half, so the placement extends past the box and the clip below trims it.
            val offsetX = rectSize.width / 2f * alignEnd.intValue() + (measuredRectHalfWidth - croppedStageWidth) / 2
            // Centers vertically in the full rect height: (1920-960)/2 = 480 in the example.
            res.offset(offsetX, (measuredStageHeight - croppedStageHeight) / 2)
            val stageRectRounded = Rect()
            // roundOut rounds outward to whole pixels, so the Rect contains the float placement.
            res.roundOut(stageRectRounded)

            // These are half the overflow along each axis, and zero when the source fits. The
            // example gives (1706.67-540)/2 ≈ 583.33 horizontally and 0 vertically.
            val cropHorizontalOffset = maxOf(croppedStageWidth - measuredRectHalfWidth, 0f) / 2
            val cropVerticalOffset = maxOf(croppedStageHeight - measuredRectHalfHeight, 0f) / 2

            // The clip is a box-sized rectangle in the source's own coordinates, since the
            // PathShape is sized to the scaled source. It is centered on the overflow, so only the
            // part over the box shows: (583.33, 0) to (1123.33, 960) in the example.
            val modelViewMatrixClip = Path().apply {
                addRect(
                        cropHorizontalOffset, // this value dynamically changes
                        cropVerticalOffset, // this value dynamically changes
                        cropHorizontalOffset + measuredRectHalfWidth,
                        cropVerticalOffset + measuredRectHalfHeight,
                        Path.Direction.CW
                )
            }

            return PiPParamsSourceDrawData(stageRectRounded, PathShape(modelViewMatrixClip, croppedStageWidth, croppedStageHeight))
        }
    }

    /**
     * Stacks the two sources vertically, each in a box as wide as the rect and half as tall. The
     * roles match LeftRight, with SwitchVertical choosing which source takes the lower half.
     */
    class TopBottom(
            isCameraAlignTop: Boolean = true,
            private val excludeActions: List<EditorPipLayoutAction> = listOf()
    ) : EditorPipLayoutSettings(R.drawable.ic_pip_layout_top_bottom, R.string.pip_mode_top_bottom) {

        private val allAvailableActions = setOf(
                EditorPipLayoutAction.SwitchVertical,
                EditorPipLayoutAction.Original,
                EditorPipLayoutAction.Centered
        )

        /**
         * False puts the camera in the top half; the EXTRA source always takes the other half.
         */
        private var isSwitchApplied = !isCameraAlignTop // don't switch by default
        private var appliedRectAction: PipLayoutAction = EditorPipLayoutAction.Centered

        override val availableActions: Set<PipLayoutAction> get() {
            return allAvailableActions - appliedRectAction - excludeActions
        }

        /**
         * SwitchVertical toggles halves; every other action is stored as the rect action, and this
         * instance is returned.
         */
        override fun handleAction(action: PipLayoutAction): PipLayoutSettings {
            if (action == EditorPipLayoutAction.SwitchVertical) {
                isSwitchApplied = !isSwitchApplied
            } else {
                appliedRectAction = action
            }
            return this
        }

        /**
         * The lambdas read the current state on every invocation, so the composition follows later
         * handleAction calls.
         */
        override val composition: PiPParamsComposition get() {
            return PiPParamsComposition(
                    listOf(
                            PiPParamsSource(PiPParamsSourceType.CAMERA) { rectSize, stageSize ->
                                calculateDrawParams(rectSize, stageSize, true, isSwitchApplied)
                            },

                            PiPParamsSource(PiPParamsSourceType.EXTRA) { rectSize, stageSize ->
                                calculateDrawParams(rectSize, stageSize, appliedRectAction == EditorPipLayoutAction.Centered, !isSwitchApplied)
                            }
                    )
            )
        }

        /**
         * If cropToEdge, stage size are maximized so that at least height or width fill a stage
         * If not - then minimized so that both height and width fit inside the stage
         * Then will offset vertically to respect alignEnd, always centered horizontally
         */
        private fun calculateDrawParams(rectSize: Size, stageSize: Size, cropToEdge: Boolean, alignEnd: Boolean): PiPParamsSourceDrawData {
            val measuredStageHeight = rectSize.height.toFloat()
            val measuredStageWidth = rectSize.width.toFloat()
            // Although named half width, this equals the full rect width, since the halves split
            // the height here. A 1080x1920 rect gives a 1080x960 box.
            val measuredRectHalfWidth = measuredStageWidth
            val measuredRectHalfHeight = measuredStageHeight / 2

            // When original crop true - crop so that stage height == rect height and stage width != rect width
            val croppedStageWidth: Float
            val croppedStageHeight: Float

            // Uses the same fill/fit rule as LeftRight. Example: a 1080x1920 portrait source with
            // cropToEdge takes the else branch, giving width 1080 and height 1920, twice the box
            // height.
            if ((stageSize.width >= stageSize.height && cropToEdge) || (stageSize.width < stageSize.height && !cropToEdge)) {
                croppedStageHeight = measuredRectHalfHeight
                croppedStageWidth = measuredRectHalfHeight / stageSize.height * stageSize.width
            } else {
                croppedStageWidth = measuredRectHalfWidth
                croppedStageHeight = measuredRectHalfWidth / stageSize.width * stageSize.height
            }

            val res = RectF(0f, 0f, croppedStageWidth, croppedStageHeight)
            // Half the rect height is added for the lower half, then the source is centered over
            // the box. In the example (960-1920)/2 = -480, so the source starts 480 above its box.
            val offsetY = rectSize.height / 2f * alignEnd.intValue() + (measuredRectHalfHeight - croppedStageHeight) / 2
            // Centers horizontally in the full rect width; the offset is zero in the example.
            res.offset((measuredStageWidth - croppedStageWidth) / 2, offsetY)
            val stageRectRounded = Rect()
            res.roundOut(stageRectRounded)

            // The overflow halves are 0 horizontally and (1920-960)/2 = 480 vertically in the
            // example, so the clip keeps source rows 480 to 1440.
            val cropHorizontalOffset = maxOf(croppedStageWidth - measuredRectHalfWidth, 0f) / 2
            val cropVerticalOffset = maxOf(croppedStageHeight - measuredRectHalfHeight, 0f) / 2

            val modelViewMatrixClip = Path().apply {
                addRect(
                        cropHorizontalOffset, // this value dynamically changes
                        cropVerticalOffset, // this value dynamically changes
                        cropHorizontalOffset + measuredRectHalfWidth,
                        cropVerticalOffset + measuredRectHalfHeight,
                        Path.Direction.CW
                )
            }

            return PiPParamsSourceDrawData(stageRectRounded, PathShape(modelViewMatrixClip, croppedStageWidth, croppedStageHeight))
        }
    }

    /**
     * Draws the camera as a small square or round window centered horizontally at the top or
     * bottom, with the other source in the space beyond it. The four pixel distances default to
     * dimension resources and are measured on physicalScreenSize, then rescaled to the draw rect.
     */
    class Floating(
            context: Context,
            private val physicalScreenSize: Size,
            isCameraAlignTop: Boolean = true,
            private val excludeActions: List<EditorPipLayoutAction> = listOf(),
            private val topOffsetPx: Float = context.resources.getDimension(R.dimen.pip_floating_top_offset),
            private val bottomOffsetPx: Float = context.resources.getDimension(R.dimen.pip_floating_bottom_offset),
            private val centerOffsetPx: Float = context.resources.getDimension(R.dimen.pip_floating_center_offset),
            private val cameraVideoRadiusPx: Float = context.resources.getDimension(R.dimen.pip_floating_camera_radius)
    ) : EditorPipLayoutSettings(R.drawable.ic_pip_layout_floating, R.string.pip_mode_floating) {

        private val allAvailableActions = setOf(
                EditorPipLayoutAction.SwitchVertical,
                EditorPipLayoutAction.Square,
                EditorPipLayoutAction.Round
        )

        /**
         * False keeps the camera window at the top with the other source below it; true moves the
         * camera to the bottom and the other source above.
         */
        private var isSwitchApplied = !isCameraAlignTop // don't switch by default
        /**
         * Round or Square; only the camera clip's corner radius depends on it.
         */
        private var appliedRectAction: PipLayoutAction = EditorPipLayoutAction.Round

        override val availableActions: Set<PipLayoutAction> get() {
            return allAvailableActions - appliedRectAction - excludeActions
        }

        /**
         * SwitchVertical toggles; anything else becomes the rect action, and any non-Round value
         * gives the camera the scaled corner radius.
         */
        override fun handleAction(action: PipLayoutAction): PipLayoutSettings {
            if (action == EditorPipLayoutAction.SwitchVertical) {
                isSwitchApplied = !isSwitchApplied
            } else {
                appliedRectAction = action
            }
            return this
        }

        /**
         * Both lambdas read isSwitchApplied at draw time, so they agree on which end each source
         * occupies.
         */
        override val composition: PiPParamsComposition get() {
            return PiPParamsComposition(
                    listOf(
                            PiPParamsSource(PiPParamsSourceType.CAMERA) { rectSize, stageSize ->
                                calculateCameraVideoDrawParams(rectSize, stageSize)
                            },

                            PiPParamsSource(PiPParamsSourceType.EXTRA) { rectSize, stageSize ->
                                calculatePlaybackVideoDrawParams(rectSize, stageSize)
                            }
                    )
            )
        }

        private fun calculatePlaybackVideoDrawParams(rectSize: Size, stageSize: Size): PiPParamsSourceDrawData {
            // Each offset is scaled by rect height over physical screen height. A fresh PointF is
            // passed each time because scaleInSize changes its argument.
            val mainVideoTopOffsetPx = physicalScreenSize.scaleInSize(PointF(0f, topOffsetPx), rectSize).y
            val mainVideoBottomOffsetPx = physicalScreenSize.scaleInSize(PointF(0f, bottomOffsetPx), rectSize).y
            val mainVideoCenterOffsetPx = physicalScreenSize.scaleInSize(PointF(0f, centerOffsetPx), rectSize).y
            // Half the rect width, used as the vertical space the camera window takes. This
            // matches the visible square side in calculateCameraVideoDrawParams.
            val measuredStageWidth = rectSize.width * MAIN_VIDEO_WIDTH_PERCENT

            // landscape video spans the full width, portrait video fills the remaining height
            var croppedMainVideoCenterWidth = if (stageSize.width >= stageSize.height) {
                // Despite its name, the variable holds a height: the source's height once scaled
                // to the full rect width. A 1920x1080 source in a 1080-wide rect gives 607.5.
                rectSize.width.toFloat() / stageSize.width * stageSize.height
            } else {
                // Portrait sources get all the height left after the camera window and the three
                // gaps.
                rectSize.height - measuredStageWidth - mainVideoTopOffsetPx - mainVideoBottomOffsetPx - mainVideoCenterOffsetPx
            }

            // When not switched, the main video starts after the top gap, camera and center gap.
            // When switched, it is stacked upward from the bottom gap, center gap and camera.
            // Example with a 1080x1920 rect equal to the physical screen, top 100 and center 40:
            // 540+100+40 = 680.
            var mainVideoCenterTopOffsetPx = if (isSwitchApplied) {
                rectSize.height - mainVideoBottomOffsetPx - mainVideoCenterOffsetPx - measuredStageWidth - croppedMainVideoCenterWidth
            } else {
                measuredStageWidth + mainVideoTopOffsetPx + mainVideoCenterOffsetPx
            }

            val stageRectRounded = if (stageSize.width >= stageSize.height) {
                // A landscape source spans the full width: (0, 680, 1080, 1287.5) in the example,
                // rounded out to bottom 1288.
                RectF(0f, mainVideoCenterTopOffsetPx, rectSize.width.toFloat(), mainVideoCenterTopOffsetPx + croppedMainVideoCenterWidth)
            } else {
                //vertical video
                val croppedMainVideoCenterHeight = croppedMainVideoCenterWidth / stageSize.height * stageSize.width
                // Centers the portrait video horizontally; its width is the available height times
                // the source's width over height.
                val horizontalOffset = (rectSize.width - croppedMainVideoCenterHeight) / 2
                RectF(horizontalOffset, mainVideoCenterTopOffsetPx, horizontalOffset + croppedMainVideoCenterHeight, mainVideoCenterTopOffsetPx + croppedMainVideoCenterWidth)
            }.run {
                Rect().also {
                    roundOut(it)
                }
            }

            // No clip shape is given, so the whole placement is drawn.
            return PiPParamsSourceDrawData(stageRectRounded, null)
        }

        private fun calculateCameraVideoDrawParams(rectSize: Size, stageSize: Size): PiPParamsSourceDrawData {
            var croppedRectTopOffsetPx = physicalScreenSize.scaleInSize(PointF(0f, topOffsetPx), rectSize).y
            val croppedRectBottomOffsetPx = physicalScreenSize.scaleInSize(PointF(0f, bottomOffsetPx), rectSize).y
            // The radius is scaled by the width ratio only, taken from the x of the scaled point.
            val croppedRectRadius = physicalScreenSize.scaleInSize(PointF(cameraVideoRadiusPx, cameraVideoRadiusPx), rectSize).x
            // The window is half the rect width. croppedRectMeasuredHeight keeps the source
            // aspect, so in a 1080-wide rect a 1920x1080 source is 540x303.75 and a 1080x1920
            // source is 540x960.
            val croppedRectMeasuredWidth = rectSize.width * MAIN_VIDEO_WIDTH_PERCENT
            val croppedRectMeasuredHeight = croppedRectMeasuredWidth / stageSize.width * stageSize.height

            val croppedRectLeftOffsetPx = (rectSize.width - croppedRectMeasuredWidth) / 2
            // When switched, the window's top sits one window width above the bottom gap, so the
            // visible square ends at the bottom offset; otherwise the scaled top offset is kept.
            croppedRectTopOffsetPx = if (isSwitchApplied) {
                rectSize.height - croppedRectBottomOffsetPx - croppedRectMeasuredWidth
            } else {
                croppedRectTopOffsetPx
            }
            // Round uses the full window width as the corner radius; Square uses the scaled
            // dimension.
            val radiusApplied = if (appliedRectAction == EditorPipLayoutAction.Round) {
                croppedRectMeasuredWidth
            } else {
                croppedRectRadius
            }

            // The source-sized rect is shifted by w/2 - h/2, so its vertical center lands at top +
            // w/2, the middle of the w-by-w square starting at the computed top. For the 540x960
            // case the shift is -210.
            val croppedRectRounded = RectF(croppedRectLeftOffsetPx, croppedRectTopOffsetPx, croppedRectMeasuredWidth + croppedRectLeftOffsetPx, croppedRectMeasuredHeight + croppedRectTopOffsetPx).apply {
                val offset = width() / 2 - height() / 2
                offset(
                        0f,
                        offset
                )
            }

            val modelViewMatrixClip = Path().apply {
                // This equals (h + w)/2, and the rect below spans to (h - w)/2, a w-tall band
                // centered in the h-tall shape. For h 960 it runs from 210 to 750, which with the
                // -210 shift starts exactly at the computed top. For h 303.75 it runs from
                // -118.125 to 421.875.
                val top = croppedRectMeasuredHeight + (croppedRectRounded.width() / 2 - croppedRectRounded.height() / 2)
                moveTo(
                        croppedRectMeasuredWidth,
                        croppedRectMeasuredHeight
                )

                addRoundRect(
                        0f,
                        top,
                        croppedRectMeasuredWidth,
                        top - croppedRectMeasuredWidth,
                        radiusApplied,
                        radiusApplied,
                        Path.Direction.CW
                )
            }

            return PiPParamsSourceDrawData(
                    Rect().also {
                        croppedRectRounded.roundOut(it)
                    },
                    PathShape(modelViewMatrixClip, croppedRectMeasuredWidth, croppedRectMeasuredHeight)
            )
        }

        companion object {
            /**
             * Camera window width, and the height it reserves, as a share of the rect width.
             */
            private const val MAIN_VIDEO_WIDTH_PERCENT = 0.5f
        }
    }

    /**
     * Shows one source full screen and the other in a small square or round window placed from the
     * start and top offsets. SwitchVertical swaps which source is full screen, Centered/Original
     * control how the full-screen source is scaled, and Round/Square set the window shape.
     */
    class React(
            context: Context,
            isCameraMain: Boolean = true,
            private val excludeActions: List<EditorPipLayoutAction> = listOf(),
            private val physicalScreenSize: Size,
            private val topOffsetPx: Float = context.resources.getDimension(R.dimen.pip_react_top_offset),
            private val startOffsetPx: Float = context.resources.getDimension(R.dimen.pip_react_start_offset),
            private val videoRadiusPx: Float = context.resources.getDimension(R.dimen.pip_react_video_radius)
    ) : EditorPipLayoutSettings(R.drawable.ic_pip_layout_react, R.string.pip_mode_react) {

        private val allAvailableActions = setOf(
                EditorPipLayoutAction.SwitchVertical,
                EditorPipLayoutAction.Square,
                EditorPipLayoutAction.Round,
                EditorPipLayoutAction.Centered,
                EditorPipLayoutAction.Original
        )

        /**
         * False makes the camera full screen and the other source windowed.
         */
        private var isSwitchApplied = !isCameraMain // don't switch by default
        private var appliedRectAction: PipLayoutAction = EditorPipLayoutAction.Round
        /**
         * The shape and scale are independent choices, and both are removed from availableActions
         * while applied.
         */
        private var appliedScaleAction: PipLayoutAction = EditorPipLayoutAction.Centered

        override val availableActions: Set<PipLayoutAction> get() {
            return allAvailableActions - appliedRectAction - appliedScaleAction - excludeActions
        }

        /**
         * Centered and Original set the scale choice. Any action besides these and SwitchVertical
         * becomes the shape, and calculateWindowedDrawParams throws for any shape other than Round
         * or Square.
         */
        override fun handleAction(action: PipLayoutAction): PipLayoutSettings {
            when (action) {
                EditorPipLayoutAction.SwitchVertical -> isSwitchApplied = !isSwitchApplied
                EditorPipLayoutAction.Centered -> appliedScaleAction = EditorPipLayoutAction.Centered
                EditorPipLayoutAction.Original -> appliedScaleAction = EditorPipLayoutAction.Original
                else -> appliedRectAction = action
            }
            return this
        }

        override val composition: PiPParamsComposition get() {
            // The swap is read when the getter runs, not inside the lambdas, so a composition
            // obtained before a SwitchVertical keeps the old roles. The scale and shape choices
            // are still read at draw time.
            val (fullScreenSourceType, windowedSourceType) = if (isSwitchApplied) {
                PiPParamsSourceType.EXTRA to PiPParamsSourceType.CAMERA
            } else {
                PiPParamsSourceType.CAMERA to PiPParamsSourceType.EXTRA
            }
            return PiPParamsComposition(
                    listOf(
                            PiPParamsSource(fullScreenSourceType) { rectSize, stageSize ->
                                calculateFullScreenSourceDrawParams(rectSize, stageSize)
                            },

                            PiPParamsSource(windowedSourceType) { rectSize, stageSize ->
                                calculateWindowedDrawParams(rectSize, stageSize)
                            }
                    )
            )
        }

        private fun calculateFullScreenSourceDrawParams(rectSize: Size, stageSize: Size): PiPParamsSourceDrawData {
            val measuredStageHeight = rectSize.height.toFloat()
            val measuredStageWidth = rectSize.width.toFloat()

            // When original crop true - crop so that stage height == rect height and stage width != rect width
            val croppedStageWidth: Float
            val croppedStageHeight: Float

            // Landscape with Centered, or portrait with Original, matches the rect height; the
            // rest match the width. A 1920x1080 source in a 1080x1920 rect becomes 3413.33x1920
            // with Centered, cropped to its middle. With Original it becomes 1080x607.5, centered
            // with bands above and below.
            if ((stageSize.width >= stageSize.height && appliedScaleAction == EditorPipLayoutAction.Centered) || (stageSize.width < stageSize.height && appliedScaleAction == EditorPipLayoutAction.Original)) {
                croppedStageHeight = measuredStageHeight
                croppedStageWidth = measuredStageHeight / stageSize.height * stageSize.width
            } else {
                croppedStageWidth = measuredStageWidth
                croppedStageHeight = measuredStageWidth / stageSize.width * stageSize.height
            }

            val res = RectF(0f, 0f, croppedStageWidth, croppedStageHeight)
            // Centers in the rect; the 3413.33 example starts at x ≈ -1166.67.
            res.offset((measuredStageWidth - croppedStageWidth) / 2, (measuredStageHeight - croppedStageHeight) / 2)
            val stageRectRounded = Rect()
            res.roundOut(stageRectRounded)

            // The overflow halves are 1166.67 horizontally in the example, so the rect-sized clip
            // shows the middle of the source; both are zero when it fits.
            val cameraHorizontalOffset = maxOf(croppedStageWidth - measuredStageWidth, 0f) / 2
            val cameraVerticalOffset = maxOf(croppedStageHeight - measuredStageHeight, 0f) / 2

            val modelViewMatrixClip = Path().apply {
                addRect(
                        cameraHorizontalOffset, // this value dynamically changes
                        cameraVerticalOffset, // this value dynamically changes
                        cameraHorizontalOffset + measuredStageWidth,
                        cameraVerticalOffset + measuredStageHeight,
                        Path.Direction.CW
                )
            }

            return PiPParamsSourceDrawData(stageRectRounded, PathShape(modelViewMatrixClip, croppedStageWidth, croppedStageHeight))
        }

        /**
         * Dispatches on the stored shape.
         */
        private fun calculateWindowedDrawParams(rectSize: Size, stageSize: Size): PiPParamsSourceDrawData {
            return when (appliedRectAction) {
                EditorPipLayoutAction.Round -> calculateWindowedCircleDrawParams(rectSize, stageSize)
                EditorPipLayoutAction.Square -> calculateWindowedSquareDrawParams(rectSize, stageSize)
                else -> throw IllegalArgumentException("Not supported mode")
            }
        }

        /**
         * Calculate stage width and height to get full model view matrix inside, e.g. stage height is maximized to can fit in width of model view matrix
         * Calculate stage left and top margin based on user settings for Top Start direction
         */
        private fun calculateWindowedSquareDrawParams(rectSize: Size, stageSize: Size): PiPParamsSourceDrawData {
            // x is scaled by the width ratio and y by the height ratio; the one matching the
            // limiting side is used below.
            val initialRadius = physicalScreenSize.scaleInSize(PointF(videoRadiusPx, videoRadiusPx), rectSize)

            // The window must fit a box 40% of the rect width by 30% of its height: 432x576 for a
            // 1080x1920 rect.
            val modelViewMatrixMaxWidth = rectSize.width * PLAYBACK_VIDEO_MAX_WIDTH_PERCENT
            val modelViewMatrixMaxHeight = rectSize.height * PLAYBACK_VIDEO_MAX_HEIGHT_PERCENT

            val finalRadius: Float
            val finalStageHeight: Float
            val finalStageWidth: Float

            // Compares the source aspect with the box aspect so the window fits inside the box. A
            // 1920x1080 source (1.78 > 0.75) takes width 432 and height 243; a source narrower
            // than the box takes the box height instead.
            if (stageSize.width / stageSize.height.toDouble() >= (modelViewMatrixMaxWidth / modelViewMatrixMaxHeight).toDouble()) {
                finalStageWidth = modelViewMatrixMaxWidth
                finalStageHeight = modelViewMatrixMaxWidth / stageSize.width * stageSize.height
                finalRadius = initialRadius.x
            } else {
                finalStageHeight = modelViewMatrixMaxHeight
                finalStageWidth = modelViewMatrixMaxHeight / stageSize.height * stageSize.width
                finalRadius = initialRadius.y
            }

            val stageRectRounded = RectF(
                    0f,
                    0f,
                    finalStageWidth,
                    finalStageHeight
            ).apply {
                // Scales the start and top offsets from the physical screen to the rect.
                val startPoint = physicalScreenSize.scaleInSize(PointF(startOffsetPx, topOffsetPx), rectSize)
                // rect height / physical height * physical width is the physical screen's width at
                // rect height. Subtracting half of it from the rect center gives the left edge of
                // that screen-shaped area, and the start offset is measured from there. For a
                // 1080x1920 rect and a 1080x2400 screen: 540 - 864/2 = 108.
                offset(
                        rectSize.width / 2f - rectSize.height.toFloat() / physicalScreenSize.height * physicalScreenSize.width / 2 + startPoint.x,
                        startPoint.y
                )
            }

            // A rounded clip covering the whole window in its own coordinates.
            val modelViewMatrixClip = Path().apply {
                addRoundRect(
                        0f,
                        0f,
                        finalStageWidth,
                        finalStageHeight,
                        finalRadius,
                        finalRadius,
                        Path.Direction.CW
                )
            }

            return PiPParamsSourceDrawData(
                    Rect().also {
                        stageRectRounded.roundOut(it)
                    },
                    PathShape(modelViewMatrixClip, finalStageWidth, finalStageHeight)
            )
        }

        /**
         * Calculate stage width and height to get full model view matrix inside, e.g. stage height is maximized to can fit in width of model view matrix
         * Calculate stage left and top margin based on user settings for Top Start direction
         */
        private fun calculateWindowedCircleDrawParams(rectSize: Size, stageSize: Size): PiPParamsSourceDrawData {
            // The circle's diameter is 40% of the rect width, 432 for a 1080-wide rect.
            val modelViewMatrixMaxSize = rectSize.width * PLAYBACK_VIDEO_CIRCLE_SIZE_PERCENT
            val finalStageWidth: Float
            val finalStageHeight: Float

            // The source's shorter side is set to the diameter and the other side is scaled, so
            // the source covers the circle: 1920x1080 gives 768x432.
            if (stageSize.width >= stageSize.height) {
                finalStageWidth = modelViewMatrixMaxSize / stageSize.height * stageSize.width
                finalStageHeight = modelViewMatrixMaxSize
            } else {
                finalStageWidth = modelViewMatrixMaxSize
                finalStageHeight = modelViewMatrixMaxSize / stageSize.width * stageSize.height
            }

            val dx: Float
            val dy: Float
            // dx or dy is half the excess on the longer side: (768-432)/2 = 168 in the example.
            if (finalStageWidth >= finalStageHeight) {
                dx = finalStageWidth / 2 - finalStageHeight / 2
                dy = 0f
            } else {
                dx = 0f
                dy = finalStageHeight / 2 - finalStageWidth / 2
            }

            val stageRectRounded = RectF(
                    0f, 0f, finalStageWidth, finalStageHeight
            ).apply {
                val startPoint = physicalScreenSize.scaleInSize(PointF(startOffsetPx, topOffsetPx), rectSize)
                // Uses the same screen-edge origin as the square window, minus dx/dy, so the
                // circle rather than the source edge lands at the start point.
                offset(
                        rectSize.width / 2f - rectSize.height.toFloat() / physicalScreenSize.height * physicalScreenSize.width / 2 + startPoint.x - dx,
                        startPoint.y - dy
                )
            }

            val modelViewMatrixClip = Path().apply {
                // A diameter-sized square is centered in the source, (168, 0, 600, 432) in the
                // example, with the corner radius set to the stage height.
                addRoundRect(
                        dx,
                        dy,
                        finalStageWidth - dx,
                        finalStageHeight - dy,
                        finalStageHeight,
                        finalStageHeight,
                        Path.Direction.CW
                )
            }

            return PiPParamsSourceDrawData(
                    Rect().also {
                        stageRectRounded.roundOut(it)
                    },
                    PathShape(modelViewMatrixClip, finalStageWidth, finalStageHeight)
            )
        }

        companion object {
            /**
             * Max share of the draw width and height for the windowed video
             */
            private const val PLAYBACK_VIDEO_MAX_WIDTH_PERCENT = 0.40f
            private const val PLAYBACK_VIDEO_MAX_HEIGHT_PERCENT = 0.30f

            /**
             * Share of the draw width used as the circle size
             */
            private const val PLAYBACK_VIDEO_CIRCLE_SIZE_PERCENT = 0.4f
        }
    }

}

/**
 * Scale value in place by the ratio between src and dst size arguments.
 * @param value specifies object which represents dimensions (width and height) we should scale
 * @param dst source of the dst width and height. Assume this size is bounds for value.
 *
 *
 * (-145, 133) for scaling PointF(-290, 266) with scale ratio = Size(720, 480) / Size(1440, 960)
 */
internal fun Size.scaleInSize(value: PointF, dst: Size): PointF =
    value.apply { set(value.x * dst.width / width, value.y * dst.height / height) }
