package com.zendedex.spotlight.comment

/** The body of a new comment (POST users/posts/{id}/comments): who writes it and its text. */
data class CommentBody(val userId: Int, val comment: String)
