package gov.nih.nlm.wiser.guiLayer.tools;

/**
 * This interface defines a "tool" which can be performed.
 */
public interface Tool {
}
