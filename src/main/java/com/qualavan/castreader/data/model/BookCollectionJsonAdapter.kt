/*
 * Converts BookCollection objects to and from JSON with Moshi. fromJson reads keys in any order
 * and routes each through the index from the options table. It rejects null or absent values for
 * the five required strings and records in a bit mask which optional fields appeared. When every
 * optional field appeared, it calls the constructor directly; otherwise it calls a cached,
 * reflectively found constructor and passes the mask. toJson writes all ten fields in a fixed
 * order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Manual Moshi JsonAdapter for BookCollection.
 */
class BookCollectionJsonAdapter(moshi: Moshi) : JsonAdapter<BookCollection>() {
    /**
     * selectName returns a key's position in this list, so the order must match the branch numbers
     * in fromJson; reordering the names would route values into the wrong variables.
     */
    private val options = JsonReader.Options.of(
        "id", "name", "nameKey", "slug", "type",
        "icon", "description", "priority",
        "activeStartDate", "activeEndDate"
    )
    /**
     * One adapter serves all five required strings; a JSON null read through it is turned into an
     * unexpectedNull error in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "icon")
    /**
     * javaObjectType requests java.lang.Integer rather than int, so a JSON null can be read into
     * priority.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "priority")

    /**
     * Caches the reflective constructor across calls; two threads arriving together may each look
     * it up, and the later write replaces the earlier reference.
     */
    @Volatile
    private var constructorRef: Constructor<BookCollection>? = null

    /**
     * Fixed label shown whenever the adapter is printed or logged.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(BookCollection)")
    }

    override fun fromJson(reader: JsonReader): BookCollection {
        var id: String? = null
        var name: String? = null
        var nameKey: String? = null
        var slug: String? = null
        var type: String? = null
        var icon: String? = null
        var description: String? = null
        var priority: Int? = null
        var activeStartDate: String? = null
        var activeEndDate: String? = null
        // Bits 5..9 track which defaulted parameters were present in the JSON
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> nameKey = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("nameKey", "nameKey", reader)
                3 -> slug = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("slug", "slug", reader)
                4 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                // The bit is cleared even when the value is JSON null, so an explicit null
                // replaces the constructor default instead of falling back to it.
                5 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    priority = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    activeStartDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    activeEndDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested objects
                    // included, so extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All defaulted parameters were supplied: use the primary constructor
        if (mask == -993) {
            // Example: if all five optional keys appear, 0x3E0 is cleared from -1, which gives
            // -993. A missing required key still throws missingProperty, but only after the whole
            // object has been read.
            return BookCollection(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                nameKey = nameKey ?: throw Util.missingProperty("nameKey", "nameKey", reader),
                slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                icon = icon,
                description = description,
                priority = priority,
                activeStartDate = activeStartDate,
                activeEndDate = activeEndDate,
            )
        }

        // Example: JSON with only icon and priority leaves the mask at -161, so description,
        // activeStartDate and activeEndDate keep their bits set. A set bit asks the Kotlin
        // synthetic constructor to use that parameter's default. The lookup must match that
        // signature: the ten parameters, an int mask and the marker type.
        val local = this.constructorRef
            ?: (BookCollection::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it })

        // The trailing null fills the marker slot. The required-field checks repeat here because
        // this path does not go through the direct call above.
        return local.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            nameKey ?: throw Util.missingProperty("nameKey", "nameKey", reader),
            slug ?: throw Util.missingProperty("slug", "slug", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            icon,
            description,
            priority,
            activeStartDate,
            activeEndDate,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: BookCollection?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written, optional ones included; with serializeNulls off, Moshi drops a key
        // whose value is null.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("nameKey")
        stringAdapter.toJson(writer, value.nameKey)
        writer.name("slug")
        stringAdapter.toJson(writer, value.slug)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("priority")
        nullableIntAdapter.toJson(writer, value.priority)
        writer.name("activeStartDate")
        nullableStringAdapter.toJson(writer, value.activeStartDate)
        writer.name("activeEndDate")
        nullableStringAdapter.toJson(writer, value.activeEndDate)
        writer.endObject()
    }

}
