/*
 * Describes an element category: its id, name, abbreviation and provider class name. Only the id
 * is written out by serialization, because the other fields are transient. Reading JSON back goes
 * through the registered Deserializer, which looks the full category up again by id through the
 * DAO, so a round trip needs that DAO to be reachable. Equality and hashing depend only on the id.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.ElementCategoryDAO;

import java.lang.reflect.Type;
import java.util.Collection;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ElementCategory {
    /**
     * This instance carries the custom deserializer and is used only for reading. Writing uses a
     * plain Gson, which emits just the serialized "ID" field.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(ElementCategory.class, new ElementCategory.Deserializer())
            .create();

    private static final String ID_FIELD = "ID";

    @SerializedName(ID_FIELD)
    private final int mElementCategoryId;
    /**
     * Transient fields are skipped by Gson, so serialized output holds only the id and these
     * values come back from the DAO.
     */
    private final transient String mName;
    private final transient String mAbbreviation;
    private final transient String mProviderClassName;

    /**
     * Returns null when the DAO raises a DataAccessException, after logging the id that failed.
     */
    public static ElementCategory findById(final int elementCategoryId) {
        ElementCategory elementCategory = null;

        try {
            elementCategory = ElementCategoryDAO.getInstance().findElementCategory(elementCategoryId);
        } catch (DataAccessException dae) {
            Log.e(ElementCategory.class.getName(), "Error getting element category with ID " + elementCategoryId, dae);
        }

        return elementCategory;
    }

    public static ElementCategory findByAbbrev(final String elementCategoryAbbrev) {
        return ElementCategoryDAO.getInstance().findElementCategory(elementCategoryAbbrev);
    }

    public ElementCategory(final int elementCategoryId, final String name, final String abbreviation, final String providerClassName) {
        mElementCategoryId = elementCategoryId;
        mName = name;
        mAbbreviation = abbreviation;
        mProviderClassName = providerClassName;
    }

    public int getElementCategoryId() {
        return mElementCategoryId;
    }

    public String getName() {
        return mName;
    }

    public String getAbbreviation() {
        return mAbbreviation;
    }

    public String getProviderClassName() {
        return mProviderClassName;
    }

    /**
     * Expects a JSON object with an "ID" key. The result is the category fetched from the DAO, not
     * one built from the JSON fields.
     */
    public static ElementCategory deserialize(final String jsonData) {
        return gson.fromJson(jsonData, ElementCategory.class);
    }

    /**
     * Each element of the collection passes through the Deserializer. An element that cannot be
     * resolved becomes a null entry in the collection.
     */
    public static Collection<ElementCategory> deserializeCollection(final String jsonData) {
        return gson.fromJson(jsonData, new TypeToken<Collection<ElementCategory>>() {
        }.getType());
    }

    public static String serializeCollection(Collection<ElementCategory> collection) {
        Gson collectionGson = new Gson();
        return collectionGson.toJson(collection);
    }

    public String serialize() {
        return new Gson().toJson(this);
    }

    /**
     * A null argument fails the instanceof check and returns false.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof ElementCategory)) {
            return false;
        }

        ElementCategory elementCategory = (ElementCategory) obj;

        return new EqualsBuilder()
                .append(getElementCategoryId(), elementCategory.getElementCategoryId())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getElementCategoryId())
                .build();
    }

    // Resolves a serialized element category by its ID through the DAO
    static class Deserializer implements JsonDeserializer<ElementCategory> {
        @Override
        public ElementCategory deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Returns null when the ID key is missing, when the lookup fails, or when the input is
            // null.
            if (jsonElement == null) {
                return null;
            }

            ElementCategory elementCategory = null;
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            if (jsonObject != null) {
                JsonElement elementCategoryIDjsonElement = jsonObject.get(ID_FIELD);
                if (elementCategoryIDjsonElement != null) {
                    // Any exception from reading the id as an int or from the lookup is caught and
                    // logged here, so deserialization yields null instead of failing.
                    try {
                        elementCategory = ElementCategory.findById(elementCategoryIDjsonElement.getAsInt());
                    } catch (Exception e) {
                        Log.e("ElementCategory", "Cannot deserialize element category: " + jsonElement.getAsJsonObject().toString(), e);
                    }
                }
            }

            return elementCategory;
        }
    }

}
