/*
 * Stand-in for the store's details of a product (the billing library's SkuDetails): the settings
 * read only its title, and only for a product that MainActivity.hasPurchaseDetails knows, which in
 * this build is none, so MainActivity.hashMapSkuDetails stays empty.
 */
package stubs.billing;

public class SkuDetails {
	public String title;
}
