package MiteRen;

/**
 * A field's SQL type code with its precision, scale and nullability.
 */
class FieldBase
{
	protected int type;
	protected int precision;
	protected int scale;
	protected boolean nullable;

	protected void configure(int precision, int scale, boolean nullable)
	{
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
	}
}
