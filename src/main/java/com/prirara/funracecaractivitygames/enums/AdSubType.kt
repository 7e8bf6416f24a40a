package com.prirara.funracecaractivitygames.enums

/** Where an ad would show: after an Html page tap, a next button, or the category banner. */
enum class AdSubType {
    /**
     * MATCHING_NEXT and BLANKS_NEXT are the Matching and Blanks next buttons.
     */
    HTML, MATCHING_NEXT, BLANKS_NEXT, CATEGORY_BANNER
}
