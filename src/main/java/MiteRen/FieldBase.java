/*
 * Holds column type metadata. configure sets precision, scale and nullability; type is assigned
 * directly.
 */
package MiteRen;

/** A field's SQL type code with its precision, scale and nullability. */
class FieldBase
{
	int type;
	int precision;
	int scale;
	boolean nullable;

	void configure(int precision, int scale, boolean nullable)
	{
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
	}
}
