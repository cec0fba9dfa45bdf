/*
 * A car brand; ExternalUserAdapter sections brands by FirstLetter, shows Name and loads LogoUrl.
 */
package wecare.app.entity;

/**
 * A car brand.
 */
public class CarCategoryEntity {
	public String Code;
	public String Name;
	public String LogoUrl;
	/** upper-case initial of the brand name (pinyin), the index letter */
	public String FirstLetter;

	public String getCode() {
		return Code;
	}
}
