/*
 * SgpException subtype with only the implicit constructor, so its message is null and its code 0.
 */
package me.gall.sgp.node.exception;

/**
 * 未冷却
 */
public class NotCooldownException extends SgpException {
    private static final long serialVersionUID = 5392080567376817021L;
}
