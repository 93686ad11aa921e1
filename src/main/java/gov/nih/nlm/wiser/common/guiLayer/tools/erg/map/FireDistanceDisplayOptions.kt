package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

/** Whether the map shows the fire isolation distance; rows follow this order. */
enum class FireDistanceDisplayOptions {
    show,
    hide
}
