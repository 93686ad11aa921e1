package gov.nih.nlm.utility

import gov.nih.nlm.utility.dataAccess.data.Version

/**
 * A JSON field name and the app version that began writing it.
 */
class VersionedSerializationKey(val key: String, val versionIntroduced: Version)

/**
 * The names one field has had over the app's versions.
 */
class VersionedSerializationKeySet(val keys: ArrayList<VersionedSerializationKey>)
