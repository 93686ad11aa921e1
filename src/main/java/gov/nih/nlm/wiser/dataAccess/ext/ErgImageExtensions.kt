/*
 * Looks up an ERG image's search value by its searchValueId through SearchValueDAO, giving null
 * when no id is set.
 */
package gov.nih.nlm.wiser.dataAccess.ext

import gov.nih.nlm.wiser.common.dataAccess.data.ErgImage
import gov.nih.nlm.wiser.dataAccess.dao.SearchValueDAO
import gov.nih.nlm.wiser.dataAccess.data.SearchValue

val ErgImage.searchValue: SearchValue?
    get() = searchValueId?.let { SearchValueDAO().retrieve(it) }
