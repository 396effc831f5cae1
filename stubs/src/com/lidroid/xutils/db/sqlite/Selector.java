// Stand-in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector (outside library, served by no registry).
package com.lidroid.xutils.db.sqlite;

/**
 * A query on the table of one class, with one condition whose value DbUtils passes as a parameter.
 */
public class Selector {
	private final Class<?> entityType;
	private String where;
	private String value;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * columnName and op go into the SQL as given; value is bound to a ? placeholder.
	 */
	public Selector where(String columnName, String op, Object value) {
		this.where = columnName + " " + op + " ?";
		this.value = String.valueOf(value);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhere() {
		return where;
	}

	public String[] getWhereArgs() {
		return where == null ? null : new String[] { value };
	}
}
