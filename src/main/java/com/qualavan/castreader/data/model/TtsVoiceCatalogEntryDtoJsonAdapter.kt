/*
 * Converts voice catalog entries between JSON objects and TtsVoiceCatalogEntryDto, handing each
 * property to a Moshi adapter for its type. fromJson walks the object's names once and matches
 * them against options. It stores each value in a local and clears that property's bit in mask0,
 * and the final mask picks between the plain constructor and a reflective call to the Kotlin
 * defaults constructor. toJson writes all 24 properties in the same order as the options list. The
 * only state kept across calls is the constructor cached in constructorRef.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/** [JsonAdapter] for [TtsVoiceCatalogEntryDto]. */
class TtsVoiceCatalogEntryDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TtsVoiceCatalogEntryDto>() {
  /**
   * Index i in this list is both the value selectName returns for that key and the bit 1 shl i
   * cleared in mask0, so "id" is 0 and 0x1 while "sampleUrl" is 23 and 0x800000. Reordering the
   * names means renumbering the when branches and the masks together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "engine", "modelVersion", "language", "locale", "genderPresentation", "tier", "status", "enabled", "selectable", "timestampMode", "tags", "accent", "sourceModelVersion", "collection", "recommended", "qualityGrade", "trainingDuration", "description", "descriptionZh", "bestFor", "avatar", "sampleUrl")

  /**
   * One instance reads and writes all 17 String properties; "id" is only the field name handed to
   * Moshi for this lookup.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Uses the boxed Boolean type so a JSON null can be held, and serves enabled, selectable and
   * recommended.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "enabled")

  /**
   * A single List<String> adapter serves both tags and bestFor.
   */
  private val stringListAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tags")

  /**
   * Because the type is Any, Moshi's built-in object handling applies: a JSON number arrives as
   * Double, a string as String, an object as a Map and an array as a List, with no further
   * checking here.
   */
  private val trainingDurationAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "trainingDuration")

  private val avatarAdapter: JsonAdapter<TtsVoiceAvatarDto?> =
      moshi.adapter(TtsVoiceAvatarDto::class.java, emptySet(), "avatar")

  @Volatile
  private var constructorRef: Constructor<TtsVoiceCatalogEntryDto>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(TtsVoiceCatalogEntryDto)") }

  override fun fromJson(reader: JsonReader): TtsVoiceCatalogEntryDto {
    var id: String? = null
    var name: String? = null
    var engine: String? = null
    var modelVersion: String? = null
    var language: String? = null
    var locale: String? = null
    var genderPresentation: String? = null
    var tier: String? = null
    var status: String? = null
    var enabled: Boolean? = null
    var selectable: Boolean? = null
    var timestampMode: String? = null
    var tags: List<String>? = null
    var accent: String? = null
    var sourceModelVersion: String? = null
    var collection: String? = null
    var recommended: Boolean? = null
    var qualityGrade: String? = null
    var trainingDuration: Any? = null
    var description: String? = null
    var descriptionZh: String? = null
    var bestFor: List<String>? = null
    var avatar: TtsVoiceAvatarDto? = null
    var sampleUrl: String? = null
    // All bits start set, and bit i stays set while the key at options index i is absent, which
    // marks that parameter for its declared default. A key given an explicit JSON null still
    // clears its bit, so null is passed instead of the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again, and its later value replaces the earlier one; its bit is
      // already clear.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          engine = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          modelVersion = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          language = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          locale = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          genderPresentation = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          tier = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          status = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          // A value of the wrong JSON type makes the delegate adapter throw, and the exception
          // leaves fromJson without building an object.
          enabled = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          selectable = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          timestampMode = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          tags = stringListAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          accent = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          sourceModelVersion = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          collection = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
          recommended = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x10000.inv()
        }
        17 -> {
          qualityGrade = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20000.inv()
        }
        18 -> {
          trainingDuration = trainingDurationAdapter.fromJson(reader)
          mask0 = mask0 and 0x40000.inv()
        }
        19 -> {
          description = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80000.inv()
        }
        20 -> {
          descriptionZh = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100000.inv()
        }
        21 -> {
          bestFor = stringListAdapter.fromJson(reader)
          mask0 = mask0 and 0x200000.inv()
        }
        22 -> {
          avatar = avatarAdapter.fromJson(reader)
          mask0 = mask0 and 0x400000.inv()
        }
        23 -> {
          sampleUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800000.inv()
        }
      }
    }
    // The loop only ends once hasNext is false, so the reader is at the closing brace that
    // endObject expects.
    reader.endObject()
    // Clearing all bits 0..23 leaves only the eight unused top bits, which is 0xff000000. For
    // example, JSON holding only id and name leaves mask0 = 0xfffffffc, so the else branch runs
    // with bits 2..23 asking for defaults.
    if (mask0 == 0xff000000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return TtsVoiceCatalogEntryDto(
          id = id,
          name = name,
          engine = engine,
          modelVersion = modelVersion,
          language = language,
          locale = locale,
          genderPresentation = genderPresentation,
          tier = tier,
          status = status,
          enabled = enabled,
          selectable = selectable,
          timestampMode = timestampMode,
          tags = tags,
          accent = accent,
          sourceModelVersion = sourceModelVersion,
          collection = collection,
          recommended = recommended,
          qualityGrade = qualityGrade,
          trainingDuration = trainingDuration,
          description = description,
          descriptionZh = descriptionZh,
          bestFor = bestFor,
          avatar = avatar,
          sampleUrl = sampleUrl
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TtsVoiceCatalogEntryDto> =
          this.constructorRef ?:
              TtsVoiceCatalogEntryDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
              List::class.java, String::class.java, String::class.java, String::class.java,
              Boolean::class.javaObjectType, String::class.java, Any::class.java, String::class.java,
              String::class.java, List::class.java, TtsVoiceAvatarDto::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // The parameter list mirrors the 24 properties in declaration order, then the Int
              // mask and the marker type Kotlin appends to defaults constructors. Any change to
              // the DTO's parameters must be repeated here, or getDeclaredConstructor throws
              // NoSuchMethodException.
              this.constructorRef = it
            }
      // mask0 tells the constructor which parameters to replace with their defaults, and null
      // fills the marker slot. The values passed in masked positions are ignored.
      return localConstructor.newInstance(
          id,
          name,
          engine,
          modelVersion,
          language,
          locale,
          genderPresentation,
          tier,
          status,
          enabled,
          selectable,
          timestampMode,
          tags,
          accent,
          sourceModelVersion,
          collection,
          recommended,
          qualityGrade,
          trainingDuration,
          description,
          descriptionZh,
          bestFor,
          avatar,
          sampleUrl,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all 24 names in options order, even for null properties. Each null goes through its
   * nullable delegate, and Moshi's writer then drops or emits that pair depending on its
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: TtsVoiceCatalogEntryDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("engine")
    stringAdapter.toJson(writer, value_.engine)
    writer.name("modelVersion")
    stringAdapter.toJson(writer, value_.modelVersion)
    writer.name("language")
    stringAdapter.toJson(writer, value_.language)
    writer.name("locale")
    stringAdapter.toJson(writer, value_.locale)
    writer.name("genderPresentation")
    stringAdapter.toJson(writer, value_.genderPresentation)
    writer.name("tier")
    stringAdapter.toJson(writer, value_.tier)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("selectable")
    booleanAdapter.toJson(writer, value_.selectable)
    writer.name("timestampMode")
    stringAdapter.toJson(writer, value_.timestampMode)
    writer.name("tags")
    stringListAdapter.toJson(writer, value_.tags)
    writer.name("accent")
    stringAdapter.toJson(writer, value_.accent)
    writer.name("sourceModelVersion")
    stringAdapter.toJson(writer, value_.sourceModelVersion)
    writer.name("collection")
    stringAdapter.toJson(writer, value_.collection)
    writer.name("recommended")
    booleanAdapter.toJson(writer, value_.recommended)
    writer.name("qualityGrade")
    stringAdapter.toJson(writer, value_.qualityGrade)
    writer.name("trainingDuration")
    // The Any adapter picks a writer by the stored value's runtime class, so a Double read earlier
    // is written back as a JSON number.
    trainingDurationAdapter.toJson(writer, value_.trainingDuration)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("descriptionZh")
    stringAdapter.toJson(writer, value_.descriptionZh)
    writer.name("bestFor")
    stringListAdapter.toJson(writer, value_.bestFor)
    writer.name("avatar")
    avatarAdapter.toJson(writer, value_.avatar)
    writer.name("sampleUrl")
    stringAdapter.toJson(writer, value_.sampleUrl)
    writer.endObject()
  }
}
