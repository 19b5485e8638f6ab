/*
 * Plain holder for a result code, a message and an update config.
 */
package com.common.update.entity;

public class UpdateRst {
    public int retCode;
    public String retMsg;
    public UpdateConfig UpdateConfig;
}
