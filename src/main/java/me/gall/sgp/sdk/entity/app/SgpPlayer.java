package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

/**
 * Carries no fields. The version id is fixed at 1 instead of being derived from the class.
 */
public class SgpPlayer implements Serializable {
	private static final long serialVersionUID = 1L;
}
