/*
 * Reads and writes the six-key snake_case JSON form of VerifyPurchaseRequest. Four keys (id_token,
 * purchase_token, device_id and local_date) are required and non-null: a JSON null throws while
 * the value is read, and an absent key throws once the object is closed. Only user_id and email
 * are tracked in the bit mask. When both appeared the constructor is called directly; otherwise
 * the cached reflective default-arguments constructor lets the missing ones take their null
 * defaults. toJson writes all six keys in declaration order.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VerifyPurchaseRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VerifyPurchaseRequest>() {
  /**
   * Indexes 0 to 5 follow this order and match the when branches below; user_id is 3 and email is
   * 4, which is why bits 3 and 4 are the ones cleared.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id_token", "purchase_token",
      "device_id", "user_id", "email", "local_date")

  /**
   * Shared by the four required fields; a null from this adapter is treated as an error and never
   * stored.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "idToken")

  /**
   * Shared by user_id and email, the only fields allowed to hold null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userId")

  @Volatile
  private var constructorRef: Constructor<VerifyPurchaseRequest>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(VerifyPurchaseRequest)"

  public override fun fromJson(reader: JsonReader): VerifyPurchaseRequest {
    var idToken: String? = null
    var purchaseToken: String? = null
    var deviceId: String? = null
    var userId: String? = null
    var email: String? = null
    var localDate: String? = null
    // Only bits 3 and 4 are ever cleared; the required fields are checked by the null tests below
    // rather than through the mask.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
          continue
        }
        // If a key appears more than once it is read again, and the later value replaces the
        // earlier one in every branch.
        0 -> idToken = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("idToken", "id_token", reader)
        1 -> purchaseToken = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("purchaseToken", "purchase_token", reader)
        2 -> deviceId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("deviceId", "device_id", reader)
        3 -> {
          userId = nullableStringAdapter.fromJson(reader)
          // 0xfffffff7 clears bit 3 only, which matches user_id's index.
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> localDate = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("localDate", "local_date", reader)
      }
    }
    reader.endObject()
    // 0xffffffe7 is -1 with bits 3 and 4 cleared, meaning both optional keys were present, even if
    // their values were null. Example: a body with no email key leaves 0xfffffff7 and takes the
    // other branch.
    return if (mask == 0xffffffe7.toInt()) {
      VerifyPurchaseRequest(
          idToken = idToken ?: throw Util.missingProperty("idToken", "id_token", reader),
          purchaseToken = purchaseToken ?: throw Util.missingProperty("purchaseToken",
              "purchase_token", reader),
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          userId = userId,
          email = email,
          localDate = localDate ?: throw Util.missingProperty("localDate", "local_date", reader)
      )
    } else {
      val localConstructor: Constructor<VerifyPurchaseRequest> = this.constructorRef ?:
          VerifyPurchaseRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The required-field checks are repeated here because this branch also runs whenever an
      // optional key is absent, and a missing required key must still throw.
      localConstructor.newInstance(
          idToken ?: throw Util.missingProperty("idToken", "id_token", reader),
          purchaseToken ?: throw Util.missingProperty("purchaseToken", "purchase_token", reader),
          deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          userId,
          email,
          localDate ?: throw Util.missingProperty("localDate", "local_date", reader),
          mask,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: VerifyPurchaseRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id_token")
    stringAdapter.toJson(writer, value.idToken)
    writer.name("purchase_token")
    stringAdapter.toJson(writer, value.purchaseToken)
    writer.name("device_id")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("user_id")
    // user_id and email are handed to the nullable adapter even when their values are null.
    nullableStringAdapter.toJson(writer, value.userId)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value.email)
    writer.name("local_date")
    stringAdapter.toJson(writer, value.localDate)
    writer.endObject()
  }
}
