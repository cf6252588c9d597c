/*
 * Common Serializable root for the bean classes, fixing a serialVersionUID.
 */
package com.obvotix.customer.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
	private static final long serialVersionUID = 4738226246273548272L;
}
