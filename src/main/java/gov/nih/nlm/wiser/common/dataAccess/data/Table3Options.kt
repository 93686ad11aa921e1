package gov.nih.nlm.wiser.common.dataAccess.data

/** The container and wind speed that pick a Table 3 distance of a large spill. */
class Table3Options(val containerType: ContainerType?, val windSpeed: WindSpeed) {
    enum class WindSpeed { low, moderate, high }
}
