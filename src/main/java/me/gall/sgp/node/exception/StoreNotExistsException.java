/*
 * SgpException subtype with only the implicit constructor, leaving message null and code 0.
 */
package me.gall.sgp.node.exception;

public class StoreNotExistsException extends SgpException {

	private static final long serialVersionUID = -3415724222289889917L;
}
