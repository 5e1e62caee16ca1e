/*
 * Turns a music-service response into a four-level tree of TrackCategory values, or into a failure
 * when the response carries no data. The levels are an empty root, then categories, then groups,
 * then channels. Each value keeps a link to the value one level up, so getParentByType can walk
 * from a channel back to its group or category. Category and group icons are picked at random on
 * every call through RandomIconProvider, while the root and channels get Uri.EMPTY. Errors
 * reported by the service are turned into exceptions by the injected ApiExceptionParser.
 */
package com.fenriro.sdk.audiobrowser.domain

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.mubert.ApiException
import com.fenriro.sdk.audiobrowser.mubert.GetPlayMusicResponse
import com.fenriro.sdk.core.collection.GenericTree

internal class GetPlayMusicMapper(
    private val apiExceptionParser: ApiExceptionParser,
    private val context: Context,
) : Mapper<GetPlayMusicResponse, GenericTree<TrackCategory>> {

    /**
     * Data is checked before error, so a response that has both is mapped as a success and its
     * error is dropped. A response with neither yields an Unknown loading failure.
     */
    override fun map(params: GetPlayMusicResponse): Result<GenericTree<TrackCategory>> =
        when {
            params.data != null -> {
                // The root has id 0 and an empty title and no parent of its own. It is the parent
                // of every category, so in this tree hasParent is false only for the root.
                val rootValue = TrackCategory(
                    0, "",
                    TrackCategory.Type.CATEGORY, Uri.EMPTY, null
                )
                val rootNode = GenericTree.Node(rootValue)
                params.data.categories.forEach { rCategory ->
                    val categoryValue = TrackCategory(
                        rCategory.categoryId,
                        rCategory.name,
                        TrackCategory.Type.CATEGORY,
                        RandomIconProvider.generateIconUri(context),
                        rootValue
                    )
                    val categoryNode = GenericTree.Node(categoryValue)
                    // Each group gets all its channels before it is attached to its category, and
                    // each category gets all its groups before it is attached to the root.
                    // Children keep the order of the response lists.
                    rCategory.groups.forEach { rGroup ->
                        val groupValue = TrackCategory(
                            rGroup.groupId,
                            rGroup.name,
                            TrackCategory.Type.GROUPS,
                            RandomIconProvider.generateIconUri(context),
                            categoryValue
                        )
                        val groupNode = GenericTree.Node(groupValue)
                        // Channels are leaves of type TRACKS, so hasSubCategories is false for
                        // them.
                        rGroup.channels.forEach { rChannel ->
                            groupNode.addChild(
                                GenericTree.Node(
                                    TrackCategory(
                                        rChannel.channelId,
                                        rChannel.name,
                                        TrackCategory.Type.TRACKS,
                                        Uri.EMPTY,
                                        groupValue
                                    )
                                )
                            )
                        }
                        categoryNode.addChild(groupNode)
                    }
                    rootNode.addChild(categoryNode)
                }
                Result.Data(GenericTree(rootNode))
            }
            // The error code and text are wrapped in an ApiException, and the exception the parser
            // returns becomes the failure cause.
            params.error != null -> {
                Result.Failure(
                    apiExceptionParser.parse(
                        ApiException(
                            code = params.error.code,
                            text = params.error.text
                        )
                    )
                )
            }
            else -> Result.Failure(TrackLoadingException.Unknown())
        }
}
