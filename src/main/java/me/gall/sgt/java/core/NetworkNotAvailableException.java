/*
 * Checked exception, with only the default no-message constructor, signalling no network.
 */
package me.gall.sgt.java.core;

/**
 * 网络不可用异常
 */
public class NetworkNotAvailableException extends Exception {

	private static final long serialVersionUID = 1L;
}
