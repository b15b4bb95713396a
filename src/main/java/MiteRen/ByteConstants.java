/*
 * Provides one shared zero-length byte array constant.
 */
package MiteRen;

/** Shared byte array constants. */
class ByteConstants
{
	static final byte DEFAULT_BYTES[] = new byte[0];
}
