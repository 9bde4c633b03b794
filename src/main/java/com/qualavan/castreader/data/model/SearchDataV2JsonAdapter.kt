/*
 * Reads and writes SearchDataV2 as a JSON object with the keys count and list. fromJson records in
 * a two-bit mask which keys appeared. It uses the plain constructor when both did, and otherwise
 * the cached reflective defaults constructor. The list is decoded with a Moshi adapter for
 * List<SearchBookItem>, so each element goes through the adapter Moshi resolves for
 * SearchBookItem.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SearchDataV2JsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchDataV2>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "list")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "count")

    private val nullableListOfSearchBookItemAdapter: JsonAdapter<List<SearchBookItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SearchBookItem::class.java),
            emptySet(), "list")

    @Volatile
    private var constructorRef: Constructor<SearchDataV2>? = null

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("SearchDataV2").append(')') }

    override fun fromJson(reader: JsonReader): SearchDataV2? {
        // Starts at 0 so the count!! below cannot fail, because the value is only replaced by a
        // non-null Int.
        var count: Int? = 0
        var list: List<SearchBookItem>? = null
        reader.beginObject()
        // Each present property clears its bit; untouched bits select the default value
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for count is an error, not a fallback to the default 0.
                    count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                            "count", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    list = nullableListOfSearchBookItemAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Both keys present gives 0xfffffffc. If only list arrives, the mask is 0xfffffffe, so bit
        // 0 stays set and count takes its default 0.
        if (mask == 0xfffffffc.toInt()) {
            return SearchDataV2(
                count = count!!,
                list = list
            )
        } else {
            // The defaults constructor takes count, list, the Int mask and a marker that is passed
            // as null.
            val localConstructor = constructorRef ?:
                    SearchDataV2::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it }
            return localConstructor.newInstance(
                count,
                list,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SearchDataV2?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value_.count)

        // A null list is still named, and the writer's serializeNulls setting decides whether it
        // is emitted.
        writer.name("list")
        nullableListOfSearchBookItemAdapter.toJson(writer, value_.list)

        writer.endObject()
    }
}
