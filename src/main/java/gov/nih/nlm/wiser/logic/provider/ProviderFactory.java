/*
 * Hands out one ElementProvider per provider class name from a lazily created shared factory.
 * Names are resolved by reflection within this package, and each new instance is cached under the
 * bare name, so later requests reuse the same object.
 */
package gov.nih.nlm.wiser.logic.provider;

import android.util.Log;

import gov.nih.nlm.wiser.dataAccess.data.ElementCategory;

import java.util.Dictionary;
import java.util.Hashtable;

public class ProviderFactory {

	private static final String DEFAULT_CLASS_PATH = "gov.nih.nlm.wiser.logic.provider.";

	private static ProviderFactory instance;

	private Dictionary<String, ElementProvider> providerCache;

	private ProviderFactory() {
		providerCache = new Hashtable<String, ElementProvider>();
	}

	public static ProviderFactory getInstance() {
		if (instance == null) {
			instance = new ProviderFactory();
		}

		return instance;
	}

	public ElementProvider getElementProvider(ElementCategory element) {
		ElementProvider provider = providerCache.get(element
				.getProviderClassName());

		if (provider == null) {
			try {
				// Requires a public no-argument constructor; a name like SubstanceCategoryProvider
				// becomes gov.nih.nlm.wiser.logic.provider.SubstanceCategoryProvider.
				provider = (ElementProvider) (
						Class.forName(DEFAULT_CLASS_PATH
								+ element.getProviderClassName())
						).newInstance() ;
				
				if (provider != null) {
					providerCache.put(element.getProviderClassName(), provider);
				}
			} catch (Exception e) {
				// Any failure is logged and nothing is cached, so null is returned and the next
				// call for that name tries again.
				Log.e(this.getClass().getName(),
						"Cannot create provider " + element.getProviderClassName(), e);
			}
		}

		return provider;
	}

}
