/*
 * Wraps a set of ChemmistAnswer values that count as valid alternatives. Two instances are equal
 * when their sets are equal by Set.equals, whatever the order, and hashCode uses the same set, so
 * instances can serve as hash keys.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TestableOr {
    private Set<ChemmistAnswer> validAnswers;

    /**
     * Keeps the passed set itself.
     */
    public TestableOr(Set<ChemmistAnswer> validAnswers) {
        this.validAnswers = validAnswers;
    }

    public Set<ChemmistAnswer> getValidAnswers() {
        return validAnswers;
    }

    @Override
    public boolean equals(Object object) {
        boolean retVal = false;

        if (object != null && object instanceof TestableOr){
            TestableOr testableOrOther = (TestableOr) object;
            EqualsBuilder builder = new EqualsBuilder();
            builder.append(this.getValidAnswers(), testableOrOther.getValidAnswers());
            retVal = builder.isEquals();
        }

        return retVal;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.getValidAnswers()).toHashCode();
    }
}
