/*
 * Maps OcrLine to and from a JSON object with Moshi, using delegate adapters for the string, the
 * int coordinates, the word list and the OcrColumn value. fromJson fills nullable locals from keys
 * in any order, skips unknown names, and clears one mask0 bit for each of the three defaulted keys
 * it sees. If all three appeared, the primary constructor is called. Otherwise the reflective
 * defaults constructor, cached in constructorRef after its first lookup, receives the mask so
 * absent keys get their declared defaults. toJson writes every property back.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class OcrLineJsonAdapter(moshi: Moshi) : JsonAdapter<OcrLine>() {
    /**
     * Indexes 0 to 7 follow the constructor parameter order, so for the defaulted keys words (5),
     * column (6) and fragmentId (7) the option index equals the mask bit position.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "left", "top", "right", "bottom", "words", "column", "fragmentId")

    private val stringAdapter: JsonAdapter<kotlin.String> = moshi.adapter(kotlin.String::class.java, emptySet(), "text")

    /**
     * Shared by left, top, right, bottom and fragmentId.
     */
    private val intAdapter: JsonAdapter<kotlin.Int> = moshi.adapter(kotlin.Int::class.java, emptySet(), "left")

    private val wordsAdapter: JsonAdapter<List<com.qualavan.castreader.data.model.OcrWord>> = moshi.adapter(Types.newParameterizedType(kotlin.collections.List::class.java, com.qualavan.castreader.data.model.OcrWord::class.java), emptySet(), "words")

    private val columnAdapter: JsonAdapter<com.qualavan.castreader.data.model.OcrColumn> = moshi.adapter(com.qualavan.castreader.data.model.OcrColumn::class.java, emptySet(), "column")

    @Volatile
    private var constructorRef: Constructor<com.qualavan.castreader.data.model.OcrLine>? = null

    override fun toString(): kotlin.String = "GeneratedJsonAdapter(OcrLine)"

    override fun fromJson(reader: JsonReader): com.qualavan.castreader.data.model.OcrLine {
        var text: kotlin.String? = null
        var left: kotlin.Int? = null
        var top: kotlin.Int? = null
        var right: kotlin.Int? = null
        var bottom: kotlin.Int? = null
        var words: List<com.qualavan.castreader.data.model.OcrWord>? = null
        var column: com.qualavan.castreader.data.model.OcrColumn? = null
        // fragmentId is a primitive int, so it starts at 0 instead of null; when the key is absent
        // this 0 is passed, but bit 7 makes the defaults constructor ignore it.
        var fragmentId: kotlin.Int = 0
        // All bits are set at the start; each defaulted key clears only its own bit when it is
        // read.
        var mask0: kotlin.Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                // Each coordinate is required: an explicit null throws here, and a missing key
                // throws missingProperty after the loop.
                1 -> left = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left", reader)
                2 -> top = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top", reader)
                3 -> right = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("right", "right", reader)
                4 -> bottom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom", "bottom", reader)
                5 -> {
                    words = wordsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("words", "words", reader)
                    // 0xFFFFFFDF clears bit 5 only; the column and fragmentId branches below clear
                    // bits 6 and 7 the same way.
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    column = columnAdapter.fromJson(reader) ?: throw Util.unexpectedNull("column", "column", reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    // An explicit null for fragmentId throws even though the property has a
                    // default.
                    fragmentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fragmentId", "fragmentId", reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was present, so the primary constructor can be used directly.
        if (mask0 == 0xFFFFFF1F.toInt()) {
            return OcrLine(
                text = text ?: throw Util.missingProperty("text", "text", reader),
                left = left ?: throw Util.missingProperty("left", "left", reader),
                top = top ?: throw Util.missingProperty("top", "top", reader),
                right = right ?: throw Util.missingProperty("right", "right", reader),
                bottom = bottom ?: throw Util.missingProperty("bottom", "bottom", reader),
                words = words as List<com.qualavan.castreader.data.model.OcrWord>,
                column = column as com.qualavan.castreader.data.model.OcrColumn,
                fragmentId = fragmentId
            )
        } else {
            // Arguments: String, four primitive ints, List, OcrColumn, int fragmentId, the int
            // mask and a DefaultConstructorMarker passed as null. Example: a line that supplies
            // only words among the defaulted keys gives mask0 0xFFFFFFDF, so bits 6 and 7 stay set
            // and column and fragmentId take their declared defaults while words uses the parsed
            // list.
            val localConstructorRef = this.constructorRef ?:
                OcrLine::class.java.getDeclaredConstructor(kotlin.String::class.java,
                kotlin.Int::class.javaPrimitiveType, kotlin.Int::class.javaPrimitiveType, kotlin.Int::class.javaPrimitiveType, kotlin.Int::class.javaPrimitiveType,
                kotlin.collections.List::class.java, com.qualavan.castreader.data.model.OcrColumn::class.java, kotlin.Int::class.javaPrimitiveType,
                kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // words and column may still be null here, but only when their mask bits are set, and
            // then the constructor uses the defaults instead.
            return localConstructorRef.newInstance(
                text ?: throw Util.missingProperty("text", "text", reader),
                left ?: throw Util.missingProperty("left", "left", reader),
                top ?: throw Util.missingProperty("top", "top", reader),
                right ?: throw Util.missingProperty("right", "right", reader),
                bottom ?: throw Util.missingProperty("bottom", "bottom", reader),
                words,
                column,
                fragmentId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, `value`: com.qualavan.castreader.data.model.OcrLine?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are written in constructor order, defaults included, so the output always
        // carries words, column and fragmentId.
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, `value`.text)
        writer.name("left")
        intAdapter.toJson(writer, `value`.left)
        writer.name("top")
        intAdapter.toJson(writer, `value`.top)
        writer.name("right")
        intAdapter.toJson(writer, `value`.right)
        writer.name("bottom")
        intAdapter.toJson(writer, `value`.bottom)
        writer.name("words")
        wordsAdapter.toJson(writer, `value`.words)
        writer.name("column")
        columnAdapter.toJson(writer, `value`.column)
        writer.name("fragmentId")
        intAdapter.toJson(writer, `value`.fragmentId)
        writer.endObject()
    }
}
