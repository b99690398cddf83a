package live.trivia.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads a [baseType] value as the subtype whose label its [typeFieldName] field holds.
 * Only requests for [baseType] itself are handled; a registered subtype asked for by its own
 * class is read as usual.
 */
class RuntimeTypeAdapterFactory private constructor(
    private val baseType: Class<*>,
    private val typeFieldName: String
) : TypeAdapterFactory {
    private val labelToSubtype = LinkedHashMap<String, Class<*>>()

    fun registerSubtype(subtype: Class<*>, label: String): RuntimeTypeAdapterFactory {
        labelToSubtype[label] = subtype
        return this
    }

    override fun <R> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R>? {
        if (type.rawType != baseType) return null

        val jsonElementAdapter = gson.getAdapter(JsonElement::class.java)
        val factory = this

        return object : TypeAdapter<R>() {
            override fun read(reader: JsonReader): R {
                val element = jsonElementAdapter.read(reader)
                val label = element.asJsonObject.get(typeFieldName)?.asString
                    ?: throw JsonParseException("cannot read $baseType without a field named $typeFieldName")
                val subtype = labelToSubtype[label]
                    ?: throw JsonParseException("cannot read $baseType subtype named $label")
                @Suppress("UNCHECKED_CAST")
                return gson.getDelegateAdapter(factory, TypeToken.get(subtype)).fromJsonTree(element) as R
            }

            override fun write(out: JsonWriter, value: R) {
                // The value's own class writes its fields, the type field among them
                @Suppress("UNCHECKED_CAST")
                (gson.getDelegateAdapter(factory, TypeToken.get(value!!::class.java)) as TypeAdapter<Any>).write(out, value)
            }
        }.nullSafe()
    }

    companion object {
        fun of(baseType: Class<*>, typeFieldName: String): RuntimeTypeAdapterFactory =
            RuntimeTypeAdapterFactory(baseType, typeFieldName)
    }
}
