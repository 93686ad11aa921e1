/*
 * Pairs a hazard category's name with its icon resource name; each ReactHazard carries one as its
 * type.
 */
package gov.nih.nlm.wiser.dataAccess.data

/**
 * Being a data class, equality and hashing use both name and iconResourceName.
 */
data class ReactHazardType(val name : String, val iconResourceName : String)
