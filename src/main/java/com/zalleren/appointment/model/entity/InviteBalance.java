/*
 * Holds the account sharing balance and its list of sharing records.
 */
package com.zalleren.appointment.model.entity;

import java.util.List;

/**
 * @description 余额
 **/

public class InviteBalance {
    /*账户余额*/
    public long sharing_fee;

    public List<InviteBalanceInfo> invite_sharing_infos;

}
