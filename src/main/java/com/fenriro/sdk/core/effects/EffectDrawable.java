package com.fenriro.sdk.core.effects;

import java.util.UUID;

/**
 * An effect applied to media content: visual, mask or speed, told apart by its type.
 */
public interface EffectDrawable {

    UUID getUuid();

    int getType();
}
