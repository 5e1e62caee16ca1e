package com.zendedex.spotlight.cleansource.domain.dto

/** The order of a post list; its name goes into the `order` query. */
enum class PostOrder {
    popular, recent
}
