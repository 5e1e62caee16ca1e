/*
 * Maps raw violation class strings to enum entries, gives each one a readable label and puts it in
 * one of two warning groups.
 */
package com.zendedex.spotlight.comment

enum class ContentViolationClass(val rawValue: String) {
    childExploitation("child_exploitation"),
    childSafety("child_safety"),
    selfHarm("self_harm"),
    redirection("redirection"),
    phoneNumber("phone_number"),
    sexual("sexual"),
    bullying("bullying"),
    drugs("drugs"),
    hate("hate"),
    violence("violence"),
    weapons("weapons"),
    gibberish("gibberish"),
    spam("spam"),
    promotions("promotions");

    companion object {
        /**
         * Returns null when no entry's rawValue matches exactly; matching is case-sensitive, so
         * "Spam" gives null.
         */
        fun from(rawValue: String): ContentViolationClass? {
            return entries.firstOrNull { it.rawValue == rawValue }
        }
    }

    /**
     * Underscored values need their own labels, because the fallback only capitalizes the first
     * letter: "hate" gives "Hate", but "self_harm" would give "Self_harm".
     */
    val displayValue: String
        get() {
            return when (this) {
                childExploitation -> "Child Exploitation"
                childSafety -> "Child Safety"
                selfHarm -> "Self Harm"
                phoneNumber -> "Phone Number"
                else -> rawValue.replaceFirstChar { it.uppercase() }
            }
        }

    val violationGroup: ViolationClassGroup
        get() {
            return when (this) {
                // These five map to childSafety, and the other nine entries fall to other.
                childExploitation, childSafety, phoneNumber, redirection, sexual -> {
                    ViolationClassGroup.childSafety
                }

                else -> ViolationClassGroup.other
            }
        }
}
