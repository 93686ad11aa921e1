package gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer

import androidx.fragment.app.Fragment

/**
 * Base of the fragments that show reference material (documents, topic lists, the BLEVE and IED
 * tables).
 */
open class ReferenceViewerFragment : Fragment()
