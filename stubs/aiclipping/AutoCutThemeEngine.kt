package aiclipping

import com.fenriro.sdk.core.effects.AutoCutRequest
import com.fenriro.sdk.core.effects.ThemeParams
import com.fenriro.sdk.core.effects.ThemeProvider
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the auto-cut engine (the native engine that analyses the videos and cuts them to a track's beats,
 * which can't be had here; the SDK's own ThemeProvider returns no themes). One theme per track in the unpacked
 * segs folder, each with the next template in turn: from the track's first beat, as many beat-long cuts as fit in
 * the request's maximum length and the videos' joined length, taken in order from the videos with even gaps, and
 * the template's effects laid on the cuts in turn. Answers in the JSON that AiClippingJsonParser reads. An auto-cut
 * module puts it in place of the SDK's empty provider in the Koin graph.
 */
class AutoCutThemeEngine : ThemeProvider {

    override suspend fun provide(request: AutoCutRequest, params: ThemeParams, shouldContinueProcessing: Boolean): List<String> {
        val templates = files(params.templatesPathInResources)
        if (!shouldContinueProcessing || templates.isEmpty()) return emptyList()
        val total = params.videoSources.sumOf { it.trimDurationSec.toDouble() }
        return files(params.segmentsPathInResources).mapIndexedNotNull { index, seg ->
            val beats = JSONObject(seg.readText()).getJSONArray("beats").let { a -> List(a.length()) { a.getDouble(it) } }
            val length = minOf(request.maxOutputDurationSec.toDouble(), total)
            val cuts = beats.takeWhile { it - beats.first() <= length }.zipWithNext { from, to -> to - from }
            if (cuts.isEmpty()) return@mapIndexedNotNull null
            val template = templates[index % templates.size]
            theme(seg.nameWithoutExtension, beats.first(), cuts, total, template)
        }
    }

    private fun files(path: String) = File(path).listFiles { f -> f.extension == "json" }.orEmpty().sortedBy { it.name }

    private fun theme(trackId: String, start: Double, cuts: List<Double>, total: Double, template: File): String {
        val effects = JSONObject(template.readText()).getJSONArray("effects")
        val gap = (total - cuts.sum()) / cuts.size
        val segments = JSONArray()
        val intervals = JSONArray()
        var source = 0.0
        var output = 0.0
        cuts.forEachIndexed { i, cut ->
            segments.put(JSONObject().put("start", source).put("end", source + cut))
            intervals.put(JSONObject().put("from", output).put("to", output + cut)
                .put("effects", JSONArray().apply { if (effects.length() > 0) put(effects.getJSONObject(i % effects.length())) }))
            source += cut + gap
            output += cut
        }
        return JSONObject()
            .put("template", template.nameWithoutExtension)
            .put("track", JSONObject().put("name", trackId).put("start", start).put("end", start + output))
            .put("segments", segments)
            .put("intervals", intervals)
            .toString()
    }
}
