package com.fenriro.sdk.core

/**
 * Enumeration to store information about capability classes of the current device. Determined in accordance with
 * performance characteristics of the GPU. It is recommended to limit functionality or enable perf heuristics for the
 * device on which Fenriro SDK is working by internal Hardware class.
 *
 */
enum class HardwareClass(
    val optimalResolution: VideoResolution.Exact,
    val effectsClass: EffectsLevel,
) {
    /** Means that device is not supported by Fenriro due lack of critical GPU features. */
    PERF_C0_NOT_SUPPORTED(VideoResolution.Exact.VGA360, EffectsLevel.EFFECTS_L0_NO_MASK),

    /**
     * Lowest class of GPUs. Equivalent - GT 430
     * Does not support FaceAR.
     * No VertexTexture + 4 or fewer shader instruction slots available, MaxFragment < 96
     * May sometimes provide last-but-one position before full lock for old Snapdragon devices
     */
    PERF_C1_LOWEST(VideoResolution.Exact.VGA360, EffectsLevel.EFFECTS_L0_NO_MASK),

    /**
     * Low class of GPUs. Equivalent - Vivante GC800, Nvidia Ion, Adreno 205 .
     * 64 =< fShaderComponents < 96
     */
    PERF_C2_LOW(VideoResolution.Exact.VGA360, EffectsLevel.EFFECTS_L1_LOW),

    /**
     * Medium class of SoC GPU, with less power than current middle level. Equivalent - GT 220, GT 520. Adreno 330.
     * 96 =< MaxFragment components < 128
     */
    PERF_C3_MEDIUM(VideoResolution.Exact.HD, EffectsLevel.EFFECTS_L2_MEDIUM),

    /**
     * Middle class of SoC GPU, with more power than previous level . Equivalent - a-series of Apple processors,
     * Vivante series GC2000.
     * MaxFragment components = 128
     */
    PERF_C4_HIGH(VideoResolution.Exact.FHD, EffectsLevel.EFFECTS_L2_MEDIUM),

    /**
     * High class of GPUs (GeForce gt-660 class). Equivalent - Radeon 8790M, ARM Mali MP series,
     * ~ Nividia GT-230 class GPUs.
     * MaxFragment components > 128; MaxVarying >= 8; MaxVertexUniform >= 512 + MaxFragmentUniform >= 64
     */
    PERF_C5_HIGHEST(VideoResolution.Exact.FHD, EffectsLevel.EFFECTS_L3_HIGH)
}

/**
 * supportsFaceAR returns true if effects detected as supported for class
 */
val HardwareClass.supportsFaceAR get() = effectsClass != EffectsLevel.EFFECTS_L0_NO_MASK
