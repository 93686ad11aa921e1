package gov.nih.nlm.wiser.dataAccess.data

import kotlin.reflect.KProperty1

//Based on the material type, there are four logistic regressions within each ARE data
//(four rows in the ASPIRE_REGRESS_INFO). This class is used to represent one of these
//logistic regressions. It includes the type of material that the logistic
//regression represents and the four regression parameters.
/**
 * Within each ARE data, there are multiple logistic regressions used.
 *
 * @property Bottom logistic regression bottom parameter
 * @property Top logistic regression top parameter
 * @property LogEc50 logistic regression log ec50 parameter
 * @property Hillslope logistic regression hillslope parameter
 * @property MaterialType the type of material that this regression has been generated from
 */
class AspireLogisticRegression(

    val Bottom: Double,
    val Top: Double,
    val LogEc50: Double,
    val Hillslope: Double,

    val MaterialType: Material
) {

    /* Enum of material type */
    enum class Material(val value: Int) {
        /**
         * These ints are the stored codes that fromInt reads back. Changing one breaks lookups of
         * existing data.
         */
        METAL(0),
        SKIN(1),
        CLOTHING(2),
        DEFAULT(3);

        companion object {
            /**
             * This exposes the property reference Material::value, not any particular constant's
             * code.
             */
            val value: KProperty1<Material, Int>
                get() = Material::value

            private val map = values().associateBy(Material::value)
            /**
             * An unknown code, such as 4, gives null rather than DEFAULT.
             */
            fun fromInt(type: Int) = map[type]
        }
    }
}
