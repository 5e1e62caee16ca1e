package com.eggheadgames.siren;

/* Part of the Siren stand-in (see Siren). */
public enum SirenVersionCheckType {
    IMMEDIATELY, DAILY, WEEKLY
}
