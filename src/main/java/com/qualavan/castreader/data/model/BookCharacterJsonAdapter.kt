/*
 * Converts BookCharacter objects to and from JSON objects with Moshi. Each field is handled by a
 * per-type adapter that is built once in the constructor. Reading matches keys against a fixed
 * option table, stores each value in a local variable and clears one bit of a mask for each
 * defaulted parameter it sees. When every defaulted parameter was present, the primary constructor
 * is called directly; otherwise a cached reflective handle to the Kotlin default-argument
 * constructor receives the mask, so absent fields take their declared defaults. charCode is the
 * only key that must be present, and an explicit null for it, id, dialogueCount, isNarrator or
 * isProtagonist fails the read.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance must be able to supply adapters for CharacterRelationInfo and
 * CharacterStageInfo, because both list adapters are requested while this adapter is being
 * constructed.
 */
class BookCharacterJsonAdapter(moshi: Moshi) : JsonAdapter<BookCharacter>() {
    /**
     * The position of each name is the index that selectName returns and that the when branches in
     * fromJson switch on, so inserting or reordering a name means renumbering those branches and
     * their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "charCode", "name",
        "voiceCode", "description", "dialogueCount", "gender", "age", "ageRange", "personality",
        "speakingStyle", "avatarUrl", "avatarTaskId", "isNarrator", "isProtagonist", "relations",
        "stages")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * One instance serves every optional text field; the non-null rule for id and charCode is
     * enforced by the ?: throw at each read site, not by the adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "dialogueCount")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "age")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isNarrator")

    private val nullableListOfCharacterRelationInfoAdapter:
            JsonAdapter<List<CharacterRelationInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CharacterRelationInfo::class.java),
            emptySet(), "relations")

    private val nullableListOfCharacterStageInfoAdapter:
            JsonAdapter<List<CharacterStageInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CharacterStageInfo::class.java),
            emptySet(), "stages")

    /**
     * Filled lazily on the first read that misses a defaulted key; two threads racing may both
     * look it up, but each stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<BookCharacter>? = null

    override fun toString(): String = "GeneratedJsonAdapter(BookCharacter)"

    override fun fromJson(reader: JsonReader): BookCharacter {
        var id: String? = null
        var charCode: String? = null
        var name: String? = null
        var voiceCode: String? = null
        var description: String? = null
        // These start at 0 and false so that the primitive int and boolean constructor slots can
        // be unboxed even when their keys are absent; the mask then makes the constructor apply
        // the real default.
        var dialogueCount: Int? = 0
        var gender: String? = null
        var age: Int? = null
        var ageRange: String? = null
        var personality: String? = null
        var speakingStyle: String? = null
        var avatarUrl: String? = null
        var avatarTaskId: String? = null
        var isNarrator: Boolean? = false
        var isProtagonist: Boolean? = false
        var relations: List<CharacterRelationInfo>? = null
        var stages: List<CharacterStageInfo>? = null
        // Each cleared bit marks a parameter that was read and must not take its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names return -1 and fall to the skip branch, so extra keys in the input are
            // ignored rather than rejected.
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                    // Bit 0 is cleared for id, but charCode at index 1 clears no bit because it
                    // has no default, so bit 1 stays set on every completed read.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // If the key is absent, charCode stays null and the read fails with
                // missingProperty after the object ends; if the JSON value is null, it fails
                // immediately with unexpectedNull.
                1 -> charCode = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("charCode", "charCode", reader)
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    voiceCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    dialogueCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("dialogueCount", "dialogueCount", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    gender = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    age = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    ageRange = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    personality = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    speakingStyle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    avatarUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    avatarTaskId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    isNarrator = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("isNarrator", "isNarrator", reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    isProtagonist = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("isProtagonist", "isProtagonist", reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    relations = nullableListOfCharacterRelationInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    stages = nullableListOfCharacterStageInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                -1 -> {
                    // The name must be skipped before the value, because selectName leaves an
                    // unmatched name unconsumed.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffe0002 is the mask with bits 0 and 2 through 16 all cleared, meaning all sixteen
        // defaulted parameters were read. For input lacking only age, bit 7 remains set, the mask
        // is 0xfffe0082, and the reflective branch runs instead.
        if (mask0 == 0xfffe0002.toInt()) {
            // The as casts here cannot fail, because reaching this branch means each of these
            // variables was assigned a non-null value.
            return BookCharacter(
                id = id as String,
                charCode = charCode ?: throw Util.missingProperty("charCode", "charCode", reader),
                name = name,
                voiceCode = voiceCode,
                description = description,
                dialogueCount = dialogueCount as Int,
                gender = gender,
                age = age,
                ageRange = ageRange,
                personality = personality,
                speakingStyle = speakingStyle,
                avatarUrl = avatarUrl,
                avatarTaskId = avatarTaskId,
                isNarrator = isNarrator as Boolean,
                isProtagonist = isProtagonist as Boolean,
                relations = relations,
                stages = stages
            )
        } else {
            // The lookup uses the seventeen property types followed by an Int mask and the marker
            // type, which is the signature Kotlin gives its default-argument constructor. The
            // parameter order must match the primary constructor exactly.
            val localConstructor: Constructor<BookCharacter> = this.constructorRef ?:
                BookCharacter::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, List::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Passing mask0 makes the constructor use the declared default for each parameter
            // whose bit is still set, ignoring the value in that slot; the trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                id,
                charCode ?: throw Util.missingProperty("charCode", "charCode", reader),
                name,
                voiceCode,
                description,
                dialogueCount,
                gender,
                age,
                ageRange,
                personality,
                speakingStyle,
                avatarUrl,
                avatarTaskId,
                isNarrator,
                isProtagonist,
                relations,
                stages,
                mask0,
                null
            )
        }
    }

    /**
     * Fields are written in constructor order. Nullable fields go through the nullable adapters,
     * so whether a key with a null value appears in the output depends on the writer's null
     * handling.
     */
    override fun toJson(writer: JsonWriter, value_: BookCharacter?) {
        // A null value is rejected here rather than written as JSON null; callers that hold a
        // nullable BookCharacter must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("charCode")
        stringAdapter.toJson(writer, value_.charCode)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("voiceCode")
        nullableStringAdapter.toJson(writer, value_.voiceCode)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("dialogueCount")
        intAdapter.toJson(writer, value_.dialogueCount)
        writer.name("gender")
        nullableStringAdapter.toJson(writer, value_.gender)
        writer.name("age")
        nullableIntAdapter.toJson(writer, value_.age)
        writer.name("ageRange")
        nullableStringAdapter.toJson(writer, value_.ageRange)
        writer.name("personality")
        nullableStringAdapter.toJson(writer, value_.personality)
        writer.name("speakingStyle")
        nullableStringAdapter.toJson(writer, value_.speakingStyle)
        writer.name("avatarUrl")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("avatarTaskId")
        nullableStringAdapter.toJson(writer, value_.avatarTaskId)
        writer.name("isNarrator")
        booleanAdapter.toJson(writer, value_.isNarrator)
        writer.name("isProtagonist")
        booleanAdapter.toJson(writer, value_.isProtagonist)
        writer.name("relations")
        nullableListOfCharacterRelationInfoAdapter.toJson(writer, value_.relations)
        writer.name("stages")
        nullableListOfCharacterStageInfoAdapter.toJson(writer, value_.stages)
        writer.endObject()
    }
}
