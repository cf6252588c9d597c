package com.dorbeno.network.api.result;

import com.dorbeno.network.BaseRes;

/**
 * The {Result, Msg, Data} envelope that a SOAP method of the utility's web service answers; Data
 * holds the payload as JSON text.
 */
public class BaseSoupResult extends BaseRes {
    public int Result;
    public String Data;
}
