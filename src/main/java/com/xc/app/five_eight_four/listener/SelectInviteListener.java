/*
 * Receives check and uncheck events for invitees; BusinessCardActivity implements it and keeps the
 * selection list.
 */
package com.xc.app.five_eight_four.listener;

import com.xc.app.five_eight_four.ui.entity.BusinessSummary;

/**
 * 名片列表中勾选、取消勾选要邀请的人
 */
public interface SelectInviteListener {

    void addMember(BusinessSummary summary);

    void deleteMember(BusinessSummary summary);
}
