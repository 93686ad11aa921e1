/*
 * An ordered pair of Mixables. Equality compares position by position, so Mix(a, b) and Mix(b, a)
 * are not equal. The hash is built from the same two fields in the same order, which keeps it
 * consistent with equals.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Mix {
	Mixable mMixable1, mMixable2;
	
	public Mix(Mixable mixable1, Mixable mixable2) {
		mMixable1 = mixable1;
		mMixable2 = mixable2;
	}
	
	public Mixable getMixable1() {
		return mMixable1;
	}

	public Mixable getMixable2() {
		return mMixable2;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null || !(obj instanceof Mix)) {
			return false;
		}

		final Mix mix = (Mix) obj;

		// EqualsBuilder compares each pair with equals and treats two nulls as equal.
		return new EqualsBuilder().
			append(getMixable1(), mix.getMixable1()).
			append(getMixable2(), mix.getMixable2()).	
			isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().
			append(getMixable1()).
			append(getMixable2()).
			toHashCode();
	}

}
