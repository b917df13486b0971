package android.enhance.sdk.dao;

/**
 * How a criteria value is compared; filterType is the SQL operator put before the placeholder(s)
 */
public enum CriteriaFilterType {
	EQ("="), LIKE("like"), IN("in");

	public final String filterType;

	CriteriaFilterType(String filterType) {
		this.filterType = filterType;
	}
}
