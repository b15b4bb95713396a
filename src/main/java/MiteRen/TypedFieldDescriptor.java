/*
 * Field descriptor whose constructor presets it with configure(27, 4, false) and type 3.
 */
package MiteRen;

class TypedFieldDescriptor extends FieldBase
{
	public TypedFieldDescriptor()
	{
		configure(27, 4, false);
		type = 3;
	}
}
