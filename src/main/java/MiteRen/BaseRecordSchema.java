/*
 * Package-private subclass of BaseSchema that adds nothing and inherits everything.
 */
package MiteRen;

class BaseRecordSchema extends BaseSchema {

}
