/*
 * Keeps static tables that link numeric effect ids and string resource identifiers to effect
 * classes in four groups (visual, speed, equalizer and transition), and turns those entries into
 * providers or drawables. Lookups by id, class or name scan these tables in declaration order. The
 * visual, speed and equalizer listings are narrowed to the id set from the current license, while
 * transitions are returned unfiltered with a fixed duration. The create functions build standalone
 * drawables straight from caller data without using the tables. The only mutable shared state is
 * gifDecoderProvider, which must be assigned before createGifEffect runs.
 */
package com.fenriro.sdk.effects.ve

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size

import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.effects.ve.blur.BlurDrawable
import com.fenriro.sdk.effects.ve.equalizer.BaritoneEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.BaseEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.EchoEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.ElfEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.EqualizerEffectProvider
import com.fenriro.sdk.effects.ve.equalizer.GiantEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.RobotEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.SquirrelEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.VibratoEqualizerEffect
import com.fenriro.sdk.effects.ve.lut.LUTDrawable
import com.fenriro.sdk.effects.ve.mask.MaskDrawable
import com.fenriro.sdk.effects.ve.`object`.CaptionsObjectDrawable
import com.fenriro.sdk.effects.ve.`object`.GifDecoderProvider
import com.fenriro.sdk.effects.ve.`object`.GifObjectDrawable
import com.fenriro.sdk.effects.ve.`object`.TextObjectDrawable
import com.fenriro.sdk.effects.ve.speed.BaseSpeedEffectDrawable
import com.fenriro.sdk.effects.ve.speed.RapidEffect
import com.fenriro.sdk.effects.ve.speed.SlowMotionEffect
import com.fenriro.sdk.effects.ve.speed.SpeedEffectProvider
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProviderImpl
import com.fenriro.sdk.effects.ve.transitions.blink.BlinkTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.fade.FadeTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.fadingfromwhite.FadingFromWhiteTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.fromDark.FromDarkTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.infinityminus.InfinityMinusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.infinityplus.InfinityPlusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.intoDark.IntoDarkTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.retractionminus.RetractionMinusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.retractionplus.RetractionPlusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.rotationminus.RotationMinusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.rotationplus.RotationPlusTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrolldown.ScrollDownTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollleft.ScrollLeftTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollmirroreddown.ScrollMirroredDownTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollmirroredleft.ScrollMirroredLeftTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollmirroredright.ScrollMirroredRightTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollmirroredup.ScrollMirroredUpTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollright.ScrollRightTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.scrollup.ScrollUpTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.spinright.SpinTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.stretching2.Stretching2TransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.stretchleft.StretchLeftTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.stretchright.StretchRightTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.whipdown.WhipDownTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.whipleft.WhipLeftTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.whipright.WhipRightTransitionDrawable
import com.fenriro.sdk.effects.ve.transitions.whipup.WhipUpTransitionDrawable
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FxEffectProvider
import com.fenriro.sdk.effects.ve.visual.acid.AcidDrawable
import com.fenriro.sdk.effects.ve.visual.blackwhiteflash.BlackWhiteFlashDrawable
import com.fenriro.sdk.effects.ve.visual.cathode.CathodeDrawable
import com.fenriro.sdk.effects.ve.visual.coloring.ColoringDrawable
import com.fenriro.sdk.effects.ve.visual.electricaldiagram.ElectricalDiagramDrawable
import com.fenriro.sdk.effects.ve.visual.film.FilmDrawable
import com.fenriro.sdk.effects.ve.visual.fireflies.FirefliesDrawable
import com.fenriro.sdk.effects.ve.visual.flash.FlashDrawable
import com.fenriro.sdk.effects.ve.visual.frames2.Frames2Drawable
import com.fenriro.sdk.effects.ve.visual.frames3.Frames3Drawable
import com.fenriro.sdk.effects.ve.visual.frames4.Frames4Drawable
import com.fenriro.sdk.effects.ve.visual.frames6.Frames6Drawable
import com.fenriro.sdk.effects.ve.visual.frames9.Frames9Drawable
import com.fenriro.sdk.effects.ve.visual.fromdark4.FromDark4Drawable
import com.fenriro.sdk.effects.ve.visual.glitch.Glitch2Drawable
import com.fenriro.sdk.effects.ve.visual.glitch.GlitchDrawable
import com.fenriro.sdk.effects.ve.visual.greyspin4.GreySpin4Drawable
import com.fenriro.sdk.effects.ve.visual.heatmap.HeatMapDrawable
import com.fenriro.sdk.effects.ve.visual.kaleidoscope.MosaicDrawable
import com.fenriro.sdk.effects.ve.visual.kaleidoscope.Reflect4Drawable
import com.fenriro.sdk.effects.ve.visual.lumiere.LumiereDrawable
import com.fenriro.sdk.effects.ve.visual.mirror.MirrorDrawable
import com.fenriro.sdk.effects.ve.visual.pendulum.PendulumDrawable
import com.fenriro.sdk.effects.ve.visual.pixel.PixelDynamicDrawable
import com.fenriro.sdk.effects.ve.visual.pixel.PixelStaticDrawable
import com.fenriro.sdk.effects.ve.visual.polaroid.PolaroidDrawable
import com.fenriro.sdk.effects.ve.visual.randommonochrome.RandomMonochromeDrawable
import com.fenriro.sdk.effects.ve.visual.rave.RaveDrawable
import com.fenriro.sdk.effects.ve.visual.revers2.Revers2Drawable
import com.fenriro.sdk.effects.ve.visual.soul.SoulDrawable
import com.fenriro.sdk.effects.ve.visual.stars.StarsDrawable
import com.fenriro.sdk.effects.ve.visual.threeframewb.ThreeFrameWBDrawable
import com.fenriro.sdk.effects.ve.visual.threelayermirror.ThreeLayerMirrorDrawable
import com.fenriro.sdk.effects.ve.visual.transition.Transition1Drawable
import com.fenriro.sdk.effects.ve.visual.transition.Transition4Drawable
import com.fenriro.sdk.effects.ve.visual.transition.TransitionDefocusDrawable
import com.fenriro.sdk.effects.ve.visual.transition.TransitionDiagonalDrawable
import com.fenriro.sdk.effects.ve.visual.transition.TransitionTunnelMirroredDrawable
import com.fenriro.sdk.effects.ve.visual.transition.TransitionTunnelVisionDrawable
import com.fenriro.sdk.effects.ve.visual.tvfoam.TVFoamDrawable
import com.fenriro.sdk.effects.ve.visual.twitch.TwitchDrawable
import com.fenriro.sdk.effects.ve.visual.vhs.DVCamDrawable
import com.fenriro.sdk.effects.ve.visual.vhs.VHS2Drawable
import com.fenriro.sdk.effects.ve.visual.vhs.VHSDrawable
import com.fenriro.sdk.effects.ve.visual.zoom.Zoom2Drawable
import com.fenriro.sdk.effects.ve.visual.zoom.ZoomDrawable

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.UUID

import kotlin.properties.Delegates
import kotlin.jvm.JvmStatic

/**
 * A singleton, so every table below is built once, when the object is first touched, and is then
 * shared by all callers.
 */
object VideoEffectsHelper {
    /**
     * The one duration given to every transition provider built here; it is passed through
     * CoreTimeUtils.milli2sec and then toFloat before being handed over.
     */
    const val TRANSITION_DURATION_MS = 500L

    /**
     * Visual effects keyed by license id. mapOf keeps insertion order, so listings come out in the
     * order written here (101, 102, …, 149). Ids 106, 118 and 119 have no entry, so a license
     * holding them adds nothing to the visual list.
     */
    private val visualEffects: Map<Long, VideoEffect<out BaseVisualEffectDrawable>> =
        mapOf(
            101L to VideoEffect(AcidDrawable::class.java, "acid_whip"),
            102L to VideoEffect(CathodeDrawable::class.java, "cathode"),
            103L to VideoEffect(FlashDrawable::class.java, "flash"),
            104L to VideoEffect(GlitchDrawable::class.java, "glitch"),
            105L to VideoEffect(Glitch2Drawable::class.java, "glitch2"),
            107L to VideoEffect(HeatMapDrawable::class.java, "heat_map"),
            108L to VideoEffect(MosaicDrawable::class.java, "dslr_kaleidoscope"),
            109L to VideoEffect(Reflect4Drawable::class.java, "kaleidoscope"),
            110L to VideoEffect(LumiereDrawable::class.java, "lumiere"),
            111L to VideoEffect(PixelDynamicDrawable::class.java, "pixel_dynamic"),
            112L to VideoEffect(PixelStaticDrawable::class.java, "pixel_static"),
            113L to VideoEffect(PolaroidDrawable::class.java, "polaroid"),
            114L to VideoEffect(RaveDrawable::class.java, "rave"),
            115L to VideoEffect(SoulDrawable::class.java, "soul"),
            116L to VideoEffect(StarsDrawable::class.java, "stars"),
            117L to VideoEffect(Transition1Drawable::class.java, "transition1"),
            120L to VideoEffect(Transition4Drawable::class.java, "transition4"),
            121L to VideoEffect(TVFoamDrawable::class.java, "tv_foam"),
            122L to VideoEffect(DVCamDrawable::class.java, "dv_cam"),
            123L to VideoEffect(VHSDrawable::class.java, "vhs"),
            124L to VideoEffect(VHS2Drawable::class.java, "vhs2"),
            125L to VideoEffect(ZoomDrawable::class.java, "zoom"),
            126L to VideoEffect(Zoom2Drawable::class.java, "zoom2"),
            127L to VideoEffect(TwitchDrawable::class.java, "twitch"),
            128L to VideoEffect(TransitionDefocusDrawable::class.java, "transition_defocus"),
            129L to VideoEffect(TransitionDiagonalDrawable::class.java, "transition_diagonal"),
            130L to VideoEffect(TransitionTunnelMirroredDrawable::class.java, "transition_tunnel_mirrored"),
            131L to VideoEffect(TransitionTunnelVisionDrawable::class.java, "transition_tunnel_vision"),
            132L to VideoEffect(ElectricalDiagramDrawable::class.java, "electricalDiagram"),
            133L to VideoEffect(Frames2Drawable::class.java, "frames2"),
            134L to VideoEffect(Frames3Drawable::class.java, "frames3"),
            135L to VideoEffect(Frames4Drawable::class.java, "frames4"),
            136L to VideoEffect(Frames6Drawable::class.java, "frames6"),
            137L to VideoEffect(Frames9Drawable::class.java, "frames9"),
            138L to VideoEffect(ThreeFrameWBDrawable::class.java, "threeFrameWB"),
            139L to VideoEffect(ThreeLayerMirrorDrawable::class.java, "threeLayerMirror"),
            140L to VideoEffect(PendulumDrawable::class.java, "pendulum"),
            141L to VideoEffect(Revers2Drawable::class.java, "revers2"),
            142L to VideoEffect(ColoringDrawable::class.java, "coloring"),
            143L to VideoEffect(FromDark4Drawable::class.java, "fromDark4"),
            144L to VideoEffect(GreySpin4Drawable::class.java, "greySpin4"),
            145L to VideoEffect(RandomMonochromeDrawable::class.java, "randomMonochrome"),
            146L to VideoEffect(FirefliesDrawable::class.java, "fireflies"),
            147L to VideoEffect(BlackWhiteFlashDrawable::class.java, "blackWhiteFlash"),
            148L to VideoEffect(FilmDrawable::class.java, "film"),
            149L to VideoEffect(MirrorDrawable::class.java, "mirror")
        )

    /**
     * Speed effects under ids 201 and 202; they are reached through the license filter, and
     * createSpeedEffect builds these same two classes directly from a speed value.
     */
    private val timeEffects: Map<Long, VideoEffect<out BaseSpeedEffectDrawable>> =
        mapOf(
           201L to VideoEffect(RapidEffect::class.java, "rapid"),
           202L to VideoEffect(SlowMotionEffect::class.java, "slow_motion")
        )

    /**
     * Equalizer effects. Their order is the order written, not key order, so elf (303) is listed
     * before baritone (301) in takeAvailableEqualizerEffects.
     */
    private val equalizerEffects: Map<Long, VideoEffect<out BaseEqualizerEffect>> =
        mapOf(
            303L to VideoEffect(ElfEqualizerEffect::class.java, "elf"),
            301L to VideoEffect(BaritoneEqualizerEffect::class.java, "baritone"),
            302L to VideoEffect(EchoEqualizerEffect::class.java, "echo"),
            304L to VideoEffect(GiantEqualizerEffect::class.java, "giant"),
            305L to VideoEffect(RobotEqualizerEffect::class.java, "robot"),
            306L to VideoEffect(SquirrelEqualizerEffect::class.java, "squirrel"),
            307L to VideoEffect(VibratoEqualizerEffect::class.java, "vibrato")
        )

    /**
     * Transition effects, ids 401 to 427 with no gaps, 27 entries. No license filter is applied to
     * this table.
     */
    private val transitionEffects: Map<Long, VideoEffect<out BaseTransitionEffectDrawable>> =
        mapOf(
            401L to VideoEffect(WhipUpTransitionDrawable::class.java, "whip_up"),
            402L to VideoEffect(WhipDownTransitionDrawable::class.java, "whip_down"),
            403L to VideoEffect(WhipLeftTransitionDrawable::class.java, "whip_left"),
            404L to VideoEffect(WhipRightTransitionDrawable::class.java, "whip_right"),
            405L to VideoEffect(ScrollUpTransitionDrawable::class.java, "scroll_up"),
            406L to VideoEffect(ScrollDownTransitionDrawable::class.java, "scroll_down"),
            407L to VideoEffect(ScrollLeftTransitionDrawable::class.java, "scroll_left"),
            408L to VideoEffect(ScrollRightTransitionDrawable::class.java, "scroll_right"),
            409L to VideoEffect(SpinTransitionDrawable::class.java, "spin"),
            410L to VideoEffect(FadeTransitionDrawable::class.java, "fade"),
            411L to VideoEffect(BlinkTransitionDrawable::class.java, "blink"),
            412L to VideoEffect(Stretching2TransitionDrawable::class.java, "stretching2"),
            413L to VideoEffect(InfinityPlusTransitionDrawable::class.java, "infinityPlus"),
            414L to VideoEffect(InfinityMinusTransitionDrawable::class.java, "infinityMinus"),
            415L to VideoEffect(RetractionPlusTransitionDrawable::class.java, "retractionPlus"),
            416L to VideoEffect(RetractionMinusTransitionDrawable::class.java, "retractionMinus"),
            417L to VideoEffect(StretchLeftTransitionDrawable::class.java, "stretchLeft"),
            418L to VideoEffect(StretchRightTransitionDrawable::class.java, "stretchRight"),
            419L to VideoEffect(RotationPlusTransitionDrawable::class.java, "rotationPlus"),
            420L to VideoEffect(RotationMinusTransitionDrawable::class.java, "rotationMinus"),
            421L to VideoEffect(ScrollMirroredDownTransitionDrawable::class.java, "scrollMirroredDown"),
            422L to VideoEffect(ScrollMirroredUpTransitionDrawable::class.java, "scrollMirroredUp"),
            423L to VideoEffect(ScrollMirroredRightTransitionDrawable::class.java, "scrollMirroredRight"),
            424L to VideoEffect(ScrollMirroredLeftTransitionDrawable::class.java, "scrollMirroredLeft"),
            425L to VideoEffect(FadingFromWhiteTransitionDrawable::class.java, "fadingFromWhite"),
            426L to VideoEffect(FromDarkTransitionDrawable::class.java, "fromDark"),
            427L to VideoEffect(IntoDarkTransitionDrawable::class.java, "intoDark")
        )

    /**
     * Union of the four tables. The key ranges (1xx, 2xx, 3xx, 4xx) do not overlap, so map
     * addition loses no entry; iteration runs visual, then speed, then equalizer, then transition.
     * The tables must stay declared above this line, because an object's properties are
     * initialized top to bottom.
     */
    private val allEffects: Map<Long, VideoEffect<out Any>> = visualEffects + timeEffects + equalizerEffects + transitionEffects
    /**
     * Computed once at initialization from visualEffects, so it holds the 46 visual identifiers in
     * table order; it is the default filter of provideVisualEffects.
     */
    val visualEffectsResIds = resIds(visualEffects)

    /**
     * Set DecoderProvider, which will be used by the GifObjectDrawable to create gif Decoder
     */
    var gifDecoderProvider: GifDecoderProvider by Delegates.notNull()

    /**
     * Linear scan that compares classes by exact equality, so a subclass of a listed class does
     * not match. Returns -1 when nothing matches; for example FilmDrawable gives 148.
     */
    fun getIdByEffectClass(clazz: Class<*>): Long {
        return allEffects.entries.firstOrNull { it.value.clazz == clazz }?.key ?: -1
    }

    /**
     * Returns the class registered under the id, or null when the id is absent, for example 106 or
     * 0.
     */
    fun getClassByEffectId(id: Long): Class<*>? {
        return allEffects.entries.firstOrNull { it.key == id }?.value?.clazz
    }

    // Looks up the resource identifier of an effect by the simple name of its class
    @JvmStatic
    fun getResIdByEffectClass(clazz: String): String? =
        (visualEffects + timeEffects + equalizerEffects + transitionEffects).entries.firstOrNull { it.value.clazz.simpleName == clazz }?.value?.resourceIdentifier

    /**
     * @param context to load assets
     * @param enabledEffects provides effect, that you want to get, loads all effects by default
     * @return list of visual effects available by current license package
     * and contained in [enabledEffects].
     */
    @JvmStatic
    fun provideVisualEffects(
        context: Context,
        enabledEffects: List<String> = visualEffectsResIds,
    ): List<VideoEffectProvider<EffectDrawable>> {
        // First keeps only the visual entries whose ids are in the license set, then applies the
        // caller's filter. An id in enabledEffects that the license lacks is therefore still
        // dropped, and an empty enabledEffects list yields an empty result.
        return getVisualEffectsByIds(
            context, FenriroLicenseManager.license.postProcessingEffects,
        ).filter {
            // List membership check, so the cost grows with the length of enabledEffects; the
            // order of the result follows the visual table, not the order of enabledEffects.
            it.id in enabledEffects
        }
    }

    /**
     * @param context to load assets
     * @return list of speed effects available by current license package.
     */
    @JvmStatic
    fun takeAvailableSpeedEffects(context: Context): List<VideoEffectProvider<EffectDrawable>> =
        getSpeedEffectsByIds(context, FenriroLicenseManager.license.postProcessingEffects)

    /**
     * @param context to load assets
     * @return list of equalizer effects available by current license package.
     */
    @JvmStatic
    fun takeAvailableEqualizerEffects(context: Context): List<VideoEffectProvider<EqualizerEffect>> =
        getEqualizerEffectsByIds(context, FenriroLicenseManager.license.postProcessingEffects)

    /**
     * @param context
     * @return list of all transition effects.
     */
    fun provideTransitionEffects(context: Context): List<TransitionEffectProvider<EffectDrawable>> =
        transitionEffects.values.map {
            // Each transition gets a new provider on every call, all sharing the same duration in
            // seconds.
            TransitionEffectProviderImpl(
                context,
                CoreTimeUtils.milli2sec(TRANSITION_DURATION_MS).toFloat(),
                it
            )
        }

    /**
     * Opens the file at pathKey as a plain filesystem path; the FileInputStream constructor throws
     * FileNotFoundException when it cannot open it, and the declared SecurityException comes from
     * that same access.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class, SecurityException::class)
    fun createLutEffect(pathKey: String, videoSize: Size): VisualEffectDrawable {
        // use closes the stream even if decoding throws. BitmapFactory.decodeStream returns null
        // when the bytes are not a decodable image, and that value goes on to LUTDrawable
        // unchanged.
        val bitmap = FileInputStream(pathKey).use { BitmapFactory.decodeStream(it) }
        // The path is passed along with the decoded bitmap, and the video size is forwarded
        // without any check here.
        return LUTDrawable(pathKey, videoSize, bitmap)
    }

    /**
     * Mask, text, captions, GIF and blur effects do not appear in any table, so getIdByEffectClass
     * returns -1 for them.
     */
    @JvmStatic
    fun createMaskEffect(uri: Uri): VisualEffectDrawable {
        // Only the Uri is forwarded; nothing is read from it here.
        return MaskDrawable(uri)
    }

    /**
     * The caller supplies the UUID, so keeping it unique across drawables is up to the caller.
     */
    @JvmStatic
    fun createTextEffect(customUuid: UUID, bitmap: Bitmap, params: RectParams): VisualEffectDrawable {
        // Built directly from the caller's bitmap and rect parameters.
        return TextObjectDrawable(customUuid, bitmap, params)
    }

    /**
     * Same arguments as createTextEffect, but it builds a CaptionsObjectDrawable.
     */
    @JvmStatic
    fun createCaptionsEffect(customUuid: UUID, bitmap: Bitmap, params: RectParams): VisualEffectDrawable {
        // Built directly from the caller's bitmap and rect parameters.
        return CaptionsObjectDrawable(customUuid, bitmap, params)
    }

    /**
     * Reads gifDecoderProvider, a Delegates.notNull property, so calling this before that property
     * is assigned throws IllegalStateException.
     */
    @JvmStatic
    fun createGifEffect(customUuid: UUID, uri: Uri, params: RectParams): VisualEffectDrawable {
        // The same provider instance is handed to every GIF drawable built here, and the Uri is
        // passed on unread.
        return GifObjectDrawable(customUuid, gifDecoderProvider, uri, params)
    }

    /**
     * squareSize is forwarded unchanged; no range check is made here.
     */
    @JvmStatic
    fun createBlurEffect(customUuid: UUID, bitmap: Bitmap, params: RectParams, squareSize: Int): VisualEffectDrawable {
        // Built directly from the caller's bitmap, rect parameters and square size.
        return BlurDrawable(customUuid, bitmap, params, squareSize)
    }

    /**
     * Splits on speed 1.0: values below it build slow motion and all others build rapid, so 0.5
     * gives SlowMotionEffect(0.5) while 1.0 and 2.0 give RapidEffect.
     */
    @JvmStatic
    fun createSpeedEffect(speed: Float): SpeedEffectDrawable {
        // Zero and negative speeds also take the slow-motion branch; NaN fails the < comparison
        // and so builds RapidEffect.
        return if (speed < 1.0f) SlowMotionEffect(speed) else RapidEffect(speed)
    }

    /**
     * search visual effect by [name]
     * @param context for create something provider
     * @param name unique resource identifier by which we determine the effect, for example `film`
     * @return found [EffectDrawable] or null if not found
     */
    fun findVisualEffectByName(context: Context, name: String): EffectDrawable? {
        // Case-sensitive exact match on the identifier, for example "film" finds entry 148 and
        // "Film" finds nothing. The license is not consulted, so any listed visual effect can be
        // built this way.
        return visualEffects.values.find {
            it.resourceIdentifier == name
        }?.let {
            // A new provider is made for this single lookup and provide() is called at once, so
            // the caller receives the drawable itself rather than the provider.
            FxEffectProvider(context, it).provide()
        }
    }

    /**
     * search [TransitionEffectProvider] by [name]
     * @param context for create something provider
     * @param name unique resource identifier by which we determine the effect, for example `fade`
     * @return found [TransitionEffectProvider] or null if not found
     */
    fun findTransitionEffectByName(context: Context, name: String): TransitionEffectProvider<EffectDrawable>? {
        // Same exact-match rule as the visual lookup, for example "fade" finds entry 410; returns
        // null for an unknown name.
        return transitionEffects.values.find {
            it.resourceIdentifier == name
        }?.let {
            // Built with the same duration as provideTransitionEffects, so both paths yield
            // identical providers for the same entry.
            TransitionEffectProviderImpl(
                context,
                CoreTimeUtils.milli2sec(TRANSITION_DURATION_MS).toFloat(),
                it
            )
        }
    }

    /**
     * The table is not consulted: any class and identifier pair is accepted, even one that appears
     * nowhere in visualEffects.
     */
    fun findVisualEffectName(context: Context, resourceIdentifier: String, clazz: Class<out BaseVisualEffectDrawable>): String {
        // A temporary entry built only so that FxEffectProvider can resolve its name resource from
        // it.
        val effect = VideoEffect(clazz, resourceIdentifier)

        // nameRes is a string resource id that is resolved against the given context, so the text
        // follows that context's locale.
        return context.getString(FxEffectProvider(context, effect).nameRes)
    }

    /**
     * Used only by provideVisualEffects. filterKeys keeps table order; ids in the set that have no
     * entry are ignored, and an empty set gives an empty list.
     */
    private fun getVisualEffectsByIds(context: Context, ids: Set<Long>) =
        visualEffects.filterKeys { ids.contains(it) }.values.map {
            FxEffectProvider(context, it)
        }

    /**
     * After the license filter, entries are sorted by identifier in descending string order:
     * "slow_motion" sorts above "rapid", so slow motion comes first.
     */
    private fun getSpeedEffectsByIds(context: Context, ids: Set<Long>) =
        timeEffects.filterKeys { ids.contains(it) }.values.sortedByDescending { it.resourceIdentifier }.map {
            SpeedEffectProvider(context, it)
        }

    /**
     * Used only by takeAvailableEqualizerEffects; it keeps the written table order (elf before
     * baritone) and does not sort.
     */
    private fun getEqualizerEffectsByIds(context: Context, ids: Set<Long>) =
        equalizerEffects.filterKeys { ids.contains(it) }.values.map {
            EqualizerEffectProvider(context, it)
        }

    /**
     * Collects identifiers in the map's iteration order. It is called once, during object
     * initialization, to fill visualEffectsResIds.
     */
    private fun resIds(effects: Map<Long, VideoEffect<out Any>>) = effects.values.map {
        it.resourceIdentifier
    }
}
