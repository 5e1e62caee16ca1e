/*
 * Keeps four word lists fetched from text files on a background thread, plus a fixed impersonation
 * list, and answers whether a text contains any word of a list. config must run first. Until its
 * thread finishes, the fetched lists are empty and their checks return false. Each check
 * lowercases both sides and matches substrings, not whole words.
 */
package com.zendedex.spotlight.comment

import java.net.URL

object ProfanityFilter {
    private const val wordFilterUrl = "https://cdn.app-host.example/app/word-filter";

    private var dirtyWords = listOf<String>();
    private var bullyWords = listOf<String>();
    private var personalWords = listOf<String>();
    private var spamWords = listOf<String>();
    private var impersonateWords = listOf("coverstar");

    fun config() {
        // The lists' address is a setting (spotlight.wordfilter.url), so a run can point it at this machine.
        val baseUrl = System.getProperty("spotlight.wordfilter.url", wordFilterUrl)
        val profanityWordsUrl = "$baseUrl/ProfanityWords.txt"
        val bullyWordsUrl = "$baseUrl/BullyWords.txt"
        val personalWordsUrl = "$baseUrl/PersonalWords.txt"
        val spamWordsUrl = "$baseUrl/SpamWords.txt"
        // The four downloads run one after another on a single new thread, so config returns at
        // once and the lists fill in over time.
        val thread = Thread {
            loadWords(urlString = profanityWordsUrl, defaultWordsFileName = "ProfanityWords.txt") {
                dirtyWords = it
            }
            loadWords(urlString = bullyWordsUrl, defaultWordsFileName = "BullyWords.txt") {
                bullyWords = it
            }
            loadWords(urlString = personalWordsUrl, defaultWordsFileName = "PersonalWords.txt") {
                personalWords = it
            }
            loadWords(urlString = spamWordsUrl, defaultWordsFileName = "SpamWords.txt") {
                spamWords = it
            }
        }
        thread.start()
    }

    private fun loadWords(
        urlString: String,
        defaultWordsFileName: String,
        completion: (List<String>) -> Unit
    ) {
        // Any failure, such as no network or a bad URL, yields an empty list, which makes that
        // list's check always false.
        val wordstext = try {
            URL(urlString).readText().lines()
        } catch (_: Exception) {
            listOf()
        }

        completion(wordstext)
    }

    private fun wordsContain(words: List<String>, text: String): List<String> {
        return words
            .map { it.lowercase() }
            .filter { !it.isEmpty() && text.lowercase().contains(it) }
    }

    private fun isContainWords(words: List<String>, string: String): Boolean {
        val result = wordsContain(words, string)
        return result.isNotEmpty()
    }

    fun isContainDirtyWords(text: String): Boolean {
        return isContainWords(dirtyWords, text)
    }

    fun isContainBullyWords(text: String): Boolean {
        return isContainWords(bullyWords, text)
    }

    fun isContainPersonalWords(text: String): Boolean {
        return isContainWords(personalWords, text)
    }

    fun isContainSpamWords(text: String): Boolean {
        return isContainWords(spamWords, text)
    }

    fun isContainImpersonateWords(text: String): Boolean {
        return isContainWords(impersonateWords, text)
    }
}
