package gov.nih.nlm.wiser.common.dataAccess.data

/** The spill that picks a row of the TIIPAD (Table 1) distances. */
class TiipadOptions(val timeOfDay: TimeOfDay, val spillSize: SpillSize, val whereSpilled: WhereSpilled) {
    enum class SpillSize { small, large }

    enum class TimeOfDay { day, night }

    enum class WhereSpilled { land, water }
}
