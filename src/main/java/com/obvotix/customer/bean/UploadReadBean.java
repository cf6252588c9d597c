/*
 * Empty serializable subclass of BaseBean that adds only its own serialVersionUID.
 */
package com.obvotix.customer.bean;

public class UploadReadBean extends BaseBean{

    private static final long serialVersionUID = -4888735034259158329L;
}
