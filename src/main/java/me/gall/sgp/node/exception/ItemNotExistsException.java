/*
 * SgpException subtype with only the implicit no-argument constructor, so its message is null.
 */
package me.gall.sgp.node.exception;

public class ItemNotExistsException extends SgpException {
	private static final long serialVersionUID = -3205508590657347428L;
}
