/*
 * Deprecated subclass of DuplicateDefinitionException that accepts only a message. Catch blocks
 * for the parent type also catch it.
 */
package me.gall.sgp.node.exception;

/**
 * 拼写错误的优化版。 请使用优化版。
 */
@Deprecated
public class DuplicateDefinitionExceptin extends DuplicateDefinitionException {

    private static final long serialVersionUID = 1L;

    public DuplicateDefinitionExceptin(String message) {
        super(message);
    }
}
