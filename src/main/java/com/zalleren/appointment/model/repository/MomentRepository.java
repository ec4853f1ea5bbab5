/*
 * Contract shared by moment sources: paged fetch as an Observable, saving a page, clearing, and
 * result-code handling.
 */
package com.zalleren.appointment.model.repository;

import com.zalleren.appointment.model.entity.MomentInfo;

import java.util.List;

import rx.Observable;

public interface MomentRepository {

	void saveMoments(List<MomentInfo> moments, int page);

	Observable<List<MomentInfo>> fetchMoments(boolean refresh, long momentId, int page, String userId);

	void clear();

	void handleResultCode(int code);
}
