package com.qualavan.castreader.util

/**
 * Matches voice codes to specific Kokoro voice IDs.
 * Extracts gender and age from voice codes, then matches to the most appropriate Kokoro voice
 * based on traits and quality.
 */
object VoiceMatcher {

    // Kokoro voice database with characteristics
    private val kokoroVoices = listOf(
        // Female voices
        KokoroVoiceProfile("af_heart", "F", 25..35, listOf("warm", "friendly", "gentle", "kind", "caring"), 'A'),
        KokoroVoiceProfile("af_bella", "F", 25..35, listOf("reserved", "calm", "quiet", "shy", "introverted"), 'A'),
        KokoroVoiceProfile("af_sarah", "F", 30..45, listOf("confident", "mature", "professional", "authoritative", "wise"), 'B'),
        KokoroVoiceProfile("af_nicole", "F", 20..30, listOf("whisper", "casual", "mysterious", "soft", "seductive"), 'B'),
        KokoroVoiceProfile("af_sky", "F", 25..35, listOf("composed", "calm", "serene", "peaceful", "steady"), 'B'),
        KokoroVoiceProfile("af_kore", "F", 14..22, listOf("young", "energetic", "playful", "curious", "innocent"), 'B'),
        KokoroVoiceProfile("af_nova", "F", 20..30, listOf("neutral", "clear", "standard"), 'C'),
        KokoroVoiceProfile("af_aoede", "F", 25..35, listOf("artistic", "expressive", "dramatic"), 'C'),

        // Male voices
        KokoroVoiceProfile("am_michael", "M", 30..45, listOf("confident", "professional", "authoritative", "strong"), 'B'),
        KokoroVoiceProfile("am_fenrir", "M", 30..50, listOf("deep", "strong", "powerful", "intimidating", "villain"), 'B'),
        KokoroVoiceProfile("am_puck", "M", 18..28, listOf("playful", "mischievous", "young", "energetic", "cheerful"), 'B'),
        KokoroVoiceProfile("am_adam", "M", 25..40, listOf("confident", "standard"), 'D'),
        KokoroVoiceProfile("am_echo", "M", 25..35, listOf("neutral", "clear"), 'D'),
        KokoroVoiceProfile("am_onyx", "M", 30..45, listOf("deep", "dark"), 'D'),

        // Female voices (British)
        KokoroVoiceProfile("bf_emma", "F", 25..40, listOf("elegant", "refined", "sophisticated", "british"), 'B'),
        KokoroVoiceProfile("bf_isabella", "F", 25..35, listOf("calm", "gentle", "british"), 'C'),

        // Male voices (British)
        KokoroVoiceProfile("bm_george", "M", 40..60, listOf("mature", "distinguished", "narrator", "wise", "elderly"), 'C'),
        KokoroVoiceProfile("bm_fable", "M", 30..45, listOf("storyteller", "narrator", "british"), 'C'),
        KokoroVoiceProfile("bm_lewis", "M", 30..45, listOf("confident", "british"), 'D')
    )

    // Default voices for unknown character types
    object DefaultVoices {
        const val MALE = "am_michael"
        const val FEMALE = "af_heart"
        const val UNKNOWN = "af_heart"
        const val NARRATOR = "bm_george"
    }

    // Trait synonyms for better matching
    private val traitSynonyms = mapOf(
        "warm" to listOf("kind", "caring", "loving", "gentle", "tender"),
        "confident" to listOf("bold", "assertive", "strong", "determined", "brave"),
        "calm" to listOf("serene", "peaceful", "tranquil", "composed", "steady"),
        "shy" to listOf("timid", "reserved", "quiet", "introverted", "modest"),
        "playful" to listOf("mischievous", "cheerful", "fun", "lively", "energetic"),
        "mysterious" to listOf("enigmatic", "secretive", "dark", "shadowy"),
        "wise" to listOf("intelligent", "smart", "clever", "knowledgeable", "learned"),
        "innocent" to listOf("pure", "naive", "childlike", "simple"),
        "young" to listOf("youthful", "juvenile", "teenage", "adolescent"),
        "mature" to listOf("adult", "grown", "experienced"),
        "elderly" to listOf("old", "aged", "senior", "ancient"),
        "authoritative" to listOf("commanding", "powerful", "dominant", "stern"),
        "soft" to listOf("gentle", "quiet", "whisper", "hushed"),
        "deep" to listOf("low", "bass", "rumbling"),
        "villain" to listOf("antagonist", "evil", "wicked", "sinister", "menacing"),
        "curious" to listOf("inquisitive", "wondering", "interested"),
        "witty" to listOf("clever", "smart", "quick", "sharp"),
        "sarcastic" to listOf("sardonic", "ironic", "cynical", "mocking"),
        "excitable" to listOf("excited", "enthusiastic", "eager", "animated")
    )

    /**
     * Parse a voice code into its components
     */
    fun parseVoiceCode(voiceCode: String?): ParsedVoiceCode {
        if (voiceCode.isNullOrBlank()) {
            return ParsedVoiceCode(null, null, null, false)
        }

        val normalized = voiceCode.trim().lowercase()

        // Check for narrator
        if (normalized == "narrator") {
            // Only the exact word, after trimming and ignoring case, counts as narrator.
            return ParsedVoiceCode(null, null, null, true)
        }

        // Parse standard format: (M|F)(\d+)-(.+)
        val regex = Regex("^([mf])(\\d+)-(.+)$", RegexOption.IGNORE_CASE)
        // The input is already lowercased, and gender is uppercased afterwards to match the
        // "F"/"M" values in the profiles.
        val matchResult = regex.find(normalized)

        return if (matchResult != null) {
            val gender = matchResult.groupValues[1].uppercase()
            // toIntOrNull yields null when the digits overflow Int, so "m99999999999-brave" parses
            // with gender "M", age null and trait "brave".
            val age = matchResult.groupValues[2].toIntOrNull()
            // The trait is everything after the first hyphen, so it may itself contain hyphens or
            // spaces.
            val trait = matchResult.groupValues[3]
            ParsedVoiceCode(gender, age, trait, false)
        } else {
            // Try the simpler format without a trait
            val simpleRegex = Regex("^([mf])(\\d+)$", RegexOption.IGNORE_CASE)
            val simpleMatch = simpleRegex.find(normalized)

            if (simpleMatch != null) {
                val gender = simpleMatch.groupValues[1].uppercase()
                val age = simpleMatch.groupValues[2].toIntOrNull()
                ParsedVoiceCode(gender, age, null, false)
            } else {
                ParsedVoiceCode(null, null, null, false)
            }
        }
    }

    /**
     * Match a voice code to the most appropriate Kokoro voice ID
     */
    fun matchKokoroVoice(voiceCode: String?): String {
        val parsed = parseVoiceCode(voiceCode)

        // Handle narrator
        if (parsed.isNarrator) {
            return DefaultVoices.NARRATOR
        }

        // If no gender/age info, use defaults
        if (parsed.gender == null && parsed.age == null) {
            // Only reached when parsing failed entirely; the regexes require a gender whenever an
            // age is present.
            return DefaultVoices.UNKNOWN
        }

        // Score each voice based on match quality
        val scores = kokoroVoices.map { voice ->
            Pair(voice, calculateMatchScore(voice, parsed))
        }

        // Get best matches (score > 0)
        val topMatches = scores
            .filter { it.second > 0 }
            .sortedByDescending { it.second }

        // Return best match or fallback to default
        return topMatches.firstOrNull()?.first?.voiceId ?: run {
            // Fallback to gender-appropriate default
            if (parsed.gender == "F") DefaultVoices.FEMALE
            else DefaultVoices.MALE
        }
    }

    /**
     * Calculate how well a Kokoro voice matches the parsed voice code
     */
    private fun calculateMatchScore(voice: KokoroVoiceProfile, parsed: ParsedVoiceCode): Int {
        var score = 0

        // Gender is critical - wrong gender = no match
        if (parsed.gender != null) {
            if (voice.gender != parsed.gender) {
                // Any score of 0 or below is dropped before ranking, so this guarantees a voice of
                // the other gender is never chosen when a gender was parsed.
                return -1000 // Disqualify wrong gender
            }
            score += 100 // Gender match bonus
        }

        // Age matching
        if (parsed.age != null) {
            // IntRange.contains is inclusive at both ends.
            if (voice.ageRange.contains(parsed.age)) {
                score += 50
                // Closer to middle of range is better
                val midAge = (voice.ageRange.first + voice.ageRange.last) / 2
                val ageDiff = Math.abs(parsed.age - midAge)
                // Worked example: age 30 against af_heart (25..35) has midpoint 30 and diff 0, so
                // 100 + 50 + 20 + 20 (quality A) = 190. Midpoints use integer division, so 25..40
                // gives 32.
                score += Math.max(0, 20 - ageDiff)
            } else {
                // Out of range - penalty based on how far off
                val ageDiff = when {
                    parsed.age < voice.ageRange.first -> voice.ageRange.first - parsed.age
                    else -> parsed.age - voice.ageRange.last
                }
                // Age 60 against 25..35 loses (60 - 35) * 2 = 50 points; very large ages can push
                // every same-gender voice to 0 or below and reach the gender default.
                score -= ageDiff * 2
            }
        }

        // Trait matching
        if (parsed.trait != null) {
            val traitVariants = getTraitSynonyms(parsed.trait)
            voice.traits.forEach { voiceTrait ->
                if (traitVariants.contains(voiceTrait) || getTraitSynonyms(voiceTrait).contains(parsed.trait)) {
                    // Each matching voice trait adds 30 separately. Trait "calm" matches composed,
                    // calm, serene, peaceful and steady on af_sky for +150, so trait overlap can
                    // outweigh age and quality.
                    score += 30
                }
            }
        }

        // Quality bonus (A=best gets the largest bonus, D the smallest)
        score += when (voice.quality) {
            'A' -> 20
            'B' -> 15
            'C' -> 10
            'D' -> 5
            else -> 0
        }

        // Equal scores keep kokoroVoices order, since sortedByDescending is stable, so earlier
        // entries win ties.
        return score
    }

    /**
     * Get trait with its synonyms for better matching
     */
    private fun getTraitSynonyms(trait: String): List<String> {
        val normalized = trait.lowercase()

        // Find if this trait appears in any synonym list
        for ((key, synonyms) in traitSynonyms) {
            if (key == normalized || synonyms.contains(normalized)) {
                // mapOf keeps insertion order, so a word listed under several keys ("gentle" under
                // "warm" and "soft") always resolves to the first key's group.
                return listOf(key) + synonyms
            }
        }

        // A trait found in no list matches only a voice trait of the same word, or one whose group
        // contains it.
        return listOf(normalized)
    }

    /**
     * Get a fallback voice for when no specific match is found
     */
    fun getDefaultVoice(gender: String?, age: Int?): String {
        return when {
            // Gender is compared case-sensitively here; lowercase or any other value falls to
            // UNKNOWN. Females aged 20 to 40 and males aged 25 to 50 get the plain default.
            gender == "F" -> {
                when {
                    age != null && age < 20 -> "af_kore" // Young female
                    age != null && age > 40 -> "af_sarah" // Mature female
                    else -> DefaultVoices.FEMALE
                }
            }
            gender == "M" -> {
                when {
                    age != null && age < 25 -> "am_puck" // Young male
                    age != null && age > 50 -> "bm_george" // Elderly male
                    else -> DefaultVoices.MALE
                }
            }
            else -> DefaultVoices.UNKNOWN
        }
    }
}
